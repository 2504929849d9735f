/*
 * Immutable bundle of everything needed to place one smart tip: the anchor view id, the touch-tip
 * offsets, the balloon arrow style and offset, the balloon's vertical offset and the message
 * string. Each step's getSmartTipViewInfo builds one, and AbstractTutorialStep.processStep hands
 * it to the view's showSmartTip. A null in its place hides the tip instead.
 */
package com.samsung.android.artstudio.stickermaker.states.tutorial;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.samsung.android.artstudio.stickermaker.view.tutorial.SmartTipView;

public class SmartTipViewInfo {
    @IdRes
    private final int mAnchorViewId;
    /**
     * Offset of the touch indicator along the horizontal axis. The steps pass START, END or CENTER
     * edges here, and always TOP for the vertical one.
     */
    @NonNull
    private final SmartTipView.Margin mTouchTipHorizontalMargin;
    @NonNull
    private final SmartTipView.Margin mTouchTipVerticalMargin;
    @StyleRes
    private final int mBalloonArrowStyleResId;
    @NonNull
    private final SmartTipView.Margin mBalloonArrowMargin;
    @NonNull
    private final SmartTipView.Margin mBalloonVerticalMargin;
    @StringRes
    private final int mMessageResId;

    @IdRes
    public int getAnchorViewId() {
        return mAnchorViewId;
    }

    /**
     * Three of the arguments are plain ints for an id, a style and a string resource, so swapping
     * them still compiles; only the resource-type annotations let lint flag the mix-up.
     */
    public SmartTipViewInfo(@IdRes final int anchorViewId,
                            @NonNull final SmartTipView.Margin touchTipHorizontalMargin,
                            @NonNull final SmartTipView.Margin touchTipVerticalMargin,
                            @StyleRes final int balloonArrowStyleResId,
                            @NonNull final SmartTipView.Margin balloonArrowMargin,
                            @NonNull final SmartTipView.Margin balloonVerticalMargin,
                            @StringRes final int messageResId) {
        mAnchorViewId = anchorViewId;
        mTouchTipHorizontalMargin = touchTipHorizontalMargin;
        mTouchTipVerticalMargin = touchTipVerticalMargin;
        mBalloonArrowStyleResId = balloonArrowStyleResId;
        mBalloonArrowMargin = balloonArrowMargin;
        mBalloonVerticalMargin = balloonVerticalMargin;
        mMessageResId = messageResId;
    }

    @NonNull
    public SmartTipView.Margin getTouchTipHorizontalMargin() {
        return mTouchTipHorizontalMargin;
    }

    @NonNull
    public SmartTipView.Margin getTouchTipVerticalMargin() {
        return mTouchTipVerticalMargin;
    }

    @StyleRes
    public int getBalloonArrowStyleResId() {
        return mBalloonArrowStyleResId;
    }

    @NonNull
    public SmartTipView.Margin getBalloonArrowMargin() {
        return mBalloonArrowMargin;
    }

    @NonNull
    public SmartTipView.Margin getBalloonVerticalMargin() {
        return mBalloonVerticalMargin;
    }

    @StringRes
    public int getMessageResId() {
        return mMessageResId;
    }
}
