/*
 * A Runnable that calls manager.broadcastProcessExit with the context it was built with.
 */
package com.garsadex.ssl.safeapp;

import android.content.Context;

/**
 * After the secure data is cleared, tells the app's processes to exit.
 */
final class ClearSecureDataTask implements Runnable {
    private final CryptoFilesManager manager;
    private final Context context;

    ClearSecureDataTask(CryptoFilesManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        // Does nothing but the broadcast.
        manager.broadcastProcessExit(context);
    }
}
