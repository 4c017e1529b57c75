package gov.rentedex.uc;

import android.app.Application;

/**
 * The Application base of the chat (UC) client: the process-wide context that chat and the screens
 * reach through getInstance().
 */
public class AppContext extends Application {
    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
