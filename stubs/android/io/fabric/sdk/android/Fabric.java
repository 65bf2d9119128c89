// Stand-in for the Fabric crash-reporting service, which no registry here serves.
// It starts nothing and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static Fabric with(Context context, Crashlytics kit) {
        return new Fabric();
    }
}
