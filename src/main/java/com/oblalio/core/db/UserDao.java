package com.oblalio.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.core.common.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved accounts and their passwords. The pseudo-account "cur" holds the current account's name in
 * its password slot; it is not a real account and findAllByTimeOrder leaves it out.
 */
public class UserDao {

    /** account whose password slot holds the current account name */
    public static final String CURRENT_ACCOUNT = "cur";

    private static UserDao sInstance;

    private UserDao() {
    }

    public static synchronized UserDao getInstance() {
        if (sInstance == null) {
            sInstance = new UserDao();
        }
        return sInstance;
    }

    private SQLiteDatabase getDatabase() {
        return DbManager.getInstance().getDatabase();
    }

    /**
     * Saves the account with its password; an account already saved gets the new password.
     */
    public void add(String account, String password) {
        save(account, password);
    }

    /**
     * Sets the account's password (for "cur": the current account name). The row is created when
     * missing, since "cur" is only ever written here.
     */
    public void update(String account, String value) {
        save(account, value);
    }

    /** Both add and update mark the account as the most recently used. */
    private void save(String account, String password) {
        getDatabase().execSQL("INSERT OR REPLACE INTO users (account, password, time) VALUES (?, ?, ?)",
                new Object[]{account, password, System.currentTimeMillis()});
    }

    /**
     * @return the saved password, "" when the account is not saved
     */
    public String findPassword(String account) {
        Cursor cursor = getDatabase().rawQuery("SELECT password FROM users WHERE account = ?",
                new String[]{account});
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return "";
        } finally {
            cursor.close();
        }
    }

    /**
     * @return true when the account is saved
     */
    public boolean findUserAccount(String account) {
        Cursor cursor = getDatabase().rawQuery("SELECT account FROM users WHERE account = ?",
                new String[]{account});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the saved accounts with their passwords, most recently used first, without "cur"
     * (saves within one millisecond keep their order through the rowid each save gets anew)
     */
    public List<UserInfo> findAllByTimeOrder() {
        List<UserInfo> list = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(
                "SELECT account, password FROM users WHERE account <> ? ORDER BY time DESC, rowid DESC",
                new String[]{CURRENT_ACCOUNT});
        try {
            while (cursor.moveToNext()) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(cursor.getString(0));
                userInfo.setPassword(cursor.isNull(1) ? "" : cursor.getString(1));
                list.add(userInfo);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
