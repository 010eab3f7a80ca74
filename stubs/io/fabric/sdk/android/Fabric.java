// Stand-in for Fabric's start-up call: the kits are not started, nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Here with starts no kits, unlike Fabric's, which initializes them.
 */
public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
