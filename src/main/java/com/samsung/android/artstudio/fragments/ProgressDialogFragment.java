/*
 * Non-cancelable progress dialog whose message comes from a resource id and whose body is the
 * progress_dialog layout, with a ViewSwitcher that can switch to a horizontal bar with percentage
 * text. The horizontal-bar flag and the maximum are mirrored into the fragment arguments so that
 * onCreateDialog can apply them again when the dialog is rebuilt. Dismissal goes through the
 * nested handler when state is already saved. A posted dismiss message is parked in a queue while
 * state stays saved, replayed from onResume, and performed in onDestroyView allowing state loss if
 * the view goes away first.
 */
package com.samsung.android.artstudio.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class ProgressDialogFragment extends CustomAlertDialogFragment {

    private static final String MESSAGE_RES_ID = "message_res_id";
    private static final String SHOULD_SHOW_HORIZONTAL_BAR = "should_show_horizontal_bar";
    private static final String MAX_PROGRESS = "max_progress";

    @Nullable
    private StateLossSafeHandler mHandler;
    @Nullable
    private ViewSwitcher mProgressContainer;
    @Nullable
    private ProgressBar mProgressBar;
    @Nullable
    private TextView mProgressPercentage;

    /**
     * The dialog starts non-cancelable, and only switchToHorizontalBar turns cancelling back on.
     */
    public static ProgressDialogFragment newInstance(@StringRes final int messageResId) {
        final Bundle args = new Bundle();
        args.putInt(MESSAGE_RES_ID, messageResId);

        final ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setCancelable(false);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A fresh handler is made on each dialog build; it holds this fragment weakly and uses the
        // calling thread's looper.
        mHandler = new StateLossSafeHandler(this);

        if (mCustomBodyView != null) {
            mProgressContainer = mCustomBodyView.findViewById(R.id.progress_container);
            mProgressBar = mCustomBodyView.findViewById(R.id.progress_bar);
            mProgressPercentage = mCustomBodyView.findViewById(R.id.progress_percentage);

            // Restore the progress state kept in the arguments
            final Bundle args = getArguments();
            if (args != null) {
                // The views are new after a rebuild, so the saved switch and maximum are applied
                // to them again.
                if (args.getBoolean(SHOULD_SHOW_HORIZONTAL_BAR)) {
                    switchToHorizontalBar();
                }
                if (mProgressBar != null) {
                    mProgressBar.setMax(args.getInt(MAX_PROGRESS));
                }
            }
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replays dismiss messages parked while state was saved, now that handleMessage can act on
        // them.
        if (mHandler != null) {
            mHandler.processPendingMessages();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Release the handler and drop any pending messages
        if (mHandler != null) {
            // After destroy, messages are neither handled nor queued, so a pending deferred
            // dismiss is performed now, allowing state loss.
            final boolean dismissPending = mHandler.hasMessages(StateLossSafeHandler.DISMISS_PROGRESS_DIALOG_MESSAGE)
                    || ((mHandler.mMessageQueue != null) && !mHandler.mMessageQueue.isEmpty());
            // The pending check above must run before destroy, because destroy clears both queues
            // and no deferred dismiss could run afterwards; that is why it is performed here
            // directly.
            mHandler.destroy();
            mHandler = null;
            if (dismissPending) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void dismiss() {
        // Dismissing after state is saved would make the fragment transaction throw, so that case
        // is deferred or done allowing state loss.
        if (!isStateSaved()) {
            KidsLog.i("KS:View", "Dismissing dialog");
            super.dismiss();
        } else {
            if (mHandler != null) {
                // Send custom dismiss message with StateLossSafeHandler.
                KidsLog.i("KS:View", "Dismiss dialog later after resuming the Fragment");
                mHandler.sendMessage(mHandler.obtainMessage(StateLossSafeHandler.DISMISS_PROGRESS_DIALOG_MESSAGE));
            } else {
                KidsLog.i("KS:View", "Dismissing the dialog allowing state loss");
                // Perform fragment dismissal allowing state loss.
                dismissAllowingStateLoss();
            }
        }
    }

    public void switchToHorizontalBar() {
        // A fragment from newInstance already has arguments, so the flag lands in its kept bundle
        // and onCreateDialog can replay it.
        final Bundle bundle = getOrInstantiateArguments();
        bundle.putBoolean(SHOULD_SHOW_HORIZONTAL_BAR, true);

        if (mProgressPercentage != null) {
            mProgressPercentage.setVisibility(View.VISIBLE);
        }
        if (mProgressContainer != null) {
            mProgressContainer.showNext();
        }
        // The horizontal-bar state becomes cancelable, unlike the non-cancelable start set in
        // newInstance.
        setCancelable(true);
    }

    public void setMaxProgress(final int maxProgress) {
        final Bundle bundle = getOrInstantiateArguments();
        bundle.putInt(MAX_PROGRESS, maxProgress);

        if (mProgressBar != null) {
            mProgressBar.setMax(maxProgress);
        }
    }

    public void updateProgress(final int progress) {
        int max = 0;
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
            max = mProgressBar.getMax();
        }
        // The percentage is shown only when a positive maximum is known. For example, progress 30
        // with max 120 gives 30/120*100 = 25, and progress 1 of 3 gives 33 because the cast
        // truncates.
        if ((mProgressPercentage != null) && (max > 0)) {
            mProgressPercentage.setText(
                    ResourceUtils.getFormattedString(getResources(), R.string.progress_dialog_text_progress_percentage,
                            (int) ((float) progress / (float) max * 100)));
        }
    }

    @Override
    protected int getCustomLayoutResId() {
        return R.layout.progress_dialog;
    }

    @Override
    protected int getMessageResId() {
        final Bundle args = getArguments();
        // The id stored by newInstance is the message; with no arguments this returns 0, which
        // means no message.
        return (args != null) ? args.getInt(MESSAGE_RES_ID) : 0;
    }

    @NonNull
    private Bundle getOrInstantiateArguments() {
        return (getArguments() != null) ? getArguments() : new Bundle();
    }

    /**
     * A {@link Handler} that instead of executing Dialog-controlling actions, which can lead to state loss, like {@link DialogFragment#dismiss()}, stores
     * them until the {@link ProgressDialogFragment} is in a valid state.
     */
    @SuppressWarnings("AccessStaticViaInstance")
    private static class StateLossSafeHandler extends Handler {

        /**
         * The only message kind that is acted on; any other what value is logged as unexpected.
         */
        static final int DISMISS_PROGRESS_DIALOG_MESSAGE = 1;

        private WeakReference<ProgressDialogFragment> mDialogReference;
        /**
         * Holds messages deferred while the fragment's state was saved; it is null after destroy,
         * when nothing more is queued.
         */
        private LinkedList<Message> mMessageQueue;

        StateLossSafeHandler(@NonNull final ProgressDialogFragment fragment) {
            mDialogReference = new WeakReference<>(fragment);
            mMessageQueue = new LinkedList<>();
        }

        void processPendingMessages() {
            while ((mMessageQueue != null) && (!mMessageQueue.isEmpty())) {
                // Each message is re-sent rather than handled inline, so it passes the state check
                // in handleMessage again.
                sendMessage(mMessageQueue.remove());
            }
        }

        void destroy() {
            KidsLog.i("KS:View", "Destroying dialog handler");

            if (mMessageQueue != null) {
                mMessageQueue.clear();
                mMessageQueue = null;
            }
            if (mDialogReference != null) {
                mDialogReference.clear();
            }
            mDialogReference = null;
            // A null token removes every pending message and callback of this handler.
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(@NonNull final Message message) {
            final ProgressDialogFragment fragment = (mDialogReference != null) ? mDialogReference.get() : null;
            // A fragment that has been collected and a fragment whose state is saved both send the
            // message to the deferred queue.
            if ((fragment != null) && !fragment.isStateSaved()) {
                switch (message.what) {
                    case DISMISS_PROGRESS_DIALOG_MESSAGE:
                        KidsLog.i("KS:View", "Effectively dismissing progress dialog");
                        fragment.dismiss();
                        break;

                    default:
                        KidsLog.e("KS:View", "Message not expected by AsyncTaskResultHandler. What=" + message.what);
                        break;
                }
            } else {
                // Handle messages after onResume
                if (mMessageQueue != null) {
                    KidsLog.i("KS:View", "Message will be handled after activity is resumed. What=" + message.what);
                    final Message newMessage = new Message();
                    // The message is copied because the looper recycles the original once
                    // handleMessage returns.
                    newMessage.copyFrom(message);
                    mMessageQueue.add(newMessage);
                }
            }
        }
    }
}
