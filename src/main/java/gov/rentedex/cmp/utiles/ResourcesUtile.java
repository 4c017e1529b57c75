/*
 * Looks up a string resource by id through the SpeechApp singleton, returning null when
 * getInstance returns null.
 */
package gov.rentedex.cmp.utiles;

import gov.rentedex.cmp.SpeechApp;

public class ResourcesUtile {

    public static String getStringByResourcesId(int id) {
        SpeechApp speechApp = SpeechApp.getInstance();

        if (speechApp != null) {
            return SpeechApp.getInstance().getResources().getString(id);
        } else {
            return null;
        }

    }
}
