// Stand-in for the app's backend Binance Pay order service (HTTP POST /user/createPayment/binance, port 80): see
// Backend. It checks the form (uid, monto in USD, token) and answers with the order's links, or FAILED and a code.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Binance implements HttpHandler {

    private int ordenes;

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            Backend.responder(exchange, 405, "Metodo no permitido");
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String par : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = par.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        JsonObject datos = Backend.datos.getAsJsonObject("ingresos").getAsJsonObject("binance");
        JsonObject respuesta = new JsonObject();
        double monto;
        try {
            monto = Double.parseDouble(form.get("monto"));
        } catch (NumberFormatException | NullPointerException e) {
            monto = -1;
        }
        if (form.get("uid") == null || form.get("token") == null) {
            respuesta.addProperty("status", "FAILED");
            respuesta.addProperty("code", "401");
        } else if (monto < datos.get("montoMinimo").getAsDouble() || monto > datos.get("montoMaximo").getAsDouble()) {
            respuesta.addProperty("status", "FAILED");
            respuesta.addProperty("code", "402");
        } else {
            String orden = "SR" + (++ordenes);
            respuesta.addProperty("status", "SUCCESS");
            respuesta.addProperty("deeplink", datos.get("deeplink").getAsString() + "?prepayId=" + orden);
            respuesta.addProperty("universalUrl", datos.get("universalUrl").getAsString() + "?prepayId=" + orden);
        }
        Backend.responder(exchange, 200, respuesta.toString());
    }
}
