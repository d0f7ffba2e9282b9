/*
 * Stores favourite places, custom place types and place history in three tables of one SQLite
 * file, through an inner SQLiteOpenHelper that creates the tables on first open and drops and
 * recreates them on a version change. The constructor only builds the helper. The open methods set
 * the shared sqLiteDatabase handle, which the favourite and custom-type inserts and
 * deletePlace_byID use directly, so one of them must be called first. The fetch and existence
 * methods overwrite that handle with the helper's readable database. The history insert and the
 * two delete-all methods ask the helper for their own writable handle.
 */
package com.talverel.dev.cng.pump.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.talverel.dev.cng.pump.R;
import com.talverel.dev.cng.pump.classes.CustomPlaceTypesData;
import com.talverel.dev.cng.pump.classes.FavouritePlacesData;
import com.talverel.dev.cng.pump.classes.HistoryClass;

import java.util.ArrayList;
import java.util.List;

public class SqliteFavourites {

    /**
     * Table names are shared by the CREATE statements, the queries and the DROP statements in
     * onUpgrade, so renaming one here renames it everywhere.
     */
    public static final String PLACE_DETAILS_TABLE = "favourites_data";
    public static final String CUSTOM_PLACE_TYPES_TABLE = "custom_place_types_data";
    public static final String HISTORY_TABLE = "history_data";

    String TAG = "SqliteFavourites";

    /**
     * Raising DATABASE_VERSION makes the helper run onUpgrade on the next open, which deletes
     * every stored row in all three tables.
     */
    public static final String DATABASE_NAME = "place_favourites.db";
    public static final int DATABASE_VERSION = 1;

    public SqliteFavourites(Context mContext) {
        this.mContext = mContext;
        // No database is opened here; the file is created or opened only when a
        // getReadableDatabase or getWritableDatabase call reaches the helper.
        sqLiteHelper = new SQLiteHelper(this.mContext, DATABASE_NAME, null,DATABASE_VERSION);
    }

    /**
     * This method is used to create/open the connection Database
     */
    public SqliteFavourites open() throws SQLException {
        // On the first call on a device, the helper creates the file and runs onCreate before
        // returning the handle.
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }
    public SqliteFavourites openToRead() throws SQLException {
        // A new helper replaces sqLiteHelper, so a later close() acts on this helper. The
        // previous helper is closed first.
        sqLiteHelper.close();
        sqLiteHelper = new SQLiteHelper(mContext, DATABASE_NAME, null,
                DATABASE_VERSION);
        // On Android, getReadableDatabase normally returns the same read-write database and falls
        // back to read-only only when it cannot be opened for writing.
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }

    /**
     * Same replace-the-helper sequence as openToRead, but asks for a writable handle.
     */
    public SqliteFavourites openToWrite() throws SQLException {
        sqLiteHelper.close();
        sqLiteHelper = new SQLiteHelper(mContext, DATABASE_NAME, null,
                DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    /**
     * This method is used to close the SQLite database helper
     */
    public void close() {
        // After this, sqLiteDatabase still refers to the closed database. Methods that ask the
        // helper again reopen it, but the inserts and deletePlace_byID need an open method called
        // first.
        sqLiteHelper.close();
    }

    /************
     * CONTEXTS *
     ************/
    private Context mContext;

    /*********************
     * SQLITE OPEN HELPER *
     *********************/
    /**
     * This helper class is for creating the tables in the particular
     * sqlite database and also updating the tables with respect to application
     * version updates are taken care by this implementation
     */
    private SQLiteHelper sqLiteHelper;

    /**
     * Inner (non-static) so onUpgrade can log with the outer TAG.
     */
    public class SQLiteHelper extends SQLiteOpenHelper {

        public SQLiteHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
            // The name, factory and version arguments are ignored: every helper uses
            // DATABASE_NAME, no cursor factory and DATABASE_VERSION.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Runs on every open and keeps the connection in rollback-journal mode instead of
            // write-ahead logging.
            db.disableWriteAheadLogging();

        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Called only when the database file has no tables yet; the three tables are
            // independent, so their order does not matter.
            db.execSQL(CREATE_PLACE_DETAIL_TABLE);
            db.execSQL(CREATE_CUSTOM_PLACE_TYPES_TABLE);
            db.execSQL(CREATE_HISTORY_TABLE);
        }

        /* @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int) */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // DROP ... IF EXISTS lets the upgrade succeed even if a table was never created.
            db.execSQL("DROP TABLE IF EXISTS " + PLACE_DETAILS_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + CUSTOM_PLACE_TYPES_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE);


            /*Calling the onCreate method to create the tables again after dropping them*/
            onCreate(db);

        }

    }

/***************
     * FAVOURITES PLACES DATABASE *
     ***************/


