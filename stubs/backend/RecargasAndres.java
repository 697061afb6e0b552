// Stand-in for the app's top-up service that MyService_recarga_andres talks to: postpaid debt consults (port 9014,
// kept open after the reply, as the client keeps reading) and postpaid payments and PIN purchases (port 9013), JSON.
// It answers from the section "pines_pospago" of stubs/backend/datos.json: see Backend.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

class RecargasAndres {

    private static JsonObject datos() {
        return Backend.datos.getAsJsonObject("pines_pospago");
    }

    /** A PIN operator the backend sells (active flag and products with their price in pesos), or null. */
    static JsonObject operadora(String nombre) {
        JsonObject operadoras = datos().getAsJsonObject("operadoras");
        return nombre != null && operadoras.has(nombre) ? operadoras.getAsJsonObject(nombre) : null;
    }

    /** A price in pesos in bolivares, at the backend's rate, to the cent. */
    static double enBs(double pesos) {
        return Math.round(pesos / datos().get("cop_por_bs").getAsDouble() * 100) / 100.0;
    }

    /** The postpaid debts of the operator the request names (number -> debt in bolivares). */
    private static JsonObject deudas(JsonObject pedido) {
        JsonElement deudas = datos().getAsJsonObject("pospago").get(String.valueOf(Cuentas.texto(pedido, "operadora")));
        return deudas == null ? new JsonObject() : deudas.getAsJsonObject();
    }

    /** The total debt of a known postpaid number; an unknown one gets code 56. */
    static String consulta(JsonObject pedido) {
        JsonElement deuda = deudas(pedido).get(String.valueOf(Cuentas.texto(pedido, "number")));
        if (deuda == null) return respuesta("56", "Numero inactivo o no existe");
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("codigo_respuesta", "00");
        respuesta.addProperty("mensaje_respuesta", "Consulta exitosa");
        respuesta.addProperty("deuda_total", String.format(Locale.ROOT, "%.2f", deuda.getAsDouble()));
        respuesta.addProperty("success", "true");
        return respuesta.toString();
    }

    /**
     * A payment to a known postpaid number (a positive amount), or a PIN purchase (operadora "bemovil") of a product the
     * operator sells, at that product's price. Unknown number or product: code 56; wrong amount: code 13.
     */
    static String recarga(JsonObject pedido) {
        JsonElement monto = pedido.get("monto");
        if ("bemovil".equals(Cuentas.texto(pedido, "operadora"))) {
            JsonObject operadora = operadora(Cuentas.texto(pedido, "operadoraNameOnlyForBemovil"));
            JsonArray productos = operadora == null ? new JsonArray() : operadora.getAsJsonArray("montos");
            JsonObject producto = null;
            for (JsonElement p : productos) {
                if (p.getAsJsonObject().get("producto").getAsString().equals(Cuentas.texto(pedido, "producto"))) {
                    producto = p.getAsJsonObject();
                }
            }
            if (producto == null) return respuesta("56", "Producto desconocido");
            if (monto == null || monto.getAsDouble() != producto.get("montoCop").getAsDouble()) return respuesta("13", "Monto invalido");
        } else {
            if (!deudas(pedido).has(String.valueOf(Cuentas.texto(pedido, "number")))) return respuesta("56", "Numero inactivo o no existe");
            if (monto == null || monto.getAsDouble() <= 0) return respuesta("13", "Monto invalido");
        }
        return respuesta("00", "Recarga exitosa");
    }

    private static String respuesta(String codigo, String mensaje) {
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("codigo_respuesta", codigo);
        respuesta.addProperty("mensaje_respuesta", mensaje);
        return respuesta.toString();
    }
}
