package dto.saldorapido;

import android.content.DialogInterface;

/** "SI, estoy registrado en Billetera Movil": the QR scan starts. */
class RegisteredWalletListener implements DialogInterface.OnClickListener {

    final Actividad_recarga activity;

    RegisteredWalletListener(Actividad_recarga activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Answering yes goes straight to the scanner, with no further check.
        activity.scanQrCode();
    }
}
