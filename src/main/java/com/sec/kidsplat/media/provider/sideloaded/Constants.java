package com.sec.kidsplat.media.provider.sideloaded;

import android.net.Uri;

public class Constants {
    public final static String TAG = "SideloadedProvider";
    public static final String TABLE_UPDATED_SIDELOADED = "ACTION_TABLE_UPDATED_SIDELOADED";
    /**
     * Not final. AUDIO_CONTENT_URI is built once at class load, so assigning AUTHORITY later does
     * not change it.
     */
    public static String AUTHORITY = "com.sec.kidsplat.parentalcontrol.provider.v2";
    public static final String URI_PROTOCOL = "content://";
    public static Uri AUDIO_CONTENT_URI = Uri.parse(URI_PROTOCOL + AUTHORITY + "/" + "audio");
}
