/*
 * Tests guest login through LoginManager. Requests go either to the shared test backend or to a
 * local HttpServer that returns one fixed body. The backend gives uid 10001 and a 32-character
 * token when the request has a did, which comes from the advertising id fetched by the first log
 * report. Each callback is stored as text in answers. The hold latch lets a test delay the
 * server's reply, and requests counts the replies sent, so tests that expect no callback know when
 * to stop waiting.
 */
package com.welvaren.sdk.base.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpServer;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.SdkTestCase;
import com.welvaren.sdk.WelvarenSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class GuestLoginTest extends SdkTestCase {
	private Activity activity;
	private final List<String> answers = new ArrayList<String>();
	/**
	 * On success this stores the uid and the token length. On failure it stores the message in
	 * data.
	 */
	private final SsjjHaiWaiListener listener = (int status, String data, SsjjHaiWaiParams params) ->
			answers.add(status + " " + (status == 0 ? params.getValue("uid") + " " + params.getValue("token").length() : data));
	/**
	 * Counts replies only after close, so a count of one means the whole reply has been sent.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Volatile because the server thread reads it while a test may replace it. A count of zero
	 * makes await return at once.
	 */
	private volatile CountDownLatch hold = new CountDownLatch(0);

	@Before
	public void openGame() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		WelvarenSDK.getInstance().init(activity, "1001");
	}

	/** The first report fetches the advertising id, which guest login sends as did without an IMEI. */
	private void reportOpenGame() throws Exception {
		ServerLogManager.reportEvent(app, ServerLogManager.openGame, 0L);
		waitFor(() -> backend.logs.size() == 1);
	}

	/** Points guest login at a server that gives this answer once the test lets it. */
	private void answerWith(String body) throws Exception {
		// Port 0 lets the system pick a free port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] bytes = body.getBytes("UTF-8");
			// For HttpServer, -1 means no body follows and 0 would mean a chunked body, so only an
			// empty body is sent with -1.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
			requests.incrementAndGet();
		});
		server.start();
		// The URL is static, so every guest-login request made after this line in the test goes to
		// this server.
		SdkConfig.apiBaseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
	}

	/** Lets a posted answer, if any, arrive. */
	private static void settle() throws Exception {
		// Runs the main looper 25 times with 20 ms gaps, about half a second, so any posted
		// callback is delivered. This is needed when the expected result is no callback, which
		// nothing can wait on.
		for (int i = 0; i < 25; i++, Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void guestLoginGivesTheDevicesUidAndMakesItTheCurrentUser() throws Exception {
		reportOpenGame();
		LoginManager.getInstance().guestLogin(activity, listener);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> answers.size() == 1);

		// Status 0, uid 10001 and a 32-character token.
		assertEquals("0 10001 32", answers.get(0));
		assertEquals("10001", LoginManager.getInstance().getCurrentUser().uid);
		assertFalse(progress.isShowing());
		ServerLogManager.reportEvent(app, ServerLogManager.loginSuccess, 0L);
		waitFor(() -> backend.logs.size() == 2);
		// The later login_success log carries the uid, so the guest becomes the user named in
		// later logs.
		assertEquals("10001", batch(1).getJSONArray("login_success").getJSONObject(0).getString("uid"));
	}

	@Test
	public void backendRefusalGivesItsMessage() throws Exception {
		// no advertising id yet and no IMEI: the backend gets no did and answers -1
		LoginManager.getInstance().guestLogin(activity, listener);
		waitFor(() -> answers.size() == 1);
		assertEquals("1 no device id", answers.get(0));
		assertNull(LoginManager.getInstance().getCurrentUser());
	}

	@Test
	public void eachKindOfAnswerGivesItsCallback() throws Exception {
		// Code 7 passes its content through as the message. Code 102 gives no callback at all.
		// JSON without a code, HTML and cut-off JSON all give the general failure text. A lone
		// space gives the data-error text with its trailing newline.
		String[][] cases = {
				{ "{\"code\":7,\"content\":\"account banned\"}", "[1 account banned]" },
				{ "{\"code\":102,\"content\":\"x\"}", "[]" },
				{ "{\"msg\":\"no code\"}", "[1 遊客登入失敗]" },
				{ "<html>busy</html>", "[1 遊客登入失敗]" },
				{ " ", "[1 獲取數據錯誤，請檢查網絡！\n]" },
				{ "{\"code\":", "[1 遊客登入失敗]" } };
		for (String[] answer : cases) {
			answers.clear();
			requests.set(0);
			answerWith(answer[0]);
			LoginManager.getInstance().guestLogin(activity, listener);
			// Waits for the server count rather than for an answer, because the 102 case never
			// answers. settle then lets any answer arrive.
			waitFor(() -> requests.get() == 1);
			settle();
			assertEquals(answer[0], answer[1], answers.toString());
		}
	}

	@Test
	public void downBackendGivesTheNetworkError() throws Exception {
		// Nothing listens on port 1, so the connection fails and the network-error text is
		// returned.
		SdkConfig.apiBaseUrl = "http://localhost:1/";
		LoginManager.getInstance().guestLogin(activity, listener);
		waitFor(() -> answers.size() == 1);
		assertEquals("1 網絡錯誤", answers.get(0));
	}

	@Test
	public void cancellingTheProgressMeansNoCallback() throws Exception {
		// The reply is held until after the progress dialog is cancelled, so the cancel happens
		// while the request is still open. The valid answer that follows must then be ignored.
		hold = new CountDownLatch(1);
		answerWith("{\"code\":0,\"content\":\"{\\\"uid\\\":\\\"9\\\",\\\"token\\\":\\\"t\\\"}\"}");
		LoginManager.getInstance().guestLogin(activity, listener);
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		hold.countDown();
		waitFor(() -> requests.get() == 1);
		settle();
		assertTrue(answers.isEmpty());
		assertNull(LoginManager.getInstance().getCurrentUser());
	}

	@Test
	public void openImeiAsksForThePhoneStateOnceThenLogsIn() throws Exception {
		// With openIMEI set to 1, guest login first asks for the phone-state permission and waits
		// for the result before sending.
		putMetaData("com.welvaren.openIMEI", 1);
		reportOpenGame();
		LoginManager.getInstance().guestLogin(activity, listener);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.READ_PHONE_STATE }, request.requestedPermissions);
		// The SDK reports the IMEI request as pending, and no answer has arrived yet.
		assertTrue(WelvarenSDK.getInstance().tempuserIMEIstat(activity));
		assertTrue(answers.isEmpty());

		// Even a denial lets the login go on, using the advertising id that reportOpenGame
		// fetched.
		WelvarenSDK.getInstance().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		waitFor(() -> answers.size() == 1);
		assertEquals("0 10001 32", answers.get(0));

		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		LoginManager.getInstance().guestLogin(next, listener);
		// A later login from a new activity asks for nothing, so the permission is asked only
		// once.
		assertNull(shadowOf(next).getLastRequestedPermission());
		waitFor(() -> answers.size() == 2);
	}

	@Test
	public void oneAnswerReachesAReportAndALoginWaitingOnIt() throws Exception {
		putMetaData("com.welvaren.openIMEI", 1);
		// With openIMEI set, the report asks for the permission itself. The login that follows
		// makes no second request and waits on the same one, so one result releases both.
		ServerLogManager.reportEvent(activity, ServerLogManager.openGame, 0L);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		LoginManager.getInstance().guestLogin(activity, listener);
		assertSame(request, shadowOf(activity).getLastRequestedPermission());

		WelvarenSDK.getInstance().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		waitFor(() -> answers.size() == 1 && backend.logs.size() == 1);
		assertTrue(batch(0).has(ServerLogManager.openGame));
	}
}
