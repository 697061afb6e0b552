/*
 * Handles the Ok button of the purchase dialog by reading the user's node once and passing the
 * snapshot to `BalanceDeductListener`.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import android.content.DialogInterface;

class PurchaseConfirmListener implements DialogInterface.OnClickListener {

    final Actividad_recarga_comprapantallas activity;

    PurchaseConfirmListener(Actividad_recarga_comprapantallas activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        // Leer la info del usuario de la base de datos
        activity.databaseRef.child("USERS").child(activity.user.getUid())
                .addListenerForSingleValueEvent(new BalanceDeductListener(this));

    }


}
