/*
 * Stand-in for the XRO server, which can't be had here: a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the installer's two service queries and serves files.
 *
 *   GET /GlobalXROInstaller/Service/ashx/XRODataServiceHandler.ashx?QueryType=CheckAPKVersion&VERSION=v&PASSWORD=p
 *       "-1" when p is not the password, "0" when v is the latest version, else "1"
 *   GET ...XRODataServiceHandler.ashx?QueryType=GetAPKServerList&PASSWORD=p
 *       a first line (the number of hosts, which the app skips), then "host/apk" per download host
 *   GET any other path: that file from the served folder, with its length, or 404
 *
 * Start: java stubs/XroServer.java [port] [password] [latest version] [hosts] [folder] [apk]
 * defaults: 80 12345678 1.0 127.0.0.1,127.0.0.2 stubs/files XRO.apk
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class XroServer {
    private static final String SERVICE = "/GlobalXROInstaller/Service/ashx/XRODataServiceHandler.ashx";

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(arg(args, 0, "80"));
        String password = arg(args, 1, "12345678");
        String latestVersion = arg(args, 2, "1.0");
        String[] hosts = arg(args, 3, "127.0.0.1,127.0.0.2").split(",");
        Path folder = Paths.get(arg(args, 4, "stubs/files")).toAbsolutePath().normalize();
        String apk = arg(args, 5, "XRO.apk");

        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.equals(SERVICE)) {
                    Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                    switch (String.valueOf(query.get("QueryType"))) {
                        case "CheckAPKVersion":
                            send(exchange, 200, !password.equals(query.get("PASSWORD")) ? "-1" : latestVersion.equals(query.get("VERSION")) ? "0" : "1");
                            break;
                        case "GetAPKServerList":
                            StringBuilder list = new StringBuilder().append(hosts.length);
                            for (String host : hosts) {
                                list.append('\n').append(host).append('/').append(apk);
                            }
                            send(exchange, 200, list.toString());
                            break;
                        default:
                            send(exchange, 400, "unknown QueryType");
                    }
                    return;
                }
                Path file = folder.resolve(path.substring(1)).normalize();
                if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
                    send(exchange, 404, "not found");
                    return;
                }
                exchange.sendResponseHeaders(200, Files.size(file));
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file, body);
                }
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("XroServer on port " + port + ", serving " + folder);
    }

    private static String arg(String[] args, int index, String fallback) {
        return args.length > index ? args[index] : fallback;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equal = pair.indexOf('=');
            if (equal > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equal), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equal + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
