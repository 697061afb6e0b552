// Stand-in for the image host that the games' and the catalogue's image addresses point at (HTTP, port 3001): serves
// the PNG files of stubs/backend/imagenes. See Backend.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

class Imagenes implements HttpHandler {

    /** GET /imagenes/<name>.png. */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String nombre = exchange.getRequestURI().getPath().substring("/imagenes/".length());
        Path archivo = Paths.get("stubs/backend/imagenes", nombre);
        if (!nombre.matches("[a-z0-9_]+\\.png") || !Files.isRegularFile(archivo)) {
            Backend.responder(exchange, 404, "{\"error\":\"imagen desconocida\"}");
            return;
        }
        byte[] bytes = Files.readAllBytes(archivo);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
