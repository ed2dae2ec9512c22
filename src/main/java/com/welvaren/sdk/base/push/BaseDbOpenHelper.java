package com.welvaren.sdk.base.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens a database file at a chosen folder, creating or upgrading it to the given version, and
 * keeps it open for later calls.
 */
public abstract class BaseDbOpenHelper {
	private final String path;
	private final SQLiteDatabase.CursorFactory factory;
	private final int version;
	private SQLiteDatabase database;

	public BaseDbOpenHelper(Context context, String dir, String name, SQLiteDatabase.CursorFactory factory, int version) {
		this.path = dir + name;
		this.factory = factory;
		this.version = version;
	}

	public abstract void onDbCreate(SQLiteDatabase db);

	public abstract void onDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public synchronized SQLiteDatabase openDatabase() {
		if (database != null && database.isOpen()) {
			return database;
		}
		database = SQLiteDatabase.openOrCreateDatabase(path, factory);
		int oldVersion = database.getVersion();
		if (oldVersion < version) {
			if (oldVersion == 0) {
				onDbCreate(database);
			} else {
				onDbUpgrade(database, oldVersion, version);
			}
			database.setVersion(version);
		}
		return database;
	}
}
