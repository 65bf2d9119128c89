/*
 * prepareList shows or hides a spinner and gives a new empty list; putPrefParam and putParam fill
 * the request map, and request posts it to base plus path via ClsSrvMth.pPars, returning the body
 * or "" on failure.
 */
package common.shared.request.helper;

import android.content.Context;
import android.widget.Spinner;

import com.ixbetec.studeasepallavi.ClsGlb;
import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestHelper {

    public static ArrayList<String> prepareList(Spinner spinner, int visibility) {
        spinner.setVisibility(visibility);
        return new ArrayList<String>();
    }

    /**
     * Trims the selection before an exact match; no selection throws NullPointerException.
     */
    public static boolean selectedItemEquals(Spinner spinner, String text) {
        return spinner.getSelectedItem().toString().trim().equals(text);
    }

    public static StringBuilder putPrefParam(Context context, String prefKey, HashMap<String, String> map, String paramName) {
        return putParam(map, paramName, ClsGlb.loadPref(context, prefKey));
    }

    public static StringBuilder putParam(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        return new StringBuilder();
    }

    public static String request(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }
}
