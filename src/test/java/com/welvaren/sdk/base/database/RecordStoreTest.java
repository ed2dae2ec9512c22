/*
 * Tests how RecordStore turns cursors into records, where its database file lives and how it is
 * named, and what opening an older version does.
 */
package com.welvaren.sdk.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.sdk.HashUtil;
import com.welvaren.sdk.SdkTestCase;
import com.welvaren.sdk.WelvarenSDK;

import org.junit.Test;

public class RecordStoreTest extends SdkTestCase {
	@Test
	public void emptyOrUnreadableCursorGivesNoRecord() {
		assertNull(RecordStore.readRecord(null));
		// A cursor with all eight columns but no rows gives null.
		assertNull(RecordStore.readRecord(new MatrixCursor(new String[] { "tt", "td", "te", "tg", "tm", "ta", "tp", "tu" })));
		// A cursor that has a row but lacks most columns also gives null rather than throwing.
		MatrixCursor missingColumns = new MatrixCursor(new String[] { "ta" });
		missingColumns.addRow(new Object[] { "alice" });
		missingColumns.moveToFirst();
		assertNull(RecordStore.readRecord(missingColumns));
		assertTrue(RecordStore.loadAllRecords(null).isEmpty());
	}

	@Test
	public void databaseFileSitsInTheAppFolderUnderADigestName() {
		String dir = RecordStore.getStorageDir(app);
		assertEquals(app.getFilesDir().getAbsolutePath() + "/welvaren/bin/", dir);
		String name = RecordStore.buildDbName(app);
		// The name is the digest of the device key plus "8c", without its first seven characters,
		// with ".0" added.
		assertEquals(HashUtil.digest(RecordStore.getDeviceKey(app) + "8c").substring(7) + ".0", name);
	}

	@Test
	public void olderVersionIsUpgradedToAnEmptyTable() {
		// Writes a version-2 file at the real path before init opens it, so init meets an older
		// schema that holds one row.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(RecordStore.getStorageDir(app) + RecordStore.buildDbName(app), null);
		RecordStore.createTable(old);
		old.execSQL("insert into dn(ta, tu) values ('alice', '501')");
		old.setVersion(2);
		old.close();

		WelvarenSDK.getInstance().init(app, "1001");
		SQLiteDatabase db = RecordStore.getDatabase();
		assertEquals(3, db.getVersion());
		// After the upgrade to version 3 the table is empty, so the old row is not carried over.
		assertTrue(RecordStore.loadAllRecords(db).isEmpty());
	}
}
