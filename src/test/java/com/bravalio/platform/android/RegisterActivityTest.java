/*
 * Tests the login form of RegisterActivity. A first login registers and stores the user, and a
 * later one with the same name reuses the user id under a new session. A wrong password or bad
 * input shows a tip; bad input sends no request. The two back paths finish with different result
 * codes.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.util.XinydUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends SdkTestBase {

	/**
	 * Each entry is {code, msg, user} from one call of XYD_LOGIN_LISTENER, in call order.
	 */
	private final List<Object[]> logins = new ArrayList<Object[]>();

	private RegisterActivity login(String name, String password) throws InterruptedException {
		// Each login call sets a new listener, but all of them append to this one list, so entries
		// add up across logins in a test.
		Xinyd.XYD_LOGIN_LISTENER = (code, msg, user) -> logins.add(new Object[] { code, msg, user });
		ShadowToast.reset();
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) activity.findViewById(id("editText1"))).setText(name);
		((EditText) activity.findViewById(id("editText2"))).setText(password);
		activity.findViewById(id("button1")).performClick();
		// Finishing means success and a toast means refusal or failure, so either one ends the
		// wait.
		waitFor(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	@Test
	public void firstLoginRegistersAndStoresTheUserAndALaterOneReusesIt() throws Exception {
		RegisterActivity activity = login("player1", "abc123");
		assertTrue(activity.isFinishing());
		assertEquals(2003, shadowOf(activity).getResultCode());
		assertEquals(0, logins.get(0)[0]);
		assertEquals("登录成功", logins.get(0)[1]);
		XinydUser user = (XinydUser) logins.get(0)[2];
		assertEquals(3, user.getAnonymous());
		assertEquals("player1", user.getLogin_email());
		assertNotNull(user.getQQWSID());
		// The QQWUID cookie kept by makeRequest into Xinyd equals the new user's id.
		assertEquals(user.getUser_id(), Xinyd.QQWUID);
		// Reading back through XinydUtil shows that the login wrote the row to the local store.
		XinydUser stored = XinydUtil.get_user_by_id(app, user.getUser_id());
		assertEquals("player1", stored.getLogin_email());
		assertEquals(user.getQQWTOKEN(), stored.getQQWTOKEN());

		String firstSid = user.getQQWSID();
		assertTrue(login("player1", "abc123").isFinishing());
		assertEquals(user.getUser_id(), ((XinydUser) logins.get(1)[2]).getUser_id());
		// The second login gets a new session id, and the stored row follows it.
		assertNotEquals(firstSid, Xinyd.QQWSID);
		assertEquals(Xinyd.QQWSID, XinydUtil.get_user_by_id(app, user.getUser_id()).getQQWSID());

		RegisterActivity wrong = login("player1", "abc124");
		assertEquals("用戶名或密碼錯誤", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());
		// The wrong password added no listener call, so the list still holds the two successes.
		assertEquals(2, logins.size());
	}

	@Test
	public void badInputIsRefusedBeforeAnyRequest() throws Exception {
		server.stop();
		// the server is down: a request would show "can't connect to server" instead
		assertFalse(login("", "abc123").isFinishing());
		assertEquals("請輸入用戶民", ShadowToast.getTextOfLatestToast());
		login("player1", "");
		assertEquals("請輸入密碼", ShadowToast.getTextOfLatestToast());
		// "a" and "abc12" fail the form's own checks and get their string resources as tips, while
		// "abc123" below passes them.
		login("a", "abc123");
		assertEquals(app.getString(app.getResources().getIdentifier(
				"com_bravalio_invalidate_username", "string", Xinyd.PACKAGE_NAME)),
				ShadowToast.getTextOfLatestToast());
		login("player1", "abc12");
		assertEquals(app.getString(app.getResources().getIdentifier(
				"com_bravalio_invalidate_password", "string", Xinyd.PACKAGE_NAME)),
				ShadowToast.getTextOfLatestToast());
		// Valid input reaches the request, which fails against the stopped server.
		login("player1", "abc123");
		assertEquals("can't connect to server", ShadowToast.getTextOfLatestToast());
		assertTrue(logins.isEmpty());
		// There was no listener call, and no session cookie was kept after the startServer clear.
		assertNull(Xinyd.QQWSID);
	}

	@Test
	public void backKeyAndBackButtonFinishWithTheirOwnResults() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(2001, shadowOf(activity).getResultCode());

		activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		activity.findViewById(id("login_back")).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(2002, shadowOf(activity).getResultCode());
	}
}
