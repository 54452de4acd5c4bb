/*
 * Exercises AccountManager against the app's real storage. Each new AccountManager over the same
 * app reads what earlier instances persisted, which lets the tests check both in-memory state and
 * what a restart would see. The tests cover current-account selection on add and remove, no-op
 * handling of unknown ids, per-account coins and the followed-user list kept for each account.
 */
package com.ixmerel.fastfollowandroid.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixmerel.fastfollowandroid.AppTest;
import com.ixmerel.fastfollowandroid.model.Account;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class AccountManagerTest extends AppTest {

	/**
	 * Builds a test account with 10 coins and a token derived from its id, so a token like
	 * "token-3" shows which account is current.
	 */
	private static Account account(String id, String username) {
		Account account = new Account();
		account.setId(id);
		account.setUsername(username);
		account.setAccessToken("token-" + id);
		account.setCoins(10);
		account.setProfilePicture("picture-" + id);
		return account;
	}

	@Test
	public void addMakesCurrentAndRemovePicksTheLastRemaining() {
		AccountManager accounts = new AccountManager(app);
		accounts.addAccount(account("1", "one"));
		accounts.addAccount(account("2", "two"));
		accounts.addAccount(account("3", "three"));
		// Each added account becomes the current one, so the last add, id 3, wins.
		assertEquals("3", accounts.getCurrentUserId());
		assertEquals("token-3", accounts.getCurrentAccessToken());

		// Removing the current account makes the last remaining one current: after removing 3, the
		// current id is 2, not 1.
		accounts.removeAccount("3");
		// refresh reloads from storage before the count is read.
		accounts.refresh();
		assertEquals(2, accounts.getCount());
		assertEquals("2", accounts.getCurrentUserId());
		// A fresh instance reads the persisted current account, which shows the switch to 2 was
		// saved.
		assertEquals("two", new AccountManager(app).getCurrentUsername());
		accounts.removeAccount("1");
		accounts.removeAccount("2");
		// With every account removed, there is no current account and the id is null.
		assertNull(accounts.getCurrentUserId());
		// A restart keeps no removed account as the current one.
		AccountManager restarted = new AccountManager(app);
		assertEquals(0, restarted.getCount());
		assertNull(restarted.getCurrentUserId());
		assertNull(restarted.getCurrentAccessToken());
	}

	@Test
	public void unknownIdsChangeNothingAndCoinsUpdateOneAccount() {
		AccountManager accounts = new AccountManager(app);
		accounts.addAccount(account("1", "one"));
		accounts.addAccount(account("2", "two"));

		// An unknown id returns null from lookup, and changeAccount reports false without moving
		// the current account off 2.
		assertNull(accounts.getAccount("9"));
		assertFalse(accounts.changeAccount("9"));
		assertEquals("2", accounts.getCurrentUserId());
		assertTrue(accounts.changeAccount("1"));
		assertEquals("one", accounts.getCurrentUsername());

		// updateCoins persists for that one id only: account 2 reads 75 in memory and after
		// reloading, while account 1 keeps its starting 10.
		accounts.updateCoins("2", 75);
		accounts.refresh();
		assertEquals(75, accounts.getAccount("2").getCoins());
		assertEquals(75, new AccountManager(app).getAccount("2").getCoins());
		assertEquals(10, accounts.getAccount("1").getCoins());
	}

	@Test
	public void followedUsersAreKeptPerAccount() {
		AccountManager accounts = new AccountManager(app);
		accounts.addAccount(account("1", "one"));
		// Followed users are recorded against the current account, which is 1 at this point.
		accounts.addFollowedUser("500");
		accounts.addFollowedUser("501");
		accounts.addAccount(account("2", "two"));
		// Adding account 2 switches to it, and its list starts empty.
		assertEquals(Collections.emptyList(), accounts.getFollowedUsers());

		accounts.changeAccount("1");
		assertEquals(Arrays.asList("500", "501"), accounts.getFollowedUsers());
		// deleteFollowedUsers takes an account id and empties that account's list.
		accounts.deleteFollowedUsers("1");
		assertEquals(Collections.emptyList(), accounts.getFollowedUsers());
	}
}
