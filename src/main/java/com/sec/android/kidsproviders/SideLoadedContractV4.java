/*
 * Defines the content URIs, query parameters, broadcast actions and column names for a
 * sideloaded-media provider holding images, audio and video per kid. The base URI carries no path,
 * and each typed URI appends one path segment to it, all built once at class load. The column
 * classes form a hierarchy: a base set shared by every media kind, plus one subclass per kind that
 * adds kind-specific columns. Each subclass also redefines the display-name column, so which name
 * you get depends on which class you reference.
 */
package com.sec.android.kidsproviders;

import android.net.Uri;

public class SideLoadedContractV4 {

    public static final String AUTHORITY = "com.sec.android.kidsproviders.sideloaded.v4";
    private static final String URI_PROTOCOL = "content://";
    public static final String IMAGE_PATH = "image";
    public static final String AUDIO_PATH = "audio";
    public static final String VIDEO_PATH = "video";
    public static final String KID_ID = "kid_id";
    public static final String MEDIA_PATH = "media";
    /**
     * The base URI has only the authority, with no path.
     */
    public static final Uri SIDELOADED_CONTENT_URI =
            Uri.parse(URI_PROTOCOL + AUTHORITY );
    /**
     * The media, video, audio and image URIs each append a slash and one path segment to the base
     * URI.
     */
    public static final Uri SIDELOADED_CONTENT_MEDIA_URI =
            Uri.parse(URI_PROTOCOL + AUTHORITY + "/" + MEDIA_PATH);
    public static final Uri SIDELOADED_CONTENT_VIDEO_URI =
            Uri.parse(URI_PROTOCOL + AUTHORITY + "/" + VIDEO_PATH);
    public static final Uri SIDELOADED_CONTENT_AUDIO_URI =
            Uri.parse(URI_PROTOCOL + AUTHORITY + "/" + AUDIO_PATH);
    public static final Uri SIDELOADED_CONTENT_IMAGE_URI =
            Uri.parse(URI_PROTOCOL + AUTHORITY + "/" + IMAGE_PATH);
    /**
     * Media type values use the same strings as the matching path segments ("image", "audio",
     * "video").
     */
    public static final String MEDIA_TYPE_IMAGE = "image";
    public static final String MEDIA_TYPE_AUDIO = "audio";
    public static final String MEDIA_TYPE_VIDEO = "video";
    public static final String ACTION_TABLE_UPDATED_SIDELOADED = "com.sec.android.app.kidshome.ACTION_TABLE_UPDATED_SIDELOADED";
    /**
     * These are query parameter names used to filter results by album or by whether an item has
     * been opened.
     */
    public static final String SIDELOADED_CONTENT_PARAM_ALBUM = "FILTER_ALBUM";
    public static final String SIDELOADED_CONTENT_PARAM_CHECK_ISOPENED = "FILTER_ISOPENED";

    /**
     * The media-deleted broadcast is paired with the permission on the next line and carries the
     * deleted file's path under the extra key below.
     */
    public static final String ACTION_MEDIA_DELETED = "com.sec.kidsplat.mediaprovider.sideloaded.intent.action.MEDIA_DELETED";
    public static final String ACTION_MEDIA_DELETED_PERMISSION = "com.samsung.kidshome.mediaprovider.SIDELOADED_PERMISSION";
    public static final String ACTION_MEDIA_DELETED_PARAM_FILEPATH = "FILE_PATH";

    /**
     * These columns are shared by every sideloaded media kind and are inherited by the three
     * subclasses below.
     */
    public static class SideLoadedColumnsContract{
        public static final String ALBUM_COVER ="album_cover";
        public static final String ALBUM_ID ="album_id";
        public static final String AVAILABLE ="available";
        public static final String DATE ="creation_date";
        public static final String DISPLAY_NAME ="display_name";
        public static final String ID ="_id";
        public static final String IS_OPEN ="is_open";
        public static final String KID_ID = "kid_id";
        public static final String MEDIA_ID ="media_id";
        public static final String RELATIVE_PATH = "relative_path";
        public static final String SEEK_TO ="seek_to";
        public static final String TYPE ="media_type";
        public static final String VOLUME_NAME = "volume_name";
    }

    /**
     * DISPLAY_NAME here hides the base field: this class yields "_display_name", while
     * SideLoadedColumnsContract.DISPLAY_NAME stays "display_name". The other base constants remain
     * reachable through this class.
     */
    public static class SideLoadedImageColumnsContract extends SideLoadedColumnsContract{
        public static final String DISPLAY_NAME ="_display_name";
        public static final String MIME_TYPE ="mime_type";
        public static final String TITLE = "title";
    }
    /**
     * Audio adds album, artist and duration to the base columns and, like the image class, hides
     * DISPLAY_NAME with "_display_name".
     */
    public static class SideLoadedAudioColumnsContract extends SideLoadedColumnsContract{
        public static final String ALBUM ="album";
        public static final String ARTIST ="artist";
        public static final String DISPLAY_NAME ="_display_name";
        public static final String DURATION ="duration";
        public static final String MIME_TYPE ="mime_type";
        public static final String TITLE ="title";
    }
    /**
     * The video columns mirror the audio set, including the hidden "_display_name".
     */
    public static class SideLoadedVideoColumnsContract extends SideLoadedColumnsContract{
        public static final String ALBUM ="album";
        public static final String ARTIST ="artist";
        public static final String DISPLAY_NAME ="_display_name";
        public static final String DURATION ="duration";
        public static final String MIME_TYPE ="mime_type";
        public static final String TITLE = "title";
    }
}
