package com.sec.kidsplat.parentalcontrol.provider;

import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

/**
 * Only constants live here, so changing any string changes the URI or column name that every
 * reader and writer of the provider must agree on.
 */
public class ProviderContract {

    /**
     * The used permission for write info of ContentProvider
     */
    public static final String PARENTAL_CONTROL_PROVIDER_USES_PERMISSION_WRITE = "com.sec.kidsplat.parentalcontrol.provider.WRITE";

    /**
     * The used permission for getting info of ContentProvider
     */
    public static final String PARENTAL_CONTROL_PROVIDER_USES_PERMISSION_READ = "com.sec.kidsplat.parentalcontrol.provider.READ";

    /**
     * The date pattern to serialize custom objects into string and parse them later
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * The authority should be unique to each ContentProvider
     */
    public static final String AUTHORITY = "com.sec.kidsplat.parentalcontrol.provider.v2";

    public static class SetupWizardContract implements BaseColumns {

        /**
         * BASE_PATH is package-private, so code outside this package can reach the resource only
         * through CONTENT_URI. The literal must stay exactly as written, because it is the path
         * segment of that URI.
         */
        static final String BASE_PATH = "setup_wizzard";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        /**
         * Unlike most contracts here, this one has no kid_id column. It holds device-level values
         * instead of rows keyed by a child.
         */
        public static final String CURR_ACTIVE_PROFILE_ID = "curr_active_profile_id";

        public static final String DEVICE_PROVISION = "device_provision";

    }


    /**
     * Holds a per-child tutorial switch: rows are keyed by kid_id and carry an is_enable_tutorial
     * value.
     */
    public static class TutorialContract implements BaseColumns {

        static final String BASE_PATH = "tutorial";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String IS_ENABLE_TUTORIAL = "is_enable_tutorial";


    }

    /**
     * Each property column stores one part of a child's character, with the row tied to the child
     * through kid_id.
     */
    public static class CharacterContract implements BaseColumns {

        static final String BASE_PATH = "character";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String SHIRT_PROPERTY = "shirt_property";
        public static final String HAND_PROPERTY = "hand_property";
        public static final String LEG_PROPERTY = "leg_property";
        public static final String BODY_PROPERTY = "body_property";
        public static final String TAIL_PROPERTY = "tail_property";
        public static final String HAT_PROPERTY = "hat_property";


    }


    /**
     * Rows pair a kid_id with a floor and the theme name used on that floor.
     */
    public static class HouseContract implements BaseColumns {

        static final String BASE_PATH = "house";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

        public static final String FLOOR_THEME_NAME = "floor_theme_name";
        public static final String KID_ID = "kid_id";
        public static final String FLOOR = "floor";



    }

    /**
     * Each row links a child's kid_id to a resource_name, an image_id and the package_name that
     * supplies it.
     */
    public static class ThemeInfoContract implements BaseColumns {

        static final String BASE_PATH = "themeinfo";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String RESOURCE_NAME = "resource_name";
        public static final String IMAGE_ID = "image_id";
        public static final String PACKAGE_NAME = "package_name";


    }

    /**
     * Per-child limit values; for now it has a single limit column, video_duration_limit.
     */
    public static final class UserInfoLimitsContract implements BaseColumns {

        static final String BASE_PATH = "user_info_limits";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String VIDEO_DURATION_LIMIT = "video_duration_limit";


    }


    /**
     * Holds the main per-child profile record, from name and photo through play-timer settings to
     * display and storage options.
     */
    public static final class UserInfoContract implements BaseColumns {

