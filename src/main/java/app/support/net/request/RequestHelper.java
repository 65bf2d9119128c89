/*
 * putPrefParam passes the preference read through ClsGlb.loadPref to putParam, which stores it
 * under paramName, a repeated key replacing the old value, and returns it; sendRequest posts the
 * map to base plus path via ClsSrvMth.pPars.
 */
package app.support.net.request;

import android.content.Context;

import com.ixbetec.studeasepallavi.ClsGlb;
import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.HashMap;

public class RequestHelper {

    public static String putParam(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        return value;
    }

    public static String putPrefParam(Context context, String prefKey, HashMap<String, String> map, String paramName) {
        return putParam(map, paramName, ClsGlb.loadPref(context, prefKey));
    }

    public static String sendRequest(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }
}
