/*
 * Keeps one SQLite table, client, with five text columns in the order of COLUMNS. addClient and
 * ListClient both map values to columns by that array's index, so their argument order must match
 * COLUMNS. Each method opens and closes the database itself. addClient only inserts, so the table
 * can hold several rows unless deleteClient runs first.
 */
package com.symetia.android.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The signed-in account, kept so that the start screen can sign in again.
 */
public class Database extends SQLiteOpenHelper {

    /**
     * Index i here is also the cursor column index in ListClient, because the query asks for the
     * columns in this order.
     */
    private static final String[] COLUMNS = {"user", "pass", "role", "name", "userID"};

    public Database(Context context) {
        // Schema version 1. onUpgrade does nothing, so raising the version would leave the
        // existing table as it is.
        super(context, "symetia.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE client (user TEXT, pass TEXT, role TEXT, name TEXT, userID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addClient(String user, String pass, String role, String name, String userID) {
        ContentValues values = new ContentValues();
        String[] row = {user, pass, role, name, userID};
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], row[i]);
        }
        SQLiteDatabase db = getWritableDatabase();
        db.insert("client", null, values);
        db.close();
    }

    /** Each stored account as a map keyed by user, pass, role, name and userID. */
    public ArrayList<HashMap<String, String>> ListClient() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("client", COLUMNS, null, null, null, null, null);
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            for (int i = 0; i < COLUMNS.length; i++) {
                // SQL NULLs come back as empty strings, so every map has all five keys with
                // non-null values.
                row.put(COLUMNS[i], cursor.isNull(i) ? "" : cursor.getString(i));
            }
            list.add(row);
        }
        cursor.close();
        db.close();
        return list;
    }

    public void deleteClient() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every row.
        db.delete("client", null, null);
        db.close();
    }
}
