/*
 * Keeps received notifications in a single SQLite table so the app can tell whether one for a
 * given user date is already stored. addNotification writes a row and checkNotification looks rows
 * up by their userDate value, each opening the database through SQLiteOpenHelper. On a version
 * change onUpgrade drops and recreates the table, so all stored rows are lost.
 */
package com.ixbetec.studeasepallavi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixbetec.studeasepallavi.model.Notification;

public class DatabaseHandler extends SQLiteOpenHelper{

    public String TAG = "Database";

    /**
     * Raising this number makes onUpgrade run, which discards every stored notification.
     */
    public static final int DATABASE_VERSION = 1;

    // Database Name
    public static final String DATABASE_NAME = "notificationsManager";

    // Notifications table name
    public static final String TABLE_NOTIFICATIONS = "notifications";

    // Notifications Table Columns names
    public static final String KEY_USER_DATE = "userDate";
    public static final String KEY_NOTIF_DATE = "notifDate";
    public static final String KEY_NOTIF_TEXT = "notifText";

    /**
     * Uses the fixed name and version; the other two constructors let callers choose them.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public DatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    public DatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or unique constraint, so adding the same notification twice stores
        // two rows.
        String CREATE_NOTIFICATIONS_TABLE = "CREATE TABLE " + TABLE_NOTIFICATIONS  + "("
                + KEY_USER_DATE + " TEXT,"
                + KEY_NOTIF_DATE + " TEXT,"
                + KEY_NOTIF_TEXT + " TEXT" + ")";
        db.execSQL(CREATE_NOTIFICATIONS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);

        // Create tables again
        onCreate(db);
    }

    // Adding new notification
    public void addNotification(Notification notification) {
        // The connection is closed again after the single insert, so each call reopens it.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_USER_DATE, notification.getUserDate());
        values.put(KEY_NOTIF_DATE, notification.getNotifDate());
        values.put(KEY_NOTIF_TEXT, notification.getNotifText());

        // Inserting Row
        db.insert(TABLE_NOTIFICATIONS, null, values);
        db.close(); // Closing database connection
    }

    // Checking User Date
    public boolean checkNotification(String userDate) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Selects notifText, notifDate and userDate in that order, so index 0 below is the text.
        // String.valueOf turns a null argument into the text "null", which is then matched
        // literally.
        Cursor cursor = db.query(TABLE_NOTIFICATIONS, new String[] { "notifText","notifDate",
                        "userDate" }, "userDate=?",
                new String[] { String.valueOf(userDate) }, null, null, null, null);
        // Moving to the first match lets the else branch read that row's columns.
        if (cursor != null)
            cursor.moveToFirst();

        if(cursor != null) {
            // True means no row has this userDate, so the notification is new; a match logs the
            // first row and returns false.
            if (cursor.getCount() ==0){
                cursor.close();
                return true;
            }else {
                Log.i(TAG, "checkNotification: " + cursor.getString(0) +cursor.getString(1)+cursor.getString(2));
                cursor.close();
                return false;
            }

        }
        else {
            return true;
        }
    }

}
