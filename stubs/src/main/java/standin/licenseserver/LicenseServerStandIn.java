/* Stand-in for the licence server, which these machines lack: an HTTP server on loopback that refuses every request. */
package standin.licenseserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers every request, activation and licence download alike, with "403 Forbidden": no licence is ever granted.
 * Point the client at it with the system properties {@code lisa.activationServer.host=localhost},
 * {@code lisa.activationServer.port=<port>} and {@code lisa.activationServer.ssl=false}.
 */
public final class LicenseServerStandIn implements AutoCloseable {

    private static final byte[] REFUSAL = "{\"error\":\"refused\"}".getBytes(StandardCharsets.UTF_8);

    private final HttpServer server;

    private LicenseServerStandIn(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the stand-in on the loopback address.
     *
     * @param port the port, 0 for any free one
     */
    public static LicenseServerStandIn start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(403, REFUSAL.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(REFUSAL);
            }
        });
        server.start();
        return new LicenseServerStandIn(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Runs the stand-in until the process is ended; the port is the first argument, 18443 by default.
     */
    public static void main(String[] args) throws IOException {
        LicenseServerStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 18443);
        System.out.println("Licence server stand-in refusing all requests on port " + standIn.getPort());
    }
}
