/*
 * Copies any Map into a new HashMap and returns what ClsSrvMth.pPars gives for the URL and that
 * copy.
 */
package shared.network.request.helper;

import com.ixbetec.studeasepallavi.ClsSrvMth;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {

    public static String postRequest(String url, Map<String, String> map) {
        return ClsSrvMth.pPars(url, new HashMap<String, String>(map));
    }
}
