// Stand-in for the weather server that YahooWeatherService asks, which can't be had here.
// GET /forecast?location=Cancun,MX&u=c answers
// {"channel":{"item":{"forecast":[{"code":32,"day":"Mon","text":"Sunny","high":"31"},...]}}}
// with one entry per day from today on, highs in °C, from the table weather.csv beside this file
// (read at start). A location the table lacks gets {} (no channel).
package weather;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {

    static final String TABLE = "stubs/servers/weather/weather.csv";

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Weather stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 and the given port (0: a free one). */
    public static HttpServer start(int port) throws IOException {
        final Map<String, List<String[]>> table = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(TABLE), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] row = line.split(";");
            table.computeIfAbsent(row[0], k -> new ArrayList<>()).add(row);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/forecast", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                JsonObject answer = new JsonObject();
                List<String[]> rows = table.get(query.get("location"));
                if (rows != null) {
                    JsonArray forecast = new JsonArray();
                    LocalDate day = LocalDate.now();
                    for (String[] row : rows) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("code", Integer.parseInt(row[2]));
                        entry.addProperty("day", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
                        entry.addProperty("text", row[3]);
                        entry.addProperty("high", row[1]);
                        forecast.add(entry);
                        day = day.plusDays(1);
                    }
                    JsonObject item = new JsonObject();
                    item.add("forecast", forecast);
                    JsonObject channel = new JsonObject();
                    channel.add("item", item);
                    answer.add("channel", channel);
                }
                byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }
}
