package com.eldero.android.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the portal's backend server: the HTTP JSON server the app reaches through
 * product.config.ApiUrls. It answers every route from the seed data in stubs/server/data and keeps
 * what the app posts in memory, so the next read returns it.
 *
 * Replies are UTF-8 JSON. Image and file URLs in the data are written as "{base}static/..." and
 * "{base}files/..."; "{base}" is replaced at serve time by this server's own base URL, taken from
 * the request's Host header.
 *
 * Run alone: {@code java -cp <out>:<android-all.jar> com.eldero.android.server.PortalServer [port]}
 * from the repository root, or with -Dportal.data=<dir>.
 */
public class PortalServer {
    private final HttpServer http;
    private final DataStore store;
    private final Routes routes;

    private PortalServer(HttpServer http, DataStore store) {
        this.http = http;
        this.store = store;
        this.routes = new Routes(store);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static PortalServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final PortalServer server = new PortalServer(http, new DataStore(findDataDir()));
        http.createContext("/", exchange -> server.handle(exchange));
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "portal-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return server;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PortalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Portal stand-in serving " + server.store.dataDir + " at " + server.getBaseUrl());
    }

    /** The data folder: -Dportal.data, else stubs/server/data under the working folder or a parent. */
    static File findDataDir() {
        String configured = System.getProperty("portal.data");
        if (configured != null) {
            return new File(configured);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File data = new File(dir, "stubs/server/data");
            if (data.isDirectory()) {
                return data;
            }
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dportal.data");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            byte[] body;
            String contentType;
            if (request.path.startsWith("static/") || request.path.startsWith("files/") || request.path.startsWith("uploads/")) {
                synchronized (store) {
                    body = store.file(request.path);
                }
                if (body == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                contentType = contentTypeOf(request.path);
            } else {
                Routes.Handler handler = routes.get(request.path);
                if (handler == null) {
                    send(exchange, 404, "application/json; charset=utf-8",
                            Routes.error("404", "no such route: " + request.path).toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Object reply;
                synchronized (store) {
                    reply = handler.handle(request);
                }
                String text = reply.toString().replace("{base}", request.baseUrl);
                body = text.getBytes(StandardCharsets.UTF_8);
                contentType = text.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
            }
            send(exchange, 200, contentType, body);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    Routes.error("500", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    private static String contentTypeOf(String path) {
        path = path.replaceAll("/(460|100)$", "");
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".pdf")) return "application/pdf";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** One uploaded file of a multipart body. */
    static class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** A request: its path without the leading "/", and its query and body values, each decoded once as UTF-8. */
    static class Request {
        final String method;
        final String path;
        final String baseUrl;
        final Map<String, String> params = new HashMap<>();
        final Map<String, List<Part>> files = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath();
            path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
            String host = exchange.getRequestHeaders().getFirst("Host");
            baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + "/";
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The posting device: uuid (also as sent in a form body). */
        String uuid() {
            return param("uuid");
        }

        private void parseForm(String text) throws UnsupportedEncodingException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headerStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headerStart);
                if (next < 0 || headerStart >= body.length) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
                String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                int dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - headerEnd - 4)];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                String name = headerValue(headers, "name");
                String fileName = headerValue(headers, "filename");
                if (fileName != null) {
                    if (!files.containsKey(name)) {
                        files.put(name, new ArrayList<Part>());
                    }
                    files.get(name).add(new Part(fileName, data));
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        private static String headerValue(String headers, String key) {
            int at = headers.indexOf(" " + key + "=\"");
            if (at < 0) {
                at = headers.indexOf(";" + key + "=\"");
            }
            if (at < 0) {
                return null;
            }
            int from = at + key.length() + 3;
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] readFile(File file) throws IOException {
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
}
