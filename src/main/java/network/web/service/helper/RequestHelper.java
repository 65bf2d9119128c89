/*
 * Two static helpers: addParam stores a key and value in the given map and returns the value, and
 * sendRequest joins base and path and returns what ClsSrvMth.pPars gives for that URL and map.
 */
package network.web.service.helper;

import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.HashMap;

public class RequestHelper {

    public static String addParam(HashMap<String, String> map, String key, String value) {
        map.put(key, value);
        return value;
    }

    public static String sendRequest(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }
}
