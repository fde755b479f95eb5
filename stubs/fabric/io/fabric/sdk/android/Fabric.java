// Stand-in for Fabric (io.fabric.sdk.android, not served): with() starts no kit and sends no
// report anywhere; no caller reads anything back from it.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {}

    public static void with(Context context, Kit... kits) {
    }
}
