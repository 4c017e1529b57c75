/*
 * Full-screen voice assistant screen. On create it registers a receiver for dialog requests and
 * one for "CLOSESPEECH", broadcasts WEAKUP with false while the screen is open, and switches off
 * the floating robot image setting while remembering its earlier value. Every finish goes through
 * myfinish, which waits for the robot layout's closing callback unless a session-invalid alert set
 * noTip, optionally broadcasts SPEECH_OFF and WEAKUP true, ends the activity and restores the
 * image setting. The static instance is set in onCreate and onResume and cleared in onStop and on
 * finishing, and hasActivity reports it; transient audio focus is taken in onResume and given up
 * in onStop.
 */
package gov.rentedex.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.iflytek.cloud.VoiceWakeuper;
import com.kaopiz.kprogresshud.KProgressHUD;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.manager.xiaozi.SpeechRobotSettingManager;
import gov.rentedex.cmp.plugins.xunfei.entity.SpeechRobotSettingEntity;
import gov.rentedex.cmp.ui.broadcast.ShowDialogBroadReciver;
import gov.rentedex.cmp.utiles.dialog.CMPDialogEntity;
import gov.rentedex.cmp.utiles.dialog.CMPDialogUtile;
import gov.rentedex.cmp.utiles.intent.CMPIntentUtile;
import gov.rentedex.speech.controller.MyContorller;
import gov.rentedex.speech.model.myserver.SpeechOffTimeBrodcast;
import gov.rentedex.speech.view.RobortMainLayout;

import org.json.JSONObject;

public class SpeechActivity extends AppCompatActivity implements ShowDialogBroadReciver.ShowDialogLinserer, View.OnClickListener {
    /**
     * Action bar height in pixels, written by getActionBarHei; stays 0 until that is called.
     */
    public static float totop = 0;
    /**
     * Non-null from onCreate or onResume until onStop or a completed finish; the only input of
     * hasActivity.
     */
    private static SpeechActivity instance = null;
    public RobortMainLayout robortMainLayout;
    ImageView close;
    RelativeLayout reclose;
    KProgressHUD hud;
    private IntentFilter dialogFilter;
    private IntentFilter closeDialogFilter;
    /**
     * Guards initrobort so it runs on the first window focus only, not on every later focus gain.
     */
    private boolean isadd = false;
    ShowDialogBroadReciver showDialogBroadReciver = new ShowDialogBroadReciver();
    /**
     * True between onResume and onStop; both dialog callbacks do nothing while it is false.
     */
    boolean isActivityVisible = false;
    /**
     * Zero means no session-invalid alert is open; set to 2 when one is shown and back to 0 on
     * confirm, and only zero versus nonzero is tested.
     */
    private int count = 0;