        static final String BASE_PATH = "user_info";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        /**
         * KID_ID here is "_id", the same string as BaseColumns._ID, so the child id is the row's
         * own id. Every other contract in this file stores the child id in a separate "kid_id"
         * column.
         */
        public static final String KID_ID = "_id";
        public static final String NAME = "name";
        public static final String PHOTO = "photo";
        public static final String GENDER = "gender";
        public static final String BIRTHDATE = "birthdate";
        public static final String CHARACTER_BIRTHDAY = "character_birthday";
        public static final String ENABLE_PLAY_TIMER = "enable_play_timer";
        public static final String ENABLE_PLAY_TIMER_WEEKEND = "enable_play_timer_weekend";
        /**
         * The weekday timer column is "playtimer" with no underscore, while the weekend one is
         * "playtimer_weekend". Copy these strings exactly rather than building them from each
         * other.
         */
        public static final String PLAY_TIMER = "playtimer";
        public static final String PLAYTIMER_WEEKEND = "playtimer_weekend";
        public static final String USER_CREATION_TIME = "user_creation_time";
        public static final String BACK_BUTTON = "back_button";
        public static final String CONTENT_BUTTON = "content_button";
        public static final String PROFILE_BG_COLOR = "profile_bg_color";
        public static final String PARALLAX_EFFECT = "parallax_effect";
        public static final String STORAGE_LOCATION = "storage_location";
        public static final String DEVICE_OWNER_NAME = "device_owner_name";
        public static final String DEVICE_OWNER_BIRTHDAY = "device_owner_birthday";
    }

    /**
     * Per-day counterpart of MostUsedVideoAllContract. Each row carries a day value as well as the
     * file path and a launch count.
     */
    public static final class MostUsedVideoDaysContract implements BaseColumns {

        static final String BASE_PATH = "video_used_days";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        /**
         * "File_Path" is the same string used as DATA in SideLoadedContract and its nested media
         * contracts, so the same path text names a media file in all of them.
         */
        public static final String FILE_PATH = "File_Path";
        public static final String DAY = "day";
        /**
         * The per-day count column is "launchedCount", while the all-time contract uses
         * "TotalLaunchedCount". Reading a cursor from one URI with the other class's constant
         * would not find the column.
         */
        public static final String LAUNCHED_COUNT = "launchedCount";


    }


    /**
     * All-time totals per child and file, with no day column. The launch count column name differs
     * from the per-day contract.
     */
    public static final class MostUsedVideoAllContract implements BaseColumns {

        static final String BASE_PATH = "video_used_all";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String FILE_PATH = "File_Path";
        public static final String LAUNCHED_COUNT = "TotalLaunchedCount";

    }

    /**
     * Per-day contact usage: each row holds a kid_id, a contact_id, a day and a callTime value.
     */
    public static final class MostUsedContactsDaysContract implements BaseColumns {

        static final String BASE_PATH = "contacts_used_days";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String CONTACT_ID = "contact_id";
        public static final String DAY = "day";
        public static final String CALL_TIME = "callTime";


    }


    /**
     * All-time contact usage, where the time column is "callTimeAllTime" instead of the per-day
     * "callTime".
     */
    public static final class MostUsedContactsAllContract implements BaseColumns {

        static final String BASE_PATH = "contacts_used_all";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String CONTACT_ID = "contact_id";
        public static final String CALL_TIME_ALL_TIME = "callTimeAllTime";


    }


    /**
     * Per-day application usage keyed by kid_id, day and componentName, with both a launch count
     * and a used-time value.
     */
    public static final class MostUsedApplicationDaysContract implements BaseColumns {

        static final String BASE_PATH = "application_used_days";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String DAY = "day";
        public static final String COMPONENT_NAME = "componentName";
        public static final String LAUNCHED_COUNT = "launchedCount";
        public static final String USED_TIME = "usedTime";


    }


    /**
     * All-time application totals. They keep only the launch count under "TotalLaunchedCount" and
     * have no used-time column.
     */
    public static final class MostUsedApplicationAllContract implements BaseColumns {

        static final String BASE_PATH = "application_used_all";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String COMPONENT_NAME = "componentName";
        public static final String LAUNCHED_COUNT = "TotalLaunchedCount";


    }


    /**
     * A row pairs a child's used_time with its time_limit for a given date.
     */
    public static final class UsedTimeLimitContract implements BaseColumns {

        static final String BASE_PATH = "used_time_limit";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String USED_TIME = "used_time";
        public static final String TIME_LIMIT = "time_limit";
        public static final String DATE = "date";


    }


    /**
     * Per-session device usage: start_time and end_time bound a span, and deviceUsageTime holds
     * its length as stored by the writer.
     */
    public static final class DeviceUsedDaysContract implements BaseColumns {

        static final String BASE_PATH = "devices_used_days";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";
        public static final String DEVICE_USAGE_TIME = "deviceUsageTime";

    }


    /**
     * A single all-time total per child in deviceUsageAllTime.
     */
    public static final class DeviceUsedAllContract implements BaseColumns {

