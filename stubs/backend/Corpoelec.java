// Stand-in for the app's Corpoelec service (port 9005, text): debt queries of electricity contracts, see Backend.
package backend;

import com.google.gson.JsonObject;

class Corpoelec {

    /** Contracts by number: total debt. */
    private final JsonObject contratos = Backend.datos.getAsJsonObject("corpoelec");

    /**
     * Reads `consulta_NUM_<contract>_UID_<uid>_TOKEN_<token>`. A query pays nothing, so a known contract's answer carries
     * the approval code XX; an unknown one carries none, and its response code says why.
     */
    String responder(String pedido) {
        String[] partes = pedido.split("_");
        String numero = partes.length > 2 && partes[0].equals("consulta") && partes[1].equals("NUM") ? partes[2] : null;
        JsonObject contrato = Servicios.cuenta(contratos, null, numero);
        if (contrato == null) {
            return "codigo_aprobacion__codigo_respuesta_" + Servicios.NO_EXISTE + "_deuda_total_0";
        }
        return "codigo_aprobacion_XX_codigo_respuesta_" + Servicios.APROBADO
                + "_deuda_total_" + Servicios.importe(Servicios.numero(contrato, "deuda"));
    }
}
