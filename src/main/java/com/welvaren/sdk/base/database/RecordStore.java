/*
 * Keeps the local account table dn in a SQLite file and reads its rows into AccountInfo objects.
 * init must run first: it builds DatabaseOpenHelper, which asks getStorageDir for the folder and
 * buildDbName for the file name, and buildDbName in turn hashes the device key built from
 * DeviceInfo. getDatabase then opens that file, while loadAllRecords, readRecord and deleteRecord
 * work on whatever handle or cursor the caller passes in. The helper and the device key are
 * static, so each is set once per process.
 */
package com.welvaren.sdk.base.database;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.welvaren.sdk.AppMetaData;
import com.welvaren.sdk.HashUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Static access to the local account table dn. Its database file sits under welvaren/bin, and the
 * file name is derived from the device key.
 */
public class RecordStore
{
    /**
     * Null until init; getDatabase returns null while it stays null.
     */
    private static DatabaseOpenHelper dbHelper = null;
    private static String deviceKey = null;

    public static SQLiteDatabase getDatabase()
    {
        if (dbHelper == null)
        {
            Log.i("sdk", "#ERROR 25842: not call init for db!");
            return null;
        }

        return dbHelper.openDatabase();
    }

    /**
     * Reads the cursor's current row without moving it, so the caller positions it first. A null
     * or empty cursor gives null, and a failure while reading, such as a missing column, is
     * printed and also gives null.
     */
    public static AccountInfo readRecord(Cursor paramCursor)
    {
        AccountInfo localAccountInfo = null;
        if ((paramCursor == null) || (paramCursor.getCount() == 0))
        {
            return null;

        }
        else
        {
            try
            {
                AccountInfo localAccountInfo2 = new AccountInfo();
                localAccountInfo2.tt = paramCursor.getString(paramCursor.getColumnIndex("tt"));
                localAccountInfo2.td = paramCursor.getString(paramCursor.getColumnIndex("td"));
                localAccountInfo2.te = paramCursor.getString(paramCursor.getColumnIndex("te"));
                localAccountInfo2.tg = paramCursor.getString(paramCursor.getColumnIndex("tg"));
                localAccountInfo2.tm = paramCursor.getString(paramCursor.getColumnIndex("tm"));
                localAccountInfo2.ta = paramCursor.getString(paramCursor.getColumnIndex("ta"));
                localAccountInfo2.tp = paramCursor.getString(paramCursor.getColumnIndex("tp"));
                localAccountInfo2.tu = paramCursor.getString(paramCursor.getColumnIndex("tu"));
                localAccountInfo = localAccountInfo2;
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
        }
        return localAccountInfo;
    }

    static void createTable(SQLiteDatabase paramSQLiteDatabase)
    {
        // IF NOT EXISTS leaves an existing table and its rows as they are; all eight columns are
        // text.
        paramSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS dn(tt text,td text,te text,tg text,tm text,ta text,tp text,tu text)");
    }

    static void dropTable(SQLiteDatabase paramSQLiteDatabase)
    {
        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS dn");
    }

    /**
     * rowId is the SQLite rowid as text. A null database is ignored.
     */
    public static void deleteRecord(SQLiteDatabase paramSQLiteDatabase, String rowId)
    {
        if (paramSQLiteDatabase == null)
        {
            return;
        }
        // Example: rowId "3" deletes the row whose rowid is 3; a rowid that matches nothing
        // deletes nothing.
        paramSQLiteDatabase.delete("dn", "rowid=?", new String[] { rowId });
    }

    public static ArrayList loadAllRecords(SQLiteDatabase paramSQLiteDatabase)
    {
        // The result is never null: a null database or cursor gives an empty list, and rows that
        // readRecord cannot read are skipped.
        ArrayList localArrayList = new ArrayList();
        if (paramSQLiteDatabase != null)
        {
            Cursor localCursor = paramSQLiteDatabase.rawQuery("select rowid, * from dn", null);
            if (localCursor != null)
            {
                while (localCursor.moveToNext())
                {
                    AccountInfo localAccountInfo = readRecord(localCursor);
                    if (localAccountInfo != null)
                        localArrayList.add(localAccountInfo);
                }
                localCursor.close();
            }
        }
        return localArrayList;
    }

    /**
     * Uses external storage when it is mounted; for API 23+ targets it also needs write
     * permission. Otherwise it uses the app's own directory. The returned path always ends in
     * /welvaren/bin/, and the directory is created if it is absent.
     */
    static String getStorageDir(Context paramContext)
    {
        String baseDir;
        // runtime storage permission applies from Android 6.0 with target SDK 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppMetaData.getTargetSdkVersion(paramContext) >= Build.VERSION_CODES.M) {
            // Without the permission it uses the app's files directory; /data/data/<package>/ is
            // used only when permission is granted but storage is not mounted.
            if (ActivityCompat.checkSelfPermission(paramContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                } else {
                    baseDir = "/data/data/" + paramContext.getPackageName() + "/";
                }
            } else {
                baseDir = paramContext.getFilesDir().getAbsolutePath();
            }
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                // This base path ends in a slash, so the result contains //welvaren/bin/, for
                // example /data/data/com.example.game//welvaren/bin/.
                baseDir = "/data/data/" + paramContext.getPackageName() + "/";
            }
        }
        // Example: an external base of /storage/emulated/0 gives
        // /storage/emulated/0/welvaren/bin/.
        String dir = baseDir + "/welvaren/bin/";
        File localFile = new File(dir);
        if (!localFile.exists())
        {
            localFile.mkdirs();
        }
        return dir;
    }

    static String buildDbName(Context paramContext)
    {
        // The fixed suffix 8c is appended before hashing. Example: a 32-character digest keeps its
        // last 25 characters, so the name is 27 characters with .0; a digest of 25 or fewer
        // characters is kept whole.
        String digest = HashUtil.digest(getDeviceKey(paramContext) + "8c");
        if (digest.length() > 25)
            digest = digest.substring(digest.length() - 25);
        return digest + ".0";
    }

    /**
     * Cached for the process after the first call. A change in device id, screen size or model
     * between runs gives another key, and so another database file.
     */
    public static String getDeviceKey(Context paramContext)
    {
        if (deviceKey == null)
        {
            DeviceInfo localDeviceInfo = DeviceInfo.getInstance(paramContext);
            int width = localDeviceInfo.screenWidth;
            int height = localDeviceInfo.screenHeight;
            String screen;
            // The longer side goes first, so rotation does not change the key: 1080 wide by 2340
            // high and 2340 by 1080 both give 2340*1080.
            if (width > height)
                screen = width + "*" + height;
            else
                screen = height + "*" + width;
            deviceKey = HashUtil.digest(localDeviceInfo.deviceId + screen + Build.MODEL);
            // A digest shorter than three characters is replaced by three spaces.
            if (deviceKey.length() < 3)
                deviceKey = "   ";
        }
        return deviceKey;
    }

    public static void init(Context paramContext)
    {
        // Calls after the first are ignored, even with a different context.
        if (dbHelper == null)
            dbHelper = new DatabaseOpenHelper(paramContext);
    }



}
