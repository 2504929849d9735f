package com.sec.kidsplat.media.provider.sideloaded.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sec.kidsplat.media.provider.sideloaded.update.v1.UpdateV1;

/**
 * Base class for the provider updates.
 */

public abstract class Update {

	public final static String TAG = "Sideloaded Provider Update";

	/**
	 * Checks for existing versions of the older provider. If necessary verifies
	 * if any data is available by querying the provider and migrates the old
	 * provider to the new one.
	 * 
	 * @param context
	 *            A valid context.
	 * @param database
	 *            The database object for the current database.
	 * @param oldVersion
	 *            The version currently installed.
	 * @param newVersion
	 *            The new version available which will be installed.
	 * 
	 * @return True if update has been successfully, false otherwise.
	 */
	public static boolean checkUpdateAvailable(final Context context, final SQLiteDatabase database, int oldVersion, int newVersion) {
		// Only the 0 to 1 upgrade is handled, and only when the old provider still holds media
		// rows. Any other version pair returns false without touching the database.
		Update updater = null;
		if (oldVersion == 0 && newVersion == 1 && UpdateV1.isProviderAvailable(context)) {
			updater = new UpdateV1(context, database);
		}
		// For V1, true means the migration was started; UpdateV1 runs it asynchronously.
		return updater != null ? updater.update() : false;
	}

	protected Update() {
	}

	/**
	 * Executes the upgrade from a version to another.
	 * 
	 * @return True if the migration has been successful, false otherwise.
	 */
	protected abstract boolean update();
}
