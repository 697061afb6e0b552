// Stand-in for the app's account service (port 3002, JSON): see Backend.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

class Cuentas {

    /** Addresses and uids with an account on this server: those in the data file and those created since. */
    private final Set<String> registrados = new HashSet<>();

    Cuentas() {
        for (JsonElement correo : Backend.datos.getAsJsonObject("cuentas").getAsJsonArray("registrados")) {
            registrados.add(correo.getAsString());
        }
    }

    synchronized String responder(JsonObject pedido) {
        String tipo = texto(pedido, "tipo");
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("tipo", tipo);
        switch (String.valueOf(tipo)) {
            case "crear_cuenta":
                return crearCuenta(pedido, respuesta);
            case "abonar_pago":
                return abonarPago(pedido, respuesta);
            default:
                return error(respuesta, "Operacion desconocida: " + tipo);
        }
    }

    private String crearCuenta(JsonObject pedido, JsonObject respuesta) {
        String uid = texto(pedido, "uid"), correo = texto(pedido, "correo");
        if (uid == null) {
            return error(respuesta, "Falta el uid");
        }
        if (registrados.contains(uid) || (correo != null && registrados.contains(correo))) {
            return error(respuesta, "La cuenta ya existe");
        }
        registrados.add(uid);
        if (correo != null) registrados.add(correo);
        return ok(respuesta);
    }

    /** ok when the data holds a pago movil from that number. */
    private String abonarPago(JsonObject pedido, JsonObject respuesta) {
        String uid = texto(pedido, "uid"), numero = texto(pedido, "numero");
        if (uid == null) {
            return error(respuesta, "Falta el uid");
        }
        for (JsonElement pago : Backend.datos.getAsJsonObject("ingresos").getAsJsonArray("pagosMovil")) {
            if (pago.getAsJsonObject().get("numero").getAsString().equals(numero)) {
                return ok(respuesta);
            }
        }
        return error(respuesta, "Sin pagos del numero " + numero);
    }

    static String ok(JsonObject respuesta) {
        respuesta.addProperty("ok", true);
        return respuesta.toString();
    }

    static String error(JsonObject respuesta, String error) {
        respuesta.addProperty("ok", false);
        respuesta.addProperty("error", error);
        return respuesta.toString();
    }

    static String texto(JsonObject objeto, String clave) {
        JsonElement valor = objeto.get(clave);
        return valor == null || valor.isJsonNull() ? null : valor.getAsString();
    }
}
