/*
 * Holds the SQLite table name that the Android Q migration's UPDATE targets.
 */
package com.samsung.android.artstudio.database;

public class CreationsTable {

    public static final String TABLE_NAME = "creations";
}
