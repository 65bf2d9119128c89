/*
 * Fills a request map, directly or from a saved preference read through ClsGlb.loadPref, then
 * posts it with callService through ClsSrvMth.pPars; both fill methods return the stored value.
 */
package app.common.net.helper;

import android.content.Context;

import com.ixbetec.studeasepallavi.ClsGlb;
import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.HashMap;

public class RequestHelper {

    public static String addPrefParam(Context context, String prefKey, HashMap<String, String> map, String paramName) {
        return addParam(map, paramName, ClsGlb.loadPref(context, prefKey));
    }

    public static String addParam(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        return value;
    }

    /**
     * base and path are joined with no separator added.
     */
    public static String callService(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }
}
