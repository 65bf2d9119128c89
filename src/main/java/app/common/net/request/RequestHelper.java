/*
 * Fills request maps from preferences or given values and posts them: callWebService, buildUrl and
 * post each send the map to base plus path through ClsSrvMth.pPars and return the response body,
 * or "" on failure. addParam delegates to putPrefParam, which delegates to putParam.
 */
package app.common.net.request;

import android.content.Context;
import android.widget.TextView;

import com.ixbetec.studeasepallavi.ClsGlb;
import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {

    /**
     * Returns the same map rather than the value, and stores the preference value as loaded, with
     * no change.
     */
    public static Map<String, String> encryptParams(Context context, String prefKey, HashMap<String, String> map, String paramName) {
        map.put(paramName, ClsGlb.loadPref(context, prefKey));
        return map;
    }

    public static String callWebService(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }

    public static String putPrefParam(Context context, String prefKey, HashMap<String, String> map, String paramName) {
        return putParam(map, paramName, ClsGlb.loadPref(context, prefKey));
    }

    public static String addParam(Context context, String prefKey, HashMap<String, String> map, String paramName) {
        return putPrefParam(context, prefKey, map, paramName);
    }

    public static String putParam(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        return value;
    }

    public static String buildUrl(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }

    public static String post(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * Appends tail to the caller's builder in place, so the builder keeps it for later uses.
     */
    public static void bindText(StringBuilder text, String tail, TextView view) {
        view.setText(text.append(tail).toString());
    }
}
