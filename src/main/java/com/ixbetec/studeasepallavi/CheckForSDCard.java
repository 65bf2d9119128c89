/*
 * True only when external storage is mounted writable; read-only mounts return false.
 */
package com.ixbetec.studeasepallavi;

import android.os.Environment;

public class CheckForSDCard {

    public boolean isSDCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
