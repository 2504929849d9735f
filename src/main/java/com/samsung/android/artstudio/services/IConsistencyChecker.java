/*
 * Contract between a view that starts the consistency check and a presenter given the resulting,
 * possibly null, preview path.
 */
package com.samsung.android.artstudio.services;

import androidx.annotation.Nullable;

public interface IConsistencyChecker {

    interface Presenter {
        void handleConsistencyCheckerDone(@Nullable String uriPath);
    }

    interface View {
        void startConsistencyChecker();
    }

}
