/*
 * Fetches a server response as text, keeping this client and the WebView in one cookie session. A
 * call copies the WebView's cookies for the fixed host into a new HTTP client. It sends a POST
 * with form fields to the session endpoint or a plain GET to any other address, then writes every
 * cookie the client holds back into the WebView's CookieManager. Finally it reads the body into
 * the static result; errors are logged rather than thrown.
 */
package com.ixbetec.studeasepallavi;

import android.util.Log;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * The result and the stream are static and shared by every call. Each call starts them empty, so
 * after a failure "" is returned.
 */
public class ParentJs {
    /**
     * Set only once a response has arrived and stays null when the request step throws, which
     * makes the reading step fail.
     */
    public static InputStream responseStream;
    public static String jsonResult = "";
    public String getJSONFromUrl(String uri, List<NameValuePair> mNameValuePairs) {
        // A new client per call, so its cookie store starts empty and is filled only from the
        // WebView below.
        DefaultHttpClient mHttpClient = new DefaultHttpClient();
        responseStream = null;
        jsonResult = "";
        try {
            final HttpResponse response;
            CookieManager cookieManager=CookieManager.getInstance();
            // Copy the WebView's cookies for the server into the HTTP client, except for the login request
            if(cookieManager.getCookie("203.0.113.10")!=null && !uri.contains("/api/session")) {
                // A value such as "sid=abc; lang=en" yields sid=abc and lang=en. All the text
                // after the first "=" is kept as the value.
                String cookie[] = cookieManager.getCookie("203.0.113.10").split(";");
                for (String ck : cookie) {
                    // Only the cookie name is logged, not its value.
                    Log.e("cookie GET", ck.split("=")[0]);
                    String cookieContent[] = ck.split("=", 2);
                    String name = cookieContent[0].trim();
                    String value = "";
                    if (cookieContent.length > 1)
                        value = cookieContent[1];
                    BasicClientCookie basicClientCookie = new BasicClientCookie(name, value);
                    basicClientCookie.setDomain("203.0.113.10");
                    basicClientCookie.setPath("/");
                    mHttpClient.getCookieStore().addCookie(basicClientCookie);
                }
            }
            // Same test as above: the session address is the only one sent as POST. Any other
            // address is fetched by GET, and mNameValuePairs is ignored.
            if(uri.contains("/api/session")){
                HttpPost mHttpPost = new HttpPost(uri);
                // With null pairs the POST goes out with no body.
                if(mNameValuePairs!=null) {
                    mHttpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs));
                }
                response = mHttpClient.execute(mHttpPost);
            }else {
                HttpGet httpget = new HttpGet(uri);
                response = mHttpClient.execute(httpget);
            }

            // Holds the cookies copied in above plus any the server set in this response, so a
            // cookie set by the login response reaches the WebView for later requests.
            List<Cookie> mCookies = mHttpClient.getCookieStore().getCookies();
            if (mCookies != null) {
                for (Cookie c : mCookies) {
                    // Rebuilt as a cookie string with the cookie's own domain and path "/", for
                    // example "sid=abc; domain=<host>; path=/".
                    String cooKie = c.getName() + "=" + c.getValue() + "; domain=" + c.getDomain()+"; path=/";
                    cookieManager.setCookie(c.getDomain(),cooKie);
                    Log.e("cookie set", c.getName());
                }
            }

            // Kept here for the reading step below.
            responseStream = response.getEntity().getContent();

        } catch (UnsupportedEncodingException e1) {
            // Each catch only logs, so execution falls through to the reading step with the stream
            // still null.
            e1.printStackTrace();
            Log.e("UnsupportedEncoding", "UnsupportedEncoding" + e1.toString());
        } catch (ClientProtocolException e3) {
            e3.printStackTrace();
            Log.e("ClientProtocolException", "ClientProtocolException" + e3.toString());
        } catch (UnknownHostException e5) {
            e5.printStackTrace();
            Log.e("UnknownHostException", "UnknownHostException" + e5.toString());
        } catch (IOException e6) {
            e6.printStackTrace();
            Log.e("IOException", "IOException" + e6.toString());
        }

        try {
            // Read as UTF-8. Lines are rejoined with
            // "\n", and the text always ends with one.
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            // The finally block closes the stream as well, which covers the paths where reading
            // throws before this line.
            responseStream.close();
            jsonResult = sb.toString();
            Log.e("JSON", jsonResult);

        } catch (Exception e) {
            // Catches the NullPointerException raised by a null stream as well as read errors, so
            // jsonResult keeps the "" set at the start.
            Log.e("Buffer Error", "Error converting result "+e.toString());
        } finally {
            try {
                if (responseStream != null)
                    responseStream.close();
            } catch (IOException e) {
                Log.e("IOException", "IOException" + e.toString());
            }
            // Releases the client's connections on every path, success or failure.
            mHttpClient.getConnectionManager().shutdown();
        }

        return jsonResult;
    }

}
