// Stand-in for the platform's API server: `java stubs/server/Backend.java [minimum version code]
// [port]` (0, 8080). Standing for the licence authority, it refuses every licence (402).

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    public static void main(String[] args) throws IOException {
        start(args.length > 1 ? Integer.parseInt(args[1]) : 8080, args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    public static void start(int port, int minimumVersionCode) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", exchange -> {
            Headers headers = exchange.getRequestHeaders();
            String body = new String(exchange.getRequestBody().readAllBytes());
            Matcher installationId = Pattern.compile("\"installationId\":\"([^\"]*)\"").matcher(body);
            int status;
            if (exchange.getRequestURI().getPath().equals("/api/configurations")) {
                status = Integer.parseInt(headers.getFirst("VersionCode")) < minimumVersionCode ? 426
                        : headers.containsKey("Authorization") ? 402 : 200;
            } else if (!headers.containsKey("Authorization")) {
                status = 401;
            } else if (!installationId.find()) {
                status = 400;
            } else {
                System.out.println("Registered " + body);
                status = 200;
            }
            String json = "{\"minimumVersionCode\":" + minimumVersionCode + "}";
            exchange.sendResponseHeaders(status, json.length());
            exchange.getResponseBody().write(json.getBytes());
            exchange.close();
        });
        server.start();
    }
}
