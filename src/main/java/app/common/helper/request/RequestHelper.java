/*
 * Static steps for form requests and spinners: putUserPref and putParam fill a parameter map, a
 * repeated key replacing the earlier value, and callService posts that map to base followed
 * directly by path via ClsSrvMth.pPars, returning the body or "" on failure.
 */
package app.common.helper.request;

import android.content.Context;
import android.widget.Spinner;

import com.ixbetec.studeasepallavi.ClsGlb;
import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestHelper {

    public static String putUserPref(Context context, String prefKey, HashMap<String, String> map, String paramName) {
        return putParam(map, paramName, ClsGlb.loadPref(context, prefKey));
    }

    public static String putParam(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        return value;
    }

    public static String callService(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }

    public static ArrayList<String> newSpinnerItems(Spinner spinner, int visibility) {
        spinner.setVisibility(visibility);
        return new ArrayList<>();
    }

    /**
     * Substring test on the selection's text, so "A" also matches "Class A"; no selection throws
     * NullPointerException.
     */
    public static boolean selectedItemContains(Spinner spinner, String text) {
        return spinner.getSelectedItem().toString().contains(text);
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }
}
