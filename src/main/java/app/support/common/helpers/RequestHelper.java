/*
 * Spinner and request steps: spinnerItems shows or hides a spinner and gives an empty list that
 * addItem fills with labels built on a shared builder, while putPref and putParam fill a map that
 * buildUrl posts via ClsSrvMth.pPars, returning the response body.
 */
package app.support.common.helpers;

import android.content.Context;
import android.util.Log;
import android.widget.Spinner;

import com.ixbetec.studeasepallavi.ClsGlb;
import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestHelper {

    public static ArrayList<String> spinnerItems(Spinner spinner, int visibility) {
        spinner.setVisibility(visibility);
        return new ArrayList<>();
    }

    /**
     * Appends at the end of the list; i does not pick the position and comes back increased by
     * step. The builder keeps each appended value, so successive labels accumulate.
     */
    public static int addItem(StringBuilder sb, String value, ArrayList<String> list, int i, int step) {
        list.add(sb.append(value).toString());
        return i + step;
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static boolean isPlaceholderSelected(Spinner spinner, String placeholder) {
        return spinner.getSelectedItem().toString().trim().equals(placeholder);
    }

    public static void logBuild(StringBuilder sb, String value, String tag) {
        Log.i(tag, sb.append(value).toString());
    }

    public static String putParam(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        return value;
    }

    public static String putPref(Context context, String prefKey, HashMap<String, String> map, String paramName) {
        return putParam(map, paramName, ClsGlb.loadPref(context, prefKey));
    }

    public static String buildUrl(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }
}
