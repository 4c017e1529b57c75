/*
 * Adds a second callback type, so one board class can be driven through both callback contracts.
 */
package cn.veltanix.sign.android.api.sign.view.core;

/**
 * The sign board as DataSignApi drives it; the same board SignController drives.
 */
public interface SignExecutor extends cn.veltanix.sign.android.api.sign.process.core.SignExecutor {
    void setCallback(SignCallback callback);
}
