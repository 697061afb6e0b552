// Stand-in for the app's HTTP user service (port 3001): see Backend.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class Usuarios implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String ruta = exchange.getRequestURI().getPath();
        if (ruta.startsWith("/user/get/rank/")) {
            Backend.responder(exchange, 200, rango(ruta.substring("/user/get/rank/".length())).toString());
        } else {
            Backend.responder(exchange, 404, "{\"error\":\"ruta desconocida\"}");
        }
    }

    /** The user's recharge counts and positions; a user with no recharges on record has zeros. */
    private JsonObject rango(String uid) {
        JsonObject rango = new JsonObject();
        rango.addProperty("uid", uid);
        for (String periodo : new String[]{"daily", "weekly", "monthly", "bimonthly", "trimonthly"}) {
            rango.addProperty(periodo, 0);
        }
        rango.addProperty("lastRecargaTimestamp", 0L);
        rango.addProperty("recargas_por_canjear", 0);
        for (JsonElement e : Backend.datos.getAsJsonArray("ranking")) {
            JsonObject usuario = e.getAsJsonObject();
            if (!uid.equals(usuario.get("uid").getAsString())) continue;
            for (String clave : usuario.keySet()) rango.add(clave, usuario.get(clave));
            rango.addProperty("rank_monthly", posicion(usuario.get("monthly").getAsInt()));
        }
        return rango;
    }

    /** 1 + how many users on record have more monthly recharges. */
    private int posicion(int mensuales) {
        int posicion = 1;
        for (JsonElement e : Backend.datos.getAsJsonArray("ranking")) {
            if (e.getAsJsonObject().get("monthly").getAsInt() > mensuales) posicion++;
        }
        return posicion;
    }
}
