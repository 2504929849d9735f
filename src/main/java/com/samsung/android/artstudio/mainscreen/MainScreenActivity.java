/*
 * Hosts the home screen with the drawing maker, sticker maker and gallery entry points, forwarding
 * taps to a MainScreenPresenter and carrying out the presenter's view callbacks. On each resume
 * the presenter asks this view to start the ConsistencyChecker. Its result comes back as a local
 * broadcast, which the receiver registered in onCreate turns into handleConsistencyCheckerDone;
 * that call then shows the last creation as the gallery icon or hides the icon. A single
 * isScreenWasCalled flag guards the three tap handlers, is re-armed in onResume, and is released
 * when a dialog replaces a launch. Returning from the gallery with RESULT_OK clears the
 * per-profile new creation flag and badge.
 */
package com.samsung.android.artstudio.mainscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.appchecker.AppInstallCheckerDialogFragment;
import com.samsung.android.artstudio.appchecker.AppVersionCheckerDialogFragment;
import com.samsung.android.artstudio.common.BaseActivity;
import com.samsung.android.artstudio.drawing.DrawingActivity;
import com.samsung.android.artstudio.model.PackageManagerModel;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.permissions.RequestPermissionsActivity;
import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;
import com.samsung.android.artstudio.services.ConsistencyChecker;
import com.samsung.android.artstudio.stickermaker.SelectStickerActivity;
import com.samsung.android.artstudio.stickermaker.intro.IntroductionActivity;
import com.samsung.android.artstudio.util.ActivityUtils;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.SharedPreferenceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.squareup.picasso.Picasso;

public class MainScreenActivity extends BaseActivity implements IMainScreenContract.View {

    private static final String NEED_TO_INSTALL_APP_DIALOG_FRAGMENT_TAG = "need_to_install_app_dialog_fragment_tag";

    private static final String NEED_TO_UPDATE_APP_DIALOG_FRAGMENT_TAG = "need_to_update_app_dialog_fragment_tag";

    /**
     * Request code for the gallery picker launch; onActivityResult acts only on results carrying
     * this code together with RESULT_OK.
     */
    private static final int APP_CALL_FROM_GALLERY = 10;

    @Nullable
    private IMainScreenContract.Presenter mPresenter;

    /**
     * Click guard set by the first tap on any entry point, so further taps are ignored until
     * onResume or one of the two dialog callbacks resets it.
     */
    private boolean isScreenWasCalled = false;

    @Nullable
    private ImageView mGalleryIconImageView;

    @Nullable
    private View mGalleryIconNewBadge;

    /**
     * Registered in onCreate only when the permission check passes, and unregistered and cleared
     * in onDestroy, so it receives consistency results for the whole lifetime of the activity,
     * including while it is in the background.
     */
    @Nullable
    private BroadcastReceiver mConsistencyCheckerResultReceiver;

