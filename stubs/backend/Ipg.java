// Stand-in for the BDV payment-button gateway (IPG) of the app's backend (port 9000, text request, JSON reply): see
// Backend. It checks the payer's data and answers with the URL of the bank's payment page, or a code and description.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Ipg {

    private static final Pattern PEDIDO =
            Pattern.compile("(.*)_MONTO_(.*)_LETRA_(.*)_TELEFONO_(.*)_CORREO_(.*)_UID_(.*)");
    private int referencias;

    /** `<cedula>_MONTO_<monto>_LETRA_<letra>_TELEFONO_<telefono>_CORREO_<correo>_UID_<uid>`. */
    synchronized String responder(String pedido) {
        JsonObject datos = Backend.datos.getAsJsonObject("ingresos").getAsJsonObject("ipg");
        JsonObject respuesta = new JsonObject();
        Matcher m = PEDIDO.matcher(pedido);
        if (!m.matches()) return error(respuesta, 1, "Datos incompletos");
        if (!m.group(1).matches("\\d{7,10}")) return error(respuesta, 5, "Cedula invalida");
        double monto;
        try {
            monto = Double.parseDouble(m.group(2).replace(",", "."));
        } catch (NumberFormatException e) {
            return error(respuesta, 2, "Monto invalido");
        }
        if (monto <= 0 || monto > datos.get("montoMaximo").getAsDouble()) return error(respuesta, 2, "Monto invalido");
        if (!datos.getAsJsonArray("letras").contains(new JsonPrimitive(m.group(3)))) {
            return error(respuesta, 3, "Tipo de cedula invalido");
        }
        if (!m.group(4).matches("04\\d{9}")) return error(respuesta, 4, "Telefono invalido");
        respuesta.addProperty("responseCode", 0);
        respuesta.addProperty("urlPayment", datos.get("urlPago").getAsString() + "?ref=" + (++referencias) + "&monto=" + monto);
        return respuesta.toString();
    }

    private static String error(JsonObject respuesta, int codigo, String descripcion) {
        respuesta.addProperty("responseCode", codigo);
        respuesta.addProperty("responseDescription", descripcion);
        return respuesta.toString();
    }
}
