/*
 * Stand-in for Fabric, the crash-reporting service, which is not served: it reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