        static final String BASE_PATH = "devices_used_all";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String DEVICE_USAGE_ALL_TIME = "deviceUsageAllTime";


    }


    //////////whitelisted applications///////////

    public static final class ApplicationWhiteListContract implements BaseColumns {

        /**
         * The path "application" is separate from "application_used_days" and
         * "application_used_all", so the whitelist and the usage statistics are distinct URIs.
         */
        static final String BASE_PATH = "application";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String COMPONENT_NAME = "componentName";
        public static final String TITLE = "title";
        /**
         * Position, pageNo and cell are stored as separate columns; nothing here derives one from
         * another.
         */
        public static final String POSITION = "position";

        public static final String PAGE_NO = "pageNo";
        public static final String CELL = "cell";


    }


    /**
     * Events tie a child (kid_id) to another child through contact_kid_id, with a title, date,
     * recurring flag and type.
     */
    public static final class EventContract implements BaseColumns {

        static final String BASE_PATH = "events";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String CONTACT_KID_ID = "contact_kid_id";
        public static final String TITLE = "title";
        public static final String DATE = "date";
        public static final String RECURRING = "recurring";

        public static final String TYPE = "type";
        /**
         * The constant is NEW but the column string is "is_new", because a Java field cannot be
         * named new.
         */
        public static final String NEW = "is_new";

    }


    /**
     * Covers sideloaded media under the path "media". Its nested contracts define their own URIs
     * directly under the authority, not under "media".
     */
    public static final class SideLoadedContract implements BaseColumns {

