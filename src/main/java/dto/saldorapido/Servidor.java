package dto.saldorapido;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Direccion de los servidores de la app: la propiedad del sistema "saldorapido.servidor" cuando esta puesta,
 * si no la direccion tal como esta escrita en el codigo.
 */
public class Servidor {

    public static String direccion(String escrita) {
        // A run can point to another server without changing the code.
        return System.getProperty("saldorapido.servidor", escrita);
    }

    /**
     * Respuesta JSON de un servidor, que puede llegar en varias lecturas: se juntan hasta que el JSON esta completo o
     * el servidor cierra, y entonces se devuelve lo que llego (vacio o incompleto).
     */
    public static String respuesta(InputStream entrada, byte[] buffer) throws IOException {
        ByteArrayOutputStream recibido = new ByteArrayOutputStream();
        int leidos;
        do {
            // A read may bring part of the reply; parsing after each read stops as soon as the
            // text is one complete JSON object.
            leidos = entrada.read(buffer, 0, buffer.length);
            if (leidos > 0) recibido.write(buffer, 0, leidos);
            try {
                new JSONObject(recibido.toString("UTF-8").trim());
                break;
            } catch (JSONException e) {
                // aun no esta completo
            }
        } while (leidos != -1);
        // On -1 whatever arrived is returned, even if the JSON is incomplete.
        return recibido.toString("UTF-8").trim();
    }
}
