// Stand-in for the Google Places web API's nearby search
// (https://maps.googleapis.com/maps/api/place/nearbysearch/json), which can't be reached here.
// It answers GET /maps/api/place/nearbysearch/json?location=LAT,LNG&radius=M&types=mosque&key=...
// with the mosques of stubs/mosques.tsv (name, vicinity, lat, lng) lying within M metres of
// LAT,LNG, in the Places JSON shape. The key is not checked.
// Start: java stubs/java/stubs/PlacesStubServer.java 8089   (from the repository root)
// and point the app at it: IslamicCalendarUtils.placesUrl = "http://127.0.0.1:8089/maps/api/place/"
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacesStubServer {

    public static final String PATH = "/maps/api/place/nearbysearch/json";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Places stand-in on http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free one. */
    public static HttpServer start(int port) throws IOException {
        List<String> rows = Files.readAllLines(Paths.get("stubs", "mosques.tsv"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> answer(exchange, rows));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, List<String> rows) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        StringBuilder results = new StringBuilder();
        String status;
        try {
            String[] location = query.get("location").split(",");
            double lat = Double.parseDouble(location[0]);
            double lng = Double.parseDouble(location[1]);
            // Any radius is accepted and used as a strict cutoff; the Places API caps the radius
            // at 50,000 metres.
            double radius = Double.parseDouble(query.get("radius"));
            // Every matching row is returned in file order in a single response, and the types
            // parameter is ignored, unlike the Places API, which pages results 20 at a time with a
            // next_page_token.
            for (String row : rows.subList(1, rows.size())) {
                String[] f = row.split("\t");
                if (f.length < 4 || distanceMetres(lat, lng, Double.parseDouble(f[2]), Double.parseDouble(f[3])) > radius) {
                    continue;
                }
                results.append(results.length() == 0 ? "" : ",")
                        .append("{\"geometry\":{\"location\":{\"lat\":").append(f[2]).append(",\"lng\":").append(f[3])
                        .append("}},\"name\":").append(quote(f[0]))
                        .append(",\"types\":[\"mosque\",\"place_of_worship\",\"point_of_interest\",\"establishment\"]")
                        .append(",\"vicinity\":").append(quote(f[1])).append("}");
            }
            status = results.length() == 0 ? "ZERO_RESULTS" : "OK";
        } catch (RuntimeException e) {
            results.setLength(0);
            status = "INVALID_REQUEST";
        }
        byte[] body = ("{\"html_attributions\":[],\"results\":[" + results + "],\"status\":\"" + status + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Haversine great-circle distance on a sphere of the Earth's mean radius. */
    static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
