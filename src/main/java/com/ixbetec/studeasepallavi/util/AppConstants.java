/*
 * The web-service base is Constants.ENDPOINT with "webservices/" appended, computed when the class
 * loads.
 */
package com.ixbetec.studeasepallavi.util;

import com.ixbetec.studeasepallavi.Constants;

public class AppConstants {

    public static String BASE_URL_COM = Constants.ENDPOINT + "webservices/";
}