        static final String BASE_PATH = "media";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);
        public static final Uri CONTENT_URI_GROUPED = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH + "/" + "group");
        public static final String KID_ID = "kid_id";
        public static final String THUMBNAIL = "thumbnail";
        /**
         * "Media_Type" is the same string as MEDIA_TYPE in every nested media contract, so all of
         * them name one column.
         */
        public static final String TYPE = "Media_Type";
        public static final String ALBUM_DEFAULT_COVER = "album_default_cover";
        public static final String ALBUM_DATA = "Album_Path";
        public static final String DATE = "Creation_Date";
        public static final String DATA = "File_Path";
        public static final String ORIGINAL_ID = "originalId";
        public static final String IS_SYNC_ALBUM = "isSyncAlbum";

        /**
         * Holds only the key "limit". Nothing in this class attaches it to a URI, so any caller
         * that wants it must add it as a query parameter itself.
         */
        public static final String QUERY_PARAMETER_LIMIT = "limit";
        public static final String AVAILABLE = "available";

        // side loaded media types
        public static final String MEDIATYPE_ALL = "all_media";
        /**
         * These four values are the same strings as the BASE_PATH values of the nested album,
         * audio, image and video contracts. MEDIATYPE_ALL ("all_media") has no matching path.
         */
        public static final String MEDIATYPE_ALBUM = "album";
        public static final String MEDIATYPE_AUDIO = "audio";
        public static final String MEDIATYPE_IMAGE = "image";
        public static final String MEDIATYPE_VIDEO = "video";

        public static class AlbumColumnsContract implements BaseColumns {

            static final String BASE_PATH = "album";

            public static final Uri CONTENT_URI = Uri
                    .parse("content://" + AUTHORITY + "/" + BASE_PATH);

            public static final String DATA = "File_Path";
            public static final String MEDIA_TYPE = "Media_Type";
            /**
             * Along with DATA, MEDIA_TYPE and MIME_TYPE, an album row carries a media_count.
             */
            public static final String MEDIA_COUNT = "media_count";
            public static final String MIME_TYPE = "mime_type";


        }

        public static class ImageColumnsContract implements BaseColumns {

            static final String BASE_PATH = "image";

            public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                    + BASE_PATH);
            public static final String THUMBNAIL = "thumbnail";
            /**
             * Display name and title reuse the platform MediaStore column constants, so they match
             * the system's media column names. DATA, however, stays the app's own "File_Path".
             */
            public static final String DISPLAY_NAME = MediaStore.Images.ImageColumns.DISPLAY_NAME;
            public static final String TITLE = MediaStore.Images.ImageColumns.TITLE;
            public static final String DATA = "File_Path";
            public static final String MEDIA_TYPE = "Media_Type";
            public static final String MIME_TYPE = "mime_type";
            public static final String ALBUM_DATA = "Album_Path";

        }

        public static class VideoColumnsContract implements BaseColumns {

            static final String BASE_PATH = "video";

            public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                    + BASE_PATH);

            public static final String THUMBNAIL = "thumbnail";
            /**
             * Video rows mix MediaStore column names (display name, title, album, artist) with
             * app-specific ones such as thumbnail, Album_Path and duration.
             */
            public static final String DISPLAY_NAME = MediaStore.Video.VideoColumns.DISPLAY_NAME;
            public static final String TITLE = MediaStore.Video.VideoColumns.TITLE;
            public static final String ALBUM = MediaStore.Video.VideoColumns.ALBUM;
            public static final String ARTIST = MediaStore.Video.VideoColumns.ARTIST;
            public static final String DATA = "File_Path";
            public static final String MEDIA_TYPE = "Media_Type";
            public static final String MIME_TYPE = "mime_type";
            public static final String ALBUM_DATA = "Album_Path";
            /**
             * "duration" here is a plain literal, while AudioColumnsContract takes DURATION from
             * MediaStore.Audio.AudioColumns.
             */
            public static final String DURATION = "duration";
        }

        public static class AudioColumnsContract implements BaseColumns {

            static final String BASE_PATH = "audio";

            public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                    + BASE_PATH);

            /**
             * Most audio columns come from MediaStore.Audio.AudioColumns. Only DATA, MEDIA_TYPE,
             * MIME_TYPE and ALBUM_DATA are defined as literals here.
             */
            public static final String TITLE = MediaStore.Audio.AudioColumns.TITLE;
            public static final String ARTIST = MediaStore.Audio.AudioColumns.ARTIST;
            public static final String ARTIST_ID = MediaStore.Audio.AudioColumns.ARTIST_ID;
            public static final String ARTIST_KEY = MediaStore.Audio.AudioColumns.ARTIST_KEY;
            public static final String ALBUM = MediaStore.Audio.AudioColumns.ALBUM;
            public static final String DISPLAY_NAME = MediaStore.Audio.AudioColumns.DISPLAY_NAME;
            public static final String ALBUM_ID = MediaStore.Audio.AudioColumns.ALBUM_ID;
            public static final String TRACK = MediaStore.Audio.AudioColumns.TRACK;
            public static final String DURATION = MediaStore.Audio.AudioColumns.DURATION;
            public static final String DATA = "File_Path";
            public static final String MEDIA_TYPE = "Media_Type";
            public static final String MIME_TYPE = "mime_type";
            public static final String ALBUM_DATA = "Album_Path";
        }
    }

    /**
     * Does not implement BaseColumns and declares its own private AUTHORITY, which hides the outer
     * one inside this class. As a result, its URIs address the contacts authority, not this
     * provider.
     */
    public static final class ContactsConstants {

        private static final String AUTHORITY = "com.android.contacts";
        private static final String BASE_PATH = "kids";
        private static final String IMPORT_PATH = "import";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final Uri CONTENT_URI_IMPORT = Uri.withAppendedPath(
                CONTENT_URI, IMPORT_PATH);

        public static final String PHOTO_ID = "photo_id";
        public static final String SCREEN_NAME = "screen_name";
        public static final String FAVORITE = "favorite";
        public static final String NUMBER_DATA_ID = "number_data_id";
        public static final String CONTACT_ID = "contact_id";
        /**
         * Because this class does not inherit BaseColumns, the "_id" column name is declared
         * explicitly here.
         */
        public static final String _ID = "_id";
        /**
         * "kids_id" has an s, unlike the "kid_id" used by this provider's own contracts, so the
         * two strings must not be swapped.
         */
        public static final String KIDS_ID = "kids_id";

    }

    /**
     * Whitelisted contacts per child: each row links a kid_id to a kids_contact_id and stores its
     * grid cell and background color.
     */
    public static class ContactsWhitelistContract implements BaseColumns {

        static final String BASE_PATH = "contacts_whitelist";

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/" + BASE_PATH);

        public static final String KID_ID = "kid_id";
        public static final String KIDS_CONTACT_ID = "kids_contact_id";
        public static final String CELL = "cell";
        public static final String BG_COLOR = "bg_color";
    }

}
