// A small working replacement of Google's geocoding and Places web APIs (LocationMobileGMapUtil, PlacesGMapHttpUtils), on AccountApi's server.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Answers /maps/api/geocode/json (latlng), /maps/api/place/nearbysearch/json (location, query, types),
 * /maps/api/place/autocomplete/json (input, location) and /maps/api/place/details/json (placeid) from the request.
 * A place id is its own position, "lat,lng"; an address is made from the coordinates.
 */
final class GoogleWebApi {

    /** How many places a search finds around the given location. */
    private static final int PLACES = 3;

    private GoogleWebApi() {
    }

    static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            // The key parameter is never read, so a request without a valid API key still gets OK
            // here, where Google's web services answer REQUEST_DENIED.
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            JsonObject reply = new JsonObject();
            if (path.endsWith("/geocode/json")) {
                double[] at = position(q.get("latlng"));
                JsonArray results = new JsonArray();
                if (at != null) {
                    JsonObject result = new JsonObject();
                    result.addProperty("formatted_address", address(at[0], at[1]));
                    results.add(result);
                }
                reply.add("results", results);
                reply.addProperty("status", at != null ? "OK" : "INVALID_REQUEST");
            } else if (path.endsWith("/place/details/json")) {
                double[] at = position(q.get("placeid"));
                if (at != null) {
                    JsonObject result = new JsonObject();
                    result.add("geometry", geometry(at[0], at[1]));
                    reply.add("result", result);
                }
                reply.addProperty("status", at != null ? "OK" : "NOT_FOUND");
            } else {
                boolean autocomplete = path.endsWith("/place/autocomplete/json");
                double[] around = position(q.get("location"));
                String key = autocomplete ? q.get("input") : q.get("query");
                if (key == null || key.trim().isEmpty()) {
                    key = q.containsKey("types") ? q.get("types") : "Place";
                }
                JsonArray places = new JsonArray();
                // Searches always make three places, stepped 0.001 degrees north and east from
                // location, whatever the query is. Without a readable location they give
                // ZERO_RESULTS, where Google's autocomplete does not require a location.
                for (int i = 1; around != null && i <= PLACES; i++) {
                    double lat = Math.round((around[0] + 0.001 * i) * 1e6) / 1e6;
                    double lng = Math.round((around[1] + 0.001 * i) * 1e6) / 1e6;
                    String name = key.trim() + " " + i;
                    // A place id here is the place's own "lat,lng", which the details request
                    // parses back, unlike Google's opaque ids.
                    String id = String.format(Locale.US, "%.6f,%.6f", lat, lng);
                    JsonObject place = new JsonObject();
                    place.addProperty("place_id", id);
                    if (autocomplete) {
                        place.addProperty("description", name + ", " + address(lat, lng));
                        JsonArray terms = new JsonArray();
                        for (String value : new String[] {name, address(lat, lng)}) {
                            JsonObject term = new JsonObject();
                            term.addProperty("value", value);
                            terms.add(term);
                        }
                        place.add("terms", terms);
                    } else {
                        place.addProperty("name", name);
                        place.addProperty("vicinity", address(lat, lng));
                        place.add("geometry", geometry(lat, lng));
                    }
                    places.add(place);
                }
                reply.add(autocomplete ? "predictions" : "results", places);
                reply.addProperty("status", places.size() > 0 ? "OK" : "ZERO_RESULTS");
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** "lat,lng" as numbers, or null. */
    private static double[] position(String text) {
        try {
            String[] parts = text.split(",");
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The address of a point: its grid block by the coordinates. */
    static String address(double lat, double lng) {
        return String.format(Locale.US, "Block %.3f%s %.3f%s", Math.abs(lat), lat >= 0 ? "N" : "S", Math.abs(lng), lng >= 0 ? "E" : "W");
    }

    private static JsonObject geometry(double lat, double lng) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        return geometry;
    }
}
