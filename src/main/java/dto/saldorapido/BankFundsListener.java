/*
 * Shows a toast and leaves the dialog open when MainActivity.addBsActivo is "0". Any other value
 * opens the mobile payment screen and then dismisses the dialog.
 */
package dto.saldorapido;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/** The bank option of Actividad_recarga's funds dialog: pago movil, unless adding funds is closed. */
class BankFundsListener implements View.OnClickListener {

    final Actividad_recarga activity;
    final Dialog dialog;

    BankFundsListener(Actividad_recarga activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (MainActivity.addBsActivo.equals("0")) {
            Toast.makeText(activity, "No es posible ingresar fondos a la aplicacion en este momento", Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(new Intent(activity, IngresarFondos_pagoMovil.class));
            dialog.dismiss();
        }
    }
}
