package com.talverel.dev.cng.pump.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Used by SQLiteDataCopyDB only to learn where the database file lives. It creates no table,
 * since the bundled copy overwrites the file.
 */
public class SqliteHelper extends SQLiteOpenHelper {

    public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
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
        // A rollback journal, as the other helpers keep, so no -wal or -shm file is left beside
        // the file the copy overwrites.
        db.disableWriteAheadLogging();
    }
}
