/*
 * Gives the same broadcast, dialog and foreground-tracking behaviour as CMPBaseActivity, but on
 * top of CordovaActivity. Unlike that class, it keeps no static speech flag, only forwards the
 * speech toggle to the two button methods, and logs its task id on creation. Both receivers are
 * registered in onCreate and unregistered in onDestroy, so each instance owns its pair for its
 * whole lifetime.
 */
package gov.rentedex.cmp.ui.service;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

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

import org.apache.cordova.CordovaActivity;

/**
 * 描述：继承于CordovaActivity的父类
 */


public class CMPBaseActivity2 extends CordovaActivity implements ShowDialogBroadReciver.ShowDialogLinserer{
    SpeechOffTimeBrodcast offTimeBrodcast = new SpeechOffTimeBrodcast();
    ShowDialogBroadReciver showDialogBroadReciver = new ShowDialogBroadReciver();
    IntentFilter offFilter = new IntentFilter();
    boolean isActivityVisible = false;
    /**
     * Works like the dialog gate in CMPBaseActivity: zero allows a new dialog, and a non-zero
     * value blocks new dialogs until a button callback clears it.
     */
    private int count = 0;
    private IntentFilter    dialogFilter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("taskID", "taskID" + getTaskId());


        dialogFilter = new IntentFilter("CMP.ShowDialogBroadReciver");
        showDialogBroadReciver.setShowDialogBroadReciver(this);
        // Receives the dialog broadcast sent by OnlineTimerService; the listener is set first so
        // every delivery has a target.
        registerReceiver(showDialogBroadReciver, dialogFilter);

        //主动向服务器发送请求 也就是底层会接受到服务器的请求，进行保链
        OnlineTimerUtile.startOnLineTimerService(this);

        offFilter.addAction(SpeechOffTimeBrodcast.SPEECH_OFF);
        registerReceiver(offTimeBrodcast, offFilter);
        // The toggle only shows or hides the button through the two overridable methods below; no
        // state is kept here.
        offTimeBrodcast.setSpeechOfftimeInter(new SpeechOffTimeBrodcast
                .SpeechOfftimeInter() {
            @Override
            public void open(boolean open) {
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
        // Unregisters in the reverse order of registration; both receivers were registered
        // unconditionally in onCreate, so each call has a match.
        super.onDestroy();
        if(showDialogBroadReciver != null){
            unregisterReceiver(showDialogBroadReciver);
        }
        if(offTimeBrodcast != null){
            unregisterReceiver(offTimeBrodcast);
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
        // Both the visibility check and the count check must pass; a request that fails either one
        // is dropped for good.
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
        if (isActivityVisible && count == 0) {
            count = 2;
            CMPDialogUtile.showSessionAlertView(this,message, new MaterialDialog
                    .SingleButtonCallback() {
                @Override
                public void
                onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Clears the gate first, then opens the login screen.
                    count = 0;
                    CMPIntentUtile.toLoginActivity(CMPBaseActivity2.this);
                }
            });

        }
    }
}
