package jp.dallevan.host;

import java.io.IOException;

/** Starts the server replacements on this machine: the API server, the notification server and the ad server. */
public final class Servers {

    private Servers() {
    }

    public static void start() throws IOException {
        ApiServer.start();
        NotificationServer.start();
        AdServer.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("API server on port " + ApiServer.PORT + " with the notification and ad servers; Ctrl-C stops them.");
    }
}
