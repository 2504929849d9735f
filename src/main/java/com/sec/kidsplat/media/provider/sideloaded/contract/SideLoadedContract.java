package com.sec.kidsplat.media.provider.sideloaded.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public class SideLoadedContract {

    public static final String AUTHORITY = "com.sec.kidsplat.media.provider.sideloaded.v3";
    public static final String ACTION_MEDIA_DELETED = "com.sec.kidsplat.mediaprovider.sideloaded.intent.action.MEDIA_DELETED";
    public static final String ACTION_MEDIA_DELETED_PERMISSION = "com.samsung.kidshome.mediaprovider.SIDELOADED_PERMISSION";
    public static final String ACTION_MEDIA_DELETED_PARAM_FILEPATH = "FILE_PATH";

    /**
     * These shared column names use their own spelling, such as "Media_Type", "Creation_Date" and
     * "File_Path", which differs from the creations contract's "media_type", "date" and "data";
     * the two column sets are therefore not interchangeable.
     */
    public static class SideLoadedColumnsContract implements BaseColumns {
        public static final String TYPE = "Media_Type";
        public static final String DATE = "Creation_Date";
        public static final String FILEPATH = "File_Path";
        /**
         * KID_ID appears here, in AlbumColumnsContract and at the top level, and all three have
         * the value "kid_id".
         */
        public static final String KID_ID = "kid_id";
        public static final String IS_OPEN = "isopen";
        public static final String SEEK_TO = "seekto";
        public static final String AVAILABLE = "available";
        public static final String THUMBNAIL = "thumbnail";
        public static final String LAST_MODIFICATION = "last_modification";
        public static final String ALBUM_ID = "album_id";
        public static final String MEDIA_ID = "media_id";
    }

    /**
     * Image columns add title, display name and MIME type to the shared set, with no duration,
     * album or artist.
     */
    public static class SideLoadedImageColumnsContract extends SideLoadedColumnsContract {
        public static final String TITLE = "title";
        public static final String DISPLAY_NAME = "_display_name";
        public static final String MIME_TYPE = "mime_type";
    }

    /**
     * The audio and video column classes declare the same six names with the same values; only the
     * class name differs.
     */
    public static class SideLoadedAudioColumnsContract extends SideLoadedColumnsContract {
        public static final String TITLE = "title";
        public static final String DISPLAY_NAME = "_display_name";
        public static final String DURATION = "duration";
        public static final String ALBUM = "album";
        public static final String ARTIST = "artist";
        public static final String MIME_TYPE = "mime_type";
    }

    public static class SideLoadedVideoColumnsContract extends SideLoadedColumnsContract {
        public static final String TITLE = "title";
        public static final String DISPLAY_NAME = "_display_name";
        public static final String DURATION = "duration";
        public static final String ALBUM = "album";
        public static final String ARTIST = "artist";
        public static final String MIME_TYPE = "mime_type";
    }

    /**
     * Album columns implement BaseColumns directly instead of extending the media columns; PATH
     * has the same "File_Path" value as SideLoadedColumnsContract.FILEPATH.
     */
    public static class AlbumColumnsContract implements BaseColumns {
        public static final String LABEL = "label";
        public static final String PATH = "File_Path";
        public static final String MEDIA_COUNT = "media_count";
        public static final String ONLY_MUSIC = "only_music";
        public static final String THUMBNAIL = "thumbnail";
        public static final String THUMBNAIL_MEDIA_PATH = "thumbnail_media_path";
        public static final String THUMBNAIL_MEDIA_TYPE = "thumbnail_media_type";
        public static final String KID_ID = "kid_id";
        public static final String ONLY_VIDEO = "only_video";
        public static final String MEDIA_ID = "media_id";
    }

    public final static String KID_ID = "kid_id";
    public final static String SIDELOADED_CONTENT_PARAM_ALBUM = "FILTER_ALBUM";
    public final static String SIDELOADED_CONTENT_PARAM_CHECK_ISOPENED = "FILTER_ISOPENED";
    private static final String URI_PROTOCOL = "content://";
    public static final String MEDIA_PATH = "media";
    public static final String ALBUM_PATH = "album";
    public static final String IMAGE_PATH = "image";
    public static final String VIDEO_PATH = "video";
    public static final String AUDIO_PATH = "audio";
    /**
     * Each MEDIATYPE_ value equals the matching *_PATH segment; for example, IMAGE_PATH and
     * MEDIATYPE_IMAGE are both "image". There is no media type constant for "album" or "media".
     */
    public static final String MEDIATYPE_IMAGE = "image";
    public static final String MEDIATYPE_VIDEO = "video";
    public static final String MEDIATYPE_AUDIO = "audio";

    /**
     * Base content URI of the provider
     */
    public static final Uri SIDELOADED_CONTENT_URI = Uri
            .parse(URI_PROTOCOL + AUTHORITY);

    /**
     * Example: this URI is the base URI with "/album" appended; the media, video, audio and image
     * URIs below follow the same pattern with their path constants.
     */
    public static final Uri SIDELOADED_CONTENT_ALBUM_URI = Uri
            .parse(URI_PROTOCOL + AUTHORITY + "/" + ALBUM_PATH);

    public static final Uri SIDELOADED_CONTENT_MEDIA_URI = Uri
            .parse(URI_PROTOCOL + AUTHORITY + "/" + MEDIA_PATH);

    public static final Uri SIDELOADED_CONTENT_VIDEO_URI = Uri
            .parse(URI_PROTOCOL + AUTHORITY + "/" + VIDEO_PATH);

    public static final Uri SIDELOADED_CONTENT_AUDIO_URI = Uri
            .parse(URI_PROTOCOL + AUTHORITY + "/" + AUDIO_PATH);

    public static final Uri SIDELOADED_CONTENT_IMAGE_URI = Uri
            .parse(URI_PROTOCOL + AUTHORITY + "/" + IMAGE_PATH);
}
