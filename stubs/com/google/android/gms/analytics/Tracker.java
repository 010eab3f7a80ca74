// Stand-in for Google Analytics' tracker: screen names and hits are dropped, nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
