// Stand-in for the app's account service (port 3002, JSON): see Backend.
package backend;

import com.google.gson.JsonArray;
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
        if ("crear_cuenta".equals(tipo)) {
            String uid = texto(pedido, "uid"), correo = texto(pedido, "correo");
            if (uid == null) {
                return error(respuesta, "Falta el uid");
            }
            if (registrados.contains(uid) || (correo != null && registrados.contains(correo))) {
                return error(respuesta, "La cuenta ya existe");
            }
            registrados.add(uid);
            if (correo != null) registrados.add(correo);
            respuesta.addProperty("ok", true);
            return respuesta.toString();
        }
        return error(respuesta, "Operacion desconocida: " + tipo);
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
