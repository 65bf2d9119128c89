/*
 * addCredentials stores the preference read through ClsGlb.loadPref under paramName in the map and
 * returns it unchanged; postRequest posts the map to base plus path via ClsSrvMth.pPars and
 * returns the body.
 */
package app.util.net.request;

import android.content.Context;

import com.ixbetec.studeasepallavi.ClsGlb;
import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.HashMap;

public class RequestHelper {

    public static String addCredentials(Context context, String prefKey, HashMap<String, String> map, String paramName) {
        String value = ClsGlb.loadPref(context, prefKey);
        map.put(paramName, value);
        return value;
    }

    public static String postRequest(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }
}
