package com.oblalio.core.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the one DbHelper of the process. UnionApplication sets it up; the DAOs get the database here.
 */
public class DbManager {

    private static DbManager sInstance;

    private final DbHelper mDbHelper;

    private DbManager(DbHelper dbHelper) {
        mDbHelper = dbHelper;
    }

    /**
     * Sets the helper the DAOs use from now on; a later call replaces the earlier one.
     */
    public static synchronized void initializeInstance(DbHelper dbHelper) {
        sInstance = new DbManager(dbHelper);
    }

    public static synchronized DbManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DbManager is not initialized, call initializeInstance first");
        }
        return sInstance;
    }

    /**
     * The database stays open for the life of the process and is shared by all threads.
     */
    public SQLiteDatabase getDatabase() {
        return mDbHelper.getWritableDatabase();
    }
}
