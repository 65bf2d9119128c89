/*
 * Joins two strings; a null argument appears as the text "null".
 */
package common.util.text.helper;

public class RequestHelper {

    public static String concat(String first, String second) {
        return first + second;
    }
}
