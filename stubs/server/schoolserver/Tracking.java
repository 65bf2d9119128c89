// Replacement server: the GPS vendor's SOAP service and the tracker's page of a student's bus.
package schoolserver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import schoolserver.SchoolServer.Params;
import schoolserver.SchoolServer.Reply;

import static schoolserver.ParentServices.html;

/**
 * Serves two SOAP methods parsed from the request body, plus a tracking page built by
 * ParentServices.trackingPage. GetToken checks the password on the matching gpsaccounts row and,
 * on a match, stores a random UUID in gpstokens. GetDetailedLastPositionData looks that token up
 * and writes each gpspositions row of its account in POSITION order. A body that fails to parse,
 * or that names another method, gives a null reply.
 */
public class Tracking {

    /** The position elements in the order of the vendor's records, each with the column it comes from. */
    static final String[][] POSITION = {{"vehicle", "Vehicle"}, {"uid", "Uid"}, {"vehicleinfo", "VehicleInfo"},
            {"gpsupdatedtime", "GpsUpdatedTime"}, {"latitude", "Latitude"}, {"longitude", "Longitude"}, {"location", "Location"},
            {"speed", "Speed"}, {"stp", "Stp"}, {"odometer", "Odometer"}, {"geofencelocation", "GeofenceLocation"},
            {"geofenceinout", "GeofenceInOut"}, {"geofencedatetime", "GeofenceDateTime"}, {"transporter", "Transporter"}};

    static void register(SchoolServer s) {
        s.page("/Services.asmx", (p, path) -> soap(s.data, p));
        s.page("/tracker/tracking/studentvehicletracking.aspx", (p, path) -> new Reply("text/html; charset=utf-8", ParentServices.trackingPage(s.data, p)));
    }

    /** A SOAP 1.1 call: the method is the Body's first element, its parameters the method's child elements. */
    private static Reply soap(Data d, Params p) {
        Element method;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element body = (Element) f.newDocumentBuilder().parse(new ByteArrayInputStream(p.body.getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagNameNS("*", "Body").item(0);
            method = firstElement(body.getFirstChild());
        } catch (Exception e) {
            return null;
        }
        String name = method.getLocalName();
        String result;
        if (name.equals("GetToken")) {
            result = token(d, param(method, "UserName"), param(method, "Password"));
        } else if (name.equals("GetDetailedLastPositionData")) {
            result = positions(d, param(method, "Token"));
        } else {
            return null;
        }
        return new Reply("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + html(result) + "</" + name + "Result>"
                + "</" + name + "Response></soap:Body></soap:Envelope>");
    }

    private static Element firstElement(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static String param(Element method, String name) {
        for (Element e = firstElement(method.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
            if (e.getLocalName().equals(name)) return e.getTextContent().trim();
        }
        return "";
    }

    /** A new token for a GPS account whose name and password match; no Token element otherwise. */
    private static String token(Data d, String userName, String password) {
        Map<String, String> account = d.one("gpsaccounts", "UserName", userName);
        if (account == null || !account.get("Password").equals(password)) return "<NewDataSet></NewDataSet>";
        String token = UUID.randomUUID().toString();
        d.add("gpstokens", "Token", token, "UserName", account.get("UserName"));
        return "<NewDataSet><Table><Token>" + token + "</Token></Table></NewDataSet>";
    }

    /** The last position of each vehicle of the token's account; none for an unknown token. */
    private static String positions(Data d, String token) {
        StringBuilder xml = new StringBuilder("<DetailedPositions>");
        Map<String, String> issued = d.one("gpstokens", "Token", token);
        if (issued != null) {
            for (Map<String, String> row : d.where("gpspositions", "Account", issued.get("UserName"))) {
                xml.append("<postiondata>");
                for (String[] el : POSITION) xml.append('<').append(el[0]).append('>').append(html(row.get(el[1]))).append("</").append(el[0]).append('>');
                xml.append("</postiondata>");
            }
        }
        return xml.append("</DetailedPositions>").toString();
    }
}
