/*
 * Saves a Project to a file and loads it back through ObjectWriter, logging the result either way.
 * Reading yields null when the file gives back nothing or an object of another type, so callers
 * must check for null rather than expect a cast error.
 */
package com.samsung.android.artstudio.project;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;

public class ProjectWriter {
    public static boolean writeProjectFile(@Nullable final Project project,
                                           @Nullable final File file) {
        final boolean success = ObjectWriter.writeObjectFile(project, file);
        KidsLog.i("KS:Project", "writeObjectFile: Result: " + success);
        return success;
    }

    public static @Nullable Project readProjectFile(@Nullable final File file) {
        final Object object = ObjectWriter.readObjectFile(file);
        if (object instanceof Project) {
            KidsLog.i("KS:Project", "Project restored");
            return (Project) object;
        } else {
            KidsLog.e("KS:Project", "Project not restored");
            return null;
        }
    }
}
