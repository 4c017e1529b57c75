/*
 * A process-wide ContextWrapper over the running application, built lazily by getInstance.
 * Building it initialises InjectManager once with the base context and creates one
 * SignatureManager for everyone to share.
 */
package com.garsadex.classloaderhook;

import android.app.ActivityThread;
import android.content.ContextWrapper;

import com.garsadex.inject.InjectManager;
import com.garsadex.inject.signature.SignatureManager;

/**
 * The EMM runtime's view of the app it is injected into: the running application, with the inject
 * configuration read once and the signature manager.
 */
public class HookedApplication extends ContextWrapper {
    private static HookedApplication instance;
    private final SignatureManager signatureManager;

    private HookedApplication() {
        // The base context is taken from ActivityThread.currentApplication() at the moment of
        // construction, so the first getInstance must come after the application exists.
        super(ActivityThread.currentApplication());
        // InjectManager is initialised here, once per process, before anything can reach this
        // instance.
        InjectManager.getInstance().init(getBaseContext());
        signatureManager = new SignatureManager(getBaseContext());
    }

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized HookedApplication getInstance() {
        if (instance == null) {
            instance = new HookedApplication();
        }
        return instance;
    }

    public SignatureManager getSignatureManager() {
        return signatureManager;
    }
}
