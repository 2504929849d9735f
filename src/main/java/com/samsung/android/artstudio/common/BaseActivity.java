/*
 * Shared base for the app's screens. It forwards resume, pause, destroy and storage-full clicks to
 * each screen's presenter, and shows or hides a storage-full fragment on request. On API 28 and
 * later, setContentView hooks the root view's window insets, so the display cutout's safe insets
 * are written into up to four optional guidelines; getWindowInsetBounds reads them back. onCreate
 * registers two permission-guarded broadcast receivers that finish the screen when kids mode ends
 * or the profile switches, and onDestroy unregisters them.
 */
package com.samsung.android.artstudio.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.storagefull.StorageFullFragment;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * Base activity for the application screens.
 * This class provides common methods used to perform different tasks across different screens paths.
 */
public abstract class BaseActivity extends FragmentActivity implements IBaseContract.View {
    /**
     * Each guideline is looked up in setupLayoutForDisplayCutout. It stays null if the layout
     * lacks that id or the API is below 28, and every user checks for null.
     */
    @Nullable private Guideline mStartCutoutGuideline;
    @Nullable private Guideline mEndCutoutGuideline;
    @Nullable private Guideline mTopCutoutGuideline;
    @Nullable private Guideline mBottomCutoutGuideline;
    /**
     * Set in onCreate and nulled in onDestroy right after unregistering, so the same receiver is
     * not unregistered twice.
     */
    private BroadcastReceiver mCloseKidsModeReceiver;
    private BroadcastReceiver mSwitchUserReceiver;
    /**
     * Non-null while a storage-full fragment has been added by this activity and not yet removed;
     * it guards against adding a second one.
     */
    @Nullable private Fragment mStorageFullFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here, so a subclass that calls super.onCreate first has both receivers active
        // before its own setup.
        createCloseKidsModeBroadcastReceiver();
        createSwitchUserBroadcastReceiver();
    }

    /**
     * Returns the resource ID of the root view in the activity's layout.
     * The root view will be used for applying window insets.
     */
    @IdRes
    protected abstract int getRootViewID();

    @Override
    public void setContentView(int layoutResID) {
        // The cutout hookup runs after inflation because it needs the root view and guidelines to
        // exist. Only this int overload triggers it; the View overloads are not overridden.
        super.setContentView(layoutResID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setupLayoutForDisplayCutout();
        }
    }

    /**
     * Method called automatically when 'onApplyWindowInsets' is executed
     * and the current API version is >= 28. If not overriden, the inset bounds
     * will be applied to the Start/End/Top/Bottom guidelines by default.
     * <p>
     * If using activity layout are composed by a guideline that should be updated
     * according to DisplayCutout bounds, the method 'getWindowInsetBounds' could be used
     * to get the current window inset values.
     *
     * @param displayCutout The DisplayCutout instance
     *                      from which the bounds will be applied.
     */
    @CallSuper
    @RequiresApi(Build.VERSION_CODES.P)
    public void applyDisplayCutoutInsets(@NonNull DisplayCutout displayCutout) {
        // Start and end map to physical sides by layout direction. Example: in RTL with safe
        // insets left 0 and right 80, start gets 80 and end gets 0; in LTR the values are
        // reversed.
        boolean isRightToLeft = ResourceUtils.isRTL(getResources());
        KidsLog.i("KS:View", "ApplyDisplayCutout. isRightToLeft: " + isRightToLeft);

        if (mStartCutoutGuideline != null) {
            int startGuidelineValue = isRightToLeft ? displayCutout.getSafeInsetRight() : displayCutout.getSafeInsetLeft();
            KidsLog.i("KS:View", "StartCutoutGuideline / GuidelineBegin: " + startGuidelineValue);
            mStartCutoutGuideline.setGuidelineBegin(startGuidelineValue);
        }

        if (mEndCutoutGuideline != null) {
            int endGuidelineValue = isRightToLeft ? displayCutout.getSafeInsetLeft() : displayCutout.getSafeInsetRight();
            KidsLog.i("KS:View", "EndCutoutGuideline / GuidelineEnd: " + endGuidelineValue);
            mEndCutoutGuideline.setGuidelineEnd(endGuidelineValue);
        }

        if (mTopCutoutGuideline != null) {
            int topGuidelineValue = displayCutout.getSafeInsetTop();
            KidsLog.i("KS:View", "TopCutoutGuideline / GuidelineBegin: " + topGuidelineValue);
            mTopCutoutGuideline.setGuidelineBegin(topGuidelineValue);
        }

        if (mBottomCutoutGuideline != null) {
            int bottomGuidelineValue = displayCutout.getSafeInsetBottom();
            KidsLog.i("KS:View", "BottomCutoutGuideline / GuidelineEnd: " + bottomGuidelineValue);
            mBottomCutoutGuideline.setGuidelineEnd(bottomGuidelineValue);
        }
    }

    /**
     * Setup the activity layout to handle display cutout.
     * <p>
     * In order to add insets support in the activity, the layout should have
     * the following guidelines with the given id mapped:
     * <p>
     * id='start_cutout_guideline' - guideline relative to the start (left for LTR, right for RTL) of the screen.
     * id='end_cutout_guideline'   - guideline relative to the end (right for LTR, left for RTL) of the screen.
     * id='top_cutout_guideline'   - guideline relative to the top of the screen.
     * id='bottom_cutout_guideline'- guideline relative to the bottom of the screen.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    private void setupLayoutForDisplayCutout() {
        // The root is found by the subclass's id. Without it, no listener is set and all
        // guidelines remain null.
        ViewGroup rootView = findViewById(getRootViewID());
        if (rootView != null) {
            mStartCutoutGuideline = findViewById(R.id.start_cutout_guideline);
            mEndCutoutGuideline = findViewById(R.id.end_cutout_guideline);
            mTopCutoutGuideline = findViewById(R.id.top_cutout_guideline);
            mBottomCutoutGuideline = findViewById(R.id.bottom_cutout_guideline);
            KidsLog.i("KS:View", "Registering activity " + this + " for window inset changes.");
            // Runs each time the system dispatches insets, such as after rotation, so the
            // guidelines follow the cutout's current side.
            rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (insets != null) {
                        KidsLog.i("KS:View", "Applying window inset: " + insets);
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        if (displayCutout != null) {
                            applyDisplayCutoutInsets(displayCutout);
                        } else {
                            KidsLog.e("KS:View", "Failed to apply cutout. DisplayCutout is null.");
                        }
                    } else {
                        KidsLog.e("KS:View", "Failed to apply cutout. WindowInsets is null.");
                    }
                    // Returned unconsumed, so child views still receive the same insets.
                    return insets;
                }
            });
        } else {
            KidsLog.e("KS:View", "Failed to update cutout. RootView is null.");
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter hears first, including whether this is a configuration change. Only then
        // are the receivers dropped and the activity torn down.
        getPresenter().handleViewDestroyed(isChangingConfigurations());

        if (mCloseKidsModeReceiver != null) {
            unregisterReceiver(mCloseKidsModeReceiver);
            mCloseKidsModeReceiver = null;
        } else {
            KidsLog.i("KS:View", "Error to unregister close kids mode broadcast. 'mCloseKidsModeReceiver' instance is null");
        }

        if (mSwitchUserReceiver != null) {
            unregisterReceiver(mSwitchUserReceiver);
            mSwitchUserReceiver = null;
        } else {
            KidsLog.i("KS:View", "Error to unregister switch user broadcast. 'mSwitchUserReceiver' instance is null");
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().handleViewInForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The storage-full fragment is removed on every pause; it returns only when
        // showFullStorageIcon is called again.
        if (mStorageFullFragment != null) {
            hideFullStorageIcon();
        }

        getPresenter().handleViewInBackground();
    }

    /**
     * The signature fits a layout onClick handler; the view argument is not read.
     */
    public void onStorageFullIconClicked(View view) {
        getPresenter().handleStorageFullIconSelected();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ResourceUtils.getContextWithOverriddenDensity(newBase));
    }

    @Override
    public void showFullStorageIcon() {
        // Repeated calls while the icon is shown do nothing, so only one fragment is added to
        // storage_full_container.
        if (mStorageFullFragment == null) {
            mStorageFullFragment = new StorageFullFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.storage_full_container, mStorageFullFragment)
                    .commit();
        }
    }

    @Override
    public void hideFullStorageIcon() {
        if (mStorageFullFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(mStorageFullFragment)
                    .commit();
            // Clearing the field lets the next showFullStorageIcon add a fresh fragment.
            mStorageFullFragment = null;
        }
    }

    @NonNull
    protected abstract IBaseContract.Presenter getPresenter();

    private void createCloseKidsModeBroadcastReceiver() {
        mCloseKidsModeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                KidsLog.i("KS:View", "CloseKidsModeReceiver");
                // Two checks apply: the action must match, and then the extras' kidsmode value
                // must equal the string end. Any other value leaves the screen open.
                if (intent != null && "com.sec.android.app.kidshome.action.KIDS_HOME_MODE_CHANGE".equals(intent.getAction())) {
                    Bundle data = intent.getExtras();
                    if (data != null && "end".equals(data.get("kidsmode"))) {
                        KidsLog.i("KS:View", "Finishing application due to KidsMode ended.");
                        finish();
                    } else {
                        KidsLog.i("KS:View", "Wrong action received from intent or intent invalid, intent= " + intent);
                    }
                } else {
                    KidsLog.i("KS:View", "Error to process CloseKidsModeReceiver. Intent is null");
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sec.android.app.kidshome.action.KIDS_HOME_MODE_CHANGE");
        // Delivery is limited to senders holding the named permission. No handler is given, so
        // onReceive runs on the main thread.
        registerReceiver(mCloseKidsModeReceiver, intentFilter, "com.samsung.kidshome.broadcast.KIDS_HOME_MODE_CHANGE_PERMISSION", null);
    }

    private void createSwitchUserBroadcastReceiver() {
        mSwitchUserReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                KidsLog.i("KS:View", "SwitchUserReceiver");
                if (intent != null && "com.sec.android.app.kidshome.action.KIDS_PROFILE_SWITCH".equals(intent.getAction())) {
                    KidsLog.i("KS:View", "Finishing application due to user switch.");
                    // Any profile switch with this action finishes the screen; no extras are read.
                    finish();
                } else {
                    KidsLog.i("KS:View", "Wrong action received from intent or intent invalid, intent= " + intent);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sec.android.app.kidshome.action.KIDS_PROFILE_SWITCH");
        registerReceiver(mSwitchUserReceiver, intentFilter, "com.samsung.kidshome.PARENTALCONTROL_PERMISSION", null);
    }

    /**
     * Returns the display window inset bounds currently applied to the application.
     * If any value was not applied via guideline, the value of that specific index will be zero.
     */
    @NonNull
    protected final Rect getWindowInsetBounds() {
        // Reads back what applyDisplayCutoutInsets wrote: start and top come from guideBegin, end
        // and bottom from guideEnd. Left holds the start value even in RTL, so an RTL right inset
        // of 80 appears here as left 80.
        Rect windowInsets = new Rect();
        if (mStartCutoutGuideline != null) {
            // The cast needs the guideline's parent to be a ConstraintLayout; any other parent
            // makes it throw ClassCastException.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mStartCutoutGuideline.getLayoutParams();
            windowInsets.left = layoutParams.guideBegin;
        }
        if (mTopCutoutGuideline != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTopCutoutGuideline.getLayoutParams();
            windowInsets.top = layoutParams.guideBegin;
        }
        if (mEndCutoutGuideline != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mEndCutoutGuideline.getLayoutParams();
            windowInsets.right = layoutParams.guideEnd;
        }
        if (mBottomCutoutGuideline != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBottomCutoutGuideline.getLayoutParams();
            windowInsets.bottom = layoutParams.guideEnd;
        }

        return windowInsets;
    }
}
