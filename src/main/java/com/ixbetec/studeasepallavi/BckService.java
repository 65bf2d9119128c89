package com.ixbetec.studeasepallavi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started after sign-in and on every BackGround alarm; it stays running so that the alarm's
 * notification checks keep their process.
 */
public class BckService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
