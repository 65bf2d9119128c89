// Replacement of the school's server (its ASP.NET web services, the tracking API, the GPS vendor's
// SOAP service and the pages the app opens), which can't be had here. Plain Java on the JDK's HTTP
// server, on 127.0.0.1. Every answer is computed from the data file (school.txt) and the request;
// every write changes that state. Start it alone with:
//   javac -d target/server stubs/server/schoolserver/*.java && java -cp target/server schoolserver.SchoolServer 8080
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SchoolServer {

    /** An answer to a web-service method: a Map or List becomes JSON, anything else text. */
    public interface Method {
        Object answer(Params p);
    }

    /** An answer outside /webservices/, sent as it is. */
    public interface Page {
        Reply answer(Params p, String path);
    }

    public static class Reply {
        final String type;
        final byte[] body;

        public Reply(String type, String body) {
            this(type, body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** The request's parameters (query and form body), names without regard to case. */
    public static class Params {
        final Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** http://host:port of this server, as the client reached it. */
        public String base;
        public String body = "";

        public String get(String name) {
            String v = values.get(name);
            return v == null ? "" : v;
        }
    }

    private final Map<String, Method> methods = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Page> pages = new LinkedHashMap<>();
    private final Path dataFile;
    private HttpServer http;
    public Data data;
    /** How many requests are being answered now (the tests wait for none before one ends). */
    public final AtomicInteger answering = new AtomicInteger();

    public SchoolServer(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.data = Data.load(dataFile);
        Accounts.register(this);
        ParentScreens.register(this);
        ParentServices.register(this);
        TeacherScreens.register(this);
        AdminScreens.register(this);
        BulkSms.register(this);
        Tracking.register(this);
    }

    /** Registers Service.asmx/Method as "Service/Method". */
    public void on(String serviceAndMethod, Method m) {
        methods.put(serviceAndMethod, m);
    }

    /** Registers a page by the start of its path. */
    public void page(String pathPrefix, Page p) {
        pages.put(pathPrefix.toLowerCase(), p);
    }

    /** Puts the data back as the file has it. */
    public synchronized void reset() throws IOException {
        data = Data.load(dataFile);
    }

    public static SchoolServer start(int port, Path dataFile) throws IOException {
        SchoolServer s = new SchoolServer(dataFile);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        answering.incrementAndGet();
        try {
            answer(ex);
        } finally {
            answering.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Params p = params(ex);
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            synchronized (this) {
                reply = route(p, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply("text/plain", "server error: " + e);
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(200, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Params p, String path) {
        String lower = path.toLowerCase();
        int at = lower.indexOf(".asmx/");
        if (lower.startsWith("/webservices/") && at > 0) {
            String key = path.substring("/webservices/".length(), at) + "/" + path.substring(at + 6).replaceAll("[?]+$", "");
            Method m = methods.get(key);
            if (m == null) return null;
            Object answer = m.answer(p);
            String text = answer instanceof String ? (String) answer : Json.write(answer);
            return new Reply("text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
                    + "<string xmlns=\"http://tempuri.org/\">" + text + "</string>");
        }
        for (Map.Entry<String, Page> e : pages.entrySet()) {
            if (lower.startsWith(e.getKey())) return e.getValue().answer(p, path);
        }
        return null;
    }

    private static Params params(HttpExchange ex) throws IOException {
        Params p = new Params();
        p.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        parse(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        p.body = buf.toString("UTF-8");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) parse(p.body, p);
        return p;
    }

    private static void parse(String form, Params p) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            p.values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Makes a map from name, value, name, value, ... in that order. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static List<Object> list() {
        return new ArrayList<>();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/server/school.txt");
        SchoolServer s = start(port, file);
        System.out.println("School server on " + s.url() + " (data " + file + ")");
    }
}
