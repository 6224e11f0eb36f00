/*
 * Stand-in server (not part of the app): answers on this machine, with the JDK's com.sun.net.httpserver, each call
 * the app makes to the servers it can't reach here: MA BaaS API, CRM API, translation API, Google Calendar API.
 * Each area registers its handler in start(); the handlers answer from their data files (resources beside this
 * class) and their own state, computed from the request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** the port the shipped settings (ModuleSetting.xml, custom_crm_base_path, wovn.properties) point at */
    public static final int PORT = 18765;

    /** set once the server runs: a JVM-wide mark, since each Robolectric sandbox loads this class anew */
    private static final String RUNNING = "standin.server.running";

    private StandInServer() {
    }

    /** starts the server once per process on {@link #PORT} of the loopback address */
    public static void start() throws IOException {
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) != null) {
                return;
            }
            // Listens with plain HTTP on the loopback address only, whereas the Google Calendar
            // API is reached over HTTPS.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            // each area's handler: server.createContext("/path", new XxxHandler());
            server.createContext("/calendar/", new CalendarHandler());
            server.createContext("/crm", new CrmHandler());
            server.createContext("/wovn/", new WovnHandler());
            server.createContext(MaBaasHandler.PATH, new MaBaasHandler());
            server.start();
            System.setProperty(RUNNING, "true");
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT);
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** parses a query string or an application/x-www-form-urlencoded body */
    public static Map<String, String> form(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static String resource(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
