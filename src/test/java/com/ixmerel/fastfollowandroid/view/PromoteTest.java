/*
 * Covers the Promote screen. One test starts a follower campaign that spends all the free coins
 * and checks what the screen shows afterwards. The other uses the accounts drawer to switch
 * accounts, delete one and add another. Rows in the drawer are driven with raw touch events from
 * the touch helper, where the horizontal distance decides between a tap and a delete swipe.
 */
package com.ixmerel.fastfollowandroid.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerel.fastfollowandroid.AppTest;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.ui.CustomSeekbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class PromoteTest extends AppTest {

	@Test
	public void campaignIsStartedAndShownActive() throws Exception {
		logIn("dave_ff");
		final Promote promote = Robolectric.buildActivity(Promote.class).setup().get();
		final TextView username = (TextView) promote.findViewById(R.id.textUsername);
		waitFor(() -> "dave_ff".contentEquals(username.getText()));
		CustomSeekbar seekBar = (CustomSeekbar) promote.findViewById(R.id.seekBarFollowers);
		// 50 free coins at 2 coins a follower.
		assertEquals(25, seekBar.getMax());
		assertEquals(25, seekBar.getProgress());

		promote.findViewById(R.id.btnGetFollowers).performClick();
		// Get Followers asks for confirmation, and the dialog's button starts the campaign.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();

		final TextView bubble = (TextView) promote.findViewById(R.id.textSeekbarValue);
		// The bubble reads used over requested, so a new campaign shows 0 of 25.
		waitFor(() -> "0/25".contentEquals(bubble.getText()));
		assertEquals(View.INVISIBLE, promote.findViewById(R.id.btnGetFollowers).getVisibility());
		// All 50 coins are spent, both on screen and for account 1004.
		assertEquals("0", ((TextView) promote.findViewById(R.id.textAvailableCoins)).getText().toString());
		assertEquals(0, app.AccountManager.getAccount("1004").getCoins());
	}

	@Test
	public void accountsDrawerSwitchesDeletesAndAdds() throws Exception {
		logIn("alice_ff");
		logIn("erin_ff");
		final Promote promote = Robolectric.buildActivity(Promote.class).setup().get();
		final TextView username = (TextView) promote.findViewById(R.id.textUsername);
		waitFor(() -> "erin_ff".contentEquals(username.getText()));
		ListView accounts = (ListView) promote.findViewById(R.id.listviewAccounts);
		// There is one row for each of the two stored accounts.
		assertEquals(2, accounts.getChildCount());

		// A touch with no horizontal movement selects row 0, the account added first.
		touch(accounts, accounts.getChildAt(0), 0);
		waitFor(() -> "alice_ff".contentEquals(username.getText()));
		assertEquals("1001", app.AccountManager.getCurrentUserId());

		// A swipe across 80% of the row's width deletes that row, which leaves account 1005 as the
		// only one and the current one.
		touch(accounts, accounts.getChildAt(0), accounts.getWidth() * 0.8f);
		assertEquals(1, app.AccountManager.getCount());
		assertEquals("1005", app.AccountManager.getCurrentUserId());
		waitFor(() -> "erin_ff".contentEquals(username.getText()));

		promote.findViewById(R.id.btnAddAccount).performClick();
		ShadowActivity.IntentForResult add = shadowOf(promote).getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), add.intent.getComponent().getClassName());
	}

	/** A finger put on the row, moved right by dx and lifted. */
	private static void touch(ListView list, View row, float dx) {
		// x is fixed near the left edge and y is the row's vertical centre.
		float x = 10;
		float y = row.getTop() + row.getHeight() / 2f;
		// Down, move and up are 10 ms apart, and the move and up share the same offset, so dx
		// alone decides between a tap and a swipe.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y, 0));
	}
}