    /**
     * Image setting as it was on create; finishing turns the setting back on only when this is
     * true.
     */
    boolean orgIsShowImage = false;
    /**
     * Once a session-invalid alert has been shown, makes myfinish skip the robot closing callback
     * and finish at once.
     */
    boolean noTip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speech_main_layout);
        instance = this;

        reclose = (RelativeLayout) findViewById(R.id.re_close);
        reclose.setVisibility(View.VISIBLE);
        reclose.setOnClickListener(this);

        // Swaps the close icon between pressed and normal images; returning false leaves the event
        // unconsumed so the click still reaches onClick. The close view is looked up just below,
        // before any touch can arrive.
        reclose.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        close.setImageResource(R.drawable.speech_iv_close_click);
                        break;
                    case MotionEvent.ACTION_UP:
                        close.setImageResource(R.drawable.speech_iv_close);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        close = (ImageView) findViewById(R.id.iv_close);

        dialogFilter = new IntentFilter("CMP.ShowDialogBroadReciver");
        showDialogBroadReciver.setShowDialogBroadReciver(this);
        // Paired with unregisterReceiver in onDestroy, as is the CLOSESPEECH receiver below.
        registerReceiver(showDialogBroadReciver, dialogFilter);

        closeDialogFilter = new IntentFilter("CLOSESPEECH");
        registerReceiver(closeSpeechDialogBroadReciver, closeDialogFilter);
        Intent mIntent = new Intent();
        mIntent.setAction("WEAKUP");
        mIntent.putExtra("weakup", false);
        // Tells the wake-up side to stop while this screen is open; startWeakServices later sends
        // the same action with true.
        sendBroadcast(mIntent);
        robortMainLayout = (RobortMainLayout) findViewById(R.id.rl_main);
        // "close" finishes through myfinish(true); "unline" with an error object shows a
        // determinate progress HUD labelled with the error's message and detail, unless a HUD is
        // already showing.
        robortMainLayout.setMyOnclickLisener(new RobortMainLayout.MyOnclickLisener() {
            @Override
            public void MyOnclick(String type, JSONObject error) {
                if (type.equals("close")) {
                    finish();
                } else if (type.equals("unline")) {
                    if (error != null) {
                        if (hud == null || !hud.isShowing()) {
                            hud = KProgressHUD.create(SpeechActivity.this)
                                    .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                                    .setLabel(error.optString("message"))
                                    .setDetailsLabel(error.optString("detail"));
                            simulateProgressUpdate();
                            // The HUD is not shown on a window that is already finishing; the
                            // progress loop then ends on its first tick because isShowing is
                            // false.
                            if (!SpeechActivity.this.isFinishing()) {
                                hud.show();
                            }
                        }
                    }
                }
            }
        });

        // Hides the floating robot image while this screen is up; the earlier value is saved first
        // so finishing can restore it.
        SpeechRobotSettingEntity settingEntity = SpeechRobotSettingManager.getSpeechRobotSetting();
        if(settingEntity!=null){
            orgIsShowImage = settingEntity.isOnShow();
            settingEntity.setOnShow(false);
        }

    }

    /**
     * Both branches end the same way: optional wake-up restart, the real Activity.finish, instance
     * cleared and the image setting turned back on if it was on before. Without noTip these steps
     * wait for the robot layout's close callback, and its cancel callback leaves the activity
     * open; with noTip they run at once after resetting the controller.
     */
    public  void myfinish(final boolean needStartService){
        if(!noTip){

            robortMainLayout.closeDialog(new RobortMainLayout.CloseRobotEvent() {
                @Override
                public void close() {
                    if(needStartService){
                        startWeakServices();
                    }
                    // Calls Activity.finish directly; calling this.finish() would go back through
                    // the override into myfinish again.
                    SpeechActivity.super.finish();
                    instance = null;

                    SpeechRobotSettingEntity settingEntity = SpeechRobotSettingManager.getSpeechRobotSetting();
                    if(settingEntity!=null && orgIsShowImage){
                        settingEntity.setOnShow(true);
                    }
                }

                @Override
                public void cancel() {

                }
            });

        }else{
            if(needStartService){
                startWeakServices();
            }
            MyContorller.getInstance(this).reset();


            super.finish();
            instance = null;

            SpeechRobotSettingEntity settingEntity = SpeechRobotSettingManager.getSpeechRobotSetting();
            if(settingEntity!=null && orgIsShowImage){
                settingEntity.setOnShow(true);
            }
        }
    }

    /**
     * Releases audio focus, then broadcasts SPEECH_OFF with isshow and WEAKUP with true, then sets
     * the exit animation. isshow is true only when a setting exists and both onOff and onShow are
     * true on it at this moment; for example onOff true with onShow false gives false.
     */
    private void startWeakServices() {

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);


        SpeechRobotSettingEntity settingEntity = SpeechRobotSettingManager.getSpeechRobotSetting();
        boolean isonoff = false;
        if(settingEntity == null){
            isonoff = false;
        }else{
            if(settingEntity.isOnOff() && settingEntity.isOnShow()){
                isonoff = true;
            }else{
                isonoff = false;
            }
        }
        Intent mIntent = new Intent(SpeechOffTimeBrodcast.SPEECH_OFF);
        mIntent.putExtra("isshow", isonoff);
        sendBroadcast(mIntent);

        Intent intent = new Intent();
        intent.setAction("WEAKUP");
        intent.putExtra("weakup",true);
        sendBroadcast(intent);
        // No enter animation; this screen leaves by sliding out at the bottom.
        overridePendingTransition(0, R.anim.speech_push_bottom_out);
    }

    /**
     * Advances the HUD by one step per tick: the first tick comes 100 ms after the call and then
     * every 50 ms, so progress reaches 100 after about 100 + 99 × 50 = 5050 ms. It stops earlier
     * once the activity is finishing or the hud field no longer holds a showing HUD.
     */
    private void simulateProgressUpdate() {
        hud.setMaxProgress(100);
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            int currentProgress;

            @Override
            public void run() {
                currentProgress++;
                if(!SpeechActivity.this.isFinishing()) {
                    if (hud != null && hud.isShowing()) {
                        hud.setProgress(currentProgress);
                        if (currentProgress == 80) {

                        }
                        if (currentProgress < 100) {
                            h.postDelayed(this, 50);
                        }
                    }
                }
            }
        }, 100);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The robot layout is set up on the first focus gain rather than in onCreate; isadd keeps
        // later focus changes from doing it again.
        if (hasFocus && !isadd) {
            robortMainLayout.initrobort();
            isadd = true;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Transient focus on the music stream for as long as the screen is visible; onStop
        // abandons it.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        isActivityVisible = true;
        // Restores the instance that onStop cleared when the screen comes back.
        instance = this;
    }

    @Override
    protected void onStop() {

        MyContorller mControllerListener = MyContorller.getInstance(this);

        // Stops the controller's listening every time the screen leaves view, before focus is
        // given up.
        mControllerListener.stopListener(false);
        instance = null;
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(null);
        super.onStop();
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(hud!=null){
            if(hud.isShowing()) {
                hud.dismiss();
            }

        }
        // Unregisters both receivers registered in onCreate.
        unregisterReceiver(showDialogBroadReciver);
        unregisterReceiver(closeSpeechDialogBroadReciver);
        // Because finish routes through myfinish(true), destroying the activity without a finish
        // also restarts the wake-up service; a finished one has already closed.
        if (!isFinishing()) {
            finish();
        }
    }


    @Override
    public void finish() {
        // Every finish, from the close button, the "close" callback or onDestroy, restarts the
        // wake-up services through myfinish(true).
        myfinish(true);
    }

    /**
     * Looks the platform status bar dimension up by name; returns 0 when the resource is not
     * found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void getActionBarHei() {


        TypedArray actionbarSizeTypedArray = obtainStyledAttributes(new int[]{
                android.R.attr.actionBarSize
        });
        // Reads the theme's actionBarSize in pixels, 0 when the theme does not set it, and stores
        // it in the static totop.
        float h = actionbarSizeTypedArray.getDimension(0, 0);
        totop = h;

    }


    /**
     * 显示提示对话框
     */
    @Override
    public void showAlertView(final CMPDialogEntity dialogEntity) {

        // Requests arriving while the screen is not visible are dropped, not queued.
        if (isActivityVisible) {
            CMPDialogUtile.showAlertView(this, dialogEntity, null);
        }
    }

    /***
     * session 失效时弹出提示，确认后跳转登录页
     * @param dialogEntity 对话框内容
     */
    @Override
    public void showSessionInvalidAlert(final CMPDialogEntity dialogEntity) {
        // Shown at most once until the user confirms it. Before showing it sets noTip so a later
        // finish closes at once, resets the controller, calls changeToMicro and stops the iFlytek
        // wake-up listener if one exists.
        if (isActivityVisible && this.count== 0) {
            // 防止重复弹出
            this.count = 2;
            noTip =true;
            MyContorller.getInstance(this).reset();
            MyContorller.getInstance(this).changeToMicro();
            if(VoiceWakeuper.getWakeuper()!=null) {
                VoiceWakeuper.getWakeuper().stopListening();
            }
            CMPDialogUtile.showSessionAlertView(this, dialogEntity, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Clearing count lets a later session-invalid request show the alert again.
                    SpeechActivity.this.count = 0;
                    CMPIntentUtile.toLoginActivity(SpeechActivity.this);

                }
            });

        }
    }


    /**
     * A CLOSESPEECH broadcast finishes with myfinish(false), so unlike a normal finish it does not
     * broadcast SPEECH_OFF or WEAKUP.
     */
    BroadcastReceiver closeSpeechDialogBroadReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            String action = intent.getAction();
            if("CLOSESPEECH".equals(action)){
                myfinish(false);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_close:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * True only while the instance field is set; see the instance field for when that holds.
     */
    public static boolean hasActivity(){
        if(instance!=null){
            return true;
        }else{
            return false;
        }
    }
}
