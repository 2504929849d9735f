/*
 * Constants for the version 0 sideloaded provider's gift box and video extra data, and for the
 * columns of its extra table, used during the move to version 1. It uses the same authority as the
 * current contracts, so its URIs resolve to the same provider.
 */
package com.sec.kidsplat.media.provider.sideloaded.update.v1;

import android.net.Uri;
import android.provider.BaseColumns;

public class InternalContractV0toV1 {
  private static final String URI_PROTOCOL = "content://";
  public static final String AUTHORITY = "com.sec.kidsplat.media.provider.sideloaded";

  public static final String KID_ID = "kid_id";

  public static final String EXTRA_PATH = "/extra";
  public static final String VIDEO_PATH = "video";

  public static final String GIFT_BOX_PATH = "/giftbox";
  public static final String MEDIA_PATH = "media";

  public static final Uri SIDELOADED_CONTENT_URI = Uri.parse( URI_PROTOCOL + AUTHORITY );

  public static final Uri SIDELOADED_CONTENT_GIFT_BOX_URI = Uri
    .parse( URI_PROTOCOL + AUTHORITY + "/" + MEDIA_PATH + GIFT_BOX_PATH );

  public static final Uri SIDELOADED_CONTENT_VIDEO_EXTRA_URI = Uri
    .parse( URI_PROTOCOL + AUTHORITY + "/" + VIDEO_PATH + EXTRA_PATH );

  
  public static final String MEDIATYPE_IMAGE = "image";
  public static final String MEDIATYPE_VIDEO = "video";

  /*
   * Contract columns for the extra SideLoaded table.
   */
  public static class SideLoadedExtraColumnsContract implements BaseColumns {
    public static final String ID = "_id";
    public static final String TYPE = "Media_Type";
    public static final String AVAILABLE = "available";
    public static final String MEDIA_ID = "media_id";
    public static final String ISOPEN = "isopen";
    public static final String SEEKTO = "seekto";
  }


}
