// Stand-in helpers shared by the bill services of the app's backend (CANTV, Inter, SimpleTV, Corpoelec), see Backend.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

class Servicios {

    static final String APROBADO = "00", MONTO_INVALIDO = "13", NO_EXISTE = "14";

    /** The account of that number under that product (or in the section itself when products is null); null if unknown. */
    static JsonObject cuenta(JsonObject seccion, String producto, String numero) {
        JsonElement cuentas = producto == null ? seccion : seccion.get(producto);
        if (numero == null || cuentas == null || !cuentas.isJsonObject()) return null;
        JsonElement cuenta = cuentas.getAsJsonObject().get(numero);
        return cuenta == null ? null : cuenta.getAsJsonObject();
    }

    /** A payment is carried out when its amount is a positive number; the reply code says whether it was. */
    static String pago(JsonObject pedido) {
        try {
            return Double.parseDouble(Cuentas.texto(pedido, "monto")) > 0 ? APROBADO : MONTO_INVALIDO;
        } catch (NumberFormatException | NullPointerException e) {
            return MONTO_INVALIDO;
        }
    }

    static double numero(JsonObject cuenta, String clave) {
        return cuenta.get(clave).getAsDouble();
    }

    /** Amounts go out as dot-decimal text, as the app parses them. */
    static String importe(double valor) {
        return String.format(Locale.US, "%.2f", valor);
    }
}
