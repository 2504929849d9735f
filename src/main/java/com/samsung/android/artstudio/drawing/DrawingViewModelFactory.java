/*
 * Creates a DrawingViewModel through its two-argument (Application, String) constructor, which the
 * inherited factory cannot call, so the project name reaches the presenter. Any other ViewModel
 * class goes to the inherited creation path.
 */
package com.samsung.android.artstudio.drawing;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.InvocationTargetException;

public class DrawingViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    @NonNull
    private final Application mApplication;
    @Nullable
    private final String mProjectName;

    DrawingViewModelFactory(@NonNull Application application, @Nullable String projectName) {
        super(application);

        mApplication = application;
        mProjectName = projectName;
    }

    @Override
    public @NonNull
    <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // True for DrawingViewModel and any subclass; a subclass must declare a public
        // (Application, String) constructor, or the lookup below fails.
        if (DrawingViewModel.class.isAssignableFrom(modelClass)) {
            try {
                // getConstructor finds public constructors only. InvocationTargetException wraps
                // anything the constructor itself throws, such as a failure while building the
                // presenter.
                return modelClass.getConstructor(Application.class, String.class).newInstance(mApplication, mProjectName);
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

        // Reached only for classes that are not DrawingViewModel types, and handled by the
        // standard AndroidViewModelFactory.
        return super.create(modelClass);
    }
}
