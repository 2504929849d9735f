/*
 * Keeps the drawing presenter alive for the life of the ViewModel, so it survives activity
 * recreation. The presenter is built once, in the constructor, from the project name, model
 * wrappers around the Application, and repositories taken from their factories.
 */
package com.samsung.android.artstudio.drawing;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import com.samsung.android.artstudio.model.ActivityManagerModel;
import com.samsung.android.artstudio.model.PackageManagerModel;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.repository.ArtStudioRepositoryFactory;
import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;

public class DrawingViewModel extends AndroidViewModel {

    @NonNull
    private final IDrawingContract.Presenter mPresenter;

    public DrawingViewModel(@NonNull Application application, @Nullable String projectName) {
        super(application);

        // Every collaborator is built from the Application rather than an activity, because this
        // object outlives the activities that use it.
        mPresenter = new DrawingPresenter(projectName, null,
                new ResourcesModel(application), new PackageManagerModel(application), new ActivityManagerModel(application),
                ParentalRepositoryFactory.getParentalRepository(application),
                ArtStudioRepositoryFactory.getArtStudioRepository(application));
    }

    public @NonNull IDrawingContract.Presenter getPresenter() {
        return mPresenter;
    }
}
