/*
 * Makes the platform lifecycle methods final and forwards each one to an overridable *Impl hook,
 * so subclasses work only through the hooks. onCreate records the activity in the static context
 * and builds the controller before onCreateImpl runs, so the hook can use both.
 */
package com.almetix.iapppdf.emdev.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The viewer's activity base: makes its controller, and hands each lifecycle step to the
 * subclass's *Impl method. context is the activity last created.
 */
public abstract class AbstractActionActivity<A extends Activity, C> extends Activity {
    public static Context context;
    private C controller;

    /** The arguments size the original's action caches; nothing here needs them. */
    protected AbstractActionActivity(boolean recreate, int... cacheSizes) {
    }

    protected abstract C createController();

    public C getController() {
        return controller;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before createController, so a controller built there can already reach this activity
        // through context.
        context = this;
        controller = createController();
        onCreateImpl(savedInstanceState);
    }

    protected void onCreateImpl(Bundle savedInstanceState) {
    }

    @Override
    protected final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreateImpl(savedInstanceState);
    }

    protected void onPostCreateImpl(Bundle savedInstanceState) {
    }

    @Override
    protected final void onStart() {
        super.onStart();
        onStartImpl();
    }

    protected void onStartImpl() {
    }

    @Override
    protected final void onResume() {
        super.onResume();
        onResumeImpl();
    }

    protected void onResumeImpl() {
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // isFinishing tells the hook whether the activity is going away or only leaving the
        // foreground.
        onPauseImpl(isFinishing());
    }

    protected void onPauseImpl(boolean finishing) {
    }

    @Override
    protected final void onDestroy() {
        // Unlike the other steps, the hook runs before super.onDestroy, so the activity is still
        // whole while it cleans up.
        onDestroyImpl(isFinishing());
        super.onDestroy();
    }

    protected void onDestroyImpl(boolean finishing) {
    }
}
