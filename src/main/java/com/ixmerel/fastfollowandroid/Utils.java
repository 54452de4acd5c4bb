/*
 * Device helpers. One finds an IPv4 address that is not a loopback one by scanning the network
 * interfaces; the other checks whether a package is installed by asking the package manager.
 */
package com.ixmerel.fastfollowandroid;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class Utils {

	/**
	 * @return this device's first IPv4 address that is not a loopback one, or "" without one
	 */
	public static String getIPAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					// IPv6 and loopback addresses are skipped. Interfaces are walked in the order
					// the system lists them, and the first match wins.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			LogUtils.Log("No network interfaces: " + e.getMessage());
		}
		return "";
	}

	public static boolean packageExists(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// The package manager reports a missing package by throwing, and that becomes false
			// here.
			return false;
		}
	}
}
