package com.ixmerel.fastfollowandroid.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixmerel.fastfollowandroid.LogUtils;
import com.ixmerel.fastfollowandroid.model.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all accounts as one JSON array string in the "FastFollow" preferences. The active
 * account's username, id and access token are kept under separate keys.
 */
public class AccountManager {

	private String mCurrentUsername;
	private String mCurrentUserId;
	private String mCurrentAccessToken;

	private JSONArray mAccountList;
    private SharedPreferences mPreferences;

	private String json;

	public AccountManager(Context context) {
        mPreferences = context.getSharedPreferences("FastFollow", Context.MODE_PRIVATE);
        json = mPreferences.getString("json_accounts", null);
        mCurrentUsername = mPreferences.getString("pref_active_username", null);
        mCurrentUserId = mPreferences.getString("pref_active_userid", null);
        mCurrentAccessToken = mPreferences.getString("pref_active_access_token", null);

		// With no saved list, starts with an empty array.
		if (json == null)
            mAccountList = new JSONArray();
		else {
			try {
				mAccountList = new JSONArray(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Adds the Account to the JSONArray that has been saved in Shared Preferences
     *
     * @param user: the user account that needs to be added to the JSONArray
     * @return boolean - true if successful and false if not
     */
	public boolean addAccount(Account user) {
		try {
			JSONObject newAccount = new JSONObject();
			newAccount.put("access_token", user.getAccessToken());
			newAccount.put("username", user.getUsername());
			newAccount.put("id", user.getId());
			newAccount.put("coins", user.getCoins());
			newAccount.put("profile_picture", user.getProfilePicture());

			// Appends without checking ids, so adding the same account twice stores two entries.
			mAccountList.put(newAccount);
			json = mAccountList.toString();

			// The added account becomes the current one. It is saved before the list, and both
			// writes commit synchronously.
			mCurrentUsername = user.getUsername();
			mCurrentUserId = user.getId();
			mCurrentAccessToken = user.getAccessToken();

			saveCurrentAccount(mCurrentUsername, mCurrentUserId, mCurrentAccessToken);
			saveJSON();

			return true;
		}

		catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

    /**
     * @param id: the user id that is trying to be fetched
     * @return Account: the Account object that has been fetched via this user id, or null if none matches
     */
	public Account getAccount(String id) {
		Account newAccount = new Account();
		try {

			for (int i = 0; i < mAccountList.length(); i++) {
				JSONObject tempJsonAccount = (JSONObject) mAccountList.get(i);
				String testString = tempJsonAccount.getString("id");

				// Ids match ignoring case here, while removeAccount and updateCoins use exact
				// equals.
				if (testString.equalsIgnoreCase(id)) {

					newAccount.setAccessToken(tempJsonAccount.getString("access_token"));
					newAccount.setUsername(tempJsonAccount.getString("username"));
					newAccount.setId(tempJsonAccount.getString("id"));
					newAccount.setCoins(tempJsonAccount.getInt("coins"));
					newAccount.setProfilePicture(tempJsonAccount.getString("profile_picture"));

					return newAccount;
				}
			}

			// No match returns null, and so does a malformed entry.
			return null;
		}

		catch (JSONException e) {
			e.printStackTrace();
			newAccount = null;
		}

		return newAccount;
	}

    /**
     * Removes the Account from the JSONArray in SharedPreferences
     *
     * @param id: the id of the Account that needs to be removed
     * @return boolean - true if successful and false if not
     */
	public boolean removeAccount(String id) {

        /* remove the account from the shared preferences */
		try {
			// Builds a new array from every entry whose id differs exactly, so all entries with
			// that id are dropped.
			JSONArray tempArray = new JSONArray();
			for (int i = 0; i < mAccountList.length(); i++) {
				JSONObject tempJSON = (JSONObject) mAccountList.get(i);

				if (!tempJSON.getString("id").equals(id)) {
					JSONObject newFilledJson = new JSONObject();
					newFilledJson.put("access_token", tempJSON.getString("access_token"));
					newFilledJson.put("username", tempJSON.getString("username"));
					newFilledJson.put("id", tempJSON.getString("id"));
					newFilledJson.put("coins", tempJSON.getInt("coins"));
                    newFilledJson.put("profile_picture", tempJSON.getString("profile_picture"));
					tempArray.put(newFilledJson);
				}
			}

			mAccountList = tempArray;
			// Must run after mAccountList is replaced, so the new current account comes from the
			// remaining entries.
			getNewAccountAfterRemove();
			saveJSON();

			return true;
		}

		catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

    /**
     * Updates the number of coins in this Account object
     *
     * @param id: the id for this specific account
     * @param newCoins: the new number of coins for this account
     * @return true if successful and false otherwise
     */
	public boolean updateCoins(String id, int newCoins) {
		try {

			// Copies each entry field by field and replaces coins only where the id matches
			// exactly. An unknown id still rewrites the list unchanged and returns true.
			JSONArray tempArray = new JSONArray();
			for (int i = 0; i < mAccountList.length(); i++) {
				JSONObject tempJSON = (JSONObject) mAccountList.get(i);
				JSONObject newFilledJson = new JSONObject();
				newFilledJson.put("access_token", tempJSON.getString("access_token"));
				newFilledJson.put("username", tempJSON.getString("username"));
				newFilledJson.put("id", tempJSON.getString("id"));

				if (!tempJSON.getString("id").equals(id)) {
					newFilledJson.put("coins", tempJSON.getInt("coins"));
				}
				else {
					newFilledJson.put("coins", newCoins);
				}

				newFilledJson.put("profile_picture", tempJSON.getString("profile_picture"));
				tempArray.put(newFilledJson);

			}

			mAccountList = tempArray;
			saveJSON();

			return true;
		}

		catch (JSONException e) {
			e.printStackTrace();
            return false;
		}
	}

    /**
     * @return ArrayList<Account>: the list of all Accounts that are saved in SharedPreferences
     */
	public ArrayList<Account> getAllAccounts() {
		// Each entry must hold all five keys; one missing key makes the whole result null.
		ArrayList<Account> listOfAcounts = new ArrayList<Account>();
		try {

			for (int i = 0; i < mAccountList.length(); i++) {
				JSONObject tempJsonAccount = (JSONObject) mAccountList.get(i);

                Account tempAccount = new Account();
                tempAccount.setAccessToken(tempJsonAccount.getString("access_token"));
                tempAccount.setUsername(tempJsonAccount.getString("username"));
                tempAccount.setId(tempJsonAccount.getString("id"));
                tempAccount.setCoins(tempJsonAccount.getInt("coins"));
                tempAccount.setProfilePicture(tempJsonAccount.getString("profile_picture"));
                listOfAcounts.add(tempAccount);

			}

		}

		catch (JSONException e) {
			e.printStackTrace();
            listOfAcounts = null;
		}


        return listOfAcounts;
	}

    /**
     * Gets the current user in SharedPreferences that is being used
     *
     * @return: Map<String, String> with the keys "username", "userid" and "access_token"
     */
	public Map<String, String> getCurrentAccount() {
		// Returns a new map each call, so changing it does not change the current account. Values
		// may be null.
		Map<String, String> temp = new HashMap<String, String>();
		temp.put("username", mCurrentUsername);
		temp.put("userid", mCurrentUserId);
        temp.put("access_token", mCurrentAccessToken);
		return temp;
	}

    /**
     * Makes the last remaining account the current one, or clears the current user id and token if none remain
     */
	public void getNewAccountAfterRemove() {
		ArrayList<Account> allUsers = getAllAccounts();
        // The last entry is the most recently added one, because addAccount appends. With none
        // left, the id and token are cleared in memory and in preferences; the username stays.
        if (allUsers.size() > 0) {
            // get the most recent user
            mCurrentUserId = allUsers.get(allUsers.size() -1).getId();
            mCurrentUsername = allUsers.get(allUsers.size() -1).getUsername();
            mCurrentAccessToken = allUsers.get(allUsers.size() -1).getAccessToken();
            saveCurrentAccount(mCurrentUsername, mCurrentUserId, mCurrentAccessToken);

        }
        else
            saveCurrentAccount(mCurrentUsername, null, null);

	}

    /**
     * Changes the current user in SharedPreferences to the user associated with the current id
     *
     * @param id: the user id of the provided account
     * @return true/false depending on if it was successful or not.
     */
	public boolean changeAccount(String id) {

		// Ids match ignoring case. An unknown id leaves the current account unchanged and returns
		// false.
		ArrayList<Account> allUsers = getAllAccounts();
		for (int i = 0; i < allUsers.size(); i++) {
			if (allUsers.get(i).getId().equalsIgnoreCase(id)) {
				mCurrentUsername = allUsers.get(i).getUsername();
				mCurrentUserId = allUsers.get(i).getId();
                mCurrentAccessToken = allUsers.get(i).getAccessToken();
                saveCurrentAccount(mCurrentUsername, mCurrentUserId, mCurrentAccessToken);
                return true;
			}
		}

		return false;
	}

    /**
     * Sets the current account with the following info
     *
     * @param username: the username you wish to set
     * @param userId: the user id for this new user
     * @param accessToken: the access token for this new user
     */
	public void setUserInfo(String username, String userId, String accessToken) {
		mCurrentUsername = username;
		mCurrentUserId = userId;
        mCurrentAccessToken = accessToken;
        saveCurrentAccount(username, userId, accessToken);
	}

	public String getCurrentUsername() {
		return mCurrentUsername;
	}

	public String getCurrentUserId() {
		return mCurrentUserId;
	}

	public String getCurrentAccessToken() {
		return mCurrentAccessToken;
	}

	public void testDeleteJSON() {
        SharedPreferences.Editor editor = mPreferences.edit();
		editor.clear();
	}

    public void refresh() {
        // Rebuilds mAccountList from the json field, which saveJSON keeps equal to preferences.
        if (json == null)
            mAccountList = new JSONArray();
        else {
            try {
                mAccountList = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the currently logged in user to SharedPreferences
     *
     * @param username: the username to save to SharedPreferences
     * @param userId: the user id to save to SharedPreferences
     * @param accessToken: the access token to save to SharedPreferences
     * @return true/false depending on if it was successful or not
     */
    private boolean saveCurrentAccount(String username, String userId, String accessToken) {
        // Also updates the in-memory fields. commit writes synchronously, but its result is
        // ignored, so this always returns true.
        SharedPreferences.Editor editor = mPreferences.edit();
        mCurrentUsername = username;
        mCurrentUserId = userId;
        mCurrentAccessToken = accessToken;
        editor.putString("pref_active_username", username);
        editor.putString("pref_active_userid", userId);
        editor.putString("pref_active_access_token", accessToken);
        editor.commit();
        return true;
    }

    /**
     * Saves the JSONArray in mAccountList to SharedPreferences
     *
     * @return true/false depending on if it was successful or not
     */
	private boolean saveJSON() {
        SharedPreferences.Editor editor = mPreferences.edit();
        json = mAccountList.toString();
        editor.putString("json_accounts", json);
		// Returns commit's result, which is false if the write failed.
		return editor.commit();
	}

	public int getCount() {
		// Number of stored entries, duplicates included.
		return mAccountList.length();
	}

    /**
     * Save a JSONArray to SharedPrefrences that holds the list of all the accounts that are being
     * followed by the current active user.
     *
     * @param json: the string of the JSONArray that is to be stored in json format
     * @return true/false depending on if it was successful or not
     */
    public boolean saveFollowedUsers(String json) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // The key is per current user id: for example, id "123" uses
        // "pref_list_of_followed_users_123", and a null id gives a key ending in "null".
        editor.putString("pref_list_of_followed_users_" + mCurrentUserId, json);
        return editor.commit();
    }

    public void deleteFollowedUsers(String userId) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.remove("pref_list_of_followed_users_" + userId);
        editor.commit();
    }

    public boolean isPremiumUser(String userId) {
        // This key has no underscore before the id, for example "pref_is_premium123". It defaults
        // to false.
        return mPreferences.getBoolean("pref_is_premium" + userId, false);
    }

    /**
     * Retrieves the JSONArray of string representing all the user ids that are being followed by the
     * current logged in user.
     *
     * @return: the ArrayList<String> that represents all the followed users of the current logged in user
     */
    public ArrayList<String> getFollowedUsers() {
        ArrayList<String> listOfFollowing = new ArrayList<String>();

        // A missing list gives an empty result. A malformed one keeps the entries read before the
        // error.
        String json = mPreferences.getString("pref_list_of_followed_users_" + mCurrentUserId, null);

        if (json != null) {
            try {
                JSONArray tempArray = new JSONArray(json);
                for (int i = 0; i < tempArray.length(); i++) {
                    listOfFollowing.add(tempArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listOfFollowing;
    }

    public void addFollowedUser(String userId) {
        ArrayList<String> tempList = getFollowedUsers();
        // The id is appended even if it is already followed.
        tempList.add(userId);
        JSONArray tempJsonArray = new JSONArray(tempList);
        saveFollowedUsers(tempJsonArray.toString());
    }

	public void debug() {
		LogUtils.Log(mAccountList.toString());
		LogUtils.Log("userCount: " + getCount());
		LogUtils.Log("curentUserId: " + mCurrentUserId);
	}

}
