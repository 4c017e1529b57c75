/*
 * Keeps one speech robot setting object for the whole process, loaded on the first request after
 * start or after a reset, with both methods synchronized on the class.
 */
package gov.rentedex.cmp.manager.xiaozi;

import gov.rentedex.cmp.plugins.xunfei.entity.SpeechRobotSettingEntity;
import gov.rentedex.cmp.plugins.xunfei.utile.SpeechRobotSettingUtile;

/**
 * The logged-in user's speech robot settings, read once (SpeechRobotSettingUtile) and kept until a
 * login resets them.
 */
public class SpeechRobotSettingManager {
    private static SpeechRobotSettingEntity setting;

    public static synchronized SpeechRobotSettingEntity getSpeechRobotSetting() {
        if (setting == null) {
            // Loaded only while the cache is empty, so a reset makes the next call load it again.
            setting = SpeechRobotSettingUtile.getSpeechRobotSetting();
        }
        return setting;
    }

    public static synchronized void resetSpeechRobotSetting() {
        setting = null;
    }
}
