package dto.saldorapido;

import android.content.DialogInterface;

/** "No" in one of Actividad_recarga's questions: the dialog closes. */
class NotRegisteredWalletListener implements DialogInterface.OnClickListener {

    final Actividad_recarga activity;

    NotRegisteredWalletListener(Actividad_recarga activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closing is all "No" does; the QR scan is not started.
        dialog.dismiss();
    }
}