    @Override
    @NonNull
    protected IMainScreenContract.Presenter getPresenter() {
        // Built lazily by the first caller, onCreate or onResume; onResume also runs when onCreate
        // skipped setup for the permission screen, so the presenter exists even then.
        if (mPresenter == null) {
            mPresenter = new MainScreenPresenter(this,
                                                 new ResourcesModel(this),
                                                 new PackageManagerModel(this),
                                                 ParentalRepositoryFactory.getParentalRepository(this));
        }

        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check whether or not we need to ask first for permissions.
        if (!RequestPermissionsActivity.startPermissionActivity(this)) {
            // Both layouts are expected to contain the gallery icon, badge and root view IDs
            // looked up below, since the icon view is dereferenced right after the lookup.
            if (ResourceUtils.isSmartphoneFlavor()) {
                setContentView(R.layout.main_screen_activity_phone);
            } else {
                setContentView(R.layout.main_screen_activity);
            }

            mGalleryIconImageView = findViewById(R.id.gallery_icon);
            // Clips the loaded image to the view's outline, which by default follows its
            // background drawable.
            mGalleryIconImageView.setClipToOutline(true);
            mGalleryIconImageView.setContentDescription(ResourceUtils.getFormattedString(getResources(),
                                                                                         R.string.content_description_open_app,
                                                                                         ResourceUtils.getString(getResources(),
                                                                                                                 R.string.kids_gallery_app_name)));

            mGalleryIconNewBadge = findViewById(R.id.gallery_icon_new_badge);

            createConsistencyCheckerResultReceiver();

            getPresenter().handleViewCreated(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-arms the tap guard each time the screen returns to the foreground.
        isScreenWasCalled = false;

        // The presenter responds by starting the ConsistencyChecker, so the gallery icon is
        // refreshed on every resume.
        getPresenter().handleViewInForeground();
    }

    @Override
    protected void onDestroy() {
        if (mConsistencyCheckerResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mConsistencyCheckerResultReceiver);
            mConsistencyCheckerResultReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        KidsLog.i("KS:Application", "onActivityResult - requestCode: " + requestCode + " resultCode: " + resultCode);

        // Android delivers this result before onResume, so the flag is cleared before the
        // consistency check started there reports back and the presenter reads hasNewCreation; the
        // badge therefore stays hidden.
        if ((requestCode == APP_CALL_FROM_GALLERY) && (resultCode == Activity.RESULT_OK)) {

            // Hide the "new" badge and update status of new creation
            // when returning from gallery app
            changeGalleryNewBadgeVisibility(false);

            SharedPreferenceUtils.updateNewCreationFlagStatus(ParentalRepositoryFactory.getParentalRepository(this).getCurrentActiveProfileId(), false);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public void applyDisplayCutoutInsets(@NonNull DisplayCutout displayCutout) {
        super.applyDisplayCutoutInsets(displayCutout);

        if (mGalleryIconImageView == null) {
            KidsLog.e("KS:View", "Unable to apply insets to gallery icon. Gallery icon view is null.");
            return;
        }

        // A nonzero top safe inset means a cutout reaches into the top edge, so the icon is
        // anchored below the spacer meant for that case; otherwise it goes below the regular
        // spacer.
        int anchorID = displayCutout.getSafeInsetTop() != 0
                       ? R.id.gallery_icon_top_spacer_display_cutout
                       : R.id.gallery_icon_top_spacer;

        ViewGroup.LayoutParams layoutParams = mGalleryIconImageView.getLayoutParams();
        // Only ConstraintLayout params carry topToBottom; any other params type leaves the anchor
        // unchanged.
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams iconConstraintLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
            iconConstraintLayoutParams.topToBottom = anchorID;
            mGalleryIconImageView.setLayoutParams(layoutParams);
        } else {
            KidsLog.e("KS:View", "Unable to update gallery icon constraints. LayoutParams is null.");
        }
    }

    @Override
    @IdRes
    protected int getRootViewID() {
        return R.id.main_screen_root_view;
    }

    //region UI Callbacks
    //===================
    public void onDrawingMakerClicked(View v) {
        // The guard stays true until onResume or a dialog callback resets it, so a double tap
        // launches only one screen.
        if (!isScreenWasCalled) {
            isScreenWasCalled = true;

            getPresenter().handleDrawingMakerSelection();
        }
    }

    public void onStickerMakerClicked(View v) {
        if (!isScreenWasCalled) {
            isScreenWasCalled = true;

            getPresenter().handleStickerMakerSelection();
        }
    }

    public void onGalleryIconClicked(View v) {
        if (!isScreenWasCalled) {
            isScreenWasCalled = true;

            getPresenter().handleGalleryIconSelection();
        }
    }
    //===================
    //endregion

    //region IMainScreenContract.View API
    //===================================
    @Override
    public void launchDrawingMaker(@Nullable String projectName) {
        KidsLog.i("KS:View", "launchDrawingMaker()");

        Intent intent = new Intent(this, DrawingActivity.class);
        // A null projectName is sent as a null extra. The presenter currently always passes a fixed
        // project name.
        intent.putExtra("project_name", projectName);
        ActivityUtils.safeStartActivity(this, intent);
    }

    @Override
    public void launchStickerMaker() {
        KidsLog.i("KS:View", "launchStickerMaker()");

        ActivityUtils.safeStartActivity(this, new Intent(this, SelectStickerActivity.class));
    }

    @Override
    public void launchStickerMakerIntroduction() {
        KidsLog.i("KS:View", "launchStickerMakerIntroduction()");

        ActivityUtils.safeStartActivity(this, new Intent(this, IntroductionActivity.class));
    }

    @Override
    public void launchGallery() {
        KidsLog.i("KS:View", "launchGallery()");

        Intent intent = new Intent("com.sec.kidsplat.mediagallery.action.STUDIO_PICKER");
        // Implicit intent resolved by the gallery picker action, started for result with
        // APP_CALL_FROM_GALLERY so that a RESULT_OK return clears the new creation state.
        ActivityUtils.safeStartActivityForResult(this, intent, APP_CALL_FROM_GALLERY);
    }

    @Override
    public void startConsistencyChecker() {
        ConsistencyChecker.startConsistencyChecker(this);
    }

    @Override
    public void showGalleryIcon(final String imageFilePath) {
        KidsLog.i("KS:View", "showGalleryIcon() imageFilePath: " + imageFilePath);

        // A null path or missing view leaves the icon in its current state.
        if ((mGalleryIconImageView == null) || (imageFilePath == null)) {
            KidsLog.e("KS:View", "Impossible to update gallery icon. mGalleryIconImageView: "
                            + mGalleryIconImageView + " | imageFilePath: " + imageFilePath);
            return;
        }

        // Posting defers the size calculation and the load to a later turn of the UI thread queue
        // instead of running them inside the caller; a decor view that still measures zero falls
        // back to the fixed size.
        mGalleryIconImageView.post(new Runnable() {
            @Override
            public void run() {
                loadGalleryIcon(mGalleryIconImageView, imageFilePath);
            }
        });
    }

    @Override
    public void changeGalleryNewBadgeVisibility(boolean isVisible) {
        if (mGalleryIconNewBadge != null) {
            mGalleryIconNewBadge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hideGalleryIcon() {
        KidsLog.i("KS:View", "hideGalleryIcon()");

        if (mGalleryIconImageView != null) {
            mGalleryIconImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNeedToInstallAppDialog() {
        AppInstallCheckerDialogFragment dialogFragment = AppInstallCheckerDialogFragment.newInstance(ResourceUtils.getString(getResources(), R.string.kids_gallery_app_name));
        dialogFragment.show(getSupportFragmentManager(), NEED_TO_INSTALL_APP_DIALOG_FRAGMENT_TAG);
        // No screen was launched, so onResume won't re-arm the click guard.
        isScreenWasCalled = false;
    }

    @Override
    public void showNeedToUpdateAppDialog() {
        AppVersionCheckerDialogFragment dialogFragment = new AppVersionCheckerDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), NEED_TO_UPDATE_APP_DIALOG_FRAGMENT_TAG);
        // Like the install dialog, no screen is opened here, so the tap guard must be released by
        // this method.
        isScreenWasCalled = false;
    }
    //===================================
    //endregion

    //region MainScreenActivity Internal API
    //======================================
    private void createConsistencyCheckerResultReceiver() {

        // A missing extra gives null, which the presenter treats like an empty path: it clears the
        // new creation flag and hides the icon.
        mConsistencyCheckerResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String uriPath = (String) intent.getSerializableExtra("last_creation_uri_path");

                getPresenter().handleConsistencyCheckerDone(uriPath);
            }
        };

        // The action string must match the one sent with the checker's result, or
        // handleConsistencyCheckerDone is never called.
        LocalBroadcastManager.getInstance(this).registerReceiver(mConsistencyCheckerResultReceiver,
                                                                 new IntentFilter("com.samsung.android.artstudio.services.CONSISTENCY_CHECKER_BROADCAST_ACTION"));
    }

    private void loadGalleryIcon(@NonNull ImageView galleryIconImageView, @NonNull String iconPath) {
        // Icon size is a fraction of the longer decor view side; for example, 0.1 on a 1080 by
        // 2220 window gives round(0.1 × 2220) = 222 pixels.
        float percent = ResourceUtils.getFloat(getResources(), R.dimen.main_screen_gallery_icon_size_percent);

        int iconSizePixels = 0;
        if (percent > 0) {
            Window window = getWindow();
            if (window != null) {
                View view = window.getDecorView();
                int viewSize = Math.max(view.getWidth(), view.getHeight());
                iconSizePixels = Math.round(percent * viewSize);
            } else {
                KidsLog.e("KS:View", "Unable to calculate icon size using percentage. Window is null.");
            }
        } else {
            KidsLog.e("KS:View", "Unable to calculate icon size using percentage. Invalid percent: " + percent);
        }

        // Zero means the percent was not positive, the window was missing or the decor view had no
        // size yet; the fixed dimension is then used.
        if (iconSizePixels == 0) {
            KidsLog.e("KS:View", "Unable to calculate icon size using percentage. Using default icon size in DP.");
            iconSizePixels = ResourceUtils.getDimensionPixelSize(getResources(), R.dimen.main_screen_gallery_ic_size);
        }

        // resize plus centerCrop scales the image to a square of iconSizePixels and crops the
        // overflow, so non-square creations fill the icon without distortion.
        Picasso.get().load(Uri.parse(iconPath))
                .resize(iconSizePixels, iconSizePixels)
                .centerCrop()
                .into(mGalleryIconImageView);

        ViewGroup.LayoutParams layoutParams = galleryIconImageView.getLayoutParams();

        if (layoutParams != null) {
            // The view gets the same square size so its bounds match the decoded image.
            layoutParams.width = iconSizePixels;
            layoutParams.height = iconSizePixels;
            galleryIconImageView.setLayoutParams(layoutParams);
        } else {
            KidsLog.e("KS:View", "Unable to set icon size. LayoutParams is null.");
        }

        // Makes the icon visible again after hideGalleryIcon set it to GONE, for example before
        // the gallery was launched.
        galleryIconImageView.setVisibility(View.VISIBLE);
    }
    //======================================
    //endregion
}
