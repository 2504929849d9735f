package com.sec.kidsplat.media.provider.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;

public class ProviderThumbnailUtils {

    private static final String TAG = ProviderThumbnailUtils.class.getSimpleName();
    private static final String FILE_URI_PREFIX = "file://";


    /**
     * Same as the four-argument form without forcing a new thumbnail.
     */
    public static String createThumbnail(final String mimeType, final String mediaPath, final Context context) {
        return createThumbnail(mimeType, mediaPath, context, false);
    }

    /**
     * Looks up the thumbnail of a media file in the media database and generates it when it is missing.
     *
     * @param mimeType "video" for videos, anything else is treated as an image
     * @param mediaPath String
     * @param forceNewThumbnail Create a new thumbnail even it was already present on the disk
     * @return the path to the thumbnail on disk
     */
    public static String createThumbnail(final String mimeType, final String mediaPath, final Context context, final boolean forceNewThumbnail) {

        String    thumbnailPath = null;
        String    id            = null;
        String[]  selectionArgs = new String[] { mediaPath };
        // Comparing on the literal means a null mimeType counts as an image instead of throwing.
        final boolean isVideo   = "video".equals( mimeType );

        Uri mediaUri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] columns = { "_id" };
        // The context must not be null. A null cursor or no matching row leaves id null.
        Cursor cursor = context.getContentResolver().query( mediaUri, columns, "_data = ?", selectionArgs, null );
        if( null != cursor ) {
            if( cursor.moveToFirst() ) {
                id = cursor.getString( cursor.getColumnIndex( "_id" ));
            }
            cursor.close();
        }

        Uri thumbnailContentUri;
        String mediaIdField;

        if (isVideo) {
            thumbnailContentUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
            mediaIdField = MediaStore.Video.Thumbnails.VIDEO_ID;
        } else {
            thumbnailContentUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            mediaIdField = MediaStore.Images.Thumbnails.IMAGE_ID;
        }

        String[] projection = { "_data" };
        String selection;
        // Cleared so the IS NULL branch passes no arguments, since that selection has no
        // placeholder.
        selectionArgs = null;
        if( id != null ) {
            selection    = mediaIdField + " = ?";
            selectionArgs = new String[] { id };
        } else {
            selection = mediaIdField + " IS NULL";
        }

        // Without a media id no thumbnail row can belong to this media, so none is looked up.
        cursor = ( id == null ) ? null : context.getContentResolver().query( thumbnailContentUri, projection, selection, selectionArgs, null );
        if( null != cursor ) {

            if( cursor.moveToFirst() ) { // thumbnail is present in the db
                thumbnailPath = cursor.getString( cursor.getColumnIndex( "_data" ));
            }
            cursor.close();
        }

        // Generate the thumbnail when it is missing on disk or a new one is forced, then read its path again
        if( ( forceNewThumbnail || !fileExists( thumbnailPath )) && id != null ) {
            if (isVideo) {
                MediaStore.Video.Thumbnails.getThumbnail( context.getContentResolver(), Integer.parseInt( id ), MediaStore.Images.Thumbnails.MINI_KIND, null );
            } else {
                MediaStore.Images.Thumbnails.getThumbnail( context.getContentResolver(), Integer.parseInt( id ), MediaStore.Images.Thumbnails.MINI_KIND, null );
            }

            cursor = context.getContentResolver().query( thumbnailContentUri, projection, selection, selectionArgs, null );
            if( null != cursor ) {

                if( cursor.moveToFirst() ) {
                    thumbnailPath = cursor.getString( cursor.getColumnIndex( "_data" ));
                }
                cursor.close();
            }
        }

        KidsLog.e( TAG, "thumbnail path is " + thumbnailPath);

        // The path is returned without checking that the file exists, so it can be null or point
        // to a missing file.
        return thumbnailPath;
    }



    public static boolean fileExists( String path ) {

        boolean exists = false;

        if( path != null ) {
            path    = path.startsWith( FILE_URI_PREFIX ) ? path.substring( FILE_URI_PREFIX.length() ) : path;
            File file = new File( path );
            exists = file.exists();
        }

        return exists;
    }



}
