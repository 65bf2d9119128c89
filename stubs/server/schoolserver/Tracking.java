// Replacement server: the GPS vendor's SOAP service and the bus tracking page.
package schoolserver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import schoolserver.SchoolServer.Params;
import schoolserver.SchoolServer.Reply;

public class Tracking {

    /** The position elements in the order of the vendor's records, each with the column it comes from. */
    static final String[][] POSITION = {{"vehicle", "Vehicle"}, {"uid", "Uid"}, {"vehicleinfo", "VehicleInfo"},
            {"gpsupdatedtime", "GpsUpdatedTime"}, {"latitude", "Latitude"}, {"longitude", "Longitude"}, {"location", "Location"},
            {"speed", "Speed"}, {"stp", "Stp"}, {"odometer", "Odometer"}, {"geofencelocation", "GeofenceLocation"},
            {"geofenceinout", "GeofenceInOut"}, {"geofencedatetime", "GeofenceDateTime"}, {"transporter", "Transporter"}};

    static void register(SchoolServer s) {
        s.page("/Services.asmx", (p, path) -> soap(s.data, p));
        s.page("/tracker/tracking/studentvehicletracking.aspx", (p, path) -> new Reply("text/html; charset=utf-8", trackingPage(s.data, p)));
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
                + "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + escape(result) + "</" + name + "Result>"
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
                for (String[] el : POSITION) xml.append('<').append(el[0]).append('>').append(escape(row.get(el[1]))).append("</").append(el[0]).append('>');
                xml.append("</postiondata>");
            }
        }
        return xml.append("</DetailedPositions>").toString();
    }

    /** The student's bus: its route, its last position and the student's last boarding. */
    private static String trackingPage(Data d, Params p) {
        Map<String, String> st = d.one("students", "StudentId", p.get("studentid"));
        StringBuilder html = new StringBuilder("<html><head><title>Vehicle tracking</title></head><body>");
        List<Map<String, String>> transport = st == null ? null : d.where("studenttransport", "StudentId", st.get("StudentId"));
        if (transport == null || transport.isEmpty()) {
            html.append("<p>No bus is assigned to student ").append(escape(p.get("studentid"))).append(".</p>");
        } else {
            Map<String, String> t = transport.get(transport.size() - 1);
            Map<String, String> route = d.one("routes", "RouteId", t.get("RouteId"));
            Map<String, String> stop = d.one("stops", "StopId", t.get("StopId"));
            Map<String, String> pos = d.one("gpspositions", "Vehicle", route.get("VehicleNo"));
            html.append("<h3>").append(escape(st.get("Name"))).append("</h3><p>").append(escape(route.get("RouteName")))
                    .append(", stop ").append(escape(stop.get("StopName"))).append(", bus ").append(escape(route.get("VehicleNo"))).append("</p>");
            if (pos != null) {
                html.append("<p>Bus at ").append(escape(pos.get("Location"))).append(" (").append(pos.get("Latitude")).append(", ")
                        .append(pos.get("Longitude")).append(") on ").append(pos.get("GpsUpdatedTime")).append(", ")
                        .append(pos.get("Speed")).append(" Km / Hr</p>");
            }
            List<Map<String, String>> boarded = d.where("boarding", "StudentId", st.get("StudentId"));
            if (!boarded.isEmpty()) {
                Map<String, String> b = boarded.get(boarded.size() - 1);
                html.append("<p>").append(escape(b.get("Status"))).append(" at ").append(escape(b.get("Location"))).append(" on ")
                        .append(b.get("TrackDateTime")).append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
