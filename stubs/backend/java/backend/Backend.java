// Backend stand-in: a small HTTP server on the JDK's com.sun.net.httpserver that answers the app's API from
// in-memory state seeded from backend/seed.json (class path). The tests and the start command call start/reset.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each request is answered in one of three ways: GET under img/ gets the same PNG bytes, a stored
 * files/ path gets its uploaded bytes as CSV, and anything else gets a JSON envelope {code, msg,
 * data}. For that envelope, the Authorization header is looked up in tokens to find the user, and
 * every path except user/login is refused with 1002 when no user is found. The user check, the
 * upload/csv parsing and the Api.call dispatch all run under the Backend.class lock, which also
 * guards db, tokens, files and nextId. Refusals and errors travel only as the JSON code, since
 * every send uses HTTP 200.
 */
public final class Backend {
    static final Gson GSON = new Gson();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    static Model.Seed db;
    static String base = "";
    static int nextId;
    static final Map<String, Integer> tokens = new HashMap<>();
    /** Uploaded files by path ("files/..."), also served by GET. */
    static final Map<String, byte[]> files = new HashMap<>();
    private static HttpServer server;

    private Backend() {
    }

    /** Starts on 127.0.0.1 (0 = a free port) with a fresh seed; returns the base URL ending with '/'. */
    public static synchronized String start(int port) {
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", Backend::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    /** Reloads the seed and forgets tokens, uploads and running MQTT feeds. */
    public static synchronized void reset() {
        Feed.stopAll();
        try (Reader r = new InputStreamReader(
                Backend.class.getClassLoader().getResourceAsStream("backend/seed.json"), UTF_8)) {
            db = GSON.fromJson(r, Model.Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        tokens.clear();
        files.clear();
        nextId = 1000;
    }

    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().trim();
            while (path.startsWith("/")) path = path.substring(1).trim();
            byte[] in = read(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("img/")) {
                send(ex, "image/png", PNG);
                return;
            }
            byte[] file;
            synchronized (Backend.class) {
                file = path.startsWith("files/") ? files.get(path) : null;
            }
            if (file != null) {
                send(ex, "text/csv;charset=UTF-8", file);
                return;
            }
            Map<String, Object> reply;
            synchronized (Backend.class) {
                Model.User u = db.user(tokens.get(ex.getRequestHeaders().getFirst("Authorization")));
                try {
                    if (u == null && !path.equals("user/login")) throw new Refused(1002, "登录已失效，请重新登录");
                    Object data = path.equals("upload/csv")
                            ? upload(ex.getRequestHeaders().getFirst("Content-Type"), in)
                            : Api.call(path, body(in), u);
                    reply = m("code", 200, "msg", "success", "data", data);
                } catch (Refused r) {
                    reply = m("code", r.code, "msg", r.getMessage());
                } catch (RuntimeException e) {
                    reply = m("code", 500, "msg", "服务器错误：" + e);
                }
            }
            send(ex, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static JsonObject body(byte[] in) {
        String s = new String(in, UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        try {
            return JsonParser.parseString(s).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refused(400, "请求格式错误");
        }
    }

    private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
    }

    /** Stores the multipart part named "file"; the reply is the app's UploadResponseBean {path, visit}. */
    private static Object upload(String type, byte[] in) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new Refused(400, "请选择要上传的文件");
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        for (String part : new String(in, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"file\"")) continue;
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            String name = fn.find() ? fn.group(1).replaceAll("[^\\w.-]", "_") : "upload.csv";
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String path = "files/" + nextId++ + "-" + name;
            files.put(path, content.getBytes(ISO_8859_1));
            return m("path", path, "visit", base + path);
        }
        throw new Refused(400, "请选择要上传的文件");
    }
}
