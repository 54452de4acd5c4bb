/*
 * Drives the coin store and its block check. The first test loads the pack list and shows that an
 * unapproved purchase changes nothing. It then approves one purchase and checks that its coins
 * reach the screen and the stored account. The second test installs a package that leads the
 * server to block the user, and checks that resuming the store shows the block dialog, whose
 * button closes the screen.
 */
package com.ixmerel.fastfollowandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;
import com.ixmerel.fastfollow.util.IabHelper;
import com.ixmerel.fastfollowandroid.AppTest;
import com.ixmerel.fastfollowandroid.R;
import com.ixmerel.fastfollowandroid.model.Product;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class BuyCoinsTest extends AppTest {

	@Test
	public void storeListsPacksAnswersUnpaidAndAddsAPurchasedPack() throws Exception {
		logIn("gina_ff");
		final BuyCoins store = Robolectric.buildActivity(BuyCoins.class).setup().get();
		final ListView packs = (ListView) store.findViewById(R.id.listviewCoinPacks);
		// The adapter is only set once the packs have loaded in the background.
		waitFor(() -> packs.getAdapter() != null);
		assertEquals(3, packs.getAdapter().getCount());
		assertEquals("$4.99", ((TextView) store.findViewById(R.id.textPrice)).getText().toString());
		Product first = (Product) packs.getAdapter().getItem(0);
		assertEquals("100 Coins", first.getTitle());
		// The server's coin count is captured so both purchase attempts can be compared against
		// it.
		final int before = ParseUser.getCurrentUser().getInt("availableCoins");

		packs.performItemClick(null, 0, 0);
		// Running the main looper to idle lets any purchase callback finish before the server
		// value is fetched again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(before, ParseUser.getCurrentUser().fetch().getInt("availableCoins"));

		// Only after this does a purchase succeed, so the second click, on the same first pack, is
		// the one that pays.
		IabHelper.approveNextPurchase();
		packs.performItemClick(null, 0, 0);
		final TextView coins = (TextView) store.findViewById(R.id.textAvailableCoins);
		// The first pack is titled 100 Coins, so the display must read the starting count plus
		// 100.
		waitFor(() -> String.valueOf(before + 100).contentEquals(coins.getText()));
		// 1007 is the id of the account this test logged in; the local store must match the
		// server.
		assertEquals(before + 100, app.AccountManager.getAccount("1007").getCoins());
	}

	@Test
	public void blacklistedAppBlocksTheUser() throws Exception {
		logIn("hank_ff");
		// The installed package is one the block check looks for, which should end in the user
		// being flagged.
		install("com.example.coinhack");

		ActivityController<BuyCoins> controller = Robolectric.buildActivity(BuyCoins.class).setup();
		// The screen's own login replaces the current user; it has ended once the coins show.
		final TextView coins = (TextView) controller.get().findViewById(R.id.textAvailableCoins);
		waitFor(() -> coins.getText().length() > 0);
		// The flag is written on the server asynchronously, so the test polls a fresh fetch.
		waitFor(() -> ParseUser.getCurrentUser().fetch().getBoolean("IsBlock"));
		// The block dialog appears on resume, after the flag is set, so the screen is paused and
		// resumed to trigger it.
		controller.pause().resume();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textAlertTitle);
		assertEquals(controller.get().getString(R.string.user_blocked_title), title.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
		// The dialog's only button closes the screen.
		assertTrue(controller.get().isFinishing());
	}
}
