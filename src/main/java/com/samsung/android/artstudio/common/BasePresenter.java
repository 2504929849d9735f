/*
 * Common presenter base that keeps the view passed to handleViewCreated() and the resources model
 * and parental repository given to the constructor. handleViewCreated() can check storage, using
 * the repository's SD-card-default setting, and ask the view to show a full-storage icon;
 * subclasses turn this on through shouldCheckStorageAtStartUp(). The foreground, background and
 * destroyed callbacks only log.
 */
package com.samsung.android.artstudio.common;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.util.StorageUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * A default implementation of {@link IBaseContract.Presenter}
 */
public abstract class BasePresenter implements IBaseContract.Presenter {
    /**
     * Null until handleViewCreated() runs and may be set to null there; every use checks it first.
     */
    @Nullable
    private IBaseContract.View mView;
    @NonNull
    protected ResourcesModel mResourcesModel;
    @NonNull
    protected final IParentalRepository mParentalRepository;

    public BasePresenter(@NonNull ResourcesModel resourcesModel,
                         @NonNull IParentalRepository parentalRepository) {
        mResourcesModel = resourcesModel;
        mParentalRepository = parentalRepository;
    }

    /**
     * Overrides must call super, or mView is never stored and the storage check is skipped.
     */
    @CallSuper
    @Override
    public void handleViewCreated(@Nullable IBaseContract.View view) {
        mView = view;

        if (shouldCheckStorageAtStartUp()) {
            if (StorageUtils.isStorageFull(mParentalRepository.isSDCardDefaultStorageLocation())) {
                KidsLog.w("KS:Presenter", "handleViewCreated() Storage is full!");
                if (mView != null) {
                    mView.showFullStorageIcon();
                }
            }
        }
    }

    @Override
    public void handleViewInForeground() {
        KidsLog.i("KS:Presenter", "handleViewInForeground()");
        // no op
    }

    @Override
    public void handleViewInBackground() {
        KidsLog.i("KS:Presenter", "handleViewInBackground()");
        // no op
    }

    @Override
    public void handleViewDestroyed(boolean isChangingConfiguration) {
        KidsLog.i("KS:Presenter", "handleViewDestroyed() isChangingConfiguration: " + isChangingConfiguration);
        // no op
    }

    /**
     * Hides the full-storage icon when the user selects it; with no view stored, nothing happens.
     */
    @Override
    public void handleStorageFullIconSelected() {
        if (mView != null) {
            mView.hideFullStorageIcon();
        }
    }

    /**
     * The default false skips the storage check.
     */
    protected boolean shouldCheckStorageAtStartUp() {
        return false;
    }
}
