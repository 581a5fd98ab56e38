/*
 * Stand-in for the app's own server, which can't be had here: a small HTTP program on loopback
 * that serves the agreement texts and the latest release's info, and takes signed feedback.
 * Run alone: java stubserver.AppServer [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    /** The suffix YjfkActivity appends before signing. */
    static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    static final String YHXY = "<h3>用户协议</h3><p>欢迎使用电子木鱼。使用本应用即表示您同意遵守本协议。</p>";
    static final String YSZC = "<h3>隐私政策</h3><p>我们只在提供服务所需的范围内使用您的信息，不会出售给第三方。</p>";

    private final HttpServer server;
    private final List<String> suggestions = new ArrayList<>();
    private volatile String release = "{\"vercode\":14,\"vername\":\"1.14\",\"comment\":\"\",\"appurl\":\"\",\"filename\":\"\"}";

    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/docs", ex -> reply(ex, "{\"yhxy\":" + quote(YHXY) + ",\"yszc\":" + quote(YSZC) + "}"));
        server.createContext("/api/update", ex -> reply(ex, release));
        server.createContext("/api/suggestion", this::suggestion);
    }

    public AppServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The latest release, as the JSON the update check reads. */
    public void setRelease(String json) {
        release = json;
    }

    public synchronized List<String> suggestions() {
        return new ArrayList<>(suggestions);
    }

    private void suggestion(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String signed = form.get("packname") + form.get("vername") + form.get("vercode") + form.get("suggestion")
                + form.get("timestamp") + SIGN_SECRET;
        if (!md5(signed).equals(form.get("sign"))) {
            reply(ex, "{\"result\":\"fail\",\"msg\":\"签名校验失败\"}");
            return;
        }
        synchronized (this) {
            suggestions.add(form.get("suggestion"));
        }
        reply(ex, "{\"result\":\"ok\",\"msg\":\"感谢您的反馈\"}");
    }

    private static void reply(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("App server stand-in at " + server.url());
    }
}