    /*Column Names*/
    public static final String KEY_PLACE_ROW_ID = "place_row_id";
    /**
     * Every column below is declared VARCHAR, so latitude and longitude are stored and read back
     * as text.
     */
    public static final String KEY_PLACE_ID = "place_id";
    public static final String KEY_PLACE_NAME = "place_name";
    public static final String KEY_PLACE_TYPE = "place_type";
    public static final String KEY_PLACE_LATITUDE = "place_latitude";
    public static final String KEY_PLACE_LONGITUDE = "place_longitude";
    public static final String KEY_PLACE_ADDRESS = "place_address";
    /**
     * This column is read back into the place_detail_json field of FavouritePlacesData.
     */
    public static final String KEY_PLACE_ARRAY = "place_array_data";


    /**
     * Reassigned for each row during a fetch; every list entry is a new object, so this field only
     * ends up holding the last row read.
     */
    FavouritePlacesData favourite_places_data;

   /* *****CUSTOM PLACE TYPES******/

    public static final String KEY_CUSTOM_PLACE_ROW_ID = "place_row_id";
    /**
     * KEY_CUSTOM_PLACE_ROW_ID uses the same text as KEY_PLACE_ROW_ID; this does not clash because
     * the two columns are in different tables.
     */
    public static final String KEY_CUSTOM_PLACE_TYPE_CODE = "place_type_code";
    public static final String KEY_CUSTOM_PLACE_TYPE_NAME = "place_type_name";

    CustomPlaceTypesData custom_place_types_data;

    public static final String KEY_HISTORY_ROW_ID = "history_row_id";
    public static final String KEY_HISTORY_PLACE_NAME = "history_place_name";
    public static final String KEY_HISTORY_PLACE_ADDRESS = "history_place_address";
    public static final String KEY_HISTORY_LATITUDE = "history_latitude";
    public static final String KEY_HISTORY_LONGITUDE = "history_longitude";

    HistoryClass historyClass;

    /**********************
     * SQL STATMENT QUERY *
     **********************/

    private static final String CREATE_PLACE_DETAIL_TABLE = "CREATE TABLE "
            + PLACE_DETAILS_TABLE + " (" + KEY_PLACE_ROW_ID + " "
            + "integer primary key autoincrement, " + KEY_PLACE_ID
            + " VARCHAR," + KEY_PLACE_TYPE + " VARCHAR," + KEY_PLACE_NAME
            + " VARCHAR," + KEY_PLACE_ADDRESS + " VARCHAR,"
            + KEY_PLACE_LATITUDE + " VARCHAR," + KEY_PLACE_LONGITUDE
            + " VARCHAR," + KEY_PLACE_ARRAY + " VARCHAR);";


    /**
     * Custom types have no uniqueness constraint, so inserting the same code twice stores two
     * rows.
     */
    private static final String CREATE_CUSTOM_PLACE_TYPES_TABLE = "CREATE TABLE "
            + CUSTOM_PLACE_TYPES_TABLE + " (" + KEY_CUSTOM_PLACE_ROW_ID + " "
            + "integer primary key autoincrement, " + KEY_CUSTOM_PLACE_TYPE_CODE
            + " VARCHAR," + KEY_CUSTOM_PLACE_TYPE_NAME
            + " VARCHAR);";

    /**
     * No column records insertion time, so history rows carry only place name, address and
     * coordinates.
     */
    private static final String CREATE_HISTORY_TABLE = "CREATE TABLE "
            + HISTORY_TABLE + " (" + KEY_HISTORY_ROW_ID + " "
            + "integer primary key autoincrement, " + KEY_HISTORY_PLACE_NAME
            + " VARCHAR," + KEY_HISTORY_PLACE_ADDRESS + " VARCHAR," + KEY_HISTORY_LATITUDE
            + " VARCHAR," + KEY_HISTORY_LONGITUDE
            + " VARCHAR);";


    /**
     * The current handle, shared by all methods; any fetch or the existence check replaces it with
     * the helper's readable database.
     */
    private SQLiteDatabase sqLiteDatabase;


    /*
     *
	 *
	  *
	  *FAVOURITE PLACES
	   *
	   *
	   *
		 **/

