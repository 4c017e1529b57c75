/*
 * An eager singleton giving the configuration folder and the configuration itself.
 */
package com.garsadex.sec.config;

import com.garsadex.classloaderhook.HookedApplication;

import java.io.File;

/**
 * The EMM configuration of this app: the folder it is kept in, and the configuration itself, which
 * the A-Work host delivers; none has been delivered to this build.
 */
public class EmmConfigManager {
    private static final EmmConfigManager instance = new EmmConfigManager();

    public static EmmConfigManager getInstance() {
        return instance;
    }

    /** Null: no configuration has been delivered. */
    public EmmConf getEmmConf() {
        return null;
    }

    public File getConfDir() {
        // Only builds the path "emm" under the app's files directory; the folder is not created
        // here.
        return new File(HookedApplication.getInstance().getFilesDir(), "emm");
    }
}
