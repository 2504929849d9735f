/*
 * Holds a project's name and a version string that the constructor always sets to "1.0.0", as a
 * Serializable value for storage through Java object serialization.
 */
package com.samsung.android.artstudio.project;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * A small class containing some simple metadata about a project.
 */
public class FileHeader implements Serializable {
    /**
     * Fixed serialization id; changing it makes headers written earlier fail to deserialize.
     */
    private static final long serialVersionUID = -247796582686996643L;

    private final String mProjectVersion;
    @NonNull
    private final String mProjectName;

    public FileHeader(@NonNull String projectName) {
        mProjectVersion = "1.0.0";
        mProjectName = projectName;
    }

    public String getProjectVersion() {
        return mProjectVersion;
    }

    @NonNull
    public String getProjectName() {
        return mProjectName;
    }
}
