/*
 * An SQLite store with two tables. inkitchin keeps a copy of each accepted order, stamped with the
 * day it was accepted, and booking keeps only the ids of bookings already seen. Orders go in
 * through insertInKitchen, come back as OrderBean objects through getInKitchenOrders, and leave
 * through deleteInKitchen or the daily sweep in manageOrder. Booking ids are checked with getData
 * and added or removed by id.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.modal.OrderBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Local store: orders accepted into the kitchen, and the table bookings already announced.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "lanretro.db";
    private static final String TABLE_KITCHEN = "inkitchin";
    private static final String TABLE_BOOKING = "booking";

    public DBHelper(Context context) {
        // This is version 1, and onUpgrade is empty, so raising this number alone leaves existing
        // tables as they are.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id takes the order's own id rather than a generated one; every other column except isNew
        // is TEXT, amount and dates included.
        db.execSQL("CREATE TABLE " + TABLE_KITCHEN + " (id INTEGER PRIMARY KEY, orderId TEXT, orderDate TEXT,"
                + " orderAmount TEXT, customerName TEXT, mobile TEXT, currency TEXT, paymentStatus TEXT,"
                + " paymentMode TEXT, deliveryOptionID TEXT, isNew INTEGER, scheduleOrderDate TEXT, acceptedOn TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_BOOKING + " (id INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String today() {
        // Zero-padded year-month-day strings compare as text in calendar order, which the
        // acceptedOn < ? test in manageOrder relies on. The date is the device's local day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Keeps an accepted order until it is marked done, dated today.
     */
    public void insertInKitchen(OrderBean order) {
        ContentValues values = new ContentValues();
        values.put("id", order.getId());
        values.put("orderId", order.getOrderId());
        values.put("orderDate", order.getOrderDate());
        values.put("orderAmount", order.getOrderAmount());
        values.put("customerName", order.getCustomerName());
        values.put("mobile", order.getMobile());
        values.put("currency", order.getCurrency());
        values.put("paymentStatus", order.getPaymentStatus());
        values.put("paymentMode", order.getPaymentMode());
        values.put("deliveryOptionID", order.getDeliveryOptionID());
        values.put("isNew", order.isNeworOld() ? 1 : 0);
        // A non-scheduled order stores NULL here; getInKitchenOrders treats any non-null value as
        // the mark of a scheduled order.
        values.put("scheduleOrderDate", order.isScheduleOrder() ? order.getScheduleOrderDate() : null);
        values.put("acceptedOn", today());
        // With CONFLICT_REPLACE, inserting an id that is already kept overwrites that row instead
        // of failing, and acceptedOn is reset to today.
        getWritableDatabase().insertWithOnConflict(TABLE_KITCHEN, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteInKitchen(int id) {
        getWritableDatabase().delete(TABLE_KITCHEN, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * How many orders wait in the kitchen.
     */
    public int getInKitchenCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_KITCHEN);
    }

    /**
     * The kitchen's orders, the last accepted first.
     */
    public ArrayList<OrderBean> getInKitchenOrders() {
        ArrayList<OrderBean> list = new ArrayList<>();
        // Because id is INTEGER PRIMARY KEY, it is the rowid, so this sorts by order id, highest
        // first.
        Cursor cursor = getReadableDatabase().query(TABLE_KITCHEN, null, null, null, null, null, "rowid DESC");
        try {
            while (cursor.moveToNext()) {
                OrderBean order = new OrderBean();
                order.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                order.setOrderId(cursor.getString(cursor.getColumnIndexOrThrow("orderId")));
                order.setOrderDate(cursor.getString(cursor.getColumnIndexOrThrow("orderDate")));
                order.setOrderAmount(cursor.getString(cursor.getColumnIndexOrThrow("orderAmount")));
                order.setCustomerName(cursor.getString(cursor.getColumnIndexOrThrow("customerName")));
                order.setMobile(cursor.getString(cursor.getColumnIndexOrThrow("mobile")));
                order.setCurrency(cursor.getString(cursor.getColumnIndexOrThrow("currency")));
                order.setPaymentStatus(cursor.getString(cursor.getColumnIndexOrThrow("paymentStatus")));
                order.setPaymentMode(cursor.getString(cursor.getColumnIndexOrThrow("paymentMode")));
                order.setDeliveryOptionID(cursor.getString(cursor.getColumnIndexOrThrow("deliveryOptionID")));
                // The delivery fields are rebuilt from the stored id alone: only "2" counts as not
                // delivery, and every other value, null included, counts as delivery.
                order.setDeliveryOption(order.getDeliveryOptionID());
                order.setIsDelivery(!"2".equals(order.getDeliveryOptionID()));
                order.setNeworOld(cursor.getInt(cursor.getColumnIndexOrThrow("isNew")) == 1);
                order.setScheduleOrderDate(cursor.getString(cursor.getColumnIndexOrThrow("scheduleOrderDate")));
                // As in the tabs, a scheduled order shows its date and time slot.
                order.setScheduleOrder(order.getScheduleOrderDate() != null);
                // For a scheduled order the schedule date replaces orderDate, so its original
                // order date is not returned.
                if (order.isScheduleOrder()) {
                    order.setOrderDate(order.getScheduleOrderDate());
                }
                order.setClicked(true);
                list.add(order);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Drops the kitchen orders accepted before today.
     */
    public void manageOrder() {
        // Rows accepted today stay. A row whose acceptedOn is NULL never matches the comparison
        // and is never removed.
        getWritableDatabase().delete(TABLE_KITCHEN, "acceptedOn < ?", new String[]{today()});
    }

    /**
     * 1 when that booking was announced already, else 0.
     */
    public int getData(int bookingId) {
        // Counts the rows with this id; since id is the primary key, the result is 0 or 1.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_BOOKING, "id = ?",
                new String[]{String.valueOf(bookingId)});
    }

    public void insertBooking(int bookingId) {
        ContentValues values = new ContentValues();
        values.put("id", bookingId);
        // With CONFLICT_IGNORE, inserting the same id again does nothing.
        getWritableDatabase().insertWithOnConflict(TABLE_BOOKING, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteBooking(int bookingId) {
        getWritableDatabase().delete(TABLE_BOOKING, "id = ?", new String[]{String.valueOf(bookingId)});
    }
}
