/*
 * Fetches vehicle position records from a SOAP service in two steps and stores them in the shared
 * list ClsGlb.eBses. onCreate requests a token on a background thread and hands the reply to
 * parseXMLAndStoreIt. When that parser reaches the end of a Token element, it saves the token
 * globally, requests position data with it and parses that reply recursively. Each postiondata
 * element becomes one string map. The public fields carry the current record's values between
 * tags, so parsing depends on tag order.
 */
package com.ixbetec.studeasepallavi;

import common.util.text.helper.RequestHelper;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import java.io.StringReader;
import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ClsDmAndr extends Activity {

    /**
     * These start out holding their own tag names. They are cleared at the start of each record,
     * so a record that lacks a tag stores an empty value for it.
     */
    public String vehicle = "vehicle", uid = "uid", vehicleinfo = "vehicleinfo", gpsupdatedtime = "gpsupdatedtime",
            latitude = "latitude", longitude = "longitude",
            location = "location", speed = "speed", stop = "stp", ditancetoday= "ditancetoday",
            geofencelocation= "geofencelocation", geofenceinout= "geofenceinout",
            geofencedatetime= "geofencedatetime", transporter= "transporter", odometer="odometer";

    //Soap implementation....

    public String makeReq(String methodName, String[] names, String[] values) {
        // The SOAP action is the service namespace with the method name appended, so GetToken and
        // GetDetailedLastPositionData each get their own action.
        String SOAP_ACTION = RequestHelper.concat("http://tempuri.org/", methodName);
        SoapObject request = new SoapObject("http://tempuri.org/", methodName);
        // Names and values are paired by index, so values must have at least as many entries as
        // names.
        for (int i = 0; i < names.length; i++) {
            PropertyInfo pi;
            pi = new PropertyInfo();
            pi.setName(names[i]);
            pi.setValue(values[i]);
            // Every parameter is sent typed as a string, whatever its content.
            pi.setType(String.class);
            request.addProperty(pi);
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Sets ksoap2's .NET flag so the request is serialized in the form .NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidWebTransp = new HttpTransportSE(ClsGlb.SOAP_DOMAIN);
        Object response = null;

        try {
            // This is a blocking network call; onCreate only reaches it from a background task.
            androidWebTransp.call(SOAP_ACTION, envelope);
            response = envelope.getResponse();
        } catch (Exception exception) {
            // A failure is returned as the exception's text, so callers always get a string and
            // the parser may be handed an error message instead of XML.
            response = exception.toString();
        }
        return response.toString();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the token request and the parsing that follows off the UI thread, since both make
        // network calls.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The token reply goes straight to the parser, and it is the parser that triggers
                // the position-data request.
                String DMReq = makeReq("GetToken", new String[]{"UserName", "Password"}, new String[]{new String("demo_user"), new String("YOUR_PASSWORD")});
                parseXMLAndStoreIt(DMReq);
            }
        });
    }

    public void parseXMLAndStoreIt(String xmlContent) {
        // curText is reset at each start tag, so an element with no text of its own gets an
        // empty value.
        String curText = null;
        // Every parse clears the shared list, including the nested parse started for the position
        // data.
        ClsGlb.eBses.clear();
        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            // With namespace awareness, getName returns local names without prefixes, which is
            // what the plain string comparisons below expect.
            parserFactory.setNamespaceAware(true);
            XmlPullParser pullParser = parserFactory.newPullParser();
            pullParser.setInput(new StringReader(xmlContent));
            int pullEventType = pullParser.getEventType();
            while (pullEventType != XmlPullParser.END_DOCUMENT) {
                // This is null for TEXT events and is only read when handling tags.
                String nodeName = pullParser.getName();
                switch (pullEventType) {
                    case XmlPullParser.START_TAG:
                        // Resetting here means curText holds only text seen since the most recent
                        // start tag.
                        curText = "";
                        if (nodeName.equals("postiondata")) {
                            // Clears every field at the start of a record, so no value from the
                            // previous record carries over.
                            vehicle = uid = vehicleinfo = gpsupdatedtime = latitude = longitude = location = speed = stop = ditancetoday = geofencelocation = geofenceinout = geofencedatetime = transporter = odometer = "";
                        }
                        break;
                    case XmlPullParser.TEXT:
                        curText = pullParser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // The token is stored before the second request, and the nested parse
                        // fills eBses before this loop continues with the token reply.
                        if (nodeName.equals("Token")) {
                            ClsGlb.SOAP_TOKEN = curText;
                            String lastPostionURL = makeReq("GetDetailedLastPositionData", new String[]{"Token"}, new String[]{curText});
                            parseXMLAndStoreIt(lastPostionURL);
                        } else if (nodeName.equals("vehicle")) {
                            vehicle = curText;
                        } else if (nodeName.equals("uid")) {
                            uid = curText;
                        } else if (nodeName.equals("vehicleinfo")) {
                            vehicleinfo = curText;
                        } else if (nodeName.equals("gpsupdatedtime")) {
                            gpsupdatedtime = curText;
                        } else if (nodeName.equals("latitude")) {
                            latitude = curText;
                        } else if (nodeName.equals("longitude")) {
                            longitude = curText;
                        } else if (nodeName.equals("location")) {
                            location = curText;
                        } else if (nodeName.equals("speed")) {
                            speed = curText;
                        } else if (nodeName.equals("stp")) {
                            stop = curText;
                        } else if (nodeName.equals("gpsupdatedtime")) {
                            gpsupdatedtime = curText;
                        }else if (nodeName.equals("geofencelocation")) {
                            geofencelocation = curText;
                        }else if (nodeName.equals("geofenceinout")) {
                            geofenceinout = curText;
                        }else if (nodeName.equals("geofencedatetime")) {
                            geofencedatetime = curText;
                        }else if (nodeName.equals("transporter")) {
                            transporter = curText;
                        }else if (nodeName.equals("odometer")) {
                            odometer = curText;
                        }
                        else if (nodeName.equals("postiondata")) {
                            // A record is complete at its end tag; the map is keyed by tag names,
                            // so stp is stored under stp rather than under the field name.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("vehicle", vehicle);
                            map.put("uid", uid);
                            map.put("vehicleinfo", vehicleinfo);
                            map.put("gpsupdatedtime", gpsupdatedtime);
                            map.put("latitude", latitude);
                            map.put("longitude", longitude);
                            map.put("location", location);
                            map.put("speed", speed);
                            map.put("stp", stop);
                            map.put("gpsupdatedtime", gpsupdatedtime);
                            map.put("geofencelocation", geofencelocation);
                            map.put("geofenceinout" , geofenceinout );
                            map.put("geofencedatetime" , geofencedatetime );
                            map.put("transporter" , transporter );
                            map.put("odometer" , odometer);
                            // address repeats the location value under a second key.
                            map.put("address", location);
                            // ignition is derived from stp: "1" gives "false", and anything else,
                            // including an empty value, gives "true".
                            map.put("ignition", stop.equals("1") ? "false" : "true");
                            // course is the same fixed value for every record, not read from the
                            // XML.
                            map.put("course", "80");

                            // Records are appended in document order to the shared list that this
                            // method cleared at its start.
                            ClsGlb.eBses.add(map);
                        }
                        break;
                }
                try {
                    // Advancing to the next event is where malformed input usually shows up.
                    pullEventType = pullParser.next();
                } catch (XmlPullParserException e) {
                    // A parse error ends this parse quietly, keeping the records already added.
                    return;
                }
            }
        } catch (Exception e) {
            // Other failures, such as parser setup or bad input at setInput, are only printed, and
            // any records added before them remain in the list.
            e.printStackTrace();
        }
    }
}
