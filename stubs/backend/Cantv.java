// Stand-in for the app's CANTV bill service (port 9011, JSON): debt queries and payments of CANTV lines, see Backend.
package backend;

import com.google.gson.JsonObject;

class Cantv {

    /** Lines by product code (56 ABA, 57 EMPRESARIAL, 58 RESIDENCIAL, 59 SATELITAL): holder and debt. */
    private final JsonObject lineas = Backend.datos.getAsJsonObject("cantv");

    String responder(JsonObject pedido) {
        JsonObject respuesta = new JsonObject();
        JsonObject linea = Servicios.cuenta(lineas, Cuentas.texto(pedido, "producto"), Cuentas.texto(pedido, "number"));
        if (linea == null) {
            respuesta.addProperty("codigo_respuesta", Servicios.NO_EXISTE);
            respuesta.addProperty("mensaje_respuesta", "Numero no registrado en CANTV");
        } else if ("consulta".equals(Cuentas.texto(pedido, "tipo"))) {
            respuesta.addProperty("codigo_respuesta", Servicios.APROBADO);
            respuesta.addProperty("mensaje_respuesta", "Consulta exitosa");
            respuesta.addProperty("monto_deuda_total", Servicios.importe(Servicios.numero(linea, "deuda")));
            respuesta.addProperty("nombre_cliente", Cuentas.texto(linea, "nombre"));
            respuesta.addProperty("success", "true");
        } else {
            respuesta.addProperty("codigo_respuesta", Servicios.pago(pedido));
        }
        return respuesta.toString();
    }
}
