package com.samsung.android.artstudio.mainscreen;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.KidsStudioApp;
import com.samsung.android.artstudio.common.BasePresenter;
import com.samsung.android.artstudio.model.PackageManagerModel;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.util.SharedPreferenceUtils;
import com.samsung.android.artstudio.util.SystemSettingUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * The view may be null, so every handler checks it before calling back.
 */
public class MainScreenPresenter extends BasePresenter implements IMainScreenContract.Presenter {

    @Nullable
    private final IMainScreenContract.View mView;

    @NonNull
    private final PackageManagerModel mPackageManagerModel;

    MainScreenPresenter(@Nullable IMainScreenContract.View view, @NonNull ResourcesModel resModel, @NonNull PackageManagerModel pmModel, @NonNull IParentalRepository parentalRepository) {
        super(resModel, parentalRepository);

        mView = view;
        mPackageManagerModel = pmModel;
    }

    @Override
    protected boolean shouldCheckStorageAtStartUp() {
        // Opts the main screen into the base presenter's storage check at start-up.
        return true;
    }

    @Override
    public void handleViewInForeground() {

        if (mView != null) {
            mView.startConsistencyChecker();
        }
    }

    @Override
    public void handleDrawingMakerSelection() {
        KidsLog.i("KS:Presenter", "handleDrawingMakerSelection()");

        if (mView != null) {
            // Always asks for this fixed project name, never null.
            mView.launchDrawingMaker("restored_project_for_drawing_maker");
        }
    }

    @Override
    public void handleStickerMakerSelection() {
        KidsLog.i("KS:Presenter", "handleStickerMakerSelection()");

        if (mView != null) {
            // Current active user has not been viewed the introduction video and the animation is enabled
            if (!SharedPreferenceUtils.isStickerMakerIntroVideoCompleted(mParentalRepository.getCurrentActiveProfileId())
                && SystemSettingUtils.isAnimationEnabled(KidsStudioApp.getAppContext()))
            {
                mView.launchStickerMakerIntroduction();
            }
            else {
                    mView.launchStickerMaker();
            }
        } else {
            KidsLog.e("KS:Presenter", "Impossible to order the launch of the Sticker Maker. View is null.");
        }
    }

    @Override
    public void handleConsistencyCheckerDone(@Nullable String uriPath) {
        KidsLog.i("KS:Presenter", "handleConsistencyCheckerDone() URI path of the last creation: " + uriPath);

        if (mView != null) {

            // Check if last creation path is valid
            if (!TextUtils.isEmpty(uriPath)) {

                // Display gallery icon with last creation
                mView.showGalleryIcon(uriPath);

                // Show the "new" badge when "has new creation" flag is TRUE
                mView.changeGalleryNewBadgeVisibility(SharedPreferenceUtils.hasNewCreation(mParentalRepository.getCurrentActiveProfileId()));
            }
            // uriPath is invalid
            else {

                // Hide the "new" badge and update status of new creation when the creation/album is deleted
                SharedPreferenceUtils.updateNewCreationFlagStatus(mParentalRepository.getCurrentActiveProfileId(), false);
                mView.changeGalleryNewBadgeVisibility(false);

                // Hide gallery icon when no available creations
                mView.hideGalleryIcon();
            }
        }
    }

    @Override
    public void handleGalleryIconSelection() {
        KidsLog.i("KS:Presenter", "handleGalleryIconSelection()");

        if (mView != null) {
            // If MyGallery has not been installed on the device yet, Need to install MyGallery
            // If installed MyGallery is lower than requirement, need to update MyGallery
            if (!mPackageManagerModel.isMyGalleryInstalled() ) {
                mView.showNeedToInstallAppDialog();
            } else if (!mPackageManagerModel.isMyGalleryAppVersionCompatible()){
                mView.showNeedToUpdateAppDialog();
            }
            // When success to check condition, the gallery will be launched
            else {
                // Hide the "new" badge when leaving main screen
                mView.changeGalleryNewBadgeVisibility(false);

                // The icon is hidden before leaving. It comes back when onResume reruns the
                // consistency checker and a creation is found.
                mView.hideGalleryIcon();
                mView.launchGallery();
            }
        } else {
            KidsLog.e("KS:Presenter", "Impossible to order the launch of the Gallery. View is null.");
        }
    }
}
