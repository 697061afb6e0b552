/*
 * Handles the OK button of a message dialog by dismissing the dialog it was called for, with no
 * other effect.
 */
package dto.saldorapido;

import android.content.DialogInterface;

/** The OK of Actividad_recarga's message dialog. */
class MessageDialogOkListener implements DialogInterface.OnClickListener {

    final Actividad_recarga activity;

    MessageDialogOkListener(Actividad_recarga activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
