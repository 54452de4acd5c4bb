/*
 * Pins down two StringUtils helpers: pulling a value out of a raw JSON string by key and
 * terminator, and the digit-only check.
 */
package com.ixmerel.fastfollowandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void getCoinsReadsTheValueAfterItsKeyOrNothing() {
		// The value is the text after the key's quote and colon, up to the given terminator: 35
		// followed by } yields "35".
		assertEquals("35", StringUtils.getCoins("availableCoins", "}", "{\"objectId\":\"a1\",\"availableCoins\":35}"));
		// When the key never appears, the result is null rather than an empty string.
		assertNull(StringUtils.getCoins("availableCoins", "}", "{\"error\":\"Instagram follow failed\"}"));
	}

	@Test
	public void onlyDigitsAreNumeric() {
		assertTrue(StringUtils.isNumeric("12345"));
		assertFalse(StringUtils.isNumeric("token-12345"));
		// An empty string is not numeric, so a caller cannot treat a blank field as a number.
		assertFalse(StringUtils.isNumeric(""));
	}
}
