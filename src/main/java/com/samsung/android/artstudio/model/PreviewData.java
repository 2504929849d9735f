package com.samsung.android.artstudio.model;

import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Objects;

/**
 * Holds either a file path or media-store fields, and the unused form is left as empty strings.
 * equals, hashCode and toString choose between the forms by platform version.
 */
public class PreviewData {
    @Nullable
    private Uri mUri; // Uri for media store
    @NonNull
    private final String mPreviewPath; // For File
    @NonNull
    private final String mVolumeName; // For MediaStore
    @NonNull
    private final String mRelativePath; // For MediaStore
    @NonNull
    private final String mDisplayName; // For MediaStore

    /**
     * Creates a {@link PreviewData} with a file path
     * @param previewPath  the file path of the image to preview
     */
    public PreviewData(@NonNull final String previewPath) {
        // Media-store strings are set to empty so these @NonNull fields are never null; the Uri
        // stays null.
        this.mPreviewPath = previewPath;
        mDisplayName = "";
        mRelativePath = "";
        mVolumeName = "";
    }

    /**
     * Creates a {@link PreviewData} with media data
     * @param uri           the Uri of the media to be previewed
     * @param volumeName    the volume name to get {@link Uri} for media store by using
     *                      {@link
     *                      android.provider.MediaStore.Files#getContentUri(String, long)}
     * @param relativePath  the relative path to be set for media store
     * @param displayName   the display name to be set for media store
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public PreviewData(@Nullable final Uri uri, @NonNull final String volumeName, @NonNull final String relativePath,
                       @NonNull final String displayName) {
        this.mUri = uri;
        // The file path is empty in this form.
        mPreviewPath = "";
        mVolumeName = volumeName;
        mRelativePath = relativePath;
        mDisplayName = displayName;
    }

    /**
     * @return the value of {@link android.provider.MediaStore.MediaColumns#DISPLAY_NAME}
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * @return the value of {@link android.provider.MediaStore.MediaColumns#RELATIVE_PATH}
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public String getRelativePath() {
        return mRelativePath;
    }

    /**
     * @return the volume name to get {@link Uri} for media store by using
     * {@link android.provider.MediaStore.Files#getContentUri(String, long)}
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public String getVolumeName() {
        return mVolumeName;
    }

    /**
     * @return the Uri for media store
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public Uri getUri() {
        return mUri;
    }

    /**
     * Set the Uri for media store
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void setUri(@Nullable Uri uri) {
        this.mUri = uri;
    }

    /**
     * @return the file path of the image to preview
     */
    @NonNull
    public String getPreviewPath() {
        return mPreviewPath;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PreviewData) {
            // On platforms newer than P, equality uses the media-store fields and ignores the file
            // path. On older platforms only the path counts.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return (mDisplayName.equals(((PreviewData) o).getDisplayName()) &&
                                mRelativePath.equals(((PreviewData) o).getRelativePath()) &&
                                mVolumeName.equals(((PreviewData) o).getVolumeName()) &&
                                Objects.equals(mUri, ((PreviewData) o).getUri()));
            } else {
                return mPreviewPath.equals(((PreviewData) o).getPreviewPath());
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // Uses only the display name, which equals also compares on this branch, so equal
            // objects hash alike.
            return Objects.hashCode(mDisplayName);
        } else {
            return Objects.hashCode(mPreviewPath);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the same form that equals compares on this platform.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return "{" +
                    "Media Uri: " + this.mUri +
                    ", VolumeName: " + this.mVolumeName +
                    ", RelativePath: " + this.mRelativePath +
                    ", DisplayName: " + this.mDisplayName +
                    '}';
        } else {
            return "{PreviewPath: " + this.mPreviewPath + "}";
        }
    }
}
