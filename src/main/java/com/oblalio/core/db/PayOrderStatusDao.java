/*
 * Keeps pay orders in the orders table of the shared database so their results can be checked
 * later. add inserts or replaces a row by order number, findAll reads every row back as
 * PayOrderStatus objects, and delete removes one row. Each call goes through DbManager, which must
 * be initialized first or getDatabase throws IllegalStateException.
 */
package com.oblalio.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.core.common.bean.PayOrderStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Pay orders whose result is still to be checked with the server (see PayOrderInfo).
 */
public class PayOrderStatusDao {

    private static PayOrderStatusDao sInstance;

    private PayOrderStatusDao() {
    }

    public static synchronized PayOrderStatusDao getInstance() {
        if (sInstance == null) {
            sInstance = new PayOrderStatusDao();
        }
        return sInstance;
    }

    private SQLiteDatabase getDatabase() {
        return DbManager.getInstance().getDatabase();
    }

    /**
     * Stores the order; an order stored before is replaced.
     */
    public void add(String orderNo, String status, String accessToken) {
        getDatabase().execSQL("INSERT OR REPLACE INTO orders (order_no, status, access_token) VALUES (?, ?, ?)",
                new Object[]{orderNo, status, accessToken});
    }

    public List<PayOrderStatus> findAll() {
        List<PayOrderStatus> list = new ArrayList<>();
        // The order of the selected columns fixes the indexes 0 to 2 read below; an empty table
        // gives an empty list.
        Cursor cursor = getDatabase().rawQuery("SELECT order_no, status, access_token FROM orders", null);
        try {
            while (cursor.moveToNext()) {
                PayOrderStatus payOrderStatus = new PayOrderStatus();
                payOrderStatus.setOrder_no(cursor.getString(0));
                payOrderStatus.setStatus(cursor.getString(1));
                // The access_token column is stored through setAccount_token.
                payOrderStatus.setAccount_token(cursor.getString(2));
                list.add(payOrderStatus);
            }
        } finally {
            // Closing in finally frees the cursor even when a setter throws.
            cursor.close();
        }
        return list;
    }

    public void delete(String orderNo) {
        getDatabase().execSQL("DELETE FROM orders WHERE order_no = ?", new Object[]{orderNo});
    }
}
