// Stand-in for the weather sites the program fetches from (station images, the primary METAR/TAF
// pages and the secondary METAR page), none of which is reachable here. It is an HTTP proxy: the
// program keeps its URLs and reaches this server through Java's http.proxyHost and http.proxyPort.
// It serves from a data folder, read afresh on every request, each site's files in a sub-folder
// named by the request's host:
//   .../mgetmetar.pl, mgettaf.pl, mgetstaf.pl ?cccc=CODE  an HTML page naming CODE in its title,
//        then HOST/CODE.metar, .tafl or .tafs (when it exists) on a line of its own
//   .../metar/<code>.html   HOST/CODE.metar as "CODE ...=" in a page; 404 when there is none
//   any other URL           the file HOST/PATH; 404 when there is none
// Usage: java -cp target/classes WeatherServer DATA_FOLDER [PORT]   (port 8080 by default)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer {
    private static final Pattern REPORT = Pattern.compile(".*/(mgetmetar|mgettaf|mgetstaf)\\.pl");
    private static final Pattern SECONDARY = Pattern.compile(".*/metar/(\\w+)\\.html");
    private final Path folder;

    WeatherServer(Path folder) {
        this.folder = folder;
    }

    /** Serves the folder on the port of this machine (0 for a free one) until stopped. */
    public static HttpServer start(Path folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        WeatherServer handler = new WeatherServer(folder);
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: WeatherServer DATA_FOLDER [PORT]");
            System.exit(2);
        }
        HttpServer server = start(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("WeatherServer: serving " + args[0] + " on 127.0.0.1:" + server.getAddress().getPort());
    }

    void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        Path site = folder.resolve(host).normalize();
        String path = uri.getPath();
        Matcher report = REPORT.matcher(path);
        Matcher secondary = SECONDARY.matcher(path);
        if (!site.startsWith(folder.normalize())) {
            notFound(exchange);
        } else if (report.matches()) {
            String code = query(uri.getRawQuery(), "cccc").toUpperCase(Locale.ROOT);
            String ext = report.group(1).equals("mgetmetar") ? "metar" : report.group(1).equals("mgettaf") ? "tafl" : "tafs";
            StringBuilder page = new StringBuilder("<html><head><title>" + code + "</title></head><body><pre>\n");
            String text = read(site.resolve(code + "." + ext));
            if (text != null) page.append(text.trim()).append('\n');
            page.append("</pre></body></html>\n");
            send(exchange, 200, "text/html", page.toString().getBytes(StandardCharsets.UTF_8));
        } else if (secondary.matches()) {
            String code = secondary.group(1).toUpperCase(Locale.ROOT);
            String text = read(site.resolve(code + ".metar"));
            if (text == null) notFound(exchange);
            else send(exchange, 200, "text/html", ("<html><body>\n" + text.trim() + "=\n</body></html>\n").getBytes(StandardCharsets.UTF_8));
        } else {
            Path file = site.resolve(path.replaceFirst("^/+", "")).normalize();
            if (!file.startsWith(site) || !Files.isRegularFile(file))
                notFound(exchange);
            else send(exchange, 200, contentType(file), Files.readAllBytes(file));
        }
    }

    private static String read(Path file) throws IOException {
        return Files.isRegularFile(file) ? Files.readString(file, StandardCharsets.UTF_8) : null;
    }

    private static String query(String query, String key) {
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1);
        return "";
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".html") || name.endsWith(".htm")) return "text/html";
        return "application/octet-stream";
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
