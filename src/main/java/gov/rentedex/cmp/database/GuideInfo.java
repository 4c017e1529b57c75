/*
 * Stores, as a Realm object, whether the guide pages have been completed. The flag is false until
 * it is set.
 */
package gov.rentedex.cmp.database;

import io.realm.RealmObject;

public class GuideInfo extends RealmObject {
    private boolean isGuideFinish;//引导页面是否已引导完成

    public GuideInfo() {
    }

    public boolean isGuideFinish() {
        return isGuideFinish;
    }

    public void setGuideFinish(boolean guideFinish) {
        isGuideFinish = guideFinish;
    }
}
