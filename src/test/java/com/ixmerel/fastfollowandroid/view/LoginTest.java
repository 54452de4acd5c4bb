/*
 * Checks what a completed Instagram login leaves behind: the account manager, the Parse user and
 * the followed-user list fetched across API pages. It also covers the trouble-login link and the
 * error path. There, an OAuth error page handed to the Login screen makes it reload the authorize
 * URL.
 */
package com.ixmerel.fastfollowandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.ixmerel.fastfollowandroid.AppTest;
import com.ixmerel.fastfollowandroid.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

	@Test
	public void tokenPageSignsInStoresTheAccountAndItsFollows() throws Exception {
		// logIn returns the Login activity after it has finished, so its result can be read.
		Login login = logIn("alice_ff");

		// 100 is the result code that Login returns on success.
		assertEquals(100, shadowOf(login).getResultCode());
		assertEquals("1001", app.AccountManager.getCurrentUserId());
		assertEquals("alice_ff", ParseUser.getCurrentUser().getUsername());
		// The Parse user carries the same access token that the account manager stores.
		assertEquals(app.AccountManager.getCurrentAccessToken(), ParseUser.getCurrentUser().getString("accessToken"));
		// The public user id is no password; the access token is.
		try {
			ParseUser.logIn("alice_ff", "1001");
			fail("logged in with the user id");
		} catch (ParseException e) {
			// OBJECT_NOT_FOUND is the code Parse gives when a user name and password do not match.
			assertEquals(ParseException.OBJECT_NOT_FOUND, e.getCode());
		}
		// Three follows come on two pages of the Instagram API.
		waitFor(() -> app.AccountManager.getFollowedUsers().size() == 3);
		// The order of follows is kept across the two pages.
		assertEquals(Arrays.asList("1004", "1005", "1006"), app.AccountManager.getFollowedUsers());
		// One page without a next_cursor is saved too.
		logIn("gina_ff");
		waitFor(() -> app.AccountManager.getFollowedUsers().size() == 1);
		// This account follows one user, so the list holds only id 1001.
		assertEquals(Arrays.asList("1001"), app.AccountManager.getFollowedUsers());

		Login again = Robolectric.buildActivity(Login.class).setup().get();
		again.findViewById(R.id.btnTroubleLogin).performClick();
		Intent help = shadowOf(again).getNextStartedActivity();
		assertEquals(Help.class.getName(), help.getComponent().getClassName());
		assertEquals("https://help.example/trouble.html", help.getStringExtra("url"));
	}

	@Test
	public void oauthErrorPageIsReportedAndTheLoginReloads() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		final WebView webView = (WebView) login.findViewById(R.id.webview_login);
		String authorize = authorizePage(login);
		// The redirect URI is cut from the authorize page between "redirect_uri=", which is 13
		// characters long, and "&scope": "…redirect_uri=R&scope=…" yields R.
		String redirect = authorize.substring(authorize.indexOf("redirect_uri=") + 13, authorize.indexOf("&scope"));
		// Calling the redirect with a code that was already used returns the error page body.
		String usedCode = get(redirect + "&code=already-used");

		// Loading a blank page first means the wait below only passes once Login really reloads.
		webView.loadUrl("about:blank");
		// The error page is passed to Login through its processError hook, the same way the page
		// itself would report it.
		handToLogin(login, "processError", usedCode);
		waitFor(() -> authorize.equals(shadowOf(webView).getLastLoadedUrl()));
	}
}
