// Stand-in for the app's top-up text service (port 9000, used by SERVICIOS/MyService): see Backend.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Recargas {

    private static final Pattern PEDIDO =
            Pattern.compile("(.*)_NUMERO_(.*)_MONTO_(.*)_UID_(.*)_PRODUCTO_(.*)_TOKEN_(.*)", Pattern.DOTALL);

    /** The carriers' lines this server can top up, by carrier and product code (datos.json "recargas"). */
    private final JsonObject lineas = Backend.datos.getAsJsonObject("recargas");

    /**
     * Takes "<empresa>_NUMERO_<numero>_MONTO_<monto>_UID_<uid>_PRODUCTO_<producto>_TOKEN_<token>" and answers with the
     * carrier's result code: "00" done, "04" bad request or amount, "05" carrier or product refused, "03" not a number,
     * "56" a line the carrier does not know.
     */
    String responder(String pedido) {
        Matcher m = PEDIDO.matcher(pedido);
        if (!m.matches()) return "04";
        String empresa = m.group(1), numero = m.group(2), monto = m.group(3), producto = m.group(5);
        if (!monto.matches("[0-9]+") || Long.parseLong(monto) <= 0) return "04";
        JsonObject productos = lineas.getAsJsonObject(empresa);
        if (productos == null || !productos.has(producto)) return "05";
        if (!numero.matches("[0-9]{8,11}")) return "03";
        return productos.getAsJsonArray(producto).contains(new JsonPrimitive(numero)) ? "00" : "56";
    }
}
