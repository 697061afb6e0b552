/*
 * Guards the QR funds option on MainActivity.addBsActivo. The value "0" keeps the dialog open and
 * shows a toast; any other value closes the dialog and opens the registration question.
 */
package dto.saldorapido;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

/** The QR option of Actividad_recarga's funds dialog: asks about Billetera Movil before scanning. */
class QrScanListener implements View.OnClickListener {

    final Actividad_recarga activity;
    final Dialog dialog;

    QrScanListener(Actividad_recarga activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (MainActivity.addBsActivo.equals("0")) {
            Toast.makeText(activity, "No es posible ingresar fondos a la aplicacion en este momento", Toast.LENGTH_SHORT).show();
        } else {
            // The funds dialog is closed before the next dialog opens, so the two are not stacked.
            dialog.dismiss();
            activity.showRegistrationDialog(activity);
        }
    }
}
