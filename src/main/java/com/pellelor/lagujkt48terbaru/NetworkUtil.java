package com.pellelor.lagujkt48terbaru;

import android.os.Environment;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/** Network and storage state, read from this machine's own interfaces (no Context needed). */
final class NetworkUtil {
	private NetworkUtil() {
	}

	/** An up, non-loopback interface exists, optionally one holding a routable address, optionally a wireless one. */
	private static boolean hasInterface(boolean needAddress, boolean wireless) {
		try {
			Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
			for (NetworkInterface ni : all != null ? Collections.list(all) : Collections.<NetworkInterface>emptyList()) {
				if (!ni.isUp() || ni.isLoopback() || (wireless && !ni.getName().startsWith("wl")))
					continue;
				if (!needAddress)
					return true;
				for (InetAddress address : Collections.list(ni.getInetAddresses()))
					if (!address.isLinkLocalAddress() && !address.isLoopbackAddress())
						return true;
			}
		} catch (SocketException e) {
			// no interfaces to list
		}
		return false;
	}

	/** A network is there: some interface besides loopback is up. */
	static boolean isAvailable() {
		return hasInterface(false, false);
	}

	/** Online: an up interface besides loopback holds an address. */
	static boolean isConnected() {
		return hasInterface(true, false);
	}

	/** Online through a wireless (wl*) interface. */
	static boolean isWifiConnected() {
		return hasInterface(true, true);
	}

	/** Queued downloads start only on Wi-Fi, with storage to write them to. */
	static boolean canDownload() {
		return isWifiConnected() && isStorageAvailable();
	}

	/** External storage, where the cache folder lies, is mounted read-write. */
	static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
