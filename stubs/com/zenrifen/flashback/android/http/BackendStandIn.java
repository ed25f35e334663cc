// Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine's
// loopback address serving the two endpoints in HttpContent; it checks each posted form and
// answers {"code":200} or {"code":400}. The app reaches it through the base URL that the page's
// switchUrl stores (baseUrl() below).
package com.zenrifen.flashback.android.http;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStandIn {
    private final HttpServer server;
    /** the last form posted to each endpoint path */
    public final Map<String, Map<String, String>> lastPosts = new ConcurrentHashMap<>();

    public BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(HttpContent.VERIFY_GOOGLE_PAY,
                exchange -> answer(exchange, "lang", "instance_id", "trade_no", "out_trade_no", "purchases_token"));
        server.createContext(HttpContent.SET_USER_APP_CONFIG,
                exchange -> answer(exchange, "lang", "instance_id", "app_config_list"));
        server.start();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, String... required) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        lastPosts.put(exchange.getRequestURI().getPath(), form);
        int code = "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
        for (String field : required) {
            if (code == 200 && (form.get(field) == null || form.get(field).isEmpty())) {
                code = 400;
            }
        }
        if (code == 200 && form.containsKey("app_config_list") && !JSON.isValidArray(form.get("app_config_list"))) {
            code = 400;
        }
        byte[] reply = ("{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
