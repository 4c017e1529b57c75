/*
 * Carries voice assistant events between components as broadcasts with action
 * CMP.SpeechRobotBReceiver and a "type" extra. The static send methods build such an intent, and
 * onReceive reads the type and calls the matching method of the one registered listener. For the
 * Setting type it first loads the current settings through SpeechRobotSettingUtile and hands them
 * to onSettingChange. Broadcasts arriving with no listener set, and unknown types, are ignored.
 */
package gov.rentedex.cmp.plugins.xunfei.broadcastReceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gov.rentedex.cmp.plugins.xunfei.entity.SpeechRobotSettingEntity;
import gov.rentedex.cmp.plugins.xunfei.utile.SpeechRobotSettingUtile;

/**
 * 广播： 语音助手配置 广播
 */
public class SpeechRobotBReceiver extends BroadcastReceiver {
    /* type: 用于区别不同的广播 */
    public static final String C_sSpeechRobotBReceiver_Type = "type";
    /* Setting: 语音助手配置更改 */
    public static final String C_sSpeechRobotBReceiver_Type_Setting = "Setting";
    /* LoginOut: 退出登录 */
    public static final String C_sSpeechRobotBReceiver_Type_LoginOut = "LoginOut";
    /* LoginIn: 进行登录 */
    public static final String C_sSpeechRobotBReceiver_Type_LoginIn = "LoginIn";
    /* offcontacts_comp: 离线通讯录同步完成 */
    public static final String C_sSpeechRobotBReceiver_Type_OffContacts_Comp = "offcontacts_comp";


    /* broadcast action name */
    public final static String C_sSpeechRobotBReceiver_ActionName = "CMP.SpeechRobotBReceiver";
    /* callback */
    private OnSpeechRobotSettingListener onSpeechRobotSettingListener;

    /**
     * Matches the action first, so intents with any other action do nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (C_sSpeechRobotBReceiver_ActionName.equals(action)) {
            // With no listener registered, the event is dropped; nothing is queued for a later
            // listener.
            if (onSpeechRobotSettingListener != null) {
                String type = intent.getStringExtra(C_sSpeechRobotBReceiver_Type);
                if (C_sSpeechRobotBReceiver_Type_Setting.equals(type)) {
                    // Settings are read at the moment of receipt, so the listener gets whatever
                    // was stored when the broadcast arrived.
                    SpeechRobotSettingEntity speechRobotSettingEntity = SpeechRobotSettingUtile.getSpeechRobotSetting();
                    onSpeechRobotSettingListener.onSettingChange(speechRobotSettingEntity);
                } else if (C_sSpeechRobotBReceiver_Type_LoginIn.equals(type)) {
                    onSpeechRobotSettingListener.loginIn();
                } else if (C_sSpeechRobotBReceiver_Type_LoginOut.equals(type)) {
                    onSpeechRobotSettingListener.loginOut();
                } else if (C_sSpeechRobotBReceiver_Type_OffContacts_Comp.equals(type)) {
                    onSpeechRobotSettingListener.offContactsComplie();
                }
            }
        }

    }

    public OnSpeechRobotSettingListener getOnSpeechRobotSettingListener() {
        return onSpeechRobotSettingListener;
    }

    /**
     * Only one listener is held; setting a new one replaces the old, and null stops all dispatch.
     */
    public void setOnSpeechRobotSettingListener(OnSpeechRobotSettingListener onSpeechRobotSettingListener) {
        this.onSpeechRobotSettingListener = onSpeechRobotSettingListener;
    }

    /**
     * One method per type constant; each is invoked only from onReceive.
     */
    public interface OnSpeechRobotSettingListener {
        public void onSettingChange(SpeechRobotSettingEntity speechRobotSettingEntity);

        public void loginOut();

        public void loginIn();

        public void offContactsComplie();
    }

    /**
     * 发送广播，更改SpeechRobotSetting
     */
    public static void sendUpdateSpeechRobotBroadcast(Activity content) {
        // Builds the same intent that IATPlugin's close sends.
        Intent mIntent = new Intent(SpeechRobotBReceiver.C_sSpeechRobotBReceiver_ActionName);
        mIntent.putExtra(SpeechRobotBReceiver.C_sSpeechRobotBReceiver_Type, SpeechRobotBReceiver.C_sSpeechRobotBReceiver_Type_Setting);
        content.sendBroadcast(mIntent);
    }

    /**
     * 发送广播，退出登录完成
     */
    public static void sendLoginOutSpeechRobotBroadcast(Activity content) {
        Intent mIntent = new Intent(SpeechRobotBReceiver.C_sSpeechRobotBReceiver_ActionName);
        mIntent.putExtra(SpeechRobotBReceiver.C_sSpeechRobotBReceiver_Type, SpeechRobotBReceiver.C_sSpeechRobotBReceiver_Type_LoginOut);
        // onReceive never reads this "yaner" extra.
        mIntent.putExtra("yaner", "发送广播，相当于在这里传送数据");
        content.sendBroadcast(mIntent);
    }

    /**
     * 发送广播，登录成功
     */
    public static void sendLoginInSpeechRobotBroadcast(Context content) {
        // Takes a Context, unlike the two senders above that require an Activity.
        Intent mIntent = new Intent(SpeechRobotBReceiver.C_sSpeechRobotBReceiver_ActionName);
        mIntent.putExtra(SpeechRobotBReceiver.C_sSpeechRobotBReceiver_Type, SpeechRobotBReceiver.C_sSpeechRobotBReceiver_Type_LoginIn);
        content.sendBroadcast(mIntent);
    }

    /**
     * 通讯录同步完成
     */
    public static void sendOffContactsCompSpeechRobotBroadcast(Context content) {
        Intent mIntent = new Intent(SpeechRobotBReceiver.C_sSpeechRobotBReceiver_ActionName);
        mIntent.putExtra(SpeechRobotBReceiver.C_sSpeechRobotBReceiver_Type, SpeechRobotBReceiver.C_sSpeechRobotBReceiver_Type_OffContacts_Comp);
        content.sendBroadcast(mIntent);
    }
}
