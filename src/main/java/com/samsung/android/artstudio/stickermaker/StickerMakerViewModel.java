/*
 * Holds the sticker presenter inside an AndroidViewModel, so it is created once per ViewModel and
 * the same instance is returned on each getPresenter call. StickerMakerActivity obtains it through
 * StickerMakerViewModelFactory, and because the presenter lives as long as the ViewModel, it
 * survives configuration changes until the store is cleared.
 */
package com.samsung.android.artstudio.stickermaker;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import com.samsung.android.artstudio.drawing.IDrawingContract;
import com.samsung.android.artstudio.model.ActivityManagerModel;
import com.samsung.android.artstudio.model.PackageManagerModel;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.repository.ArtStudioRepositoryFactory;
import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;

import java.io.File;

public class StickerMakerViewModel extends AndroidViewModel {

  @NonNull
  private final IDrawingContract.Presenter mPresenter;

  public StickerMakerViewModel(@NonNull Application application,
                        @Nullable String projectName,
                        @Nullable File canvasBgFile) {
    super(application);
    // Every model and repository here is built from the Application, so nothing created in this
    // constructor refers to an Activity that may be recreated while the ViewModel lives on.
    mPresenter = new StickerMakerPresenter(projectName,
                                           canvasBgFile,
                                           new ResourcesModel(application),
                                           new PackageManagerModel(application),
                                           new ActivityManagerModel(application),
                                           ParentalRepositoryFactory.getParentalRepository(application),
                                           ArtStudioRepositoryFactory.getArtStudioRepository(application));
  }

  @NonNull
  public IDrawingContract.Presenter getPresenter() {
    return mPresenter;
  }

}
