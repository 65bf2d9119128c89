/*
 * Posts the map as a form to base followed by path via ClsSrvMth.pPars, returning the body.
 */
package app.shared.common.helper;

import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.HashMap;

public class RequestHelper {

    public static String sendRequest(Object ignored, String base, String path, HashMap<String, String> map) {
        return ClsSrvMth.pPars(base + path, map);
    }
}
