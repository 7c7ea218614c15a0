// Stand-in for the version server's data store, for tests and tries: a small JDK-only HTTP server.
// It accepts one user and answers in the object/void layout of java.beans.XMLEncoder, as the
// library's GaeDataStore reads it.
// Usage: java stubs/VersionServer.java PORT USER PASSWORD [SCOPE VERSION_CODE VERSION_NAME]...
// Port 0 takes a free port; the port is printed on the first line of output. A later record of a
// scope is its newest.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class VersionServer {

    public static void main(String[] args) throws IOException {
        String user = args[1];
        String password = args[2];
        Map<String, String> records = new HashMap<>();
        for (int i = 3; i + 2 < args.length; i += 3) {
            records.put(args[i], "<object class=\"com.fenvalix.common.datastore.serialization.RecordDTO\">\n"
                    + "  <void property=\"scope\"><string>" + escape(args[i]) + "</string></void>\n"
                    + "  <void property=\"values\">\n   <object class=\"java.util.HashMap\">\n"
                    + "    <void method=\"put\"><string>version_code</string><int>" + Integer.parseInt(args[i + 1]) + "</int></void>\n"
                    + "    <void method=\"put\"><string>version_name</string><string>" + escape(args[i + 2]) + "</string></void>\n"
                    + "   </object>\n  </void>\n </object>");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = readForm(exchange);
            String path = exchange.getRequestURI().getPath();
            String answer;
            if (!user.equals(form.get("login")) || !password.equals(form.get("password"))) {
                answer = "<string>refused</string>";
            } else if (path.equals("/login")) {
                answer = "<object class=\"com.fenvalix.common.datastore.serialization.UserDTO\">\n"
                        + "  <void property=\"name\"><string>" + escape(user) + "</string></void>\n </object>";
            } else if (path.equals("/last-record")) {
                answer = records.getOrDefault(form.get("scope"), "<string>none</string>");
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<java version=\"17\" class=\"java.beans.XMLDecoder\">\n "
                    + answer + "\n</java>\n").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println(server.getAddress().getPort());
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
