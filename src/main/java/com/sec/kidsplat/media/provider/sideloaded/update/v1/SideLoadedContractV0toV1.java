package com.sec.kidsplat.media.provider.sideloaded.update.v1;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The contracts for the provider.
 * 
 */
public class SideLoadedContractV0toV1 {

  public static final String URI_PROTOCOL = "content://";

  /**
   * The same string as InternalContractV0toV1.AUTHORITY, so both contracts point at one provider.
   */
  public static final String AUTHORITY = "com.sec.kidsplat.media.provider.sideloaded";

  public static final String ALBUM_PATH = "album";
  public static final String MEDIA_PATH = "media";

  public static final String VIDEO_PATH = "video";
  public static final String IMAGE_PATH = "image";
  public static final String AUDIO_PATH = "audio";

  public static final Uri SIDELOADED_CONTENT_URI = Uri.parse( URI_PROTOCOL + AUTHORITY );

  public static final String KID_ID = "kid_id";

  public static final String SIDELOADED_CONTENT_PARAM_ALBUM = "FILTER_ALBUM";
  public static final String SIDELOADED_CONTENT_PARAM_CHECK_ISOPENED = "FILTER_ISOPENED";

  public static final Uri SIDELOADED_CONTENT_ALBUM_URI = SIDELOADED_CONTENT_URI.buildUpon()
    .appendPath( ALBUM_PATH ).build();

  public static final Uri SIDELOADED_CONTENT_MEDIA_URI = SIDELOADED_CONTENT_URI.buildUpon()
    .appendPath( MEDIA_PATH ).build();

  public static final Uri SIDELOADED_CONTENT_VIDEO_URI = SIDELOADED_CONTENT_URI
    .buildUpon().appendPath( VIDEO_PATH ).build();

  public static final Uri SIDELOADED_CONTENT_IMAGE_URI = SIDELOADED_CONTENT_URI
    .buildUpon().appendPath( IMAGE_PATH ).build();


  public static final String MEDIATYPE_IMAGE = "image";
  public static final String MEDIATYPE_VIDEO = "video";

  /*
   * Intents
   */
  public static final String ACTION_MEDIA_DELETED = "com.sec.kidsplat.mediaprovider.sideloaded.intent.action.MEDIA_DELETED";
  public static final String ACTION_MEDIA_DELETED_PERMISSION = "com.samsung.kidshome.mediaprovider.SIDELOADED_PERMISSION";
  public static final String ACTION_MEDIA_DELETED_PARAM_FILEPATH = "FILE_PATH";

  /**
   * UpdateTask copies ALBUM, ARTIST and DURATION from this set into each migrated media row.
   */
  public static class SideLoadedVideoColumnsContract extends SideLoadedColumnsContract {
    public static final String TITLE = "title";
    public static final String DISPLAY_NAME = "_display_name";
    public static final String ARTIST = "artist";
    public static final String ALBUM = "album";
    public static final String MIME_TYPE = "mime_type";
    public static final String DURATION = "duration";
  }

  /**
   * TITLE, DISPLAY_NAME and MIME_TYPE hold the same strings as their video counterparts, so a
   * single media projection lists each one once.
   */
  public static class SideLoadedImageColumnsContract extends SideLoadedColumnsContract {
    public static final String TITLE = "title";
    public static final String DISPLAY_NAME = "_display_name";
    public static final String MIME_TYPE = "mime_type";
  }

  /**
   * Contract for the side loaded table columns.
   * 
   */
  public static class SideLoadedColumnsContract implements BaseColumns {
    /**
     * Holds the same string as AlbumColumnsContract.PATH, so migrateAlbums can store the album
     * path under this key.
     */
    public static final String FILEPATH = "File_Path";
    public static final String TYPE = "Media_Type";
    public static final String THUMBNAIL = "thumbnail";
    public static final String AVAILABLE = "available";
    public static final String KID_ID = "kid_id";
    /**
     * Copied during migration as a string.
     */
    public static final String DATE = "Creation_Date";

    public static final String IS_OPEN = "isopen";
    public static final String SEEK_TO = "seekto";
    /**
     * Holds an old album _id; during migration it is rewritten to the new album row id through
     * albumMap.
     */
    public static final String ALBUM_ID = "album_id";

    /**
     * May be null; both migration steps leave it out of the insert when it is null.
     */
    public static final String MEDIA_ID = "media_id";
    public static final String LAST_MODIFICATION = "last_modification";
  }

  /**
   * Contract for the albums table columns.
   * 
   */
  public static class AlbumColumnsContract implements BaseColumns {
    /**
     * Shares the "File_Path" column name with the media table.
     */
    public static final String PATH = "File_Path";
    public static final String LABEL = "label";
    public static final String KID_ID = "kid_id";
    public static final String MEDIA_ID = "media_id";
  }
}
