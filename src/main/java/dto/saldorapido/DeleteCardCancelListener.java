/*
 * Clears the activity's cardSelected flag and closes the dialog, so another card can be selected
 * later.
 */
package dto.saldorapido;

import android.content.DialogInterface;

/** "No" to deleting a bought card. */
class DeleteCardCancelListener implements DialogInterface.OnClickListener {

    final Tarjetas_Compradas activity;

    DeleteCardCancelListener(Tarjetas_Compradas activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cardSelected = false;
        dialog.dismiss();
    }
}
