/*
 * Stand-in plumbing, not part of the app: the ad server and the game server are not rebuilt here.
 * Each of them is a plain HTTP server on the JDK's com.sun.net.httpserver, bound to the address
 * that stubs/hosts gives its host name (a loopback address), answering from a small data file in
 * this folder and keeping every request it receives so that a test can read it back.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public abstract class LoopbackServer {
    /** One request as the server received it. */
    public static final class Exchange {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Exchange(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    /** What the server sends back; a null body sends no body at all. */
    public static final class Reply {
        public final int status;
        public final byte[] body;
        public final String contentType;

        public Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Reply json(int status, String body) {
            return new Reply(status, body == null ? null : body.getBytes(StandardCharsets.UTF_8),
                    "application/json;charset=utf-8");
        }
    }

    private final String host;
    private final int port;
    private final List<Exchange> received = new ArrayList<>();
    private HttpServer http;

    protected LoopbackServer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Answers one request; called on the server's own threads. */
    protected abstract Reply answer(Exchange request) throws Exception;

    /** Starts the server; a running server is left as it is. */
    public synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Stops the server at once, so that calls to it fail as with no server. */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The requests received so far on this path, oldest first. */
    public List<Exchange> received(String path) {
        List<Exchange> found = new ArrayList<>();
        synchronized (received) {
            for (Exchange exchange : received) {
                if (exchange.path.equals(path)) {
                    found.add(exchange);
                }
            }
        }
        return found;
    }

    public void clearReceived() {
        synchronized (received) {
            received.clear();
        }
    }

    /** Reads a data file of this folder. */
    protected static byte[] dataFile(String name) throws IOException {
        return Files.readAllBytes(Paths.get("stubs", "server", name));
    }

    private void handle(HttpExchange httpExchange) throws IOException {
        Reply reply;
        try {
            String body = new String(httpExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Exchange exchange = new Exchange(httpExchange.getRequestMethod(), httpExchange.getRequestURI().getPath(),
                    httpExchange.getRequestURI().getRawQuery(), body);
            synchronized (received) {
                received.add(exchange);
            }
            reply = answer(exchange);
        } catch (Exception e) {
            reply = Reply.json(500, "{\"code\":500,\"msg\":\"" + e + "\"}");
        }
        if (reply.contentType != null) {
            httpExchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        if (reply.body == null || reply.body.length == 0) {
            httpExchange.sendResponseHeaders(reply.status, -1);
        } else {
            httpExchange.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = httpExchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        httpExchange.close();
    }
}
