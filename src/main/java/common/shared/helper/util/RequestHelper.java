/*
 * Spinner, log and request steps: showWithNewList shows or hides a spinner and gives an empty
 * list, appendAndLog grows a builder and logs it, and putPrefParam or putParam fill a map that
 * callService posts via ClsSrvMth.pPars.
 */
package common.shared.helper.util;

import android.content.Context;
import android.util.Log;
import android.widget.Spinner;

import com.ixbetec.studeasepallavi.ClsGlb;
import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestHelper {

    public static ArrayList<String> showWithNewList(Spinner spinner, int visibility) {
        spinner.setVisibility(visibility);
        return new ArrayList<String>();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static boolean selectedItemEquals(Spinner spinner, String text) {
        return spinner.getSelectedItem().toString().trim().equals(text);
    }

    /**
     * The builder keeps tail afterwards, so repeated calls log ever longer text.
     */
    public static void appendAndLog(StringBuilder text, String tail, String tag) {
        Log.i(tag, text.append(tail).toString());
    }

    /**
     * Returns a new empty builder, not the stored value; putPrefParam passes that on.
     */
    public static StringBuilder putParam(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        return new StringBuilder();
    }

    public static StringBuilder putPrefParam(Context context, String prefKey, HashMap<String, String> map, String paramName) {
        return putParam(map, paramName, ClsGlb.loadPref(context, prefKey));
    }

    public static String callService(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }
}
