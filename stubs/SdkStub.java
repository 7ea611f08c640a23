/*
 * Stand-in for the SDK's server (sdk.vendor.example), which can't be had here. It serves what
 * the SDK calls:
 *   /libs/logger/device        form fields of the device; kept, answered 200
 *   /libs/logger/receive_file  multipart upload of statInfo.zip; zip and params kept, its entries printed
 *   /libs/logger/rev_event     multipart upload of events.zip; the same
 *   /libs/apps/check_version?latestver=N
 *                              JSON about the one release it holds: code "1" and the release's fields
 *                              when its version code is greater than N, else code "0"
 *   /libs/apps/release/NAME    the release's file
 * Run: java stubs/SdkStub.java [--port 80] [--release APK VERSION_CODE VERSION_NAME PACKAGE]
 * and map sdk.vendor.example to 127.0.0.1 (stubs/hosts, with -Djdk.net.hosts.file=stubs/hosts).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SdkStub {

    /** One request received: its path, its form fields and, for an upload, the zip. */
    public static class Received {
        public final String path;
        public final Map<String, String> params;
        public final byte[] zip;

        Received(String path, Map<String, String> params, byte[] zip) {
            this.path = path;
            this.params = params;
            this.zip = zip;
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private File apk;
    private int versionCode;
    private String versionName;
    private String packageName;

    public SdkStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/libs/logger/", this::logger);
        server.createContext("/libs/apps/check_version", this::checkVersion);
        server.createContext("/libs/apps/release/", this::release);
        server.start();
    }

    public void setRelease(File apk, int versionCode, String versionName, String packageName) {
        this.apk = apk;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.packageName = packageName;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        List<String> list = Arrays.asList(args);
        int at = list.indexOf("--port");
        SdkStub stub = new SdkStub(at >= 0 ? Integer.parseInt(args[at + 1]) : 80);
        at = list.indexOf("--release");
        if (at >= 0) {
            stub.setRelease(new File(args[at + 1]), Integer.parseInt(args[at + 2]), args[at + 3], args[at + 4]);
        }
        System.out.println("SDK stub listening on 127.0.0.1:" + stub.server.getAddress().getPort());
    }

    /** The text of each entry of a zip, by name. */
    public static Map<String, String> entries(byte[] zip) throws IOException {
        Map<String, String> entries = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    private void logger(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = new LinkedHashMap<>();
        byte[] zip = null;
        if (type.startsWith("multipart/form-data")) {
            zip = multipart(body, type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            form(new String(body, StandardCharsets.ISO_8859_1), params);
        }
        received.add(new Received(path, params, zip));
        System.out.println(path + " " + params);
        if (zip != null) {
            for (Map.Entry<String, String> entry : entries(zip).entrySet()) {
                System.out.println("  " + entry.getKey() + " (" + entry.getValue().length() + " chars)");
            }
        }
        answer(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    private static void form(String body, Map<String, String> params) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Puts the text parts into params and returns the bytes of the part that carries a file. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> params) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") != null) {
                file = content;
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return file;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void checkVersion(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        form(String.valueOf(exchange.getRequestURI().getRawQuery()), query);
        received.add(new Received(exchange.getRequestURI().getPath(), query, null));
        String json;
        if (apk != null && versionCode > Integer.parseInt(query.getOrDefault("latestver", "0"))) {
            byte[] bytes = Files.readAllBytes(apk.toPath());
            String uri = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/libs/apps/release/" + apk.getName();
            json = "{\"code\":\"1\",\"ver\":\"" + versionCode + "\",\"versionName\":\"" + versionName
                    + "\",\"uri\":\"" + uri + "\",\"size\":\"" + bytes.length + "\",\"sizeString\":\"" + sizeString(bytes.length)
                    + "\",\"md5\":\"" + md5(bytes) + "\",\"package\":\"" + packageName + "\",\"force\":\"0\""
                    + ",\"title\":\"New version " + versionName + "\",\"timestamp\":\"" + apk.lastModified() + "\"}";
        } else {
            json = "{\"code\":\"0\"}";
        }
        answer(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static String sizeString(long size) {
        return size < 1024 ? size + " B" : size < 1024 * 1024 ? String.format("%.1f KB", size / 1024.0)
                : String.format("%.1f MB", size / (1024.0 * 1024.0));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void release(HttpExchange exchange) throws IOException {
        if (apk == null || !exchange.getRequestURI().getPath().endsWith("/" + apk.getName())) {
            answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        answer(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
