/*
 * Read-only accessors over Parse rows of class _Product, the store's purchasable items; BuyCoins
 * matches on the title, shows the price and passes productIdentifier to the billing flow.
 */
package com.ixmerel.fastfollowandroid.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("_Product")
public class Product extends ParseObject{
	public String getAppIdentifier(){
		return getString("appIdentifier");
	}

	public int getOrder(){
		return getInt("order");
	}

	public String getProductIdentifier(){
		return getString("productIdentifier");
	}

	public String getSubtitle(){
		return getString("subtitle");
	}

	public String getTitle(){
		return getString("title");
	}

	public String getExtraText() {
		return getString("extraText");
	}

	/**
	 * getDouble yields a primitive that is boxed here, so a missing price comes back as 0.0, not
	 * null.
	 */
	public Double getPrice() {
		return getDouble("price");
	}
}
