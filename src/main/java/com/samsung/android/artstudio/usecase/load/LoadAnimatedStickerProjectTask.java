/*
 * Sets the load steps for an animated sticker project taken from the gallery. getNextState moves
 * from init through decompressing the file, loading the project file, loading the sticker template
 * file and looking up the template metadata, then to completion. The work of each step and the
 * loop that asks for the next state live in LoadTask.
 */
package com.samsung.android.artstudio.usecase.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.usecase.LoadUC;

public class LoadAnimatedStickerProjectTask extends LoadTask {

    public LoadAnimatedStickerProjectTask(@Nullable LoadUC.OnLoadContentListener listener,
                                          @Nullable IArtStudioRepository artStudioRepository,
                                          @NonNull ResourcesModel resourcesModel) {
        super(listener, artStudioRepository, resourcesModel);
    }

    @Override
    protected STATE getNextState(STATE currentState) {
        STATE nextState;
        switch (currentState) {
            case TASK_INIT:
                nextState = STATE.DECOMPRESS_FILE;
                break;
            case DECOMPRESS_FILE:
                nextState = STATE.LOAD_PROJECT_FILE;
                break;
            case LOAD_PROJECT_FILE:
                nextState = STATE.LOAD_STICKER_TEMPLATE_FILE;
                break;
            case LOAD_STICKER_TEMPLATE_FILE:
                nextState = STATE.LOOKUP_STICKER_TEMPLATE_METADATA;
                break;
            case LOOKUP_STICKER_TEMPLATE_METADATA:
                nextState = STATE.TASK_COMPLETED;
                break;
            // Any state not listed, TASK_COMPLETED included, maps to TASK_FAILED.
            default:
                nextState = STATE.TASK_FAILED;
                break;
        }
        return nextState;
    }

    @Override
    protected boolean fromGallery() {
        return true;
    }
}
