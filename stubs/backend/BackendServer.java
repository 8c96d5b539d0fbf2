/*
 * Stand-in for the app's web backend, which can't be had: a small working HTTP server on
 * 127.0.0.1, at the port that the app's strings.xml names. It works on one folder:
 *   packs/              the pack zips, each with its thumbnail beside it (same name, .png/.jpg/.gif)
 *   values.properties   the values that /getvalue answers (isshowad, baiduadid)
 *   requests.log        where it appends the feedback and start pings it receives
 * Start it with: java stubs/backend/BackendServer.java [port] [folder]
 * (defaults: 18642 and stubs/backend).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BackendServer {
    public static final int DEFAULT_PORT = 18642;
    private static final String[] THUMB_TYPES = {".png", ".jpg", ".gif"};

    private final File dir;
    private final File packs;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public BackendServer(int port, File dir) throws IOException {
        this.dir = dir;
        this.packs = new File(dir, "packs");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/exp/", this::exp);
        server.createContext("/feedback", exchange -> record(exchange, "feedback"));
        server.createContext("/appstart", exchange -> record(exchange, "appstart"));
        server.createContext("/getvalue", this::value);
        server.setExecutor(executor);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** /exp/explist is the catalog; /exp/NAME (also /exp//NAME) is a file of the packs folder. */
    private void exp(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/exp/".length()).replaceFirst("^/+", "");
        if (name.equals("explist")) {
            send(exchange, 200, catalog().getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(packs, name);
        if (!file.isFile() || !file.getCanonicalFile().getParentFile().equals(packs.getCanonicalFile())) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    /** A JSON array with one object of strings per pack zip that has a thumbnail. */
    private String catalog() throws IOException {
        StringBuilder json = new StringBuilder("[");
        File[] zips = packs.listFiles((folder, name) -> name.endsWith(".zip"));
        if (zips == null) {
            zips = new File[0];
        }
        Arrays.sort(zips);
        for (File zip : zips) {
            String base = zip.getName().substring(0, zip.getName().length() - ".zip".length());
            String thumb = null;
            for (String type : THUMB_TYPES) {
                if (thumb == null && new File(packs, base + type).isFile()) {
                    thumb = base + type;
                }
            }
            if (thumb == null) {
                continue;
            }
            int sum = 0;
            try (ZipFile zipFile = new ZipFile(zip)) {
                for (ZipEntry entry : Collections.list(zipFile.entries())) {
                    if (!entry.isDirectory()) {
                        sum++;
                    }
                }
            }
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(zip.lastModified()));
            json.append(json.length() > 1 ? "," : "").append('{')
                    .append(field("showname", base)).append(',')
                    .append(field("dirname", base)).append(',')
                    .append(field("sum", String.valueOf(sum))).append(',')
                    .append(field("date", date)).append(',')
                    .append(field("thumbfilename", thumb)).append(',')
                    .append(field("zipfile", zip.getName())).append('}');
        }
        return json.append(']').toString();
    }

    private static String field(String key, String value) {
        return '"' + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** /getvalue?field=F: F's value from values.properties, 404 for a field it doesn't hold. */
    private void value(HttpExchange exchange) throws IOException {
        Properties values = new Properties();
        File file = new File(dir, "values.properties");
        if (file.isFile()) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                values.load(in);
            }
        }
        String value = values.getProperty(String.valueOf(query(exchange).get("field")));
        if (value == null) {
            send(exchange, 404, "no such field".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, value.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Appends "kind {decoded query fields}" to requests.log. */
    private void record(HttpExchange exchange, String kind) throws IOException {
        String line = kind + " " + query(exchange);
        synchronized (this) {
            try (Writer out = new FileWriter(new File(dir, "requests.log"), StandardCharsets.UTF_8, true)) {
                out.write(line + "\n");
            }
        }
        System.out.println(line);
        send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> fields = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Text goes out as text/plain, which the app's Jsoup reads. */
    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : "stubs/backend");
        new BackendServer(port, dir).start();
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/ serving " + dir.getAbsolutePath());
    }
}
