/*
 * Tracks whether the app is in the foreground by counting started activities across the whole
 * application, and reports the changes through SendAppStateUtile. A wake-up request goes out when
 * the count leaves zero, and a hide request when it returns to zero. The counter only moves after
 * registerActivityLifecycleCallbacks has been called with the Application; only the started and
 * stopped callbacks act.
 */
package gov.rentedex.cmp.manager.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import gov.rentedex.uc.utils.CMPLog;

import java.util.concurrent.atomic.AtomicInteger;

public class CMPActivityManager {



    /**
     * Number of activities started and not yet stopped, shared by the callbacks registered below.
     */
    private static AtomicInteger count = new AtomicInteger(0);



    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                CMPLog.i("====" + activity + "onActivityStarted");
                // getAndIncrement returns the old value, so a second activity starting over the
                // first sees 1 and sends nothing.
                if (count.getAndIncrement() == 0) {
                    //数量从0变为1说明切到前台了
                    CMPLog.i("====切到前台  ====");
                    SendAppStateUtile.sendWekeUpRequest(activity);

                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // decrementAndGet returns the new value, so only the stop that brings the count to
                // 0 sends the hide request.
                if (count.decrementAndGet() == 0) {
                    //数量从1变为0说明切到后台了
                    CMPLog.i("====切到后台  =======");
                    SendAppStateUtile.hide();

                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }
}
