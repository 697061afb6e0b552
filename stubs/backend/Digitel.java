// Stand-in for Digitel's prepaid top-up (port 8033), postpaid debt query (8037) and postpaid payment (8038) services,
// JSON, used by SERVICIOS/MyService_digitel_prepago, _postpago and _postpago_2: see Backend.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

class Digitel {

    private final JsonObject prepago = Backend.datos.getAsJsonObject("digitel").getAsJsonObject("prepago");
    private final JsonObject postpago = Backend.datos.getAsJsonObject("digitel").getAsJsonObject("postpago");
    /** Queried and not yet paid orders: purchase order number -> the line and its debts as the query gave them. */
    private final Map<String, JsonObject> ordenes = new HashMap<>();
    private int siguienteOrden = 1;

    /** {"uid","monto":"150.0","number":"58..."}: code "00", or the carrier's code nested where the client reads it. */
    synchronized String recargar(JsonObject pedido) {
        double monto;
        try {
            monto = Double.parseDouble(String.valueOf(Cuentas.texto(pedido, "monto")));
        } catch (NumberFormatException e) {
            monto = -1;
        }
        String codigo;
        if (!prepago.getAsJsonArray("lineas").contains(new JsonPrimitive(local(Cuentas.texto(pedido, "number"))))) {
            codigo = "05"; // a line the carrier does not know
        } else if (monto < prepago.get("monto_minimo").getAsDouble() || monto > prepago.get("monto_maximo").getAsDouble()) {
            codigo = "13"; // amount outside the carrier's range
        } else {
            JsonObject ok = en("code", new JsonPrimitive("00"));
            ok.add("number", pedido.get("number"));
            ok.addProperty("amount", monto);
            return ok.toString();
        }
        JsonArray items = new JsonArray();
        items.add(en("customerAccountInteractionRole", en("customerAccount", en("functionalMessage",
                en("code", new JsonPrimitive(codigo))))));
        JsonObject error = en("code", new JsonPrimitive("99"));
        error.add("info", en("customerOrder", en("customerOrderItem", items)));
        return error.toString();
    }

    /** {"number":"58...","uid"}: the line's current, overdue and total debt, with the order to pay them under. */
    synchronized String consultar(JsonObject pedido) {
        String numero = Cuentas.texto(pedido, "number");
        JsonObject deuda = postpago.getAsJsonObject(local(numero));
        JsonObject orden = en("id", new JsonPrimitive(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))));
        String codigo;
        if (deuda == null) {
            orden.addProperty("purchaseOrderNumber", "");
            codigo = "BCRM-03013-OM0002"; // not a postpaid line of the carrier
        } else {
            double actual = deuda.get("actual").getAsDouble(), vencida = deuda.get("vencida").getAsDouble();
            String numeroOrden = "OC" + (siguienteOrden++);
            JsonArray facturas = new JsonArray(), montos = new JsonArray();
            for (double monto : new double[]{actual, vencida, actual + vencida}) {
                facturas.add(en("billAmount", new JsonPrimitive(monto)));
                montos.add(monto);
            }
            JsonObject registrada = en("number", new JsonPrimitive(numero));
            registrada.add("montos", montos);
            ordenes.put(numeroOrden, registrada);
            orden.addProperty("purchaseOrderNumber", numeroOrden);
            JsonArray items = new JsonArray();
            items.add(en("customerAccountInteractionRole", en("customerAccount", en("customerBill", facturas))));
            orden.add("customerOrderItem", items);
            codigo = "BCRM-03013-OM0000";
        }
        JsonObject respuesta = en("customerOrder", orden);
        respuesta.add("functionalMessage", en("code", new JsonPrimitive(codigo)));
        return en("CalculateBillingAmountPostPaidResponse", respuesta).toString();
    }

    /** {"date","purchaseOrderNumber","uid","amount","number"}: pays one of the amounts the order owes, once. */
    synchronized String pagar(JsonObject pedido) {
        String numeroOrden = String.valueOf(Cuentas.texto(pedido, "purchaseOrderNumber"));
        JsonObject orden = ordenes.get(numeroOrden);
        double monto = pedido.has("amount") ? pedido.get("amount").getAsDouble() : 0;
        String codigo;
        if (orden == null || !orden.get("number").getAsString().equals(Cuentas.texto(pedido, "number"))) {
            codigo = "PFDT-O13724-OM0001"; // no such order for this line
        } else if (monto <= 0 || !orden.getAsJsonArray("montos").contains(new JsonPrimitive(monto))) {
            codigo = "PFDT-O13724-OM0002"; // not one of the amounts owed
        } else {
            ordenes.remove(numeroOrden);
            JsonObject ok = en("code", new JsonPrimitive("PFDT-O13724-OM0000"));
            ok.addProperty("message", "Operacion Exitosa");
            ok.addProperty("amount", monto);
            return en("ApplyBillPaymentOrchestratorResponse", ok).toString();
        }
        return en("ApplyBillPaymentOrchestratorResponse", en("errorMessage", en("code", new JsonPrimitive(codigo)))).toString();
    }

    private static JsonObject en(String clave, JsonElement valor) {
        JsonObject objeto = new JsonObject();
        objeto.add(clave, valor);
        return objeto;
    }

    /** "584121234567" -> "04121234567", as the data file keeps the lines. */
    private static String local(String numero) {
        return numero != null && numero.startsWith("58") ? "0" + numero.substring(2) : String.valueOf(numero);
    }
}
