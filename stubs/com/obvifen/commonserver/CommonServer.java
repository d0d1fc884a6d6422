/*
 * STAND-IN for the common server, which is not part of this app: a small HTTP server on this
 * machine that answers every URL in QdConfig in the JSON that BinderLayer reads. It takes its
 * address and the game it serves from the app's settings file. Values come from each request: a
 * uid from the channel's session token, a new order number for each pay, a paid check only for an
 * order it issued at that price.
 */
package com.obvifen.commonserver;

import com.obvifen.commonsdk.util.Md5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CommonServer implements HttpHandler {
    /** A single pay above this price is over the limit (code 3). */
    public static final double PAY_LIMIT = 2000;
    private static CommonServer running = null;

    public final HttpServer http;
    /** The games that have a config here; others get code 1 and the lost-statistics switch. */
    public final Set<String> games = ConcurrentHashMap.newKeySet();
    /** Each request, as its path and body (or query), in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final AtomicLong nextOrder = new AtomicLong(1);

    private CommonServer(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this);
        http.start();
    }

    /**
     * Starts the server at the settings file's Release_Domain, for its commonsdk_appid; a second
     * call answers the server already running.
     */
    public static synchronized CommonServer startFromSettings(File ini) throws IOException {
        if (running == null) {
            String domain = null;
            String game = null;
            for (String line : Files.readAllLines(ini.toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("Release_Domain=")) {
                    domain = line.substring("Release_Domain=".length()).trim();
                } else if (line.startsWith("commonsdk_appid=")) {
                    game = line.substring("commonsdk_appid=".length()).trim();
                }
            }
            int colon = domain.lastIndexOf(':');
            running = new CommonServer(domain.substring(0, colon), Integer.parseInt(domain.substring(colon + 1)));
            running.games.add(game);
        }
        return running;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String query = exchange.getRequestURI().getQuery();
        requests.add(path + " " + (body.isEmpty() && query != null ? query : body));
        // Main, backup and debug hosts share this server: only the part from "/comsdk/" counts.
        String api = path.contains("/comsdk/") ? path.substring(path.indexOf("/comsdk/") + "/comsdk/".length()) : path;
        JSONObject answer;
        try {
            JSONObject data = body.startsWith("data=") ? new JSONObject(body.substring("data=".length())) : new JSONObject();
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (api.equals("config")) {
                answer = config(data, host);
            } else if (api.equals("login")) {
                answer = login(data);
            } else if (api.equals("payno")) {
                answer = payNo(data);
            } else if (api.equals("checkpay")) {
                answer = checkPay(data);
            } else {
                answer = new JSONObject().put("code", 0);
            }
        } catch (JSONException e) {
            answer = new JSONObject();
            try {
                answer.put("code", 1).put("msg", "bad request: " + e.getMessage());
            } catch (JSONException ignored) {
                // put with a string key cannot fail
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject config(JSONObject data, String host) throws JSONException {
        String game = data.optJSONObject("qdCommonSdkInfo") == null ? "" : data.getJSONObject("qdCommonSdkInfo").optString("commonGameID");
        if (!games.contains(game)) {
            return new JSONObject().put("code", 1).put("msg", "no config for game " + game)
                    .put("data", new JSONObject().put("open_lost_rate", 1));
        }
        return new JSONObject().put("code", 0)
                .put("log_url", "http://" + host + "/comsdk/performance")
                .put("logcat_url", "http://" + host + "/comsdk/logcat")
                .put("logcatEnable", "false")
                .put("obvifenPayEnable", "false");
    }

    /**
     * The channel's session token is "account:nonce"; the uid follows from the account.
     */
    private JSONObject login(JSONObject data) throws JSONException {
        JSONObject channel = data.optJSONObject("ditchSdkData");
        String token = channel == null ? "" : channel.optString("token");
        if (!token.contains(":")) {
            return new JSONObject().put("code", 1).put("msg", "no channel session");
        }
        String account = token.substring(0, token.indexOf(':'));
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject user = new JSONObject()
                .put("comsdk_token", Md5.md5Digest(token + time))
                .put("comsdk_time", time)
                .put("sdk_uid", account)
                .put("anti_addiction", "1")
                .put("user_type", "1")
                .put("board_type", "1")
                .put("gift_qualification", "1")
                .put("open_pview", "close")
                .put("web_type", "0");
        return new JSONObject().put("code", 0).put("uid", String.valueOf(100000 + (account.hashCode() & 0x7fffffff) % 900000)).put("data", user);
    }

    private JSONObject payNo(JSONObject data) throws JSONException {
        JSONObject cp = data.optJSONObject("cpData");
        if (cp == null || !cp.has("price")) {
            return new JSONObject().put("code", 1).put("msg", "no price");
        }
        double price = cp.getDouble("price");
        if (price > PAY_LIMIT) {
            return new JSONObject().put("code", 3).put("type", 1).put("msg", "A single pay may not exceed " + PAY_LIMIT);
        }
        String payNo = "P" + nextOrder.getAndIncrement();
        orders.put(payNo, String.valueOf(price));
        return new JSONObject().put("code", 0).put("data", new JSONObject()
                .put("comsdk_payNo", payNo)
                .put("comsdk_ext1", cp.optString("serverId"))
                .put("comsdk_ext2", cp.optString("roleId"))
                .put("comsdk_ext3", cp.optString("productId")));
    }

    private JSONObject checkPay(JSONObject data) throws JSONException {
        String price = orders.get(data.optString("comsdkOrder"));
        if (price == null) {
            return new JSONObject().put("code", 1).put("msg", "unknown order");
        }
        if (!price.equals(String.valueOf(data.optDouble("price")))) {
            return new JSONObject().put("code", 1).put("msg", "price does not match the order");
        }
        return new JSONObject().put("code", 0).put("msg", "paid");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
