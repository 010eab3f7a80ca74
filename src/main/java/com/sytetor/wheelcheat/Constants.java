package com.sytetor.wheelcheat;

public class Constants {
	public enum Version {
		GOOGLE, AMAZON
	}
	/**
	 * Fixed at compile time; pick GOOGLE or AMAZON per store build.
	 */
	public static final Version storeVersion = Version.GOOGLE;
}
