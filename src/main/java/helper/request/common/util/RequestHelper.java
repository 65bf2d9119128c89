package helper.request.common.util;

/** The same helpers as app.support.net.request's, under the package ClsRsl imports. */
public class RequestHelper extends app.support.net.request.RequestHelper {
}
