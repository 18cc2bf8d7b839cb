package com.oblalio.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK database: saved accounts (users) and pay orders still to be checked (orders).
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "union_sdk.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_USERS = "users";
    public static final String TABLE_ORDERS = "orders";

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // time: when the account was last added or updated, in ms
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USERS
                + " (account TEXT PRIMARY KEY, password TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ORDERS
                + " (order_no TEXT PRIMARY KEY, status TEXT, access_token TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
