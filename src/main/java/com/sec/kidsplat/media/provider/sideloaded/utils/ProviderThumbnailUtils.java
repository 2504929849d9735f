package com.sec.kidsplat.media.provider.sideloaded.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;
import java.io.IOException;

public class ProviderThumbnailUtils {

    /**
     * Seven characters long, which matches the fixed substring(7) in fileExists.
     */
    private static final String FILE = "file://";
    private static final String TAG = "SideLoadedProvider";

    /**
     * Angles in degrees that getRotateAngle returns for the matching EXIF rotation tags.
     */
    private static final float ORIENTATION_ROTATE_180 = 180;
    private static final float ORIENTATION_ROTATE_270 = 270;
    private static final float ORIENTATION_ROTATE_90  = 90;


    /**
     * mimeType must be exactly "video" or "image"; any other value skips both branches and returns
     * null, and a null mimeType throws NullPointerException because equals is called on it.
     */
    public static String createThumbnail(String mimeType, String mediaPath, Context mContext) {

        String thumbnailPath = null;
        String id           = null;
        Cursor cursor       = null;


        // Checked first because every branch below needs the content resolver from the context.
        if ( mContext == null ) {
            KidsLog.e(TAG, "Context is null. Unable to create thumbnails.");
            return null;
        }

        if( mimeType.equals( "video" )) {

            String[] columns = { "_id" };
            String selection = "_data = ?";
            String[] selectionArgs = new String[] { mediaPath };
            cursor = mContext.getContentResolver().query( MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    columns,
                    selection,
                    selectionArgs,
                    null );
            if( null != cursor && cursor.moveToFirst() ) {
                id = cursor.getString( cursor.getColumnIndex( "_id" ));
            }
            if( null != cursor ) cursor.close();

            // The file is not in the media database yet: request a media scan and look it up again
            if( id == null && fileExists( mediaPath )) {
                // sendBroadcast returns without waiting for the scan, so the second query finds an
                // id only if the row is already present; otherwise id stays null and no thumbnail
                // is generated.
                sendBroadcastToAndroidScanFile( new File( mediaPath ), mContext );

                cursor = mContext.getContentResolver().query( MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        columns,
                        selection,
                        selectionArgs,
                        null );
                if( null != cursor && cursor.moveToFirst() ) {
                    id = cursor.getString( cursor.getColumnIndex( "_id" ));
                }
                if( null != cursor ) cursor.close();

            }

            String[] columns2 = { "_data" };
            // The id is concatenated into the selection, so id "42" gives "video_id = 42"; a null
            // id gives "video_id = null", which matches no rows and leaves thumbnailPath null.
            String selection2 = "video_id" + " = " + id;
            cursor = mContext.getContentResolver().query( MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    columns2,
                    selection2,
                    null,
                    null );

            if( null != cursor && cursor.moveToFirst() ) {
                thumbnailPath = cursor.getString( cursor.getColumnIndex( "_data" ));
            }

            if( null != cursor ) cursor.close();

            try {
                // Generation runs only when no thumbnail file exists on disk and an id is known; a
                // non-numeric id makes parseInt throw NumberFormatException, which the
                // RuntimeException handler below catches.
                if( !fileExists( thumbnailPath ) && id != null && !id.isEmpty() ) {
                    Integer _id = Integer.parseInt( id );
                    // The returned Bitmap is discarded; the call is made so that a thumbnail row
                    // exists for the query that follows to read.
                    MediaStore.Video.Thumbnails.getThumbnail( mContext.getContentResolver(), _id, MediaStore.Images.Thumbnails.MINI_KIND, null );

                    String[] projection = { "_data" };
                    String selection1 = "video_id" + " = " + id;
                    cursor = mContext.getContentResolver().query( MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            projection,
                            selection1,
                            null,
                            null );

                    if( null != cursor && cursor.moveToFirst() ) {
                        thumbnailPath = cursor.getString( cursor.getColumnIndex( "_data" ));
                    }

                }
            } catch ( RuntimeException e ) {
                KidsLog.e(TAG, "Unable to generate new thumbnail", e);
            }

            // Placed after the catch so a cursor opened inside the try is still closed when
            // reading from it throws.
            if( null != cursor ) cursor.close();

            // Logged at error level on every video call, including when the path is null.
            KidsLog.e( TAG, "bitmap path is  " + thumbnailPath);

        } else if( mimeType.equals( "image" )) {

            String[] columns = { "_id" };

            String[] selectionArgs = new String[] { mediaPath };
            String selection = "_data =?";

            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,selection, selectionArgs, null );
            if( null != cursor && cursor.moveToFirst() ) {
                id = cursor.getString( cursor.getColumnIndex( "_id" ));
            }

            if( null != cursor ) cursor.close();

            // The file is not in the media database yet: request a media scan and look it up again
            if( id == null && fileExists( mediaPath )) {
                sendBroadcastToAndroidScanFile( new File( mediaPath ), mContext );
                cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,selection, selectionArgs, null );
                if( null != cursor && cursor.moveToFirst() ) {
                    id = cursor.getString( cursor.getColumnIndex( "_id" ));
                }
                if( null != cursor ) cursor.close();

            }


