/*
 * Process-wide singleton created lazily on first request. It keeps only the application context,
 * so an Activity passed in is not held.
 */
package gov.rentedex.speech.capacityengine.controller;

import android.content.Context;

/**
 * The speech robot's engine, one per process, made when the main screen starts with the speech
 * entitlement.
 */
public class SmartEngine {
    private static SmartEngine instance;
    private final Context context;

    private SmartEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so two concurrent first calls cannot create two instances; later calls ignore
     * their context.
     */
    public static synchronized SmartEngine getInstance(Context context) {
        if (instance == null) {
            instance = new SmartEngine(context);
        }
        return instance;
    }
}
