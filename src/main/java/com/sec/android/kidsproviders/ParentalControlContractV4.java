/*
 * Gathers the content URIs and column names for parental-control data: kid contacts, contact call
 * usage, user profiles, per-kid contact whitelists and setup state. Most URIs join the content
 * scheme, this class's authority and one path segment. The kid contacts URI is built on the
 * contacts authority instead. Column names differ between tables for the same idea, so each nested
 * class must be used with its own URI.
 */
package com.sec.android.kidsproviders;

import android.net.Uri;

public class ParentalControlContractV4 {
    public static final String AUTHORITY = "com.sec.android.kidsproviders.parentalcontrol.v4";

    public static final class ContactsConstants {
        public static final String SCREEN_NAME = "screen_name";
        public static final String CONTACT_ID = "contact_id";
        /**
         * This table names its kid column "kids_id", unlike the "kid_id" used in the usage and
         * whitelist tables.
         */
        public static final String KIDS_ID = "kids_id";
        public static final String _ID = "_id";
        public static final String PHOTO_ID = "photo_id";
        public static final String NUMBER_DATA_ID = "number_data_id";
        private static final String IMPORT_PATH = "import";

        /**
         * This URI sits under the contacts authority rather than this class's own authority.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.android.contacts/kids");
        /**
         * The result is the contacts URI with "/import" appended.
         */
        public static final Uri CONTENT_URI_IMPORT = Uri.withAppendedPath(CONTENT_URI, IMPORT_PATH);
    }

    public static final class ContactUsageContract {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "contact_usage");
        public static final String KID_ID = "kid_id";
        public static final String CONTACT_ID = "contact_id";
        /**
         * The day constant maps to the column "date".
         */
        public static final String DAY = "date";
        public static final String CALL_TIME = "call_time";
    }

    public static final class UserInfoContract {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "users");

        /**
         * In the users table the kid's id is the row id "_id" itself.
         */
        public static final String KID_ID = "_id";
        public static final String NAME = "name";
        public static final String COLOR = "color";
        public static final String PHOTO = "photo";
        public static final String BIRTH_DATE = "birth_date";
        /**
         * The content button constant maps to the column "show_content_page".
         */
        public static final String CONTENT_BUTTON = "show_content_page";
        public static final String CREATION_TIME = "creation_time";
        public static final String STORAGE_LOCATION = "storage_location";
    }

    public static class ContactsWhitelistContract {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "contacts");

        public static final String KID_ID = "kid_id";
        public static final String KIDS_CONTACT_ID = "kid_contact_id";
        public static final String BG_COLOR = "color";
    }

    public static class SetupWizardContract {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "setup_info");

        /**
         * The setup row records which profile is currently active and the device provisioning
         * state.
         */
        public static final String CURR_ACTIVE_PROFILE_ID = "current_user_id";
        public static final String DEVICE_PROVISION = "device_provision";
        public static final String _ID = "_id";
    }
}
