/*
 * Names shared by the creations provider and table: the authority and base path that form the
 * content URI, the column names of the creations table, and a key string for the Android Q
 * migration. MigrateCreationsToAndroidQ builds its UPDATE statement from these column names.
 */
package com.samsung.android.artstudio.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CreationsContract {

    public static final String AUTHORITY = "com.samsung.android.artstudio.database";

    public static final String BASE_PATH = "creations";

    public static final Uri AUTHORITY_URI = Uri.parse(("content://" + AUTHORITY + "/" + BASE_PATH));

    /**
     * Column names of the creations table; BaseColumns adds _id and _count. The migration fills
     * the three PREVIEW_FILE_* location columns and sets PREVIEW_FILE_PATH to an empty string.
     */
    public static final class Columns implements BaseColumns {
        public static final String PROJECT_FILE_PATH = "project_filepath";
        public static final String PREVIEW_FILE_PATH = "preview_filepath";
        public static final String CAMERA_THUMBNAIL_FILE_PATH = "camera_thumbnail_filepath";
        public static final String GALLERY_THUMBNAIL_FILE_PATH = "gallery_thumbnail_filepath";
        public static final String VIDEO_FILE_PATH = "video_filepath";
        public static final String STICKER_FILE_PATH = "sticker_filepath";
        public static final String MODIFIED_DATE = "modified_date";
        public static final String KID_ID = "kid_id";
        public static final String PROJECT_TYPE = "project_type";
        public static final String PROJECT_NAME = "project_name";
        public static final String PREVIEW_FILE_VOLUME_NAME = "preview_file_volume_name";
        public static final String PREVIEW_FILE_RELATIVE_PATH = "preview_file_relative_path";
        public static final String PREVIEW_FILE_DISPLAY_NAME = "preview_file_display_name";

    }

    public static final String MIGRATE_CREATIONS_TO_ANDROID_Q = "migrate_db_to_android_q";

}
