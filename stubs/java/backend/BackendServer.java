/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: a small loopback HTTP
 * server that does the real work on what the app sends (stores, finds, counts, checks). The xUtils
 * stand-in sends the app's requests here when the system property birdnest.backend is set.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** One action: gets the request's fields and files, answers a Reply. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    public final Store store;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Handler> handlers = new HashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(url());
        // Areas (each adds its actions here): AccountActions, GiftActions, WalletActions,
        // LostActions, FaceActions, DiaryActions, MeActions.
        AccountActions.register(this);
        GiftActions.register(this);
        WalletActions.register(this);
        LostActions.register(this);
        FaceActions.register(this);
        DiaryActions.register(this);
        MeActions.register(this);
        http.createContext("/App_VirtualGifts.ashx", this::action);
        http.createContext("/files/", this::file);
        // One worker: handlers never run at the same time, so they need no locking of their own.
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public void on(String action, Handler h) {
        handlers.put(action, h);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void action(HttpExchange ex) throws IOException {
        Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            Req req = Req.parse(ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestURI().getRawQuery(), in.readAllBytes());
            Handler h = handlers.get(req.get("actionname"));
            reply = h == null ? Reply.fail(404, "未知接口: " + req.get("actionname")) : h.handle(req);
        } catch (Exception e) {
            reply = Reply.fail(500, String.valueOf(e.getMessage()));
        }
        send(ex, "application/json; charset=utf-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        byte[] data = store.readFile(ex.getRequestURI().getPath());
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath());
        send(ex, type == null ? "application/octet-stream" : type, data);
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(Integer.getInteger("birdnest.backend.port", 8089));
        System.out.println(s.url());
    }
}
