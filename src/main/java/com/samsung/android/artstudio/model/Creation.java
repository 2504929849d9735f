/*
 * Holds the record of one creation as mutable fields with plain getters and setters, which callers
 * fill after construction in any order. Identity rests only on the preview data: equals and
 * hashCode ignore every other field. So two creations with different IDs or names but equal
 * preview data match, and one without preview data matches nothing. toString builds a readable
 * summary for logs.
 */
package com.samsung.android.artstudio.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.Objects;

/**
 * Helper class which is responsible for holding data of creations.
 */
public class Creation {
    /**
     * Both IDs start at -1 until a setter assigns them, while the kid ID starts at 0.
     */
    private int mStudioId = -1;
    private int mParentalId = -1;
    private int mKidID;
    /**
     * Starts as INVALID_MODE until setModeType is called.
     */
    private Mode mMode = Mode.INVALID_MODE;
    /**
     * Name and paths start empty rather than null, so readers get a string unless a setter passes
     * null.
     */
    private String mProjectName = "";
    private String mZipFilePath = "";
    private String mStickerPath = "";
    private String mGalleryThumbnailPath = "";
    private String mCameraThumbnailPath = "";
    /**
     * Stays -1 until set; toString passes it to Date, so an unset value prints as one millisecond
     * before the Unix epoch.
     */
    private long mModifiedDate = -1;
    @Nullable
    private PreviewData mPreviewData;

    public int getStudioId() {
        return mStudioId;
    }

    public void setStudioId(int id) {
        this.mStudioId = id;
    }

    public int getParentalId() {
        return mParentalId;
    }

    public void setParentalId(int id) {
        this.mParentalId = id;
    }

    public int getKidID() {
        return mKidID;
    }

    public void setKidID(int kidID) {
        this.mKidID = kidID;
    }

    public Mode getModeType() {
        return mMode;
    }

    public void setModeType(Mode mode) {
        this.mMode = mode;
    }

    public String getProjectName() {
        return mProjectName;
    }

    public void setProjectName(String projectName) {
        this.mProjectName = projectName;
    }

    public String getZipFilePath() {
        return mZipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.mZipFilePath = zipFilePath;
    }

    public String getStickerPath() {
        return mStickerPath;
    }

    public void setStickerPath(String stickerPath) {
        this.mStickerPath = stickerPath;
    }

    public String getGalleryThumbnailPath() {
        return mGalleryThumbnailPath;
    }

    public void setGalleryThumbnailFilePath(String filePath) {
        this.mGalleryThumbnailPath = filePath;
    }

    public String getCameraThumbnailPath() {
        return mCameraThumbnailPath;
    }

    public void setCameraThumbnailFilePath(String filePath) {
        this.mCameraThumbnailPath = filePath;
    }

    public long getModifiedDate() {
        return mModifiedDate;
    }

    public void setModifiedDate(long date) {
        this.mModifiedDate = date;
    }

    /**
     * @return the preview data of this creation
     */
    @Nullable
    public PreviewData getPreviewData() {
        return mPreviewData;
    }

    /**
     * Sets the preview data of this creation
     * @param previewData  the saved preview data
     */
    public void setPreviewData(@Nullable PreviewData previewData) {
        this.mPreviewData = previewData;
    }

    /**
     * Compares this with the passed object
     * @param o the object to be compared
     * @return true if the passed object is equal to this; false otherwise
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        // A null preview data on the argument gives false; a null one on this side reaches
        // PreviewData.equals as null, which fails its instanceof check and also gives false.
        if (o instanceof Creation) {
            final Creation creation = (Creation) o;
            final PreviewData previewData = creation.getPreviewData();
            isEqual = previewData != null && previewData.equals(getPreviewData());
        }
        return isEqual;
    }

    /**
     * Calculates hash for this creation
     * @return an int value representing the hash of this
     */
    @Override
    public int hashCode() {
        // Uses only the preview data, the one field equals compares, so equal creations hash
        // alike; null gives 0.
        return Objects.hashCode(mPreviewData);
    }

    @Override
    @NonNull
    public String toString() {
        // Leaves out the mode and file paths; preview data prints through its own toString.
        return "Creation{" +
                "ID in My Art Studio: " + mStudioId +
                ", ID in Parental Control: " + mParentalId +
                ", Kid ID: " + mKidID +
                ", Creation name: " + mProjectName +
                ", Preview data: " + mPreviewData +
                ", Modified: " + new Date(mModifiedDate) +
                "}";
    }

}