    /********************
     * INSERT PLACE DETAILS*
     ********************/
    public long InsertPlaceDetailData(String place_id, String place_type,
                                      String place_name, String place_address,
                                      String place_latitude,
                                      String place_longitude,
                                      String place_array) {

        // Each argument is trimmed before storing, for example "  Station 4 " is stored as
        // "Station 4". A null argument throws NullPointerException from trim().
        ContentValues cv = new ContentValues();
        cv.put(KEY_PLACE_ID, place_id.trim());
        cv.put(KEY_PLACE_TYPE, place_type.trim());
        cv.put(KEY_PLACE_NAME, place_name.trim());

        cv.put(KEY_PLACE_ADDRESS, place_address.trim());
        cv.put(KEY_PLACE_LATITUDE, place_latitude.trim());
        cv.put(KEY_PLACE_LONGITUDE, place_longitude.trim());
        cv.put(KEY_PLACE_ARRAY, place_array.trim());
        // insertOrThrow returns the new autoincrement row id or throws SQLException. place_id is
        // not unique, so the same place can be stored more than once.
        return sqLiteDatabase.insertOrThrow(PLACE_DETAILS_TABLE, null, cv);
    }


    /************************
     * FETCH PLACE DETAILS *
     ************************/
    public List getFavouritePlacesDataList() {
        List favouritePlacesList = new ArrayList();
        Cursor cursor = null;
        try {

            // Overwrites the shared handle, so the method works even if no open method was called.
            sqLiteDatabase = sqLiteHelper.getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + PLACE_DETAILS_TABLE, null);

            if (cursor != null) {
                // With zero rows the error log is written and an empty list is returned, not null.
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            favourite_places_data = new FavouritePlacesData();

                            // Columns are looked up by name, so their order in the CREATE
                            // statement does not matter.
                            favourite_places_data.row_id = cursor.getInt(cursor.getColumnIndex(KEY_PLACE_ROW_ID));
                            favourite_places_data.place_id = cursor.getString(cursor.getColumnIndex(KEY_PLACE_ID));
                            favourite_places_data.place_type = cursor.getString(cursor.getColumnIndex(KEY_PLACE_TYPE));
                            favourite_places_data.place_name = cursor.getString(cursor.getColumnIndex(KEY_PLACE_NAME));
                            favourite_places_data.place_address = cursor.getString(cursor.getColumnIndex(KEY_PLACE_ADDRESS));
                            favourite_places_data.place_latitude = cursor.getString(cursor.getColumnIndex(KEY_PLACE_LATITUDE));
                            favourite_places_data.place_longitude = cursor.getString(cursor.getColumnIndex(KEY_PLACE_LONGITUDE));
                            favourite_places_data.place_detail_json = cursor.getString(cursor.getColumnIndex(KEY_PLACE_ARRAY));

                            favouritePlacesList.add(favourite_places_data);

                        } while (cursor.moveToNext());

                    }
                } else {
                    Log.e("Cursor ::", "Cursor null...");
                }

            }

        } catch (Exception e) {
            // Any exception is only printed, so callers receive the rows collected before the
            // failure, possibly none.
            e.printStackTrace();
        } finally {
            // Closing the cursor in finally releases it on both the normal and the exception path.
            if (cursor != null) cursor.close();
        }

        return favouritePlacesList;
    }


    /**
     * Returns true when at least one row has the given place_id. Unlike the fetch methods it has
     * no catch, so a query failure reaches the caller.
     */
    public boolean CheckPlaceDetailExist(String place_id) {
        Cursor cursor = null;
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        String queryString = "SELECT * FROM " + PLACE_DETAILS_TABLE
                + " WHERE " + KEY_PLACE_ID + "=?";
        // String.valueOf on a null place_id gives the text "null", so a null argument searches for
        // that literal value.
        cursor = sqLiteDatabase.rawQuery(queryString, new String[]{String.valueOf(place_id)});

        try {
            if (cursor != null && cursor.getCount() != 0)
                return true;
            else
                return false;
        } finally {
            if (cursor != null) cursor.close();
        }

    }

    public void deletePlace_byID(String place_id) {
        // Removes every row with that place_id, including duplicates. It uses the shared handle,
        // so that handle must be open.
        sqLiteDatabase.delete(PLACE_DETAILS_TABLE, KEY_PLACE_ID
                + "=?", new String[]{String.valueOf(place_id)});

    }

     /*
     *
	 *
	  *
	  *CUSTOM PLACE TYPES
	   *
	   *
	   *
		 **/


    /********************
     * INSERT CUSTOM PLACE TYPE*
     ********************/
    public long InsertCustomPlaceTypeData(String place_type_code, String place_type_name) {

        // Both values are trimmed, so a null code or name throws NullPointerException. The insert
        // uses the shared handle, which must be open.
        ContentValues cv = new ContentValues();
        cv.put(KEY_CUSTOM_PLACE_TYPE_CODE, place_type_code.trim());
        cv.put(KEY_CUSTOM_PLACE_TYPE_NAME, place_type_name.trim());

        return sqLiteDatabase.insertOrThrow(CUSTOM_PLACE_TYPES_TABLE, null, cv);
    }


    /************************
     * FETCH CUSTOM PLACE TYPES *
     ************************/
    public List getCustomPlaceTypesList() {
        List beanList = new ArrayList();
        Cursor cursor = null;
        // Decoded once before the query, so every returned item shares the same Bitmap instance.
        Bitmap customImageIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.custom_category);
        try {

            sqLiteDatabase = sqLiteHelper.getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + CUSTOM_PLACE_TYPES_TABLE, null);

            if (cursor != null) {
                // An empty table logs an error and yields an empty list. Exceptions are printed
                // and swallowed, as in the favourites fetch.
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            custom_place_types_data = new CustomPlaceTypesData();

                            custom_place_types_data.place_type_row_id = cursor.getInt(cursor.getColumnIndex(KEY_CUSTOM_PLACE_ROW_ID));
                            custom_place_types_data.place_type_code = cursor.getString(cursor.getColumnIndex(KEY_CUSTOM_PLACE_TYPE_CODE));
                            custom_place_types_data.place_type_name = cursor.getString(cursor.getColumnIndex(KEY_CUSTOM_PLACE_TYPE_NAME));
                            custom_place_types_data.place_type_bitmap = customImageIcon;
                            beanList.add(custom_place_types_data);

                        } while (cursor.moveToNext());

                    }
                } else {
                    Log.e("Cursor ::", "Cursor null...");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return beanList;
    }


    /********************
     * INSERT HISTORY DATA*
     *********************/
    public void InsertHistoryData(HistoryClass hc) {
        // Gets its own writable handle from the helper, so it works without an earlier open call.
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Values are stored as given, without trimming, and null fields become SQL NULL.
        values.put(KEY_HISTORY_PLACE_NAME, hc.place_name);
        values.put(KEY_HISTORY_PLACE_ADDRESS, hc.place_address);
        values.put(KEY_HISTORY_LATITUDE, hc.place_latitude);
        values.put(KEY_HISTORY_LONGITUDE, hc.place_longitude);

        // Unlike insertOrThrow, insert returns -1 on failure instead of throwing, and that result
        // is discarded here.
        db.insert(HISTORY_TABLE, null, values);
    }


    /***********************************
     * FETCH ALL LOCATION HISTORY DATA *
     ***********************************/
    public List gethistoryDataList() {
        List beanList = new ArrayList();
        Cursor cursor = null;
        try {
            // Rows come back in the table's unspecified scan order, since the query has no ORDER
            // BY.
            sqLiteDatabase = sqLiteHelper.getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + HISTORY_TABLE, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            historyClass = new HistoryClass();
                            // row_id is filled from the autoincrement key, so callers can tell
                            // otherwise identical history entries apart.
                            historyClass.row_id = cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_ROW_ID));
                            historyClass.place_name = cursor.getString(cursor.getColumnIndex(KEY_HISTORY_PLACE_NAME));
                            historyClass.place_address = cursor.getString(cursor.getColumnIndex(KEY_HISTORY_PLACE_ADDRESS));
                            historyClass.place_latitude = cursor.getString(cursor.getColumnIndex(KEY_HISTORY_LATITUDE));
                            historyClass.place_longitude = cursor.getString(cursor.getColumnIndex(KEY_HISTORY_LONGITUDE));
                            beanList.add(historyClass);
                        } while (cursor.moveToNext());

                    }
                } else {
                    Log.e("Cursor ::", "Cursor null...");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return beanList;
    }


    /************************
     * DELETE HISTORY DATA *
     ***********************/
    public void deleteHistory() {
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
        String deleteQuery = "delete from " + HISTORY_TABLE;
        // A DELETE with no WHERE clause empties the table but keeps its structure and
        // autoincrement counter.
        db.execSQL(deleteQuery);
        // The helper hands out one cached database object, so this also closes the object held in
        // sqLiteDatabase. The next call that asks the helper reopens it.
        db.close();
    }


    /************************
     * DELETE FAVOURITE DATA *
     ***********************/
    public void deleteFavourite() {
        // Removes every favourite row, unlike deletePlace_byID, which removes only rows matching
        // one place_id.
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
        String deleteQuery = "delete from " + PLACE_DETAILS_TABLE;
        db.execSQL(deleteQuery);
        // Closes the same shared database object as deleteHistory does, so the shared handle must
        // be reopened before any direct insert.
        db.close();
    }
}
