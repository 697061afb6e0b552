/*
 * Turns the reply code in the broadcast's "message" extra into a message for the user. The
 * "peticion_enviada" code only shows a waiting toast and leaves everything else as it is. Every
 * other code ends the wait: it stops MyService, clears the static Actividad_recarga.loading flag,
 * shows a toast for that code and opens MainActivity.
 */
package dto.saldorapido;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/** Receives MyService's "custom-event-name" broadcasts for Actividad_recarga: the reply code of the recharge. */
class MessageReceiver extends BroadcastReceiver {

    final Actividad_recarga activity;

    MessageReceiver(Actividad_recarga activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Codes are compared exactly, so case matters: a code such as "e1" does not match "E1" and
        // falls to the default.
        String code = intent.getStringExtra("message");
        if (code.equals("peticion_enviada")) {
            Toast.makeText(context, "ESPERANDO RESPUESTA", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any other code is the final answer: the service is stopped and recharges are unlocked.
        activity.stopService(new Intent(activity, MyService.class));
        // The flag is cleared only on a final answer, so a new recharge can start; the waiting
        // code above leaves it set.
        Actividad_recarga.loading = false;
        String message;
        switch (code) {
            case "00": message = "RECARGA EXITOSA"; break;
            case "03": message = "N\u00daMERO INV\u00c1LIDO"; break;
            case "04": message = "ERROR EN RECARGA INTENTE NUEVAMENTE"; break;
            case "05": message = "RECHAZO OPERADORA"; break;
            case "56": message = "NUMERO INACTIVO O NO EXISTE"; break;
            case "57": case "99": message = "ERROR OPERADORA INTENTE MAS TARDE"; break;
            case "91": message = "NO HAY CONEXION CON EL SERVIDOR DE OPERADORA"; break;
            case "MH": message = "CLIENTE NO POSEE DATOS DE CONTACTO"; break;
            case "E5": message = "HA EXCEDIDO EL LIMITE DIARIO PARA EL NUMERO"; break;
            case "E4": message = "OPERADORA SIN CONEXION, INTENTE MAS TARDE"; break;
            case "E1": message = "ERROR DE COMUNICACION CON LA OPERADORA"; break;
            case "D4": message = "ERROR PLATAFORMA OPERADORA, INTENTE MAS TARDE"; break;
            case "error": message = "ERROR CONECTANDO AL SERVIDOR"; break;
            case "A2": message = "PUNTO COMERCIAL INACTIVO"; break;
            case "RR": message = "RECARGA REPETIDA"; break;
            case "M1": message = "ERROR DE NUMERO"; break;
            // An unknown code is shown as it came, e.g. "X9" gives "ERROR: X9".
            default: message = "ERROR: " + code;
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // MainActivity is opened for every final code, whether it means success or failure.
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
