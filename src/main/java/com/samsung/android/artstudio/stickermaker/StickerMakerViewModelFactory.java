/*
 * Builds StickerMakerViewModel with the Application, project name and canvas background file
 * captured at construction, because a plain AndroidViewModelFactory can only pass an Application.
 * Any other requested class is handed to the superclass.
 */
package com.samsung.android.artstudio.stickermaker;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class StickerMakerViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
  @NonNull
  private final Application mApplication;
  @Nullable
  private final String mProjectName;
  @Nullable
  private final File mCanvasBgFile;

  StickerMakerViewModelFactory(@NonNull Application application,
                          @Nullable String projectName,
                          @Nullable File canvasBgFile) {
    super(application);
    mApplication = application;
    mProjectName = projectName;
    mCanvasBgFile = canvasBgFile;
  }

  @NonNull
  @Override
  public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
    // isAssignableFrom also accepts subclasses, but each one must then declare a public
    // (Application, String, File) constructor, since getConstructor only finds public
    // constructors.
    if (StickerMakerViewModel.class.isAssignableFrom(modelClass)) {
      try {
        Constructor<T> constructor = modelClass.getConstructor(Application.class, String.class, File.class);
        return constructor.newInstance(mApplication, mProjectName, mCanvasBgFile);
      } catch (NoSuchMethodException e) {
        // Each reflection failure is rethrown unchecked with the class named, so a constructor
        // signature mismatch surfaces as a crash at ViewModelProvider.get rather than as a missing
        // ViewModel.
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
