// Stand-in for the backend and media host: a JDK-only HTTP server on loopback. GET serves the files below
// stubs/backend (lists in inc/, images in uploads/gallery/); a POST (the contact form) is answered as MyResponse
// with its URL-encoded form, in which no quote can end the JSON string.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    public static void main(String[] args) throws IOException {
        System.out.println("Backend on port " + start(Integer.parseInt(args[0])));
    }

    public static int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = new byte[0];
            Path file = Paths.get("stubs/backend", exchange.getRequestURI().getPath());
            if ("POST".equals(exchange.getRequestMethod())) {
                String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
                body = ("{\"data\":\"Thanks, we got " + form.replace("&", ", ") + "\"}").getBytes(UTF_8);
            } else if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }
}
