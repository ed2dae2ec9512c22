/*
 * Opens the local account database in the directory and under the file name that RecordStore
 * derives, at schema version 3, and creates the dn table on first use.
 */
package com.welvaren.sdk.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.sdk.base.push.BaseDbOpenHelper;

class DatabaseOpenHelper extends BaseDbOpenHelper
{
    public DatabaseOpenHelper(Context context)
    {
        super(context, RecordStore.getStorageDir(context), RecordStore.buildDbName(context), null, 3);
    }

    @Override
    public void onDbCreate(SQLiteDatabase db)
    {
        RecordStore.createTable(db);
    }

    @Override
    public void onDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any upgrade discards stored rows: the table is dropped and recreated empty.
        RecordStore.dropTable(db);
        onDbCreate(db);
    }
}
