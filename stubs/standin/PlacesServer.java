// Stand-in for the Google Places web API (nearbysearch/json, details/json, photo): serves the places of a
// JSON data file (stubs/data/places.json) on 127.0.0.1, because the real API can't be reached here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in server for the Google Places web API. Nearby search filters the data file's places by
 * keyword (name or types), keeps those within MAX_KM of the location, sorts them nearest first and
 * pages them 20 at a time; details looks a place up by place_id; photo answers a small PNG.
 */
public class PlacesServer {

    static final int PAGE_SIZE = 20;
    /**
     * The search radius is fixed here, since the query's radius parameter is never read; in the
     * real API, radius bounds the search.
     */
    static final double MAX_KM = 50;
    static final String PATH = "/maps/api/place/";
    static final String[] NEARBY_KEYS = {"place_id", "name", "vicinity", "geometry", "reference", "icon",
            "types", "rating", "opening_hours", "photos"};

    private final HttpServer server;
    private final List<JSONObject> places = new ArrayList<>();

    private PlacesServer(File dataFile) throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        JSONArray array = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getJSONArray("places");
        for (int i = 0; i < array.length(); i++) {
            JSONObject place = array.getJSONObject(i);
            place.put("reference", place.getString("place_id"));
            place.put("icon", baseUrl() + "photo?photoreference=icon");
            JSONArray reviews = place.optJSONArray("reviews");
            for (int r = 0; reviews != null && r < reviews.length(); r++) {
                reviews.getJSONObject(r).put("profile_photo_url", baseUrl() + "photo?photoreference=profile-"
                        + place.getString("place_id") + "-" + r);
            }
            places.add(place);
        }
        server.createContext(PATH, this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1, serving the places of dataFile. */
    public static PlacesServer start(File dataFile) {
        try {
            PlacesServer places_server = new PlacesServer(dataFile);
            places_server.server.start();
            return places_server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The value for AppHelper.places_base_url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PATH.length());
            // No key parameter is checked in this stub, unlike the real API, which answers
            // REQUEST_DENIED without a valid key.
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("nearbysearch/json")) {
                send(exchange, 200, "application/json", nearby(query).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("details/json")) {
                send(exchange, 200, "application/json", details(query.get("placeid")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("photo")) {
                String reference = query.getOrDefault("photoreference", "");
                // The photo ignores maxwidth and maxheight and is always an 8x8 PNG sent directly;
                // the real photo request redirects to the image scaled to the asked size.
                send(exchange, 200, "image/png", png(8, 8, reference.hashCode() & 0xffffff));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A pagetoken carries "lat,lng|keyword|offset" in URL-safe Base64; with one the query's own
     * location and keyword are replaced by the token's.
     */
    private JSONObject nearby(Map<String, String> query) throws JSONException {
        String location = query.getOrDefault("location", "0,0"), keyword = query.getOrDefault("keyword", "");
        int offset = 0;
        if (query.containsKey("pagetoken")) {
            String[] token = new String(Base64.getUrlDecoder().decode(query.get("pagetoken")), StandardCharsets.UTF_8).split("\\|", -1);
            location = token[0];
            keyword = token[1];
            offset = Integer.parseInt(token[2]);
        }
        String[] lat_lng = location.split(",");
        final double lat = Double.parseDouble(lat_lng[0].trim()), lng = Double.parseDouble(lat_lng[1].trim());
        String word = keyword.toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : places) {
            if (matches(place, word) && distanceKm(lat, lng, place) <= MAX_KM) {
                found.add(place);
            }
        }
        // Results are always sorted nearest first here, whatever rankby says; the real API ranks
        // by prominence unless rankby=distance is given.
        found.sort(Comparator.comparingDouble(p -> distanceKm(lat, lng, p)));

        JSONObject answer = new JSONObject();
        JSONArray results = new JSONArray();
        for (int i = offset; i < Math.min(offset + PAGE_SIZE, found.size()); i++) {
            results.put(new JSONObject(found.get(i), NEARBY_KEYS));
        }
        answer.put("html_attributions", new JSONArray());
        // A next page token is given here while any results remain, and it works at once; the real
        // API stops at 60 results, and its token only becomes valid after a short delay.
        if (offset + PAGE_SIZE < found.size()) {
            String token = location + "|" + keyword + "|" + (offset + PAGE_SIZE);
            answer.put("next_page_token", Base64.getUrlEncoder().withoutPadding().encodeToString(token.getBytes(StandardCharsets.UTF_8)));
        }
        answer.put("results", results);
        answer.put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS");
        return answer;
    }

    private JSONObject details(String place_id) throws JSONException {
        for (JSONObject place : places) {
            if (place.getString("place_id").equals(place_id)) {
                return new JSONObject().put("html_attributions", new JSONArray()).put("result", place).put("status", "OK");
            }
        }
        return new JSONObject().put("html_attributions", new JSONArray()).put("status", "NOT_FOUND");
    }

    private static boolean matches(JSONObject place, String word) throws JSONException {
        if (place.getString("name").toLowerCase(Locale.ROOT).contains(word)) {
            return true;
        }
        JSONArray types = place.getJSONArray("types");
        for (int i = 0; i < types.length(); i++) {
            if (types.getString(i).toLowerCase(Locale.ROOT).contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** Haversine distance in km from (lat, lng) to the place's geometry.location. */
    private static double distanceKm(double lat, double lng, JSONObject place) {
        JSONObject location = place.optJSONObject("geometry").optJSONObject("location");
        double p_lat = Math.toRadians(location.optDouble("lat")), p_lng = Math.toRadians(location.optDouble("lng"));
        double d_lat = p_lat - Math.toRadians(lat), d_lng = p_lng - Math.toRadians(lng);
        double a = Math.pow(Math.sin(d_lat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(p_lat) * Math.pow(Math.sin(d_lng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A solid width x height RGB PNG of the colour rgb. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] raw = new byte[height * (1 + 3 * width)];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * (1 + 3 * width) + 1 + 3 * x;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream(), pixels = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            deflater.write(raw);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
