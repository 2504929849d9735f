/*
 * Helpers for Lottie sticker templates: recoloring named content of a LottieAnimationView and
 * building a LottieVideoEncoder. applyContentToColorMap walks a map of content identifiers to
 * colors and hands each pair to updateStickerTemplateContentColor. That method registers a COLOR
 * value callback on the "Fill 1" shape found under the identifier. buildMp4Converter checks its
 * inputs and returns an encoder only when none of them is null.
 */
package com.samsung.android.artstudio.util.lottie;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.artstudio.util.log.LogTag;

import java.util.HashMap;
import java.util.Map;

public class LottieUtils {

    /**
     * The name of the only component within a Sticker Template's JSON responsible for content color we support.
     */
    private static final String JSON_SHAPE_PROPERTY_NAME = "Fill 1";

    /**
     * The KeyPath matches the content identifier, then any depth of nested layers through "**",
     * then the "Fill 1" property. A null color registers a null callback instead of a
     * LottieValueCallback.
     */
    @MainThread
    public static void updateStickerTemplateContentColor(@NonNull final LottieAnimationView lottieAnimationView,
                                                         @NonNull final String contentIdentifier, @Nullable final Integer newColor) {

        //noinspection ConstantConditions
        lottieAnimationView.addValueCallback(new KeyPath(contentIdentifier, // key for element to be updated
                "**",    // wildcard for any layer type
                JSON_SHAPE_PROPERTY_NAME  // shape property
        ), LottieProperty.COLOR, newColor != null ? new LottieValueCallback(newColor) : null);
    }

    @MainThread
    public static boolean applyContentToColorMap(@NonNull final LottieAnimationView lottieAnimationView,
                                                 @NonNull final HashMap<String, Integer> contentIdentifierToColorMap) {

        // An empty map changes nothing and returns false. A non-empty map returns true once every
        // entry has been applied, so the result tells whether any color callback was registered. A
        // null value in the map is passed on as a null color.
        if (!contentIdentifierToColorMap.isEmpty()) {
            for (final Map.Entry<String, Integer> entry : contentIdentifierToColorMap.entrySet()) {
                final String contentIdentifier = entry.getKey();
                final Integer color = entry.getValue();
                LottieUtils.updateStickerTemplateContentColor(lottieAnimationView, contentIdentifier, color);
            }
            return true;
        }

        return false;
    }

    @Nullable
    public static LottieVideoEncoder buildMp4Converter(@Nullable final Context context, @Nullable final StickerTemplate stickerTemplate,
                                                       @NonNull final String outputVideoPath,
                                                       @Nullable final IOnMp4ConversionListener listener) {

        KidsLog.i(LogTag.APPLICATION, "buildMp4Converter()");

        final LottieVideoEncoder lottieVideoEncoder;

        // If context, stickerTemplate or listener is null, this logs all three values and returns
        // null, so callers must check the result before using it.
        if (context == null || stickerTemplate == null || listener == null) {
            lottieVideoEncoder = null;
            KidsLog.e(LogTag.APPLICATION, "Unable to build LottieMP4Converter. Context: " + context + " | stickerTemplate: " + stickerTemplate +
                    " | listener: " + listener);
        } else {
            // The encoder constructor loads the template's JSON asset, applies its colors and
            // sizes the MP4 encoder from the view. No frames are rendered until start() is called.
            lottieVideoEncoder = new LottieVideoEncoder(context, stickerTemplate, outputVideoPath, listener);
        }

        return lottieVideoEncoder;
    }
}
