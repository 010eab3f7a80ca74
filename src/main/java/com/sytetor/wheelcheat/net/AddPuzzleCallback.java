package com.sytetor.wheelcheat.net;

/**
 * This interface simply reports whether or not an add was successful.
 */
public interface AddPuzzleCallback {
	void onPuzzleAdded(boolean wasSuccessful);
}
