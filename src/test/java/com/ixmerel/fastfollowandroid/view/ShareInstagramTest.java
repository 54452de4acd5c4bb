/*
 * Drives the Instagram share path from start to finish. From FreeCoins, the share button must open
 * ShareInstagram, whose header names the coin reward from the app type master. Cancelling the
 * confirm dialog must leave no SharePhotoEarnCoins row. Confirming must finish the activity, send
 * the photo to Instagram as a file in external storage and record exactly one row for the current
 * user.
 */
package com.ixmerel.fastfollowandroid.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ixmerel.fastfollowandroid.AppTest;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.model.SharePhotoEarnCoins;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ShareInstagramTest extends AppTest {

	@Test
	public void sharingRecordsThePhotoShareAndHandsThePhotoToInstagram() throws Exception {
		logIn("carol_ff");
		// Both setup calls run before FreeCoins is built, so the activity starts with a logged-in
		// user and Instagram present.
		install("com.instagram.android");

		FreeCoins freeCoins = Robolectric.buildActivity(FreeCoins.class).setup().get();
		freeCoins.findViewById(R.id.btnShareInstagram).performClick();
		Intent open = shadowOf(freeCoins).getNextStartedActivity();
		assertEquals(ShareInstagram.class.getName(), open.getComponent().getClassName());

		// ShareInstagram is built from the very intent FreeCoins started, so whatever FreeCoins
		// put on it reaches the activity.
		final ShareInstagram share = Robolectric.buildActivity(ShareInstagram.class, open).setup().get();
		int coins = app.getAppTypeMaster().getCoinsEarnOnSharePhotoInstagram();
		assertEquals(share.getString(R.string.share_photo_on_instagram, coins),
				((TextView) share.findViewById(R.id.textShareHeader)).getText().toString());

		final View shareButton = share.findViewById(R.id.btnShare);
		// The test waits for the button to become enabled before any click on it.
		waitFor(() -> shareButton.isEnabled());
		// The query is built once and runs anew on each count() and getFirst() call, so it sees
		// rows saved after this point.
		ParseQuery<SharePhotoEarnCoins> rows = ParseQuery.getQuery(SharePhotoEarnCoins.class)
				.whereEqualTo("userId", ParseUser.getCurrentUser()).whereEqualTo("shareType", "Instagram");
		shareButton.performClick();
		// Cancel comes first, and no row may exist after it, which shows a row is recorded only on
		// the confirming action.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertEquals(0, rows.count());

		shareButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
		// The Instagram intent is read only once ShareInstagram is finishing.
		waitFor(() -> share.isFinishing());
		Intent toInstagram = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, toInstagram.getAction());
		assertEquals("com.instagram.android", toInstagram.getPackage());
		final File photo = new File(((Uri) toInstagram.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The test waits until the file has content before checking where it lives.
		waitFor(() -> photo.length() > 0);
		assertEquals(Environment.getExternalStorageDirectory(), photo.getParentFile());
		SharePhotoEarnCoins row = rows.getFirst();
		// Exactly one row: the cancelled attempt added none and the confirmed one added one.
		assertEquals(1, rows.count());
		assertEquals(app.AccountManager.getCurrentUserId(), row.getString("IGUserId"));
	}
}
