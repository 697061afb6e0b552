// Stand-in for the app's monthly ranking service (HTTP, port 3001): see Backend.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Ranking implements HttpHandler {

    private static final int POR_PAGINA = 8;

    /** GET /user/rank/get/monthly/<page>: the users on record by monthly recharges, most first, 8 a page. */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String pagina = exchange.getRequestURI().getPath().substring("/user/rank/get/monthly/".length());
        if (!pagina.matches("\\d{1,6}")) {
            Backend.responder(exchange, 400, "{\"error\":\"pagina invalida\"}");
            return;
        }
        List<JsonObject> usuarios = new ArrayList<>();
        for (JsonElement e : Backend.datos.getAsJsonArray("ranking")) usuarios.add(e.getAsJsonObject());
        usuarios.sort(Comparator.comparingInt((JsonObject u) -> u.get("monthly").getAsInt()).reversed());
        JsonArray respuesta = new JsonArray();
        for (int i = Integer.parseInt(pagina) * POR_PAGINA; i < usuarios.size() && respuesta.size() < POR_PAGINA; i++) {
            JsonObject usuario = usuarios.get(i).deepCopy();
            usuario.remove("games");
            usuario.addProperty("rankMonthly", i + 1);
            respuesta.add(usuario);
        }
        Backend.responder(exchange, 200, respuesta.toString());
    }
}
