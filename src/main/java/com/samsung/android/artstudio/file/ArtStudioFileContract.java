package com.samsung.android.artstudio.file;

import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;

public final class ArtStudioFileContract {
    public static final String AUTHORITY = "com.samsung.android.artstudio.file";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY + "/");
    public static final String FILE_QUERY_PARAMETER = "file_path";

    /**
     * Encodes the given {@code absoluteFilePath} (e.g. "/storage/emulated/0/DCIM/test.JPG") to be a valid
     * Art Studio file URI (e.g. "content://com.samsung.android.artstudio.file/?file_path=/storage/emulated/0/DCIM/test.JPG")
     *
     * @param absoluteFilePath The path of the file
     *
     * @return URI pointing to a file
     */
    @NonNull
    public static Uri encodeUriFromFilePath(@NonNull String absoluteFilePath) {
        KidsLog.i("KS:Application", "Encoding file path: " + absoluteFilePath);

        Uri result;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            result = AUTHORITY_URI
                    .buildUpon()
                    .appendQueryParameter(FILE_QUERY_PARAMETER, absoluteFilePath)
                    .build();
        } else {
            result = Uri.fromFile(new File(absoluteFilePath));
        }

        KidsLog.i("KS:Application", "File path encoded to: " + result);
        return result;
    }
}
