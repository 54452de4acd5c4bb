/* Stand-in for an AdColony ad (see AdColony). */
package com.jirbo.adcolony;

public class AdColonyAd {
}
