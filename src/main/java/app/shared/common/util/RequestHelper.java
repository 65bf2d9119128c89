/*
 * putParamAndStartUrl stores one pair and returns a new empty builder; postToUrl posts the map to
 * base plus path via ClsSrvMth.pPars and returns the body.
 */
package app.shared.common.util;

import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.HashMap;

public class RequestHelper {

    public static StringBuilder putParamAndStartUrl(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        return new StringBuilder();
    }

    public static String postToUrl(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }
}
