/*
 * Stores, reads and deletes creations through a ContentResolver, leaving the provider URI, row
 * mapping, selection clauses, row id and sort order to subclasses. storeCreation updates the row
 * whose id getRowId gives, or inserts when that is NO_ID; the retrieve methods query with a
 * subclass selection or a project name and map rows through getCreationFromCursor. Deletion
 * removes provider rows and creation files, then hands the paths collected by
 * FileUtil.deleteCreationFiles to the media scanner. Every public method checks the Context first
 * and, when it is null, logs and skips all provider work.
 */
package com.samsung.android.artstudio.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.file.FileManagerFactory;
import com.samsung.android.artstudio.file.IFileManager;
import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.PreviewData;
import com.samsung.android.artstudio.util.FileUtil;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractStorageManager
{
	private static final String TAG = "KS:Database";

	/**
	 * Value from getRowId meaning the creation has no row yet, which makes storeCreation insert
	 * instead of update.
	 */
	public static final int NO_ID = -1;

	/**
	 * May throw IllegalArgumentException when the cursor lacks an expected column; both
	 * single-creation retrieve methods catch it, while retrieveCreations has no catch, so it
	 * reaches that method's caller.
	 */
	@Nullable
	protected abstract Creation getCreationFromCursor (@NonNull final Cursor cursor, @NonNull final Context context) throws IllegalArgumentException;

	/**
	 * A null result makes retrieveCreation(PreviewData) log and return null, and makes
	 * deleteCreation return false without calling the provider.
	 */
	@Nullable
	protected abstract SelectionData getSelectionData (@Nullable final PreviewData previewData);

	/**
	 * A null result makes retrieveCreations query every row with no selection, but makes
	 * deleteCreations(kidId) delete nothing.
	 */
	@Nullable
	protected abstract SelectionData getSelectionData (final int kidId);

	@NonNull
	protected abstract Uri getUri ();

	@Nullable
	protected abstract ContentValues getContentValues (@NonNull final Creation creation);

	protected abstract long getRowId (@NonNull final Creation creation);

	/**
	 * Used as the sort order by retrieveCreations only; null leaves the provider's default order.
	 */
	@Nullable
	protected abstract String getOrderBy ();

	/**
	 * A substring test, not an equality test: true when the id contains the String.valueOf text of
	 * DRAWING_MODE, STICKER_MODE or ANIMATED_STICKER_MODE anywhere in it.
	 */
	boolean isStudioCreation (@Nullable final String applicationId)
	{
		return (applicationId != null &&
				(applicationId.contains(String.valueOf(Mode.DRAWING_MODE))
					|| applicationId.contains(String.valueOf(Mode.STICKER_MODE))
					|| applicationId.contains(String.valueOf(Mode.ANIMATED_STICKER_MODE))
				)
		);
	}

	public boolean storeCreation (@Nullable final Context context, @NonNull final Creation creation)
	{
		boolean isStored = false;

		if (context != null)
		{
			final ContentValues values = getContentValues(creation);
			if (values != null)
			{
				final long creationId = getRowId(creation);
				// Updates by _id and reports success only when at least one row changed, so an id
				// that matches no row returns false rather than falling back to an insert.
				if (creationId != NO_ID) // existing creation
				{
					final String where = "_id = ?";
					final String[] whereArgs = new String[] { String.valueOf(creationId) };

					final ContentResolver contentResolver = context.getContentResolver();
					final int updatedRowCount = contentResolver.update(getUri(), values, where, whereArgs);
					isStored = (updatedRowCount > 0);
				}
				else // new creation
				{
					final ContentResolver contentResolver = context.getContentResolver();
					// Any non-null URI counts as stored; the new row's id is not written back to
					// the creation here.
					final Uri resultUri = contentResolver.insert(getUri(), values);
					isStored = (resultUri != null);
				}
			}
			else KidsLog.e(TAG, "Unable to store creation. ContentValues is null.");
		}
		else KidsLog.e(TAG, "Failed to store creation. Context is null.");

		return isStored;
	}

	@Nullable
	public Creation retrieveCreation (@Nullable final Context context, @Nullable final PreviewData previewData)
	{
		Creation creation = null;

		if (context != null)
		{
			final SelectionData selectionData = getSelectionData(previewData); // can be different for each kind of StorageManager
			if (selectionData != null)
			{
				final ContentResolver contentResolver = context.getContentResolver();

				// Only the first matching row is read, and the cursor is closed by the
				// try-with-resources block.
				try (Cursor cursor = contentResolver.query(getUri(), null, selectionData.getSelection(), selectionData.getSelectionArgs(), null))
				{
					if ((cursor != null) && cursor.moveToFirst())
					{
						KidsLog.i(TAG,"Creation already exists! Reading values...");
						creation = getCreationFromCursor(cursor, context);
						KidsLog.i(TAG,"Creation retrieved: " + creation);
					}
					else KidsLog.i(TAG, "Creation does not exist yet.");
				}
				catch (final IllegalArgumentException e)
				{
					// the cursor lacks an expected column
					KidsLog.e(TAG, "Failed to retrieve creation data. Invalid columns.", e);
				}
			}
			else KidsLog.e(TAG, "Failed to retrieve creation data. Invalid selection data.");
		}
		else KidsLog.e(TAG, "Failed to retrieve creation. Context is null.");

		return creation;
	}

	@NonNull
	public List<Creation> retrieveCreations (@Nullable final Context context, final int kidId)
	{
		final List<Creation> creations = new ArrayList<>();

		if (context != null)
		{
			final SelectionData selectionData = getSelectionData(kidId);
			String selection = null; // Selection Criteria
			String[] selectionArgs = null;
			if (selectionData != null)
			{
				selection = selectionData.getSelection();
				selectionArgs = selectionData.getSelectionArgs();
			}

			final ContentResolver contentResolver = context.getContentResolver();
			try (Cursor cursor = contentResolver.query(getUri(), null, selection, selectionArgs, getOrderBy()))
			{
				if (cursor != null)
				{
					// Rows that map to null are skipped, so the list can be shorter than the
					// cursor; a null cursor yields an empty list.
					while (cursor.moveToNext())
					{
						final Creation creation = getCreationFromCursor(cursor, context);
						if (creation != null)
						{
							creations.add(creation);
						}
					}
				}
			}
		}
		else KidsLog.e(TAG, "Failed to retrieve creations list. Context is null.");

		return creations;
	}

	@Nullable
	public Creation retrieveCreation (@Nullable final Context context, @Nullable final String projectName)
	{
		Creation creation = null;

		if ((context != null) && (projectName != null))
		{
			final ContentResolver contentResolver = context.getContentResolver();
			// Matches on project_name alone, independent of the subclass selection, and reads only
			// the first matching row.
			try (Cursor cursor = contentResolver.query(getUri(), null, "project_name = ?", new String[]{ projectName }, null))
			{
				if ((cursor != null) && cursor.moveToFirst())
				{
					KidsLog.i(TAG,"Creation already exists! Reading values...");
					creation = getCreationFromCursor(cursor, context);
					KidsLog.i(TAG,"Creation retrieved: " + creation);
				}
				else KidsLog.i(TAG, "Creation does not exist yet.");
			}
			catch (final IllegalArgumentException e)
			{
				// the cursor lacks an expected column
				KidsLog.e(TAG, "Failed to retrieve creation data. Invalid columns.", e);
			}
		}
		else KidsLog.e(TAG, "Failed to retrieve creation associated with project whose name is " + projectName + ((context != null) ? "." : ". Context is null."));

		return creation;
	}

	public boolean deleteCreation (@Nullable final Context context, @NonNull final Creation creation)
	{
		boolean deleted = false;

		if (context != null)
		{
			// Deletes only the provider rows matched by the creation's preview data; no files are
			// touched here.
			final SelectionData selectionData = getSelectionData(creation.getPreviewData());
			if (selectionData != null)
			{
				final ContentResolver contentResolver = context.getContentResolver();
				final int rowsDeleted = contentResolver.delete(getUri(), selectionData.getSelection(), selectionData.getSelectionArgs());

				deleted = (rowsDeleted > 0);
			}
		}
		else KidsLog.e(TAG, "Failed to delete creation. Context is null.");

		return deleted;
	}

	public void deleteCreations (@Nullable final Context context, @NonNull final List<Creation> creations)
	{
		if (context != null)
		{
			final IFileManager fileManager = FileManagerFactory.createFileManager(context);
			final ArrayList<String> filesToDelete = new ArrayList<>();

			for (final Creation creation: creations)
			{
				// The row is deleted only when FileUtil.deleteCreationFiles returns true, so a
				// creation whose files were not reached stays in the database; the last argument
				// here is always false.
				if (FileUtil.deleteCreationFiles(creation, filesToDelete, fileManager, false))
				{
					deleteCreation(context, creation);
					KidsLog.i(TAG, "deleteCreation: Creation " + creation.getProjectName() + " was totally deleted (files and database)");
				}
				else
				{
					KidsLog.i(TAG, "deleteCreation: Creation " + creation.getProjectName() + " wasn't deleted since its files could not be reached.");
				}
			}

			// Runs once after the loop with every path collected into filesToDelete, with null
			// MIME types and no completion callback.
			MediaScannerConnection.scanFile(context, filesToDelete.toArray(new String[0]), null, null);
		}
		else KidsLog.e(TAG, "Failed to delete creation. Context is null.");
	}

	public boolean deleteCreations (@Nullable final Context context, final int kidId)
	{
		// Loaded before the rows are deleted, since afterwards the same selection would match
		// nothing and the creations' files could not be found.
		final List<Creation> creations = retrieveCreations(context, kidId);

		boolean deleted = false;
		if (context != null)
		{
			final SelectionData selectionData = getSelectionData(kidId);
			if (selectionData != null)
			{
				final ContentResolver contentResolver = context.getContentResolver();
				final int rowsDeleted = contentResolver.delete(getUri(), selectionData.getSelection(), selectionData.getSelectionArgs());

				deleted = (rowsDeleted > 0);

				// Files are deleted after the delete call, whatever row count it returned.
				deleteCreationsFiles(context, creations);
			}
		}
		else KidsLog.e(TAG, "Failed to delete creations. Context is null.");

		return deleted;
	}

	private void deleteCreationsFiles (@NonNull final Context context, @NonNull final List<Creation> creations)
	{
		final IFileManager fileManager = FileManagerFactory.createFileManager(context);
		final ArrayList<String> filesToDelete = new ArrayList<>();

		for (final Creation creation : creations)
		{
			// The last argument is true for every mode except DRAWING_MODE.
			FileUtil.deleteCreationFiles(creation, filesToDelete, fileManager, creation.getModeType() != Mode.DRAWING_MODE);
		}

		MediaScannerConnection.scanFile(context, filesToDelete.toArray(new String[0]), null, null);
	}

	/**
	 * Pairs a WHERE clause using ? placeholders with the arguments that fill them in order; the
	 * fields are final, but the array is stored and returned as given.
	 */
	static class SelectionData
	{
		@NonNull
		private final String mSelection;
		@NonNull
		private final String[] mSelectionArgs;

		SelectionData (@NonNull final String selection, @NonNull final String[] selectionArgs)
		{
			mSelection = selection;
			mSelectionArgs = selectionArgs;
		}

		@NonNull
		String getSelection ()
		{
			return mSelection;
		}

		@NonNull
		String[] getSelectionArgs ()
		{
			return mSelectionArgs;
		}
	}
}
