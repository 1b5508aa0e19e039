/*
 * Stand-in for the maker's config, leaderboard and coin servers, which cannot be had; not the real
 * thing. A small in-memory HTTP server on 127.0.0.1 that answers the module from what it is sent:
 * GET /taolu serves the config file (read on each request), /lead keeps each board's best points
 * and checks "sign" as LeaderboardObservable.sign makes it, /games/api keeps each player's coins,
 * the path of the config's share url credits the sharer when a friend opens the link, and
 * GET /img/<name> serves that PNG from the img/ folder beside the config file.
 * Every request is kept as "METHOD /path?query-or-form-body" in requests().
 */
package com.frame.mhy.taolumodule.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    private static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String PNG = "image/png";

    private final File configFile;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Map<String, Integer>> boards = new HashMap<>(); // board -> uid -> best point
    private final Map<String, String> names = new HashMap<>();                // uid -> name, on every board
    private final Map<String, Integer> nowGold = new HashMap<>();             // uid -> coins since last reset
    private final Map<String, Integer> allGold = new HashMap<>();             // uid -> coins ever earned
    private final Map<String, LinkedList<JsonObject>> goldLog = new HashMap<>(); // uid -> log, newest first
    private HttpServer server;

    public StandInServer(File configFile) {
        this.configFile = configFile;
    }

    /** Binds 127.0.0.1 on a free port and returns that port. */
    public synchronized int start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        HttpServer s;
        synchronized (this) { // not held while stopping: the handler thread may be waiting for it
            s = server;
            server = null;
        }
        if (s != null) {
            s.stop(0);
        }
    }

    public synchronized String host() {
        return "http://127.0.0.1:" + (server == null ? 0 : server.getAddress().getPort()) + "/";
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(); // also right for the absolute URI a proxy gets
        String query = Objects.toString(ex.getRequestURI().getRawQuery(), "");
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        String sent = query.isEmpty() || body.isEmpty() ? query + body : query + "&" + body;
        String[] reply; // {status, content type, text}
        synchronized (this) {
            requests.add(ex.getRequestMethod() + " " + path + (sent.isEmpty() ? "" : "?" + sent));
            try {
                reply = answer(ex.getRequestMethod(), path, parse(sent));
            } catch (RuntimeException e) {
                reply = new String[]{"500", TEXT, String.valueOf(e)};
            }
        }
        byte[] bytes = PNG.equals(reply[1]) ? Files.readAllBytes(new File(reply[2]).toPath()) : reply[2].getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply[1]);
        ex.sendResponseHeaders(Integer.parseInt(reply[0]), bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String[] answer(String method, String path, Map<String, String> p) {
        boolean get = "GET".equals(method), post = "POST".equals(method);
        String configText = readConfig();
        JsonObject config = parseObject(configText);
        String id = p.get("id");
        JsonObject res = new JsonObject();
        if (get && "/taolu".equals(path)) {
            return configText == null ? new String[]{"500", TEXT, "no config"} : new String[]{"200", JSON, configText};
        } else if (get && "/lead".equals(path)) {
            return json(0, null, leaderList(config, p));
        } else if (post && "/lead".equals(path)) {
            return leaderPost(p);
        } else if ("/games/api".equals(path) && id != null) {
            String type = p.get("type");
            if (get && "nowgold".equals(type)) {
                res.addProperty("gold", nowGold.getOrDefault(id, 0));
                res.addProperty("msg", text(config, "You earned %d %s", "res", "configinfo", "coinhint", "msg"));
                res.addProperty("currency", text(config, "", "res", "configinfo", "currency"));
                return json(0, null, res);
            } else if (get && "allgold".equals(type)) {
                res.addProperty("allgold", String.valueOf(allGold.getOrDefault(id, 0)));
                res.add("log", gson.toJsonTree(goldLog.getOrDefault(id, new LinkedList<>())));
                return json(0, null, res);
            } else if (post && "resetgold".equals(type)) {
                nowGold.put(id, 0);
                return json(0, null, null);
            }
        } else if (get && id != null && path.equals(sharePath(config))) { // a friend opened the link
            int reward = number(text(config, "10", "res", "configinfo", "reward"), 10);
            nowGold.merge(id, reward, Integer::sum);
            allGold.merge(id, reward, Integer::sum);
            JsonObject entry = new JsonObject();
            entry.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            entry.addProperty("gold", reward);
            goldLog.computeIfAbsent(id, k -> new LinkedList<>()).addFirst(entry);
            return new String[]{"200", "text/html; charset=utf-8",
                    "<html><body><p>Thanks for playing! Your friend earned " + reward + " coins.</p></body></html>"};
        } else if (get && path.startsWith("/img/")) {
            File img = new File(configFile.getAbsoluteFile().getParentFile(), "img/" + new File(path).getName());
            if (img.isFile()) {
                return new String[]{"200", PNG, img.getPath()};
            }
        }
        return new String[]{"404", TEXT, "not found"};
    }

    private JsonObject leaderList(JsonObject config, Map<String, String> p) {
        String board = p.get("id"), uid = p.get("uid");
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(boards.getOrDefault(board, Map.of()).entrySet());
        sorted.sort((a, b) -> a.getValue().equals(b.getValue()) ? a.getKey().compareTo(b.getKey())
                : Integer.compare(b.getValue(), a.getValue()));
        int skip = number(p.get("skip"), 0), limit = number(p.get("limit"), 20);
        JsonObject res = new JsonObject();
        JsonArray list = new JsonArray();
        res.add("list", list);
        for (int i = 0; i < sorted.size(); i++) {
            String player = sorted.get(i).getKey();
            if (i >= skip && list.size() < limit) {
                JsonObject item = new JsonObject();
                item.addProperty("uid", player);
                item.addProperty("name", names.get(player));
                item.addProperty("point", sorted.get(i).getValue());
                list.add(item);
            }
            if (player.equals(uid)) {
                JsonObject own = new JsonObject();
                own.addProperty("id", uid);
                own.addProperty("rank", String.valueOf(i + 1));
                own.addProperty("title", boardName(config, board));
                res.add("owninfo", own);
            }
        }
        return res;
    }

    private String[] leaderPost(Map<String, String> p) {
        String uid = p.get("uid"), name = p.get("name"), board = p.get("id");
        int point = number(p.get("point"), Integer.MIN_VALUE);
        if (!sign(p).equals(p.get("sign"))) {
            return json(2, "bad sign", null);
        } else if ("edit".equals(p.get("type"))) {
            if (uid == null || name == null) {
                return json(1, "uid and name needed", null);
            }
            names.put(uid, name);
        } else if (board == null || uid == null || point == Integer.MIN_VALUE) {
            return json(1, "id, uid and point needed", null);
        } else {
            boards.computeIfAbsent(board, k -> new HashMap<>()).merge(uid, point, Math::max);
            if (name != null) {
                names.put(uid, name);
            }
        }
        return json(0, null, null);
    }

    /** As LeaderboardObservable.sign: values of the sorted keys (all but "sign"), then md5(that + secret). */
    private static String sign(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder buffer = new StringBuilder();
        for (String key : keys) {
            buffer.append(params.get(key));
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((buffer + APP_SECRET).getBytes(UTF_8));
            return keys.isEmpty() ? "" : String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String boardName(JsonObject config, String board) {
        JsonElement list = at(config, "res", "leaderboard");
        for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
            if (e.isJsonObject() && Objects.equals(board, text(e.getAsJsonObject(), null, "id"))) {
                return text(e.getAsJsonObject(), board, "name");
            }
        }
        return board;
    }

    private static String sharePath(JsonObject config) {
        try {
            return URI.create(text(config, "", "res", "share", "shareurl")).getPath();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String readConfig() {
        try {
            return Files.readString(configFile.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    private static JsonObject parseObject(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) { // no file, not JSON, not an object
            return new JsonObject();
        }
    }

    private static JsonElement at(JsonObject o, String... path) {
        JsonElement e = o;
        for (String key : path) {
            e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(key) : null;
        }
        return e;
    }

    private static String text(JsonObject o, String def, String... path) {
        JsonElement e = at(o, path);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }

    private static int number(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private String[] json(int code, String msg, JsonObject res) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("res", res);
        return new String[]{"200", JSON, gson.toJson(o)}; // Gson leaves out the null members
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> m = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return m;
    }
}
