/*
 * Serves links and reverse geocoding from local text files. A point gets at most one result, with
 * a single country component taken from the first box in countries.txt that holds it. Google's
 * reverse geocoding, by contrast, uses real borders and usually returns several results with many
 * address components.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the links server (GET /links: stubs/links.txt's lines as a JSON array) and Google's
 * reverse geocoding (GET /maps/api/geocode/json?latlng=LAT,LNG: the first row of stubs/countries.txt,
 * "CODE minLat minLng maxLat maxLng Name", whose box holds the point). JDK only; prints each request.
 * Run from the project folder: java stubs/StubServer.java [port]   (8080 by default)
 */
public class StubServer {

    private static final Pattern LATLNG = Pattern.compile("(?:^|&)latlng=([^,&]+),([^&]+)");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/links", StubServer::links);
        server.createContext("/maps/api/geocode/json", StubServer::geocode);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void links(HttpExchange exchange) throws IOException {
        reply(exchange, 200, Files.readAllLines(Paths.get("stubs", "links.txt")).stream()
                .filter(line -> !line.isBlank()).map(line -> quote(line.strip())).collect(Collectors.joining(",", "[", "]")));
    }

    private static void geocode(HttpExchange exchange) throws IOException {
        Matcher latLng = LATLNG.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
        double lat, lng;
        try {
            latLng.find();
            lat = Double.parseDouble(latLng.group(1));
            lng = Double.parseDouble(latLng.group(2));
        } catch (RuntimeException e) {
            // no latlng, or one that doesn't parse
            reply(exchange, 400, "{\"status\":\"INVALID_REQUEST\",\"results\":[]}");
            return;
        }
        for (String line : Files.readAllLines(Paths.get("stubs", "countries.txt"))) {
            String[] row = line.strip().split("\\s+", 6);
            if (row.length == 6 && lat >= Double.parseDouble(row[1]) && lng >= Double.parseDouble(row[2])
                    && lat <= Double.parseDouble(row[3]) && lng <= Double.parseDouble(row[4])) {
                reply(exchange, 200, "{\"status\":\"OK\",\"results\":[{\"address_components\":[{\"long_name\":" + quote(row[5])
                        + ",\"short_name\":" + quote(row[0]) + ",\"types\":[\"country\",\"political\"]}]}]}");
                return;
            }
        }
        reply(exchange, 200, "{\"status\":\"ZERO_RESULTS\",\"results\":[]}");
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        System.out.println("StubServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " Cookie: " + exchange.getRequestHeaders().getFirst("Cookie")
                + " User-agent: " + exchange.getRequestHeaders().getFirst("User-agent") + " -> " + status);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
