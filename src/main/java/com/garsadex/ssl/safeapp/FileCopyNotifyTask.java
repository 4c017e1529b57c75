/*
 * A Runnable holding a manager and a code.
 */
package com.garsadex.ssl.safeapp;

import com.garsadex.bugreport.easyapp.logger.Log;

/**
 * Runs on the main thread when the file hooks report a file copied out of the secure area.
 */
final class FileCopyNotifyTask implements Runnable {
    private final CryptoFilesManager manager;
    private final int what;

    FileCopyNotifyTask(CryptoFilesManager manager, int what) {
        this.manager = manager;
        this.what = what;
    }

    @Override
    public void run() {
        // Only logs the code under the tag CryptoFilesManager; the manager is not called.
        Log.info("CryptoFilesManager", "file copy notified: " + what);
    }
}
