/*
 * Stand-in for the two web services the app calls, which these machines cannot reach: the weather
 * service behind WeatherApi (GET /data/2.5/weather?zip=ZIP,us&appid=KEY&units=UNITS) and the zip
 * service behind ZipApi (GET /ZIP). Answers come from stubs/server/places.csv. The app reaches it
 * through the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=PORT), its URLs unchanged.
 * Start alone: java stubs/server/stubserver/ServiceStubServer.java PORT [DATA_FILE]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ServiceStubServer {

    private ServiceStubServer() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : "stubs/server/places.csv"));
        System.out.println("Serving on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free one) with the places of the data file. */
    public static HttpServer start(int port, Path data) throws IOException {
        Map<String, String[]> places = new HashMap<>();
        for (String line : Files.readAllLines(data)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] place = line.split(",");
                places.put(place[0], place);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/data/2.5/weather")) {
                weather(exchange, places);
            } else {
                String[] place = places.get(path.substring(1));
                send(exchange, 200, place == null ? "{\"error\":\"Zip Code not found!\"}"
                        : String.format("{\"country\":\"US\",\"state\":\"%s\",\"city\":\"%s\"}", place[2], place[1]));
            }
        });
        server.start();
        return server;
    }

    private static void weather(HttpExchange exchange, Map<String, String[]> places) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        // Any non-empty appid passes here, whereas OpenWeatherMap answers 401 to a key it does not
        // know.
        if (query.getOrDefault("appid", "").isEmpty()) {
            send(exchange, 401, "{\"cod\":401,\"message\":\"Invalid API key.\"}");
            return;
        }
        // Only the text before the first comma is looked up, so the country code is ignored,
        // whereas OpenWeatherMap uses it to pick the country.
        String[] place = places.get(query.getOrDefault("zip", "").split(",")[0]);
        if (place == null) {
            send(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
            return;
        }
        String units = query.getOrDefault("units", "");
        send(exchange, 200, String.format(Locale.ROOT,
                "{\"weather\":[{\"main\":\"%s\"}],\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f},\"name\":\"%s\",\"cod\":200}",
                place[6], convert(place[3], units), convert(place[4], units), convert(place[5], units), place[1]));
    }

    /** From the data file's Fahrenheit into imperial (F), metric (C) or, by default, Kelvin. */
    private static double convert(String fahrenheit, String units) {
        double value = Double.parseDouble(fahrenheit);
        if (units.equals("imperial")) {
            return value;
        }
        double celsius = (value - 32) * 5 / 9;
        return units.equals("metric") ? celsius : celsius + 273.15;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
