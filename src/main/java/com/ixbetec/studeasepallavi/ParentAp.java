/*
 * Sets up the app process: keeps the application context in a static field, starts Crashlytics
 * through Fabric, then tags crash reports with three stored preference values.
 */
package com.ixbetec.studeasepallavi;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class ParentAp extends Application{
    public static Context ctx;
    @Override
    public void onCreate(){
        super.onCreate();
        ctx=this;
        Fabric.with(this, new Crashlytics());
        Crashlytics.setUserIdentifier(ClsGlb.loadPref(ctx, "userBranch")+"b");
        Crashlytics.setUserEmail(ClsGlb.loadPref(ctx, "userType")+"c");
        Crashlytics.setUserName(ClsGlb.loadPref(ctx, "username")+"a");
    }




}
