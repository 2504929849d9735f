package com.sec.kidsplat.media.provider.contract;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract class for interacting with the creations content provider.
 */
public class CreationsContract {

    public static final String AUTHORITY = "com.sec.kidsplat.media.provider.creations.v3";
    public static final String ACTION_MEDIA_DELETED = "com.sec.kidsplat.mediaprovider.creations.intent.action.MEDIA_DELETED";
    public static final String ACTION_MEDIA_DELETED_PERMISSION = "com.samsung.kidshome.MEDIA_PROVIDER_PERMISSION";
    public static final String ACTION_MEDIA_DELETED_PARAM_FILEPATH = "FILE_PATH";
    /**
     * Query parameter key; QUERY_PARAM_CREATE_THUMB_VALUE_CREATE ("1") is the only value defined
     * for it.
     */
    public static final String QUERY_PARAM_CREATE_THUMB_IF_NOT_EXIST = "CREATE_THUMB_IFNOTEXIST";
    public static final String QUERY_PARAM_CREATE_THUMB_VALUE_CREATE = "1";
    /**
     * Delete parameter key; DELETE_PARAM_KEEP_UCC_VALUE_KEEP ("1") and
     * DELETE_PARAM_KEEP_UCC_VALUE_REMOVE ("0") are the two values defined for it.
     */
    public static final String DELETE_PARAM_KEEP_UCC = "KEEP_UCC";
    public static final String DELETE_PARAM_KEEP_UCC_VALUE_KEEP = "1";
    public static final String DELETE_PARAM_KEEP_UCC_VALUE_REMOVE = "0";
    public static final String ACTION_TABLE_UPDATED_CREATION = "ACTION_TABLE_UPDATED_CREATION";

    /**
     * Implementing BaseColumns also brings in _ID and _COUNT; ID repeats the "_id" text of _ID, so
     * either constant names the same column.
     */
    public static class CreationsColumnsContract implements BaseColumns {
        public static final String ID = "_id";
        /**
         * The database type of this entry
         */
        public static final String TYPE = "media_type";
        /**
         * The creation_date for the entry e.g. the time this file was added to database
         */
        public static final String DATE = "date";
        /**
         * The file full path for the entry
         */
        public static final String DATA = "data";
        /**
         * FILEPATH is an alias of DATA, so both constants name the same "data" column.
         */
        public static final String FILEPATH = DATA;
        /**
         * The kid this entry belongs to
         */
        public static final String KID_ID = "kid_id";
        /**
         * The isOpen flag determines if the entry was viewed
         */
        public static final String IS_OPEN = "isOpen";
        /**
         * The availability of a file described by an entry. E.g. is the physical file existing
         * on disk or not
         */
        public static final String AVAILABLE = "available";

        /**
         * THUMBNAIL path column for media type
         */
        public static final String THUMBNAIL = "thumbnail";

        /**
         * Extra data column
         */
        public static final String EXTRA = "extra";
    }

    /**
     * This top-level KID_ID has the same "kid_id" value as CreationsColumnsContract.KID_ID, so it
     * names the same column.
     */
    public static final String KID_ID = "kid_id";
    public static final String APPLICATION_NAME = "application_name";
    private static final String SLASH = "/";
    private static final String URI_PROTOCOL = "content://";
    private static final String STORAGE_QUERY = "storage";
    public static final String DRAWING_APP = "drawing_app";
    public static final String KIDSTALK_APP = "kidstalk_app";
    public static final String CAMERA_APP = "camera_app";
    public static final String MEDIA_PATH = "media";
    public static final String PHOTO_PATH = "photo";
    public static final String VIDEO_PATH = "video";
    public static final String TALK_PATH = "talk";
    public static final String DRAWING_PATH = "drawing";
    /**
     * The MEDIATYPE_ and URI_TYPE_MEDIA_ values equal the matching *_PATH segments; for example,
     * PHOTO_PATH, MEDIATYPE_PHOTO and URI_TYPE_MEDIA_PHOTO are all "photo".
     */
    public static final String MEDIATYPE_PHOTO = "photo";
    public static final String MEDIATYPE_VIDEO = "video";
    public static final String MEDIATYPE_TALK = "talk";
    public static final String MEDIATYPE_DRAWING = "drawing";
    public static final String URI_TYPE_MEDIA_PHOTO = "photo";
    public static final String URI_TYPE_MEDIA_VIDEO = "video";
    public static final String URI_TYPE_MEDIA_TALK = "talk";
    public static final String URI_TYPE_MEDIA_DRAWING = "drawing";
    public static final String URI_TYPE_STORAGE_PATH = "storage_path";
    /**
     * Base content URI of the provider
     */
    public static final Uri CREATIONS_CONTENT_URI = Uri
            .parse(URI_PROTOCOL + AUTHORITY);
    public static final Uri CREATIONS_CONTENT_MEDIA_URI = Uri
            .parse(URI_PROTOCOL + AUTHORITY + SLASH + MEDIA_PATH);
    public static final Uri CREATIONS_CONTENT_PHOTO_URI = Uri
            .parse(URI_PROTOCOL + AUTHORITY + SLASH + PHOTO_PATH);
    public static final Uri CREATIONS_CONTENT_VIDEO_URI = Uri
            .parse(URI_PROTOCOL + AUTHORITY + SLASH + VIDEO_PATH);
    public static final Uri CREATIONS_CONTENT_TALK_URI = Uri
            .parse(URI_PROTOCOL + AUTHORITY + SLASH + TALK_PATH);
    public static final Uri CREATIONS_CONTENT_DRAWING_URI = Uri
            .parse(URI_PROTOCOL + AUTHORITY + SLASH + DRAWING_PATH);
    /**
     * This URI uses the segment "storage" from STORAGE_QUERY, not the "storage_path" text of
     * URI_TYPE_STORAGE_PATH, so the two strings differ.
     */
    public static final Uri CREATIONS_STORAGE_PATH_URI = Uri.parse(URI_PROTOCOL + AUTHORITY + SLASH + STORAGE_QUERY);

    /**
     * Pattern in SimpleDateFormat syntax: a four-digit year, month and day joined by hyphens, then
     * hours on the 24-hour clock, minutes and seconds joined by colons.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Gets _ID from BaseColumns; STORAGE_PATH has the same "storage_path" text as
     * URI_TYPE_STORAGE_PATH.
     */
    public static class CreationsAppColumnsContract implements BaseColumns {
        public static final String STORAGE_PATH = "storage_path";
    }
}
