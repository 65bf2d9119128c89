/*
 * Spinner and request steps: createSpinnerItems shows or hides a spinner and hands back an empty
 * list to fill, advanceIndex inserts built labels, and putPrefParam or putParam fill a map that
 * buildUrl posts via ClsSrvMth.pPars, returning the response body.
 */
package app.common.util.helper;

import android.content.Context;
import android.util.Log;
import android.widget.Spinner;

import com.ixbetec.studeasepallavi.ClsGlb;
import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestHelper {

    public static ArrayList<String> createSpinnerItems(Spinner spinner, int visibility) {
        spinner.setVisibility(visibility);
        return new ArrayList<>();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * Inserts builder text plus value at index, shifting later items; the builder keeps the
     * appended text, so labels accumulate across calls on one builder. Returns index plus step,
     * e.g. 0 and 1 give 1; an index past the list size throws IndexOutOfBoundsException.
     */
    public static int advanceIndex(StringBuilder builder, String value, ArrayList<String> list, int index, int step) {
        list.add(index, builder.append(value).toString());
        return index + step;
    }

    public static boolean isPlaceholder(Spinner spinner, String placeholder) {
        return spinner.getSelectedItem().toString().trim().equals(placeholder);
    }

    public static void logAppended(StringBuilder builder, String value, String tag) {
        Log.i(tag, builder.append(value).toString());
    }

    public static String putParam(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        return value;
    }

    public static String putPrefParam(Context context, String prefKey, HashMap<String, String> map, String paramName) {
        return putParam(map, paramName, ClsGlb.loadPref(context, prefKey));
    }

    public static String buildUrl(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }
}
