/*
 * Keeps one process-wide handle to the sideloaded SQLite database and passes queries, writes and
 * transaction calls straight through to it. init must store a context before the first
 * getInstance, because the private constructor opens the database through SideLoadedDatabaseHelper
 * only when that context is still reachable. getInstance and destroyInstance guard the singleton
 * with LOCK_DATABASE, and the query methods use the same lock. When no database is open, every
 * call returns null, 0 or -1 rather than throwing.
 */
package com.sec.kidsplat.media.provider.sideloaded.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import com.samsung.android.artstudio.util.log.KidsLog;

import java.lang.ref.WeakReference;

public class DatabaseManager {
    private static final String TAG = "SideloadedProvider";
    /**
     * Public monitor that guards the singleton field and each query, so callers can also hold it
     * around several calls.
     */
    public static final Object LOCK_DATABASE = new Object();
    /**
     * Weak, so the stored context can be collected; the constructor then finds it empty and leaves
     * the database unopened.
     */
    private static volatile WeakReference<Context> mApplicationContext = null;
    private static DatabaseManager mInstance = null;
    private SQLiteDatabase mDb = null;
    private SideLoadedDatabaseHelper mOpenHelper = null;

    private DatabaseManager() {
        // Without a live context both fields stay null, and that instance keeps answering null, 0
        // or -1 until destroyInstance clears it.
        if (mApplicationContext != null) {
            Context context = mApplicationContext.get();
            if (context != null) {
                this.mOpenHelper = new SideLoadedDatabaseHelper(context);
                // getWritableDatabase runs the helper's onCreate or onUpgrade on first open, so
                // schema creation happens inside getInstance.
                this.mDb = this.mOpenHelper.getWritableDatabase();
            }
        }
    }

    public static void init(Context context) {
        // Replaces the context only when none is stored or the stored one was collected; a second
        // call with a live context already stored has no effect.
        if (mApplicationContext == null || (mApplicationContext != null && mApplicationContext.get() == null)) {
            mApplicationContext = new WeakReference<>(context);
        }
    }

    public static DatabaseManager getInstance() {
        synchronized (LOCK_DATABASE) {
            if (mInstance == null) {
                mInstance = new DatabaseManager();
            }
            return mInstance;
        }
    }

    /**
     * After this call the next getInstance builds a fresh instance and reopens the database
     * through a new helper.
     */
    public static void destroyInstance() {
        synchronized (LOCK_DATABASE) {
            if (mInstance != null) {
                mInstance.destroy();
            }
            mInstance = null;
        }
    }

    /**
     * Each close sits in its own try block, so a failure closing the database still lets the
     * helper close, and both fields end up null either way.
     */
    private void destroy() {
        try {
            this.mDb.close();
        } catch (RuntimeException e) {
            KidsLog.e(TAG, "Error on closing database", e);
        } finally {
            this.mDb = null;
        }
        try {
            this.mOpenHelper.close();
        } catch (RuntimeException e) {
            KidsLog.e(TAG, "Error on closing database helper", e);
        } finally {
            this.mOpenHelper = null;
        }
    }

    /**
     * True both before a successful open and after destroy, because both states leave mDb null.
     */
    public boolean isDBClosed() {
        boolean closed;
        synchronized (LOCK_DATABASE) {
            if (this.mDb == null) {
                closed = true;
            } else {
                closed = !this.mDb.isOpen();
            }
        }
        return closed;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor c = null;
        synchronized (LOCK_DATABASE) {
            if (this.mDb != null) {
                c = this.mDb.rawQuery(sql, selectionArgs);
            }
        }
        return c;
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit, CancellationSignal cancellationSignal) {
        Cursor c = null;
        synchronized (LOCK_DATABASE) {
            if (this.mDb != null) {
                c = this.mDb.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit, cancellationSignal);
            }
        }
        return c;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor c = null;
        synchronized (LOCK_DATABASE) {
            if (this.mDb != null) {
                c = this.mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            }
        }
        return c;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        Cursor c = null;
        synchronized (LOCK_DATABASE) {
            if (this.mDb != null) {
                c = this.mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            }
        }
        return c;
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor c = null;
        synchronized (LOCK_DATABASE) {
            if (this.mDb != null) {
                c = this.mDb.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            }
        }
        return c;
    }

    /**
     * Calls must pair as on SQLiteDatabase: begin, then setTransactionSuccessful if the work
     * should commit, then endTransaction. With no database each call does nothing.
     */
    public void beginTransaction() {
        if (this.mDb != null) {
            this.mDb.beginTransaction();
        }
    }

    public void setTransactionSuccessful() {
        if (this.mDb != null) {
            this.mDb.setTransactionSuccessful();
        }
    }

    public void endTransaction() {
        if (this.mDb != null) {
            this.mDb.endTransaction();
        }
    }

    /**
     * Returns the number of deleted rows, or 0 when no database is open.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        if (this.mDb != null) {
            return this.mDb.delete(table, whereClause, whereArgs);
        }
        return 0;
    }

    /**
     * Returns the new row id, or -1 either when no database is open or when SQLiteDatabase.insert
     * fails, for example on a duplicate (kid_id, File_Path) pair.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        if (this.mDb != null) {
            return this.mDb.insert(table, nullColumnHack, values);
        }
        return -1;
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (this.mDb != null) {
            return this.mDb.update(table, values, whereClause, whereArgs);
        }
        return 0;
    }
}
