/*
 * Defines the content URIs, column names, broadcast actions and query parameters for a creations
 * provider that stores a kid's photos, videos and drawings. The photo, video and drawing URIs are
 * the base URI with a path appended, built once at class load. Media type values are what a row's
 * type column holds. The URI type values name the same three kinds as the path segments.
 */
package com.sec.android.kidsproviders;

import android.net.Uri;

public class CreationsContractV4 {

    public static final String AUTHORITY = "com.sec.android.kidsproviders.creations.v4";

    private static final String URI_PROTOCOL = "content://";

    private static final String SLASH = "/";

    public static final String KID_ID = "kid_id";

    /**
     * The base URI has no path, while each typed URI below adds a slash and one path segment, as
     * in the photo URI.
     */
    public static final Uri CREATIONS_CONTENT_URI = Uri.parse(URI_PROTOCOL + AUTHORITY);

    public static final String PHOTO_PATH = "photo";
    public static final Uri CREATIONS_CONTENT_PHOTO_URI = Uri.parse(URI_PROTOCOL + AUTHORITY + SLASH + PHOTO_PATH);

    public static final String VIDEO_PATH = "video";
    public static final Uri CREATIONS_CONTENT_VIDEO_URI = Uri.parse(URI_PROTOCOL + AUTHORITY + SLASH + VIDEO_PATH);

    public static final String DRAWING_PATH = "drawing";
    public static final Uri CREATIONS_CONTENT_DRAWING_URI =
            Uri.parse(URI_PROTOCOL + AUTHORITY + SLASH + DRAWING_PATH);

    public static final String MEDIA_TYPE_PHOTO = "photo";
    public static final String MEDIA_TYPE_VIDEO = "video";
    public static final String MEDIA_TYPE_DRAWING = "drawing";
    /**
     * Talk is a media type with no matching URI or URI type here.
     */
    public static final String MEDIA_TYPE_TALK = "talk";

    public static final String URI_TYPE_MEDIA_PHOTO = "photo";
    public static final String URI_TYPE_MEDIA_VIDEO = "video";
    public static final String URI_TYPE_MEDIA_DRAWING = "drawing";

    public static final String ACTION_TABLE_UPDATED_CREATION = "com.sec.android.app.kidshome.ACTION_TABLE_UPDATED_CREATION";

    /**
     * The media-deleted broadcast is paired with the permission on the next line and carries the
     * deleted file's path under the extra key below.
     */
    public static final String ACTION_MEDIA_DELETED = "com.sec.kidsplat.mediaprovider.creations.intent.action.MEDIA_DELETED";
    public static final String ACTION_MEDIA_DELETED_PERMISSION = "com.samsung.kidshome.MEDIA_PROVIDER_PERMISSION";
    public static final String ACTION_MEDIA_DELETED_PARAM_FILEPATH = "FILE_PATH";

    /**
     * A query parameter name; setting it to the value on the next line ("1") asks for a thumbnail
     * when none exists yet.
     */
    public static final String QUERY_PARAM_CREATE_THUMB_IF_NOT_EXIST = "CREATE_THUMB_IFNOTEXIST";
    public static final String QUERY_PARAM_CREATE_THUMB_VALUE_CREATE = "1";
    public static class CreationsColumnsContract{
        public static final String AVAILABLE ="available";
        public static final String DATE ="creation_date";
        public static final String DISPLAY_NAME ="display_name";
        public static final String ID ="_id";

        public static final String KID_ID = "kid_id";
        public static final String RELATIVE_PATH = "relative_path";
        public static final String TYPE ="media_type";
        public static final String VOLUME_NAME = "volume_name";
    }

    /**
     * Creation dates use a 24-hour clock ("HH") in this pattern, with no time zone or
     * milliseconds.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

}
