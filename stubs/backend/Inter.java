// Stand-in for the app's Inter service (port 9012, JSON, the client keeps reading): queries and payments of Inter
// prepaid and postpaid accounts, see Backend.
package backend;

import com.google.gson.JsonObject;

class Inter {

    /** Accounts by product code (11 postpago, 12 prepago): holder, monthly basic rent and balance (negative: owed). */
    private final JsonObject cuentas = Backend.datos.getAsJsonObject("inter");

    String responder(JsonObject pedido) {
        JsonObject respuesta = new JsonObject();
        JsonObject cuenta = Servicios.cuenta(cuentas, Cuentas.texto(pedido, "producto"), Cuentas.texto(pedido, "number"));
        if (cuenta == null) {
            respuesta.addProperty("codigo_respuesta", Servicios.NO_EXISTE);
            respuesta.addProperty("mensaje", "Cliente no registrado en Inter");
        } else if ("consulta".equals(Cuentas.texto(pedido, "tipo"))) {
            double renta = Servicios.numero(cuenta, "renta"), saldo = Servicios.numero(cuenta, "saldo");
            respuesta.addProperty("codigo_respuesta", Servicios.APROBADO);
            respuesta.addProperty("mensaje", "Consulta exitosa");
            respuesta.addProperty("importe_dia", Servicios.importe(renta / 30));
            respuesta.addProperty("importe_dia_continuo", Servicios.importe(renta / 30));
            respuesta.addProperty("importe_renta_basica", Servicios.importe(renta));
            respuesta.addProperty("total_recargar", Servicios.importe(Math.max(0, -saldo)));
            respuesta.addProperty("total_saldo", Servicios.importe(saldo));
            respuesta.addProperty("nombre_cliente", Cuentas.texto(cuenta, "nombre"));
        } else {
            respuesta.addProperty("codigo_respuesta", Servicios.pago(pedido));
            respuesta.addProperty("mensaje", "");
        }
        return respuesta.toString();
    }
}
