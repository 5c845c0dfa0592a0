/*
 * Stand-in for the OpenWeatherMap 2.5 service, which is out of reach here. It listens on
 * 127.0.0.1 and is reached as the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so the
 * weather library's own URLs stay. It answers weather?id, find (type=like&q, or lat/lon/cnt) and
 * forecast/daily (id, cnt) from stubs/cities.csv, in the units asked for; an unknown id is a 404.
 */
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServiceStub {
    private final HttpServer server;
    private final List<String[]> cities = new ArrayList<>();

    public WeatherServiceStub() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/cities.csv"))) {
            if (!line.startsWith("#")) cities.add(line.split(","));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points the JVM's HTTP proxy at this server. */
    public WeatherServiceStub useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        // The appid parameter is never read, so requests without a key succeed here, while the
        // real OpenWeatherMap service refuses them with 401.
        String units = q.getOrDefault("units", "standard");
        String body = null;
        if (path.endsWith("/data/2.5/weather")) {
            String[] c = byId(q.get("id"));
            if (c != null) body = current(c, units);
        } else if (path.endsWith("/data/2.5/find")) {
            List<String[]> found = new ArrayList<>();
            if ("like".equals(q.get("type"))) {
                String name = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                for (String[] c : cities) if (!name.isEmpty() && c[1].toLowerCase(Locale.ROOT).startsWith(name)) found.add(c);
            } else {
                double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
                found.addAll(cities);
                found.sort(Comparator.comparingDouble(c -> Math.hypot(num(c, 3) - lat, num(c, 4) - lon)));
                found = found.subList(0, Math.min(found.size(), Integer.parseInt(q.getOrDefault("cnt", "10"))));
            }
            StringBuilder list = new StringBuilder();
            for (String[] c : found) list.append(list.length() > 0 ? "," : "").append(current(c, units));
            body = "{\"cod\":\"200\",\"count\":" + found.size() + ",\"list\":[" + list + "]}";
        } else if (path.endsWith("/data/2.5/forecast/daily")) {
            String[] c = byId(q.get("id"));
            if (c != null) body = forecast(c, units, Integer.parseInt(q.getOrDefault("cnt", "7")));
        }
        // An unknown id or path gets a 404 with a plain-text body under a JSON content type; the
        // real service answers errors with a JSON body that carries cod and message.
        int status = body == null ? 404 : 200;
        byte[] bytes = (body == null ? "city not found" : body)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String[] byId(String id) {
        for (String[] c : cities) if (c[0].equals(id)) return c;
        return null;
    }

    private static double num(String[] c, int i) {
        return Double.parseDouble(c[i]);
    }

    /** The data file keeps Celsius and metres per second. */
    private static double temp(String[] c, double delta, String units) {
        double celsius = num(c, 6) + delta;
        return "metric".equals(units) ? celsius : "imperial".equals(units) ? celsius * 9 / 5 + 32 : celsius + 273.15;
    }

    private static String weather(String[] c) {
        return String.format(Locale.ROOT, "[{\"id\":%s,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s\"}]",
                c[12], c[13], c[14], c[15]);
    }

    private static double wind(String[] c, String units) {
        return "imperial".equals(units) ? num(c, 9) * 2.23694 : num(c, 9);
    }

    private static String current(String[] c, String units) {
        // Sunrise and sunset are the same fixed instants for every city and call, whereas the real
        // service gives each city's times for the day.
        return String.format(Locale.ROOT, "{\"id\":%s,\"name\":\"%s\",\"coord\":{\"lat\":%s,\"lon\":%s},"
                + "\"sys\":{\"country\":\"%s\",\"sunrise\":1700000000,\"sunset\":1700040000},\"weather\":%s,"
                + "\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f,\"humidity\":%s,\"pressure\":%s},"
                + "\"wind\":{\"speed\":%.2f,\"deg\":%s},\"clouds\":{\"all\":%s}}",
                c[0], c[1], c[3], c[4], c[2], weather(c), temp(c, 0, units), temp(c, -2, units), temp(c, 2, units),
                c[7], c[8], wind(c, units), c[10], c[11]);
    }

    private static String forecast(String[] c, String units, int days) {
        StringBuilder list = new StringBuilder();
        long day = System.currentTimeMillis() / 86400000L * 86400L + 43200L;
        for (int i = 0; i < days; i++) {
            list.append(i > 0 ? "," : "").append(String.format(Locale.ROOT,
                    "{\"dt\":%d,\"temp\":{\"day\":%.2f,\"min\":%.2f,\"max\":%.2f,\"night\":%.2f,\"eve\":%.2f,\"morn\":%.2f},"
                    + "\"pressure\":%s,\"humidity\":%s,\"weather\":%s,\"speed\":%.2f,\"deg\":%s,\"clouds\":%s}",
                    day + i * 86400L, temp(c, i, units), temp(c, i - 4, units), temp(c, i + 3, units),
                    temp(c, i - 3, units), temp(c, i + 1, units), temp(c, i - 2, units), c[8], c[7], weather(c),
                    wind(c, units), c[10], c[11]));
        }
        return String.format(Locale.ROOT, "{\"cod\":\"200\",\"city\":{\"id\":%s,\"name\":\"%s\",\"coord\":{\"lat\":%s,"
                + "\"lon\":%s},\"country\":\"%s\",\"population\":%s},\"cnt\":%d,\"list\":[%s]}",
                c[0], c[1], c[3], c[4], c[2], c[5], days, list);
    }
}
