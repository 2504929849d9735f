package com.samsung.android.artstudio.util.lottie;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * Specifies the behavior of a Lottie animation view on its rendering canvas.
 * It is laid out with the max square size supported by the AVC codec and
 * scales the animation down if needed to fit its frame size.
 * It is used as a temporary "canvas" for rendering purposes, such as rendering
 * the video files.
 */
public class RenderingLottieAnimationView extends LottieAnimationView {
    private static final String TAG_APPLICATION = "KS:Application";

    public RenderingLottieAnimationView(@NonNull Context context) {
        super(context);

        // Set default image view scale type to fit the view
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Laid out directly, so the view has a size without being attached to a window. A result
        // of 0 gives a 0x0 view.
        int codecMaxSupportedSquareSize = Mp4Encoder.getCodecMaxSupportedSquareSize(context);
        layout(0, 0, codecMaxSupportedSquareSize, codecMaxSupportedSquareSize);
        KidsLog.i(TAG_APPLICATION, "RenderingLottieAnimationView's size: " + codecMaxSupportedSquareSize + "x" + codecMaxSupportedSquareSize);

        willNotDraw();

        // Play the animation only once
        setRepeatCount(0);
    }
}
