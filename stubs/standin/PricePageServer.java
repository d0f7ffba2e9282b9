// Stand-in for the fuel price web page that PriceActivity reads with jsoup: serves the price rows of a
// data file (stubs/data/prices.csv) as HTML pages on 127.0.0.1, because the real site can't be reached here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server for the fuel price page. Answers /latest-petrol-price-in-&lt;city&gt;-today/ and
 * /latest-diesel-price-in-&lt;city&gt;-today/ with a table id="historicaltablerecent" holding a header row
 * and one company, price, date row per data file line of that city and fuel; 404 for a city it doesn't hold.
 * Data lines: city_code,fuel,company,price,date (city_code lowercase with plain spaces, fuel petrol or
 * diesel); lines starting with # are comments.
 */
public class PricePageServer {

    static final Pattern PAGE = Pattern.compile("/latest-(petrol|diesel)-price-in-(.+)-today/?");

    private final HttpServer server;
    /** "fuel,city_code" to its rows of {company, price, date}, in file order. */
    private final Map<String, List<String[]>> rows = new HashMap<>();

    private PricePageServer(File dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split(",", 5);
            rows.computeIfAbsent(cells[1].trim() + "," + cells[0].trim(), k -> new ArrayList<>())
                    .add(new String[]{cells[2].trim(), cells[3].trim(), cells[4].trim()});
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1, serving the prices of dataFile. */
    public static PricePageServer start(File dataFile) {
        try {
            PricePageServer price_server = new PricePageServer(dataFile);
            price_server.server.start();
            return price_server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The value for AppHelper.petrol_base_url. */
    public String petrolBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/latest-petrol-price-in-";
    }

    /** The value for AppHelper.diesel_base_url. */
    public String dieselBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/latest-diesel-price-in-";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // getPath() is already decoded: "navi%20mumbai" arrives as "navi mumbai".
        Matcher page = PAGE.matcher(exchange.getRequestURI().getPath());
        List<String[]> found = page.matches() ? rows.get(page.group(1) + "," + page.group(2)) : null;
        StringBuilder html = new StringBuilder("<html><head><title>");
        int code = 200;
        if (found == null) {
            code = 404;
            html.append("Page not found</title></head><body><h1>Page not found</h1>");
        } else {
            String fuel = page.group(1).substring(0, 1).toUpperCase() + page.group(1).substring(1);
            html.append("Latest ").append(fuel).append(" Price in ").append(page.group(2)).append(" Today</title></head><body>")
                    .append("<h1>").append(fuel).append(" price in ").append(page.group(2)).append("</h1>")
                    .append("<table id=\"historicaltablerecent\">")
                    .append("<tr><th>Company</th><th>Price (Rs./Litre)</th><th>Date</th></tr>");
            for (String[] row : found) {
                html.append("<tr><td>").append(row[0]).append("</td><td>").append(row[1])
                        .append("</td><td>").append(row[2]).append("</td></tr>");
            }
            html.append("</table>");
        }
        byte[] body = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
