/*
 * Synchronous Parse lookups keyed by the app's bundle identifier. Each one catches ParseException
 * and returns an empty result instead of throwing.
 */
package com.ixmerel.fastfollowandroid;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.ixmerel.fastfollowandroid.model.AppTypeMaster;
import com.ixmerel.fastfollowandroid.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocking Parse queries, run off the main thread by their callers.
 */
public class Query {

	private static final String BUNDLE_IDENTIFIER = "com.ixmerel.FastFollowAndroid";

	public static AppTypeMaster getAppTypeMaster() {
		ParseQuery<AppTypeMaster> query = ParseQuery.getQuery(AppTypeMaster.class);
		query.whereEqualTo("BundleIdentifier", BUNDLE_IDENTIFIER);
		try {
			// getFirst throws when no row matches, so a missing row also gives null, and
			// SplashScreen stores that null as it is.
			return query.getFirst();
		} catch (ParseException e) {
			LogUtils.Log("AppTypeMaster not loaded: " + e.getMessage());
			return null;
		}
	}

	public static List<Product> getProducts() {
		ParseQuery<Product> query = ParseQuery.getQuery(Product.class);
		query.whereEqualTo("appIdentifier", BUNDLE_IDENTIFIER);
		// Products come back sorted by their order column, smallest first.
		query.orderByAscending("order");
		try {
			return query.find();
		} catch (ParseException e) {
			LogUtils.Log("Products not loaded: " + e.getMessage());
			return new ArrayList<Product>();
		}
	}
}
