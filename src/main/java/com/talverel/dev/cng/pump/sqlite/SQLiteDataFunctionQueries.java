/*
 * Reads states and cities from the database file that SQLiteDataCopyDB places. One of the open
 * methods must run first: it replaces the helper. Each getter then fetches a readable database
 * from that helper, runs a SELECT and maps every cursor row into a new data object. The nested
 * SQLiteHelper always opens STATES_DB_NAME at version 1 with no schema code of its own. Results
 * come back as raw Lists, so callers cast them.
 */
package com.talverel.dev.cng.pump.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talverel.dev.cng.pump.AppHelper;
import com.talverel.dev.cng.pump.classes.AllCitiesData;
import com.talverel.dev.cng.pump.classes.CitiesByStateData;
import com.talverel.dev.cng.pump.classes.StatesData;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDataFunctionQueries {

    public static final int DATABASE_VERSION = 1;
    public static final String STATES_TABLE = "states_data";
    public static final String CITY_TABLE = "cities_data";
    public static final String KEY_ROW_ID = "row_id";
    public static final String KEY_STATE_NAME = "state_name";
    public static final String KEY_STATE_ID = "state_id";
    public static final String KEY_CITY_NAME = "city_name";


    /**
     * Null until an open method runs; close and every getter dereference it, so calling them
     * before that throws NullPointerException.
     */
    private SQLiteHelper sqLiteHelper;
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Scratch holders reassigned for every row. The lists keep the row objects, so these fields
     * only point at the last row read.
     */
    StatesData states_data;
    AllCitiesData cities_data;
    CitiesByStateData cities_by_state_data;
    private Context context;

    public SQLiteDataFunctionQueries(Context context) {
        this.context = context;
    }

    /**
     * Each open call closes a previous helper and builds a new one.
     */
    public SQLiteDataFunctionQueries open() throws SQLException {
        if (sqLiteHelper != null) sqLiteHelper.close();
        sqLiteHelper = new SQLiteHelper(context, AppHelper.STATES_DB_NAME, null, DATABASE_VERSION);
        // open and openToWrite do the same steps; openToRead differs only in asking for a readable
        // database.
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();

        return this;
    }
    public SQLiteDataFunctionQueries openToRead() throws SQLException {
        if (sqLiteHelper != null) sqLiteHelper.close();
        sqLiteHelper = new SQLiteHelper(context, AppHelper.STATES_DB_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();

        return this;
    }

    public SQLiteDataFunctionQueries openToWrite() throws SQLException {
        if (sqLiteHelper != null) sqLiteHelper.close();
        sqLiteHelper = new SQLiteHelper(context, AppHelper.STATES_DB_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();

        return this;
    }

    public void close() {
        sqLiteHelper.close();
    }

    public List getStatesList() {
        Cursor cursor = null;
        List<StatesData> states_list = new ArrayList<>();
        // Fetches the database from the helper again, so the getter works after any of the three
        // open methods.
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + STATES_TABLE, null);
        if (cursor != null) {
            // An empty table logs an error and still returns an empty list, never null.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        states_data = new StatesData();
                        // The table must have these columns; getColumnIndex gives -1 for a missing
                        // one, and reading index -1 fails.
                        states_data.row_ID = cursor.getInt(cursor
                                .getColumnIndex(KEY_ROW_ID));
                        states_data.state_name = cursor.getString(cursor
                                .getColumnIndex(KEY_STATE_NAME));
                        states_list.add(states_data);
                    } while (cursor.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "Cursor null...");
            }
            cursor.close();
        }
        return states_list;
    }

    public List getCitiesList() {
        Cursor cursor = null;
        List<AllCitiesData> cities_list = new ArrayList<>();
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + CITY_TABLE, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        cities_data = new AllCitiesData();
                        // Unlike the by-state query, this one does not set row_ID.
                        cities_data.state_ID = cursor.getInt(cursor
                                .getColumnIndex(KEY_STATE_ID));
                        cities_data.city_name = cursor.getString(cursor
                                .getColumnIndex(KEY_CITY_NAME));
                        cities_list.add(cities_data);
                    } while (cursor.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "Cursor null...");
            }
            cursor.close();
        }
        return cities_list;
    }

    public List getCitiesByStateList(int state_id) {
        Cursor cursor = null;
        List<CitiesByStateData> cities_by_state_list = new ArrayList<>();
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        // state_id is an int, so the concatenation always gives a plain numeric literal; 5 gives
        // "SELECT * FROM cities_data WHERE state_id = 5".
        cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + CITY_TABLE + " WHERE " + KEY_STATE_ID + " = " + state_id,null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        cities_by_state_data = new CitiesByStateData();
                        cities_by_state_data.row_ID = cursor.getInt(cursor
                                .getColumnIndex(KEY_ROW_ID));
                        cities_by_state_data.state_ID = cursor.getInt(cursor
                                .getColumnIndex(KEY_STATE_ID));
                        cities_by_state_data.city_name = cursor.getString(cursor
                                .getColumnIndex(KEY_CITY_NAME));
                        cities_by_state_list.add(cities_by_state_data);
                    } while (cursor.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "Cursor null...");
            }
            cursor.close();
        }
        return cities_by_state_list;
    }

    /**
     * Ignores its name, factory and version arguments and always passes STATES_DB_NAME and
     * DATABASE_VERSION to the superclass. Its empty onCreate and onUpgrade mean it creates no
     * tables.
     */
    public class SQLiteHelper extends SQLiteOpenHelper {

        public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, AppHelper.STATES_DB_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Runs on every open, so each database from this helper works without write-ahead
            // logging.
            db.disableWriteAheadLogging();
        }
    }
}
