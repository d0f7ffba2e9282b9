/*
 * Makes sure the bundled states and cities database exists on the device and opens it. The
 * constructor works out the databases folder, checks whether the file is there, and then either
 * opens it read-write into myDataBase or copies it from the raw resource. Before copying,
 * SQLiteOpenHelper is allowed to create and close an empty database, and the resource bytes are
 * then written over that file. onCreate and onUpgrade are empty, so the tables come only from the
 * copied file.
 */
package com.talverel.dev.cng.pump.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.talverel.dev.cng.pump.AppHelper;
import com.talverel.dev.cng.pump.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLiteDataCopyDB extends SQLiteOpenHelper {

    /**
     * Folder path ending in "/", to which the database name is appended.
     */
    private String DB_PATH;
    private SQLiteDatabase sqLiteDatabase;
    private Context mycontext;
    public SQLiteDatabase myDataBase;
    private SqliteHelper sqLiteHelper;
    String dbDatapath, dbPhrasesapath;

    public SQLiteDataCopyDB(Context context) throws IOException {
        super(context, AppHelper.STATES_DB_NAME, null, 1);

        mycontext = context;
        // Above API 26, the folder comes from the helper's database path, without opening it.
        // Otherwise the fixed app databases folder is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            sqLiteHelper = new SqliteHelper(mycontext, AppHelper.STATES_DB_NAME, null, 1);
            DB_PATH = mycontext.getDatabasePath(sqLiteHelper.getDatabaseName()).getParent() + "/";
        } else
            DB_PATH = "/data/data/" + mycontext.getApplicationContext().getPackageName() + "/databases/";

        // Only the branch for an existing file opens myDataBase; after a copy it stays null until
        // opendatabase is called.
        boolean dbexist = checkDatadatabase();
        if (dbexist) {
            opendatabase();
        } else {
            System.out.println("Database doesn't exist");
            createdatabase();
        }
    }

    public void createdatabase() throws IOException {
        boolean dbexist = checkDatadatabase();
        if (!dbexist) {
            // Lets the helper create the databases folder and an empty file. The helper is closed
            // right after, so no open handle stays on the file that is about to be overwritten.
            this.getReadableDatabase();

            close();
            try {
                copydatabase();
            } catch (Exception e) {
                // copydatabase already catches IOException itself, so this only sees other
                // failures, which are rethrown as an Error.
                throw new Error("Error copying database");

            }
        }
    }

    /**
     * Existence is only a File.exists check on DB_PATH plus the name. The file is never opened, so
     * an empty or partly written file also counts as present.
     */
    private boolean checkDatadatabase() {
        boolean checkdb = false;
        try {
            String myPath = DB_PATH + AppHelper.STATES_DB_NAME;
            File dbfile = new File(myPath);
            checkdb = dbfile.exists();
        } catch (SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
        return checkdb;
    }

    // Copies the bundled states/cities database from raw resources into the app's databases folder
    private void copydatabase() {

        try {
            InputStream myinput = mycontext.getResources().openRawResource(R.raw.states_cities);
            Log.i("DB", "InputStream created");

            String outfilename = DB_PATH + AppHelper.STATES_DB_NAME;
            Log.i("DB", "outfilename : " + outfilename);
            // The copy goes to the app's own database path for STATES_DB_NAME, whatever DB_PATH
            // holds.
            dbDatapath = mycontext.getDatabasePath(AppHelper.STATES_DB_NAME).getPath();

            OutputStream myoutput = new FileOutputStream(dbDatapath);
            Log.i("DB", "myoutput : " + dbDatapath);
            byte[] buffer = new byte[1024];
            int x = 0;
            int length;
            Log.i("DB", "Transfer Start");
            // read returns -1 at the end of the stream, which ends the loop. A 3000-byte resource
            // is read as 1024, 1024 and 952 bytes, and x ends at 3.
            while ((length = myinput.read(buffer)) > 0) {
                Log.i("DB", "Transfer Read : " + length);
                myoutput.write(buffer, 0, length);
                Log.i("DB", "Transfer Progress : " + x);
                x += 1;
            }
            myoutput.flush();
            myoutput.close();
            myinput.close();
        } catch (IOException e) {
            Log.e("DB", "Error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void opendatabase() throws SQLException {

        String mypath = DB_PATH + AppHelper.STATES_DB_NAME;
        // Opens the file found by checkDatadatabase in read-write mode; it throws if the file
        // cannot be opened.
        myDataBase = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        // Closes the handle made by opendatabase before the helper closes its own.
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqlDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlDatabase, int i, int j) {
    }
}
