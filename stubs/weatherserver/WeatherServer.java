// Stand-in for the outside weather feed server (free.worldweatheronline.com) used by the app's tests and start command.
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WeatherServer {
    private static final Pattern LAT_LON = Pattern.compile("\\s*([-+]?\\d+(?:\\.\\d+)?)\\s*,\\s*([-+]?\\d+(?:\\.\\d+)?)\\s*");
    private static final String[] POINTS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    private static final String ICON_URL = "http://www.worldweatheronline.com/images/wsymbols01_png_64/wsymbol_%s.png";

    record Station(String name, double lat, double lon, int tempC, int code, String icon, String desc,
                   int windKmph, int windDeg, double precipMM, int humidity, int visibility, int pressure, int cloud) {}

    private WeatherServer() {}

    public static HttpServer start(int port, Path stations) throws IOException {
        List<Station> list = load(stations);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> handle(ex, list));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/weatherserver/stations.csv");
        HttpServer server = start(port, file);
        System.out.println("WeatherServer listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    static List<Station> load(Path file) throws IOException {
        List<Station> list = new ArrayList<>();
        boolean header = true;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (header) { header = false; continue; }
            String[] f = line.split(",", -1);
            if (f.length != 14) throw new IOException("Bad station line (need 14 fields): " + line);
            list.add(new Station(f[0].trim(), Double.parseDouble(f[1].trim()), Double.parseDouble(f[2].trim()), i(f[3]), i(f[4]),
                    f[5].trim(), f[6].trim(), i(f[7]), i(f[8]), Double.parseDouble(f[9].trim()), i(f[10]), i(f[11]), i(f[12]), i(f[13])));
        }
        if (list.isEmpty()) throw new IOException("No stations in " + file);
        return list;
    }

    private static int i(String s) { return Integer.parseInt(s.trim()); }

    private static void handle(HttpExchange ex, List<Station> stations) throws IOException {
        try (ex) {
            if (!"/feed/weather.ashx".equals(ex.getRequestURI().getPath())) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found: " + ex.getRequestURI().getPath());
                return;
            }
            String q = null, raw = ex.getRequestURI().getRawQuery();
            // Only the q parameter is read and every other one is ignored, unlike the real feed,
            // which also takes parameters such as its API key.
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                if (pair.startsWith("q=")) q = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
            }
            // q must be a plain "lat,lon" pair, and anything else gets the 400 reply below,
            // whereas the real feed also accepts place names.
            Matcher m = q == null ? null : LAT_LON.matcher(q);
            double lat = m != null && m.matches() ? Double.parseDouble(m.group(1)) : Double.NaN;
            double lon = m != null && m.matches() ? Double.parseDouble(m.group(2)) : Double.NaN;
            if (!(Math.abs(lat) <= 90 && Math.abs(lon) <= 180)) {
                send(ex, 400, "text/plain; charset=utf-8", "Unable to find any matching weather location to the query submitted!");
                return;
            }
            // Answers with the fixed values of the nearest listed station, so two places closest
            // to the same station get identical weather, unlike the real feed's live observations
            // for the place asked about.
            Station s = stations.stream().min(Comparator.comparingDouble(st -> distanceKm(lat, lon, st.lat(), st.lon()))).get();
            send(ex, 200, "text/xml; charset=utf-8", xml(s, lat, lon));
        }
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String compass(int degrees) {
        return POINTS[(int) Math.round(((degrees % 360) + 360) % 360 / 22.5) % 16];
    }

    static String xml(Station s, double lat, double lon) {
        String time = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
        // The daily forecast is not real data: its maximum and minimum are fixed offsets of +4 and
        // -5 from the station's current temperature, so a station at 10°C reports 14 and 5, and
        // its wind is the current speed plus 7 km/h.
        int maxC = s.tempC() + 4, minC = s.tempC() - 5;
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><request><type>LatLon</type>"
                + "<query>" + esc(String.format(Locale.US, "Lat %.2f and Lon %.2f", lat, lon)) + "</query></request>"
                + "<current_condition><observation_time>" + esc(time) + "</observation_time>"
                + "<temp_C>" + s.tempC() + "</temp_C><temp_F>" + f(s.tempC()) + "</temp_F>"
                + "<weatherCode>" + s.code() + "</weatherCode>"
                + "<weatherIconUrl>" + cdata(String.format(ICON_URL, s.icon())) + "</weatherIconUrl>"
                + "<weatherDesc>" + cdata(s.desc()) + "</weatherDesc>"
                + "<windspeedMiles>" + miles(s.windKmph()) + "</windspeedMiles><windspeedKmph>" + s.windKmph() + "</windspeedKmph>"
                + "<winddirDegree>" + s.windDeg() + "</winddirDegree><winddir16Point>" + compass(s.windDeg()) + "</winddir16Point>"
                + "<precipMM>" + String.format(Locale.US, "%.1f", s.precipMM()) + "</precipMM>"
                + "<humidity>" + s.humidity() + "</humidity><visibility>" + s.visibility() + "</visibility>"
                + "<pressure>" + s.pressure() + "</pressure><cloudcover>" + s.cloud() + "</cloudcover></current_condition>"
                // Daily forecast: some names repeat current_condition ones with different values on purpose.
                + "<weather><date>" + LocalDate.now(ZoneOffset.UTC) + "</date>"
                + "<tempMaxC>" + maxC + "</tempMaxC><tempMaxF>" + f(maxC) + "</tempMaxF>"
                + "<tempMinC>" + minC + "</tempMinC><tempMinF>" + f(minC) + "</tempMinF>"
                + "<windspeedMiles>" + miles(s.windKmph() + 7) + "</windspeedMiles><windspeedKmph>" + (s.windKmph() + 7) + "</windspeedKmph>"
                + "<weatherDesc>" + cdata("Daily outlook: " + s.desc()) + "</weatherDesc>"
                + "</weather></data>";
    }

    private static long f(int c) { return Math.round(c * 9 / 5.0 + 32); }

    private static long miles(int kmph) { return Math.round(kmph / 1.609344); }

    private static String cdata(String s) { return "<![CDATA[" + s.replace("]]>", "]]]]><![CDATA[>") + "]]>"; }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
