/*
 * STAND-IN, not the real service. The settings screen of the older group chat
 * (fragments.EinstellungsFragment) asks a public-IP service for this machine's address; that
 * service is outside and is not reached here. This tiny local HTTP server answers every GET with
 * the caller's address as one line of plain text, the way such a service does.
 *
 * The screen reads the service's URL from the preferences "publicip", key "url" (default: the real
 * service). Tests and the start command start this server and set that value to
 * http://127.0.0.1:<port>/ before the settings screen opens.
 *
 *   java publicip.PublicIpServer [port]      (port 0 or none: a free port; prints the URL)
 */
package publicip;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class PublicIpServer {

    private final HttpServer server;

    private PublicIpServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public static PublicIpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = (exchange.getRemoteAddress().getAddress().getHostAddress() + "\n")
                        .getBytes(StandardCharsets.US_ASCII);
                exchange.getResponseHeaders().set("Content-Type", "text/plain");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return new PublicIpServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the preferences "publicip", key "url". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        PublicIpServer server = start(port);
        System.out.println(server.getUrl());
    }
}
