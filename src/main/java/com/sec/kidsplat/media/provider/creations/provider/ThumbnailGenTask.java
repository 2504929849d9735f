/*
 * Creates missing thumbnails on a background thread for items taken from a queue and stores each
 * new thumbnail path in the creations media rows. doInBackground drains the queue one element at a
 * time. For each element it asks ProviderThumbnailUtils for a thumbnail, copies the source file's
 * EXIF orientation onto it, and updates the row whose _id matches the element. The running count
 * of updated rows is published as progress and returned. onPostExecute then sends a single change
 * notification on the base creations URI, provided notification is enabled and at least one row
 * changed. The Context is held weakly, so once it is released the task cancels itself or returns
 * zero.
 */
package com.sec.kidsplat.media.provider.creations.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Process;

import com.sec.kidsplat.media.provider.contract.CreationsContract;
import com.sec.kidsplat.media.provider.sideloaded.provider.MissingThumbElement;
import com.sec.kidsplat.media.provider.utils.ProviderThumbnailUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Queue;

/**
 * Type parameters: the Boolean is the notify flag, the progress Integer is the running update
 * count, and the result Integer is the total number of rows updated.
 */
class ThumbnailGenTask extends AsyncTask<Boolean, Integer, Integer> {
    private final static String TAG = "ThumbnailGenTask";

    /**
     * A weak reference means the running task does not keep the Context from being
     * garbage-collected.
     */
    private final WeakReference<Context> contextRef;
    /**
     * The caller supplies this queue. poll() removes each element as it is handled, and the loop
     * ends when poll() returns null.
     */
    private final Queue<MissingThumbElement> queue;
    /**
     * Defaults to true, so observers are notified unless execute is given false as its first
     * argument.
     */
    private boolean notify = true;

    public ThumbnailGenTask(final Context context,
            final Queue<MissingThumbElement> queue) {
        this.contextRef = new WeakReference<Context>(context);
        this.queue = queue;
    }

    @Override
    protected void onPreExecute() {
        // If the Context is already gone, the task is cancelled here; AsyncTask then calls
        // onCancelled instead of onPostExecute, so no notification is sent.
        if (getContext() == null) {
            cancel(true);
        }
        super.onPreExecute();
    }

    private Context getContext() {
        return contextRef.get();
    }

    @Override
    protected Integer doInBackground(Boolean... params) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        int count = 0;
        // Only the first argument is read; with no arguments, notify keeps its default. Example:
        // execute(false) suppresses the final notifyChange.
        if (params != null && params.length > 0){
            notify = params[0];
        }
        Context context = contextRef.get();
        // With the Context released, the method returns 0 without polling, which leaves every
        // queued element in place.
        if (null == context) {
            return count;
        }
        // One ContentValues is reused and cleared for each element, so a previous THUMBNAIL value
        // is never carried into the next update.
        ContentValues cv = new ContentValues();
        MissingThumbElement element = queue.poll();
        while (element != null) {
            long id = element.getId();
            cv.clear();

            String mediaPath = element.getMediaPath();
            String thumbnailPath = ProviderThumbnailUtils
                    .createThumbnail(element.getMediaType(), mediaPath, context);
            // A null path means creation failed; the row is left unchanged, only a warning is
            // logged, and count does not grow.
            if (thumbnailPath != null) {
                // The source's orientation tag is written to the thumbnail, and
                // ORIENTATION_UNDEFINED is written when the source has no tag. An IOException
                // skips only this copy; the thumbnail path is still stored.
                try {
                    ExifInterface sourceExif = new ExifInterface(mediaPath);
                    ExifInterface thumbnailExif = new ExifInterface(thumbnailPath);
                    String orientation = Integer
                            .toString(sourceExif
                                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                            ExifInterface.ORIENTATION_UNDEFINED));
                    thumbnailExif.setAttribute(ExifInterface.TAG_ORIENTATION,
                            orientation);
                    thumbnailExif.saveAttributes();
                } catch (IOException e) {
                    KidsLog.e(TAG, "Failed to create ExifInterface for file", e);
                }
                cv.put(CreationsContract.CreationsColumnsContract.THUMBNAIL, thumbnailPath);
                // update returns the number of rows matched by the _id selection, and that number
                // is added to the total; for example, three successful elements that each match
                // one row give a count of 3.
                count += getContext()
                        .getContentResolver()
                        .update(CreationsContract.CREATIONS_CONTENT_MEDIA_URI, cv,
                                CreationsContract.CreationsColumnsContract._ID + " = " + id, null);
                KidsLog.d(TAG, "Updated entries: " + count);
            } else {
                KidsLog.w(TAG, "Failed to create thumbnail for " + mediaPath);
            }
            // Progress is published after every element, including failed ones, and carries the
            // running total.
            publishProgress(count);
            try {
                // The loop pauses for 1 ms between elements; an interrupt is only logged, and the
                // loop carries on.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                KidsLog.d(TAG, "Thread interruption exception.");
            }
            element = queue.poll();
        }
        return count;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A single notifyChange on the base URI covers all updates; none is sent when notify is
        // false or when no row changed.
        if (notify && result.intValue() > 0){
            Context context = contextRef.get();
            if (null != context) {
                final ContentResolver cr = context.getContentResolver();
                if (cr != null) {
                    cr.notifyChange(CreationsContract.CREATIONS_CONTENT_URI, null);
                }
            }
        }
        super.onPostExecute(result);
    }
}
