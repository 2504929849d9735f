/*
 * Creates AnimatedStickerMakerViewModel instances with the project name, template and animation
 * flag captured at construction, which the plain Android factory cannot pass in. Any other
 * view-model class is handed to the superclass.
 */
package com.samsung.android.artstudio.stickermaker;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;

import java.lang.reflect.InvocationTargetException;

public class AnimatedStickerMakerViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    @NonNull
    private final Application mApplication;
    @Nullable
    private final String mProjectName;
    @Nullable
    private final StickerTemplate mStickerTemplate;
    private final boolean mIsAnimated;

    AnimatedStickerMakerViewModelFactory(@NonNull Application application,
                                         @Nullable String projectName,
                                         @Nullable StickerTemplate stickerTemplate,
                                         boolean isAnimated) {
        super(application);
        mApplication = application;
        mProjectName = projectName;
        mStickerTemplate = stickerTemplate;
        this.mIsAnimated = isAnimated;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (AnimatedStickerMakerViewModel.class.isAssignableFrom(modelClass)) {
            try {
                // The constructor is found by its exact parameter types, so it must declare a
                // boxed Boolean; mIsAnimated is autoboxed on the call.
                return modelClass.getConstructor(Application.class, String.class, StickerTemplate.class, Boolean.class).newInstance(mApplication, mProjectName, mStickerTemplate, mIsAnimated);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InstantiationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }

        }

        return super.create(modelClass);
    }
}
