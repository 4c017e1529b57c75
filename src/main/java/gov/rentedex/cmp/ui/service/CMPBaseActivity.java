/*
 * Base activity that listens for two app broadcasts from onCreate to onDestroy: one asks it to
 * show a message or session-invalid dialog, and one switches the speech control on or off. It also
 * starts the keep-online timer service on creation and tracks whether it is in the foreground,
 * both in itself and through SpeechApp. Dialogs appear only while the activity is resumed and no
 * earlier dialog from this activity is still open; the count field carries that state between the
 * show methods and their button callbacks.
 */
package gov.rentedex.cmp.ui.service;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.ui.broadcast.ShowDialogBroadReciver;
import gov.rentedex.cmp.ui.service.utiles.OnlineTimerUtile;
import gov.rentedex.cmp.utiles.dialog.CMPDialogEntity;
import gov.rentedex.cmp.utiles.dialog.CMPDialogUtile;
import gov.rentedex.cmp.utiles.intent.CMPIntentUtile;
import gov.rentedex.cmp.utiles.toast.ToastUtils;
import gov.rentedex.speech.model.myserver.SpeechOffTimeBrodcast;

/**
 * 描述：Activity的基类
 */


public class CMPBaseActivity extends FragmentActivity implements ShowDialogBroadReciver
        .ShowDialogLinserer{
    SpeechOffTimeBrodcast offTimeBrodcast = new SpeechOffTimeBrodcast();
    ShowDialogBroadReciver showDialogBroadReciver = new ShowDialogBroadReciver();
    IntentFilter offFilter = new IntentFilter();
    /**
     * Set in onResume and cleared in onPause; dialog requests that arrive while it is false are
     * dropped, not queued.
     */
    boolean isActivityVisible = false;
    /**
     * Zero means no dialog from this activity is open; any other value blocks new dialogs until a
     * button callback resets it to zero.
     */
    private int count = 0;
    /**
     * Static, so it holds the last speech on/off value seen by any instance of this class and
     * outlives a single activity.
     */
    public static boolean isshow = false;
    private IntentFilter    dialogFilter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //监听对话框的显示
        dialogFilter = new IntentFilter("CMP.ShowDialogBroadReciver");
        showDialogBroadReciver.setShowDialogBroadReciver(this);
        // Must stay paired with the unregister in onDestroy. The action string matches the
        // broadcast OnlineTimerService sends when the session is no longer valid.
        registerReceiver(showDialogBroadReciver, dialogFilter);

        //主动向服务器发送请求 也就是底层会接受到服务器的请求，进行保链
        OnlineTimerUtile.startOnLineTimerService(this);

        offFilter.addAction(SpeechOffTimeBrodcast.SPEECH_OFF);
        registerReceiver(offTimeBrodcast, offFilter);
        // The listener is set inside onCreate on the main thread, where broadcasts are also
        // delivered, so it is in place before the receiver can call it.
        offTimeBrodcast.setSpeechOfftimeInter(new SpeechOffTimeBrodcast
                .SpeechOfftimeInter() {
            @Override
            public void open(boolean open) {
                isshow = open;
                if (open) {
                    showRobortButton();
                } else {
                    hideRobortButton();
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(offTimeBrodcast != null){
            unregisterReceiver(offTimeBrodcast);
        }
        if(showDialogBroadReciver != null){
            unregisterReceiver(showDialogBroadReciver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SpeechApp.activityResumed();
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        SpeechApp.activityPaused();
        isActivityVisible = false;
    }

    public void sendNotifacationBroad(String content) {
        ToastUtils.showTopToast(this,content);
    }


    public void showRobortButton() {

    }

    public void hideRobortButton() {

    }

    /**
     * 显示消息对话框
     *
     * @param message 二次封装后的消息部分 dailog部分
     */
    @Override
    public void showAlertView(CMPDialogEntity message) {
        // Setting count before showing keeps a second broadcast from stacking another dialog; if
        // no button callback ever fires, count stays set and this activity shows no further
        // dialogs.
        if (isActivityVisible && count == 0) {
            count = 2;
            CMPDialogUtile.showAlertView(this,message,new CMPDialogUtile.DilagOnClickButton
                    () {
                @Override
                public void buttonOnClick(int index) {
                    count = 0;
                }
            });
        }

    }


    /**
     * 显示会话失效对话框
     *
     * @param message 二次封装后的消息内容部分
     */
    @Override
    public void showSessionInvalidAlert(CMPDialogEntity message) {
        // The dialog's button opens the login screen and then clears count so later dialogs can
        // show again.
        if (isActivityVisible && count == 0) {
            count = 2;
            CMPDialogUtile.showSessionAlertView(this,message, new MaterialDialog
                    .SingleButtonCallback() {
                @Override
                public void
                        onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    CMPIntentUtile.toLoginActivity(CMPBaseActivity.this);
                    count = 0;
                }
            });

        }
    }
}
