// Stand-in for the ad SDK's request (the SDK can't be had here): it only collects the test
// devices that AndroidAdController names; no ad server is asked.
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
	/** The emulator, as a test device. */
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	private final Set<String> testDevices = new LinkedHashSet<String>();

	public AdRequest addTestDevice(String device) {
		testDevices.add(device);
		return this;
	}
}
