/*
 * Rounds ties away from zero on the decimal text, so 2.675 at two places gives 2.68.
 */
package com.ixbetec.studeasepallavi.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyUtils {

    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
