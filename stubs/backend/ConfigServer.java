package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaltalor.util.AdCrypto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ads backend (the project's own server, which can't be had): an HTTP server on localhost that
 * decrypts each request with AdCrypto, answers /config with the config kept in config.json beside this file and
 * /event with code 200, and records every request it decrypted.
 */
public class ConfigServer {

    public static final String CONFIG_FILE = "stubs/backend/config.json";

    // The served config; a test may change it before the app asks for it.
    public final JSONObject config;
    public final List<String> configRequests = new CopyOnWriteArrayList<>();
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ConfigServer() throws IOException {
        config = JSON.parseObject(new String(Files.readAllBytes(Paths.get(CONFIG_FILE)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/config", exchange -> answer(exchange, configRequests, config));
        server.createContext("/event", exchange -> answer(exchange, events, new JSONObject().fluentPut("code", 200)));
        server.start();
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(1);
    }

    private void answer(HttpExchange exchange, List<String> requests, JSONObject answer) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(AdCrypto.decrypt(body, AdCrypto.key, ""));
            byte[] out = AdCrypto.encrypt(answer.toJSONString(), AdCrypto.key, "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (IOException e) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_BAD_REQUEST, -1);
        } finally {
            exchange.close();
        }
    }
}
