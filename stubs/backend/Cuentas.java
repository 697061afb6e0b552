// Stand-in for the app's account service (port 3002, JSON): see Backend.
package backend;

import com.google.firebase.database.DatabaseReference;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Locale;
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
            case "consultar_operadora":
                return consultarOperadora(pedido, respuesta);
            case "referidos_reclamar":
                return reclamarReferidos(pedido, respuesta);
            case "abonar_pago":
                return abonarPago(pedido, respuesta);
            case "abonar_recompensa":
            case "compra":
                return canjear(pedido, respuesta, "abonar_recompensa".equals(tipo));
            default:
                return error(respuesta, "Operacion desconocida: " + tipo);
        }
    }

    /** Registers the account; in the app's process it also creates USERS/<uid> with 0 Bs, 10 points and its own referral code. */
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
        DatabaseReference usuario = Backend.baseDeDatos();
        if (usuario != null) {
            usuario = usuario.child("USERS").child(uid);
            usuario.child("money").setValue(0);
            usuario.child("puntos").setValue(10);
            usuario.child("referido_code").setValue(uid.substring(0, Math.min(6, uid.length())).toUpperCase(Locale.ROOT));
        }
        return ok(respuesta);
    }

    /** A PIN operator with its products, each priced in pesos and in bolivares; an unknown operator is refused. */
    private String consultarOperadora(JsonObject pedido, JsonObject respuesta) {
        String nombre = texto(pedido, "operadoraName");
        JsonObject operadora = RecargasAndres.operadora(nombre);
        if (operadora == null) {
            return error(respuesta, "Operadora desconocida: " + nombre);
        }
        operadora = operadora.deepCopy();
        for (JsonElement monto : operadora.getAsJsonArray("montos")) {
            monto.getAsJsonObject().addProperty("montoBs", RecargasAndres.enBs(monto.getAsJsonObject().get("montoCop").getAsDouble()));
        }
        respuesta.add("operadoraObj", operadora);
        return ok(respuesta);
    }

    /** Pays out once the referral money the data file holds for the uid when it is more than 5 Bs. */
    private String reclamarReferidos(JsonObject pedido, JsonObject respuesta) {
        String uid = texto(pedido, "uid");
        JsonObject referidos = Backend.datos.getAsJsonObject("referidos");
        if (uid == null || !referidos.has(uid) || referidos.get(uid).getAsDouble() <= 5) {
            return error(respuesta, "No hay recompensa por reclamar");
        }
        referidos.addProperty(uid, 0);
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

    /** A reward paid in points (saldo) or an article bought in bolivares: a catalogue item of the data file in stock. */
    private String canjear(JsonObject pedido, JsonObject respuesta, boolean enPuntos) {
        JsonObject articulo = Backend.datos.getAsJsonObject("inventario").getAsJsonObject(String.valueOf(texto(pedido, "idRecompensa")));
        if (texto(pedido, "uid") == null || articulo == null || enPuntos != "saldo".equals(texto(articulo, "categoria"))) {
            return error(respuesta, "Articulo desconocido");
        }
        int disponibles = articulo.get("disponibles").getAsInt();
        if (disponibles <= 0) {
            return error(respuesta, "Articulo agotado");
        }
        articulo.addProperty("disponibles", disponibles - 1);
        return ok(respuesta);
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
