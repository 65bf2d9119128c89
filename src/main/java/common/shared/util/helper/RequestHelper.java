/*
 * createItemList shows or hides a spinner and gives a new empty list; putPrefParam stores a
 * preference read through ClsGlb.loadPref via putParam, and getResponse posts the map to base plus
 * path through ClsSrvMth.pPars, returning the body or "" on failure.
 */
package common.shared.util.helper;

import android.content.Context;
import android.widget.Spinner;

import com.ixbetec.studeasepallavi.ClsGlb;
import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestHelper {

    public static ArrayList<String> createItemList(Spinner spinner, int visibility) {
        spinner.setVisibility(visibility);
        return new ArrayList<>();
    }

    /**
     * Trims the selected text before an exact match; no selection throws NullPointerException.
     */
    public static boolean isSpinnerPlaceholder(Spinner spinner, String placeholder) {
        return spinner.getSelectedItem().toString().trim().equals(placeholder);
    }

    public static String putParam(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        return value;
    }

    public static String putPrefParam(Context context, String prefKey, HashMap<String, String> map, String paramName) {
        return putParam(map, paramName, ClsGlb.loadPref(context, prefKey));
    }

    public static String getResponse(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }
}
