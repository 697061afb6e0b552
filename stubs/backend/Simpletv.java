// Stand-in for the app's SimpleTV service (port 9010, JSON, closed after the reply): balance queries and recharges
// of SimpleTV subscriptions, see Backend.
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

class Simpletv {

    /** Subscriptions by number: balance and monthly rent. */
    private final JsonObject suscripciones = Backend.datos.getAsJsonObject("simpletv");

    String responder(JsonObject pedido) {
        JsonObject respuesta = new JsonObject();
        JsonObject cuenta = Servicios.cuenta(suscripciones, null, Cuentas.texto(pedido, "number"));
        if (cuenta == null) {
            respuesta.addProperty("codigo_respuesta", Servicios.NO_EXISTE);
        } else if ("consulta".equals(Cuentas.texto(pedido, "tipo"))) {
            double saldo = Servicios.numero(cuenta, "saldo"), renta = Servicios.numero(cuenta, "renta");
            // the balance lasts as many days as it pays of the rent, a month being 30 days
            long dias = (long) Math.floor(saldo / (renta / 30));
            respuesta.addProperty("codigo_respuesta", Servicios.APROBADO);
            respuesta.addProperty("balance", Servicios.importe(saldo));
            respuesta.addProperty("dias_programacion", String.valueOf(dias));
            respuesta.addProperty("fecha_desconexion", LocalDate.now().plusDays(dias).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
            respuesta.addProperty("renta_mensual", Servicios.importe(renta));
            respuesta.addProperty("success", "true");
        } else {
            respuesta.addProperty("codigo_respuesta", Servicios.pago(pedido));
        }
        return respuesta.toString();
    }
}
