/*
 * Sticker-specific drawing presenter that takes the same seven constructor arguments as
 * DrawingPresenter and overrides only two of its hooks: it reports STICKER_MODE as its mode and
 * supplies a one-entry map for the camera app.
 */
package com.samsung.android.artstudio.stickermaker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.drawing.DrawingPresenter;
import com.samsung.android.artstudio.model.ActivityManagerModel;
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.PackageManagerModel;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class StickerMakerPresenter extends DrawingPresenter {

    StickerMakerPresenter(
            @Nullable String projectName,
            @Nullable File canvasBgFile,
            @NonNull ResourcesModel resourcesModel,
            @NonNull PackageManagerModel packageManagerModel,
            @NonNull ActivityManagerModel activityManagerModel,
            @NonNull IParentalRepository parentalRepository,
            @NonNull IArtStudioRepository artStudioRepository) {

        super(projectName, canvasBgFile, resourcesModel, packageManagerModel, activityManagerModel,
                parentalRepository, artStudioRepository);
    }

    @Override
    @NonNull
    protected Mode getMode() {
        return Mode.STICKER_MODE;
    }

    @Nullable
    @Override
    protected HashMap<String, Serializable> getCameraAppInfo() {
        HashMap<String, Serializable> map = new HashMap<>();
        // The single entry, keyed "sticker_image_filepath", is a path inside the directory
        // returned by getStickerDir(false) and always ends in the fixed name
        // temporary_project_name.png, so the file name never depends on the project name passed to
        // the constructor.
        map.put("sticker_image_filepath", mParentalRepository.getFileManager().getStickerDir(false) + File.separator
                + "temporary_project_name.png");
        return map;
    }
}
