/*
 * Callback with one method, called when the engine shutdown has completed.
 */
package com.samsung.android.artstudio.usecase.shutdown;

public interface IOnEngineShutdownListener {
    void onEngineShutdownComplete();
}
