// Stand-in for the app's HTTP user service (port 3001): see Backend.
package backend;

import com.google.firebase.database.DataSnapshot;
import com.google.gson.JsonArray;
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
            for (String clave : usuario.keySet()) rango.add(clave, usuario.get(clave).deepCopy());
            rango.addProperty("rank_monthly", posicion(usuario.get("monthly").getAsInt()));
        }
        agregarJugadas(uid, rango);
        return rango;
    }

    /** In the app's process: a game for each pick the database holds, less the recharges each multi-ticket pick spent. */
    private void agregarJugadas(String uid, JsonObject rango) {
        DataSnapshot juegos = Backend.leer("INVENTARIO_GAMES2");
        if (juegos == null) return;
        JsonArray jugadas = rango.has("games") ? rango.getAsJsonArray("games") : new JsonArray();
        int porCanjear = rango.get("recargas_por_canjear").getAsInt();
        for (DataSnapshot juego : juegos.getChildren()) {
            for (DataSnapshot ticket : juego.child("match/uidPlayersAndTakenNumbers/" + uid).getChildren()) {
                JsonObject jugada = new JsonObject();
                jugada.addProperty("idGame", juego.getKey());
                jugada.addProperty("numberChoosen", ((Number) ticket.getValue()).intValue());
                jugada.addProperty("idTicket", ticket.getKey());
                jugadas.add(jugada);
                if (Boolean.TRUE.equals(juego.child("canBuyMultipleTickets").getValue())) {
                    porCanjear -= ((Number) juego.child("amountRechargues").getValue()).intValue();
                }
            }
        }
        if (jugadas.size() > 0) rango.add("games", jugadas);
        rango.addProperty("recargas_por_canjear", porCanjear);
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
