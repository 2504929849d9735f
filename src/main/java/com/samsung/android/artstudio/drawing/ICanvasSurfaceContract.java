/*
 * Declares what a canvas surface's presenter receives: one callback per touch phase, each with a
 * non-null TouchInfo array, plus handleTouchEventAny, which takes no argument.
 */
package com.samsung.android.artstudio.drawing;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.model.TouchInfo;

public interface ICanvasSurfaceContract {

    interface Presenter {

        void handleTouchEventFingerDown(@NonNull TouchInfo[] touchInfo);

        void handleTouchEventDown(@NonNull TouchInfo[] touchInfo);

        void handleTouchEventMove(@NonNull TouchInfo[] touchInfo);

        void handleTouchEventUp(@NonNull TouchInfo[] touchInfo);

        void handleTouchEventCancel(@NonNull TouchInfo[] touchInfo);

        void handleTouchEventAny();
    }
}
