/*
 * Helpers for spinners, logging and requests: buildUrl posts the map to base plus path through
 * ClsSrvMth.pPars and returns the response body, putParam stores a pair and returns a new empty
 * builder, and appendAndLog logs a builder after growing it in place.
 */
package common.shared.support.helper;

import android.util.Log;
import android.widget.Spinner;

import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestHelper {

    public static String buildUrl(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }

    public static StringBuilder putParam(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        return new StringBuilder();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static ArrayList<String> createItemList(Spinner spinner, int visibility) {
        spinner.setVisibility(visibility);
        return new ArrayList<String>();
    }

    public static void appendAndLog(StringBuilder text, String tail, String tag) {
        Log.i(tag, text.append(tail).toString());
    }
}
