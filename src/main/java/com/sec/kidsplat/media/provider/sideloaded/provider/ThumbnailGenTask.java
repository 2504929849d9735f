/*
 * Generates thumbnails off the main thread for the media rows queued as MissingThumbElement, and
 * writes each new path into the media table and, for elements flagged as album thumbs, into the
 * albums table too. After onPreExecute sets the running flag, doInBackground waits five seconds
 * and then drains the shared queue one element at a time under the database lock. onPostExecute or
 * onCancelled clears the flag. When notify is still true at the end, observers of the root
 * sideloaded URI are told the data changed.
 */
package com.sec.kidsplat.media.provider.sideloaded.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.sec.kidsplat.media.provider.sideloaded.contract.SideLoadedContract;
import com.sec.kidsplat.media.provider.sideloaded.database.DatabaseManager;
import com.sec.kidsplat.media.provider.sideloaded.utils.ProviderThumbnailUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.lang.ref.WeakReference;
import java.util.Queue;

class ThumbnailGenTask extends AsyncTask<Boolean, Integer, Integer> {

  /**
   * Taken from the first execute argument; it stays true when execute gets no argument.
   */
  private boolean notify = true;

  private static final String TAG = "ThumbnailGenTask";

  /**
   * The context is held weakly, and each phase reads it again, skipping its work when it is gone.
   */
  private final WeakReference<Context> contextRef;

  private final Queue<MissingThumbElement> queue;

  /**
   * True from onPreExecute until onPostExecute or onCancelled; isRunning exposes it.
   */
  private boolean running = false;

  /**
   * Builds a ThumbnailGenTask based on a context and a queue of media for thumb
   * generation.
   *
   * @param context
   * @param queue
   */
  public ThumbnailGenTask( final Context context, final Queue<MissingThumbElement> queue ) {
    this.contextRef = new WeakReference<Context>( context );
    this.queue = queue;
  }

  @Override
  protected void onPreExecute() {
    this.running = true;
    final Context context = this.contextRef.get();
    if ( context == null ) {
      // Asks for cancellation when the context is already gone, so onCancelled runs instead of
      // onPostExecute.
      cancel( true );
    }
    super.onPreExecute();
  }

  @Override
  protected Integer doInBackground( final Boolean... notifyObject ) {
    try {
      // Waits five seconds before doing any work; an interrupt only ends the wait early.
      Thread.sleep( 5000 );
    } catch ( final InterruptedException e ) {
    }
    if ( notifyObject != null && notifyObject.length > 0 ) {
      this.notify = notifyObject[0];
    }

    final Context context = this.contextRef.get();
    if ( context == null ) {
      return 0;
    }

    int count = 0;
    int affectedRows = 0;
    final ContentValues values = new ContentValues();
    // The first poll happens before the loop, so an empty queue skips the body and the task
    // returns 0.
    MissingThumbElement element = this.queue.poll();

    do {
      if ( element != null ) {
        final long id = element.getId();
        values.clear();
        final String thumbnailPath = ProviderThumbnailUtils
          .createThumbnail( element.getMediaType(), element.getMediaPath(), context );
        values.put( "thumbnail", thumbnailPath );
        // Holding the shared lock and a single transaction makes the media row and album row
        // change together; if an update throws, neither change is kept.
        synchronized ( DatabaseManager.LOCK_DATABASE ) {
          DatabaseManager.getInstance().beginTransaction();
          try {
            // Only media rows count toward the result: two elements that each update one media row
            // give 2, even if one also updated its album.
            final int result = DatabaseManager.getInstance().update( "media", values,
                                                                     "_id = " + id, null );
            affectedRows += result;

            // If this media provides its album's thumb, update the album thumb too.
            if ( element.isAlbumThumb() ) {
              values.clear();
              values.put( "thumbnail", thumbnailPath );
              final long albumId = element.getAlbumId();
              DatabaseManager.getInstance().update( "albums", values, "_id=?",
                                                    new String[] { Long.toString( albumId ) } );
            }

            DatabaseManager.getInstance().setTransactionSuccessful();
            // Progress counts the elements handled so far: 1, 2, 3 and so on.
            publishProgress( ++count );
          } finally {
            DatabaseManager.getInstance().endTransaction();
          }
        }
        try {
          // Sleeps 1 ms between elements to give other threads a turn.
          Thread.sleep( 1 );
        } catch ( final InterruptedException e ) {
          KidsLog.d( TAG, "Interrupted thread while yelding thread." );
        }
        // Polls again after each element, so anything added to the queue before it is found empty
        // is handled in this same run.
        element = this.queue.poll();
      }
    } while ( element != null );
    return affectedRows;
  }

  @Override
  protected void onPostExecute( final Integer result ) {
    this.running = false;
    if ( this.notify ) {
      final Context context = this.contextRef.get();
      if ( context != null ) {
        final ContentResolver contentResolver = context.getContentResolver();
        if ( contentResolver != null ) {
          // Notifies observers of the root URI, not a single row.
          contentResolver.notifyChange( SideLoadedContract.SIDELOADED_CONTENT_URI, null );
        }
      }
    }
    super.onPostExecute( result );
  }

  @Override
  protected void onCancelled( final Integer result ) {
    this.running = false;
    super.onCancelled( result );
  }

  public boolean isRunning() {
    return this.running;
  }
}
