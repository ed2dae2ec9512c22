package com.welvaren.sdk.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.sdk.base.push.BaseDbOpenHelper;

/**
 * Database version 3. Any upgrade drops the account table and recreates it empty, so stored
 * records do not survive.
 */
class DatabaseOpenHelper extends BaseDbOpenHelper
{
    public DatabaseOpenHelper(Context paramContext)
    {
        super(paramContext, RecordStore.getStorageDir(paramContext), RecordStore.buildDbName(paramContext), null, 3);
    }

    @Override
    public void onDbCreate(SQLiteDatabase paramSQLiteDatabase)
    {
        RecordStore.createTable(paramSQLiteDatabase);
    }

    @Override
    public void onDbUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
    {
        RecordStore.dropTable(paramSQLiteDatabase);
        onDbCreate(paramSQLiteDatabase);
    }
}
