/*
 * Saves a StickerTemplate to a file and reads it back through ObjectWriter, logging under the same
 * tag that project saving uses.
 */
package com.samsung.android.artstudio.project;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;

public class StickerTemplateWriter {
    public static boolean writeStickerTemplateFile(@Nullable final StickerTemplate stickerTemplate,
                                                   @Nullable final File file) {
        final boolean success = ObjectWriter.writeObjectFile(stickerTemplate, file);
        KidsLog.i("KS:Project", "writeObjectFile: Result: " + success);
        return success;
    }

    /**
     * The instanceof check turns a null read, or a file holding some other object such as a
     * Project, into a null result instead of a ClassCastException.
     */
    public static @Nullable StickerTemplate readStickerTemplateFile(@Nullable final File file) {
        final Object object = ObjectWriter.readObjectFile(file);
        if (object instanceof StickerTemplate) {
            KidsLog.i("KS:Project", "StickerTemplate restored");
            return (StickerTemplate) object;
        } else {
            KidsLog.e("KS:Project", "StickerTemplate not restored");
            return null;
        }
    }
}