            String[] projection = { "_data" };
            // Built the same way as the video selection: a null id yields "image_id = null" and
            // finds no thumbnail.
            String selectionThumb = "image_id"+  " = " + id;

            cursor = mContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,projection ,selectionThumb,null,null);

            if( null != cursor && cursor.moveToFirst() ) {
                thumbnailPath = cursor.getString( cursor.getColumnIndex( "_data" ));
            }
            if( null != cursor ) cursor.close();

            try {
                if( !fileExists( thumbnailPath ) && id != null && !id.isEmpty() ) {
                    Integer _id = Integer.parseInt( id );
                    // Called only for its effect of creating the thumbnail row; the Bitmap result
                    // is ignored.
                    MediaStore.Images.Thumbnails.getThumbnail(
                            mContext.getContentResolver(), _id, MediaStore.Images.Thumbnails.MINI_KIND, null );

                    String[] projectionThumb = { "_data" };
                    String selectionThumb1 = "image_id"+  " = " + id;

                    cursor = mContext.getContentResolver().query(
                            MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                            projectionThumb ,
                            selectionThumb1, null, null);

                    if( null != cursor && cursor.moveToFirst() ) {
                        thumbnailPath = cursor.getString( cursor.getColumnIndex( "_data" ));
                    }
                }
            } catch ( RuntimeException e ) {
                KidsLog.e(TAG, "Unable to generate new thumbnail", e);
            }

            if( null != cursor ) cursor.close();

            KidsLog.e( TAG, "bitmap path is  " + thumbnailPath);
        }

        // A database path whose file is no longer on disk becomes null, so callers get either an
        // existing file path or null.
        if( thumbnailPath != null && !fileExists( thumbnailPath )) {
            KidsLog.w( TAG, "bitmap path doesn't exist: " + thumbnailPath );
            thumbnailPath = null;
        }
        return thumbnailPath;
    }


    /**
     * Reads the EXIF orientation tag and maps ROTATE_90, ROTATE_180 and ROTATE_270 to 90, 180 and
     * 270 degrees; a missing tag defaults to ORIENTATION_NORMAL, and normal, flipped or transposed
     * values all return 0.
     */
    public static float getRotateAngle(String path ) {
        float angle = 0.0F;

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch(orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = ORIENTATION_ROTATE_90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = ORIENTATION_ROTATE_180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = ORIENTATION_ROTATE_270;
                    break;
            }
        } catch (IOException e) {
            // When the file cannot be read, angle keeps its initial 0, so callers see no rotation
            // instead of an exception.
            KidsLog.e(TAG, "Unable to determine image orientation" );
        }

        return angle;
    }



    /**
     * Returns false for a null path instead of throwing.
     */
    public static boolean fileExists( String path ) {
        boolean exists = false;

        if( path != null ) {
            path = path.startsWith( FILE ) ? path.substring( 7 ) : path;
            File file = new File( path );
            exists = file.exists();
        }

        return exists;
    }

    /**
     * Requests a media scan of this file.
     *
     * @param file the file to scan
     * @param context the context used to send the broadcast
     */
    public static synchronized void sendBroadcastToAndroidScanFile(File file, Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }


}
