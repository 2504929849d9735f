/*
 * Holds the sticker-maker presenter for as long as the view model lives, building it once from the
 * application's resources and package manager and the two repositories.
 */
package com.samsung.android.artstudio.stickermaker;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import com.samsung.android.artstudio.model.PackageManagerModel;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.repository.ArtStudioRepositoryFactory;
import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;

public class AnimatedStickerMakerViewModel extends AndroidViewModel {
    @NonNull
    private final IAnimatedStickerMakerContract.Presenter mPresenter;

    /**
     * isAnimated is a boxed Boolean because AnimatedStickerMakerViewModelFactory looks this
     * constructor up by reflection with Boolean.class; it is unboxed when passed on, so a null
     * value would throw.
     */
    public AnimatedStickerMakerViewModel(@NonNull Application application, @Nullable String fileName, @Nullable StickerTemplate selectedStickerTemplate, @NonNull Boolean isAnimated) {
        super(application);
        mPresenter = new AnimatedStickerMakerPresenter(fileName, selectedStickerTemplate,
                new ResourcesModel(application),
                new PackageManagerModel(application),
                ParentalRepositoryFactory.getParentalRepository(application),
                ArtStudioRepositoryFactory.getArtStudioRepository(application),
                isAnimated);
    }

    @NonNull
    public IAnimatedStickerMakerContract.Presenter getPresenter() {
        return mPresenter;
    }
}
