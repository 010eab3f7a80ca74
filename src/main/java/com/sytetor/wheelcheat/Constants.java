package com.sytetor.wheelcheat;

public class Constants {
	public enum Version {
		GOOGLE, AMAZON
	}
	/**
	 * Fixed at compile time; pick GOOGLE or AMAZON per store build.
	 */
	public static final Version storeVersion = Version.GOOGLE;
	/**
	 * Scheme, host and port of the puzzle web service, read each time a task builds its URL.
	 * Set the system property "wheelcheat.server" (e.g. "http://127.0.0.1:8080") to use another server.
	 */
	public static String serverUrl() {
		return System.getProperty("wheelcheat.server", "http://ws.puzzles.example:8080");
	}
}
