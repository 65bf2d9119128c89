/*
 * newItemList shows or hides a spinner and gives an empty list; isSelectedItem compares the
 * trimmed selection exactly; callService posts the map to base plus path via ClsSrvMth.pPars and
 * returns the body.
 */
package common.support.outline.helpers;

import android.widget.Spinner;

import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestHelper {

    public static ArrayList<String> newItemList(Spinner spinner, int visibility) {
        spinner.setVisibility(visibility);
        return new ArrayList<>();
    }

    public static boolean isSelectedItem(Spinner spinner, String placeholder) {
        return spinner.getSelectedItem().toString().trim().equals(placeholder);
    }

    public static String callService(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }
}
