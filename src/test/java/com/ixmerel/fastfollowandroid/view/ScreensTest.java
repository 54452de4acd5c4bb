/*
 * Checks three simple screens: the Messages list for the current user, the Settings version label
 * with its contact and help buttons, and Help, which loads the URL it is given and closes on
 * Cancel.
 */
package com.ixmerel.fastfollowandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerel.fastfollowandroid.AppTest;
import com.ixmerel.fastfollowandroid.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Messages, Settings and Help. */
public class ScreensTest extends AppTest {

	@Test
	public void messagesListsTheCurrentUsersMessages() throws Exception {
		logIn("alice_ff");
		Messages messages = Robolectric.buildActivity(Messages.class).setup().get();
		final ListView list = (ListView) messages.findViewById(R.id.listMessages);
		waitFor(() -> list.getAdapter() != null);
		// A set is used because the order of the messages is not part of what is checked.
		Set<String> texts = new HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView builds each row, so the text is read even for rows that are not on screen.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textMessage)).getText().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("Welcome to FastFollow!",
				"5 coins were returned to you: a follower left your campaign.")), texts);
	}

	@Test
	public void settingsShowsTheVersionAndMailsSupportWithSystemInfo() throws Exception {
		logIn("alice_ff");
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals("FastFollow V1.0", ((TextView) settings.findViewById(R.id.textVersion)).getText().toString());

		settings.findViewById(R.id.btnContact).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		// The contact button starts a chooser, and the mail intent is carried inside it as
		// EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The mail body includes the system information, which must name the current user.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Username: alice_ff"));

		settings.findViewById(R.id.btnHelp).performClick();
		assertEquals(Help.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpLoadsItsUrlAndCancelCloses() {
		// Help reads the address to load from its "url" extra.
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("url", "https://files.example/FastFollowInsta/Help.html");
		Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
		assertEquals("https://files.example/FastFollowInsta/Help.html",
				shadowOf((WebView) help.findViewById(R.id.webview_help)).getLastLoadedUrl());
		help.findViewById(R.id.btnCancel).performClick();
		// Cancel closes the screen.
		assertTrue(help.isFinishing());
	}
}
