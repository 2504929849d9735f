/*
 * Callback that ClearMainCanvasUC invokes once the engine has processed a layer clear.
 */
package com.samsung.android.artstudio.usecase.clear;

public interface IOnClearListener {
    void onClearCompleted();
}
