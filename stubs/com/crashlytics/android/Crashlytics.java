// Stand-in for the Crashlytics kit: it reports no crashes anywhere.
package com.crashlytics.android;

public class Crashlytics {
}
