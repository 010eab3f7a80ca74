// Stand-in for Google Analytics' hit builders: a screen view is an empty hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    private HitBuilders() {
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
