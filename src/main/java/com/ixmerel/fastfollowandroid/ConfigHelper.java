/*
 * Fetches the Parse config over the network and, when that fetch throws, falls back to the config
 * last cached on the device, then reads the blacklisted package list from it.
 */
package com.ixmerel.fastfollowandroid;

import com.parse.ParseConfig;
import com.parse.ParseException;

import java.util.List;

/**
 * Reads the app's values from the Parse config.
 */
public class ConfigHelper {

	/**
	 * @return the package names of the blacklisted apps, or null when the config has none
	 */
	public List<String> getPackageList() {
		ParseConfig config;
		try {
			config = ParseConfig.get();
		} catch (ParseException e) {
			LogUtils.Log("Parse config not fetched: " + e.getMessage());
			// The cached copy keeps the list readable when the device is offline.
			config = ParseConfig.getCurrentConfig();
		}
		return config.getList("blacklistedPackages");
	}
}
