package jp.dallevan.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/** Starts the server replacements on this machine: the API server, the notification server and the ad server. */
public final class Servers {

    private Servers() {
    }

    public static void start() throws IOException {
        ApiServer.start();
        NotificationServer.start();
        AdServer.start();
    }

    /** Listens on this machine's loopback at the port, handing the requests under the path to the handler. */
    static HttpServer listen(int port, String path, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(path, handler);
        server.start();
        return server;
    }

    /** Answers with this status and body; a type of null sets no Content-Type, an empty body sends none. */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("API server on port " + ApiServer.PORT + " with the notification and ad servers; Ctrl-C stops them.");
    }
}
