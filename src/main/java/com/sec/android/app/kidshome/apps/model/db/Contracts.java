/*
 * Collects the content URIs, table names and column names for reading app launch counts and the
 * app whitelist from a provider under a single authority. Each nested class pairs one URI with the
 * table and columns behind it. Every URI is built once, at class load, by joining the content
 * scheme, the shared authority and a path.
 */
package com.sec.android.app.kidshome.apps.model.db;

import android.net.Uri;

public class Contracts {

    /**
     * All three URIs below are built from this authority, so changing it moves every one of them.
     */
    public static final String AUTHORITY = "com.sec.kidsplat.parentalcontrol.provider.v2";

    public static final class  MostUsedApplicationAll {
        /**
         * The URI and column names here have package-level access, so only code in this package
         * can query this table through them.
         */
        static final Uri URI = Uri.parse("content://" + AUTHORITY + "/application_used_all");

        static final String TABLE_NAME = "MostUsedApplicationAll";

        static final String ID = "_id";
        static final String CN = "componentName";
        static final String KIDS_ID = "kid_id";

        static final String TOTAL_LAUNCHED_COUNT = "TotalLaunchedCount";
    }

    public static final class MostUsedApp30Days {
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/application_used_days");

        public static final String TABLE_NAME = "MostUsedApplication30Days";

        public static final String ID = "_id";
        public static final String CN = "componentName";
        public static final String KIDS_ID = "kid_id";

        public static final String DAY = "day";
        public static final String LAUNCHED_COUNT = "launchedCount";
    }

    public static final class AppWhiteList {
        /**
         * The whitelist URI is public, but its table and column names stay visible only inside
         * this package.
         */
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/application");

        static final String TABLE_NAME = "ApplicationWhitelist";

        static final String ID = "_id";
        static final String CN = "componentName";
        static final String KIDS_ID = "kid_id";
        static final String CELL = "cell";
        static final String PAGE = "pageNo";
        static final String POSITION = "position";

        static final String TITLE = "title";
    }
}
