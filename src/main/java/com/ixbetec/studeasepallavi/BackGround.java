/*
 * Broadcast receiver that, on each broadcast, calls ClsGlb.requestBackground with true and then
 * checks for new notifications only when ClsGlb.iO() returns true. Any exception is logged and
 * swallowed.
 */
package com.ixbetec.studeasepallavi;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class BackGround extends WakefulBroadcastReceiver {

    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.context = context;
            ClsGlb.requestBackground(context, true);
            if (ClsGlb.iO()) {
                ClsGlb.checkNewNotifications(this.context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
