/*
 * Confirms a successful profile renewal with a toast and closes the renew dialog, reaching the
 * activity through the click listener that created it.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import android.app.Dialog;

import com.google.android.gms.tasks.OnSuccessListener;

import x6.ToastHelper;

class RenewSuccessListener implements OnSuccessListener<Void> {

    final RenewClickListener clickListener;
    final Dialog dialog;

    RenewSuccessListener(RenewClickListener clickListener, Dialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Void aVoid) {
                    ToastHelper.success(
                            clickListener.screen,
                            "Cuenta renovada por 31 Dias exitosamente"
                    ).show();
                    // `cancel()` closes the dialog, which the user could otherwise only close with
                    // the cancel button because it is set as not cancelable.
                    dialog.cancel();

    }

}
