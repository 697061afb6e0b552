/*
 * Cancels the given dialog, which, unlike dismiss, also fires any cancel listener set on it.
 */
package dto.saldorapido;

import android.app.Dialog;
import android.view.View;

/** Cancels Actividad_recarga's confirmation dialog. */
class CancelConfirmationListener implements View.OnClickListener {

    final Actividad_recarga activity;
    final Dialog dialog;

    CancelConfirmationListener(Actividad_recarga activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
