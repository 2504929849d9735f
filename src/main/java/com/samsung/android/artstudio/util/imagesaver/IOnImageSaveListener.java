package com.samsung.android.artstudio.util.imagesaver;

/**
 * Listener notifying when the image saver operation is done.
 */
public interface IOnImageSaveListener {

    /**
     * Notifies that the image saver operation is done.
     * @param success whether the operation was successful or not.
     */
    void onImageSaved(boolean success);
}
