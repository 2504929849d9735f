package com.samsung.android.artstudio.stickermaker;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;

/**
 * Holds one SelectStickerPresenter built from the application's resources and parental repository.
 * As an AndroidViewModel it outlives configuration changes, so a recreated view reattaches to the
 * same presenter and its state through handleViewCreated.
 */
public class SelectStickerViewModel extends AndroidViewModel {

    @NonNull
    private final ISelectStickerContract.Presenter mPresenter;

    public SelectStickerViewModel(@NonNull Application application) {
        super(application);

        mPresenter = new SelectStickerPresenter(new ResourcesModel(application),
                                                ParentalRepositoryFactory.getParentalRepository(application));
    }

    @NonNull
    public ISelectStickerContract.Presenter getPresenter() {
        return mPresenter;
    }
}
