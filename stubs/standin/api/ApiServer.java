package standin.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (api.service.example, and jump.service.example under "go/"): a plain
 * HTTP server on 127.0.0.1 that keeps what the app sends in memory and answers each endpoint a job
 * calls with the envelope the HTTP layer reads ({err, msg, data}). Endpoints live in the *Api classes
 * beside it; the users it starts from come from a data file (users.json beside it, or -Dapi.data).
 */
public class ApiServer {

    /** An answer with a non-zero err. */
    public static class ApiError extends RuntimeException {
        public final int err;
        public final Object data;

        public ApiError(int err, String msg) {
            this(err, msg, null);
        }

        public ApiError(int err, String msg, Object data) {
            super(msg);
            this.err = err;
            this.data = data;
        }
    }

    public interface Route {
        Object handle(Call call);
    }

    /** One request: its path, fields (query, form or multipart), uploaded files and the caller. */
    public class Call {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        public final Map<String, String> headers;
        public String msg = "";

        Call(String path, Map<String, String> params, Map<String, byte[]> files, Map<String, String> headers) {
            this.path = path;
            this.params = params;
            this.files = files;
            this.headers = headers;
        }

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (Exception e) {
                return def;
            }
        }

        /** The logged-in user of this call: the token header names it, else 10000 (log in again). */
        public JSONObject me() {
            JSONObject user = store.userByToken(headers.get("token"));
            if (user == null) throw new ApiError(10000, "登录已失效，请重新登录");
            return user;
        }

        public String uid() {
            return me().getString("uid");
        }

        public String base() {
            return ApiServer.this.base();
        }
    }

    public final Store store;
    public StartApi start;
    public HomeApi home;
    public SayApi say;
    public ChatApi chat;
    public MeApi me;
    public PayApi pay;
    /** Every call received, "path {params}", for a run's log and for tests. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer server;
    /** When set, calls from an older app version are answered with 10012 and this update. */
    public volatile JSONObject forceUpdate;

    public ApiServer(String dataFile) {
        store = new Store(dataFile);
        // bound first, so base() and keepFile work while the areas register
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        StartApi.register(this);
        HomeApi.register(this);
        SayApi.register(this);
        ChatApi.register(this);
        MeApi.register(this);
        PayApi.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route registered for path so far, or null (an area may answer a path another area shares). */
    public Route routeOf(String path) {
        return routes.get(path);
    }

    public static ApiServer start() {
        ApiServer api = new ApiServer(System.getProperty("api.data", "stubs/standin/api/users.json"));
        api.listen();
        return api;
    }

    public void listen() {
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String goBase() {
        return base() + "go/";
    }

    /** Keeps an uploaded file and answers the URL it is served at. */
    public String keepFile(String name, byte[] data) {
        String key = uploads.size() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        synchronized (uploads) {
            uploads.put(key, data);
        }
        return base() + "files/" + key;
    }

    /**
     * The backend's IM notice from one of its system accounts (100003 a like, 100005 a praise or
     * comment on a say, 100007 a visit) to a user, through the IM stand-in.
     */
    public void notice(String system, String to, String content) {
        NimStandIn.receiveMessage(to, MessageBuilder.createTextMessage(system, SessionTypeEnum.P2P, content));
    }

    public int lastIndexOf(String path) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).startsWith(path + " ")) return i;
            }
        }
        return -1;
    }

    /** The params of the last call to path, or null. */
    public String lastCall(String path) {
        int i = lastIndexOf(path);
        return i < 0 ? null : received.get(i);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.startsWith("files/")) {
                byte[] data;
                synchronized (uploads) {
                    data = uploads.get(path.substring(6));
                }
                send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
                return;
            }
            if (path.startsWith("web/")) {
                send(ex, 200, ("<html><body><h3>" + path.substring(4) + "</h3></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Map<String, String> headers = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            received.add(path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet()));
            send(ex, 200, JSON.toJSONString(answer(path, new Call(path, params, files, headers))).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, new byte[0], "text/plain");
        }
    }

    private JSONObject answer(String path, Call call) {
        JSONObject res = new JSONObject();
        JSONObject update = forceUpdate;
        if (update != null && update.getString("version").compareTo(call.headers.getOrDefault("appversion", "")) > 0) {
            res.put("err", 10012);
            res.put("msg", "请升级到最新版本");
            res.put("data", update);
            return res;
        }
        Route route = routes.get(path);
        try {
            if (route == null) throw new ApiError(404, "接口不存在: " + path);
            Object data;
            synchronized (store) {
                data = route.handle(call);
            }
            res.put("err", 0);
            res.put("msg", call.msg);
            res.put("data", data);
            res.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (ApiError e) {
            res.put("err", e.err);
            res.put("msg", e.getMessage());
            res.put("data", e.data);
        }
        return res;
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body: parts with a filename are files, the others fields. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = attr(headers, "name");
            if (name == null) continue;
            if (attr(headers, "filename") != null) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
