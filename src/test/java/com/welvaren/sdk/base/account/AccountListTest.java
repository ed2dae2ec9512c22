/*
 * Robolectric tests of the saved-account picker. Setup starts the SDK and writes two rows straight
 * into the "dn" table: alice has a token and a time two hours back, and bob has no token and a
 * time three days back. It then opens the list through AccountManager and keeps the dialog and its
 * ListView. Tests click the views that the adapter builds and check the listener answers, the rows
 * left in the table, the adapter count and a later open_game log. The last two tests call the
 * time-label formatter directly.
 */
package com.welvaren.sdk.base.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.sdk.AccountManager;
import com.welvaren.sdk.SdkTestCase;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.database.RecordStore;
import com.welvaren.sdk.base.login.ServerLogManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class AccountListTest extends SdkTestCase {
	private Activity activity;
	/**
	 * Each listener call is stored as "status uid token", so a test can compare the whole list at
	 * once, e.g. "[0 501 tokA]".
	 */
	private final List<String> answers = new ArrayList<String>();
	private AlertDialog list;
	private ListView listView;

	@Before
	public void showSavedAccounts() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		WelvarenSDK.getInstance().init(activity, "1001");
		long now = System.currentTimeMillis();
		// 2 * 3600000 ms is two hours, shown as "2 小时前". The 3 * 86400000 ms on the next row is
		// three days, shown as "3 天前". bob's null token sends a tap on his row to the delete
		// prompt instead of selecting him.
		insert("alice", "501", "tokA", now - 2 * 3600000L);
		insert("bob", "502", null, now - 3 * 86400000L);
		new AccountManager(activity, (int status, String data, SsjjHaiWaiParams params) ->
				answers.add(status + " " + params.getValue("uid") + " " + params.getValue("token"))).showAccountList();
		// The dialog opened by showAccountList, read before any test opens another dialog.
		list = ShadowAlertDialog.getLatestAlertDialog();
		listView = (ListView) shadowOf(list).getView();
	}

	/**
	 * Writes a row in the same shape the SDK reads. The time is stored as decimal text because
	 * formatTimeAgo parses it as a number.
	 */
	private static void insert(String account, String uid, String token, long time) {
		ContentValues row = new ContentValues();
		row.put("ta", account);
		row.put("tu", uid);
		row.put("tt", token);
		row.put("tm", String.valueOf(time));
		RecordStore.getDatabase().insert("dn", null, row);
	}

	/**
	 * Builds a fresh item view with no view to reuse and returns its first child. In that child,
	 * index 0 is the label and index 1 is the slide-delete button.
	 */
	private ViewGroup row(int position) {
		return (ViewGroup) ((ViewGroup) listView.getAdapter().getView(position, null, listView)).getChildAt(0);
	}

	/**
	 * Counts the stored rows in the database itself, so a test can check deletion separately from
	 * what the adapter shows.
	 */
	private static int savedRows() {
		Cursor cursor = RecordStore.getDatabase().rawQuery("select count(*) from dn", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	@Test
	public void tappingAnAccountWithATokenSelectsIt() throws Exception {
		assertTrue(list.isShowing());
		assertEquals(2, listView.getAdapter().getCount());
		assertEquals("alice    2 小时前", ((TextView) row(0).getChildAt(0)).getText().toString());
		assertEquals("bob    3 天前", ((TextView) row(1).getChildAt(0)).getText().toString());

		row(0).getChildAt(0).performClick();
		assertEquals("[0 501 tokA]", answers.toString());

		// The open_game log sent after the tap carries uid 501, so selecting alice also changes
		// the uid used in later logs.
		ServerLogManager.reportEvent(activity, ServerLogManager.openGame, 0L);
		waitFor(() -> backend.logs.size() == 1);
		assertEquals("501", batch(0).getJSONArray("open_game").getJSONObject(0).getString("uid"));
	}

	@Test
	public void anAccountWithoutATokenIsDeletedOnlyWhenConfirmed() {
		row(1).getChildAt(0).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs work that was posted to the main thread, so the dialog's dismissal has happened
		// before the assertions.
		ShadowLooper.idleMainLooper();
		assertFalse(confirm.isShowing());
		assertEquals(2, savedRows());
		assertEquals(2, listView.getAdapter().getCount());

		row(1).getChildAt(0).performClick();
		// Confirming deletes bob from the table and from the adapter, and the listener is never
		// called.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, savedRows());
		assertEquals(1, listView.getAdapter().getCount());
		assertTrue(answers.isEmpty());
	}

	@Test
	public void slideDeleteRemovesTheAccountAndClosesTheList() {
		// Clicking alice's delete button removes her row and closes the whole list, not just the
		// row.
		View deleteButton = row(0).getChildAt(1);
		deleteButton.performClick();
		assertEquals(1, savedRows());
		assertFalse(list.isShowing());
	}

	@Test
	public void timeLabelBounds() {
		long now = System.currentTimeMillis();
		assertEquals("很久前", AccountListController.formatTimeAgo(null));
		// A literal "null" surrounded by spaces is read the same as a null value.
		assertEquals("很久前", AccountListController.formatTimeAgo(" null "));
		// a second either side of each bound: the clock runs on while the test does
		assertEquals("23 小时前", AccountListController.formatTimeAgo(String.valueOf(now - 86399000L)));
		assertEquals("1 天前", AccountListController.formatTimeAgo(String.valueOf(now - 86401000L)));
		// 1500000 ms is 25 minutes, yet the label says 20, so minutes are shown rounded down to a
		// multiple of ten. 601000 ms gives 10 and 599000 ms gives "刚刚".
		assertEquals("20 分钟前", AccountListController.formatTimeAgo(String.valueOf(now - 1500000L)));
		assertEquals("10 分钟前", AccountListController.formatTimeAgo(String.valueOf(now - 601000L)));
		assertEquals("刚刚", AccountListController.formatTimeAgo(String.valueOf(now - 599000L)));
	}

	@Test(expected = NumberFormatException.class)
	public void nonNumericTimeThrows() {
		// Text that is not a number is not caught inside formatTimeAgo.
		AccountListController.formatTimeAgo("yesterday");
	}
}
