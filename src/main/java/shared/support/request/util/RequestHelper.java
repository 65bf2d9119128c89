/*
 * Static helpers for screens that fill spinners and send form requests. They set a spinner's
 * visibility and return a new empty list for its items. They append text to a caller's
 * StringBuilder before adding or logging the result, and they test whether the selected item is a
 * placeholder. Form values, given directly or read through ClsGlb.loadPref, go into a map that
 * buildUrl passes to ClsSrvMth.pPars together with base plus path.
 */
package shared.support.request.util;

import android.content.Context;
import android.util.Log;
import android.widget.Spinner;

import com.ixbetec.studeasepallavi.ClsGlb;
import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestHelper {

    public static ArrayList<String> spinnerList(Spinner spinner, int visibility) {
        spinner.setVisibility(visibility);
        return new ArrayList<>();
    }

    public static int nextIndex(StringBuilder sb, String value, ArrayList<String> list, int i, int step) {
        // The builder keeps what is appended, so calls build on each other: with sb holding "a"
        // and value "b", the list gets "ab" and sb stays "ab"; the returned index is i plus step,
        // e.g. 2 and 3 give 5.
        list.add(sb.append(value).toString());
        return i + step;
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static boolean isPlaceholder(Spinner spinner, String placeholder) {
        // The spinner must have a selected item; its text is trimmed before the exact comparison.
        return spinner.getSelectedItem().toString().trim().equals(placeholder);
    }

    public static void logDebug(StringBuilder sb, String value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }

    public static String appendParam(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        return value;
    }

    public static String appendPrefParam(Context context, String prefKey, HashMap<String, String> map, String paramName) {
        // The preference read under prefKey is stored under paramName, and the same value is
        // returned.
        return appendParam(map, paramName, ClsGlb.loadPref(context, prefKey));
    }

    public static String buildUrl(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }
}
