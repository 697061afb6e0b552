/*
 * Deletes the card by writing null at its key under the user's node, then clears cardSelected so
 * another card can be selected.
 */
package dto.saldorapido;

import android.content.DialogInterface;

/** "SI" to deleting a bought card: it is removed from TARJETAS_VENDIDAS/<uid>. */
class DeleteCardConfirmListener implements DialogInterface.OnClickListener {

    final Tarjetas_Compradas activity;
    final String key;

    DeleteCardConfirmListener(Tarjetas_Compradas activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // In Firebase Realtime Database, setting null removes the node and every child under it.
        activity.database.child("TARJETAS_VENDIDAS").child(activity.user.getUid()).child(key).setValue(null);
        activity.cardSelected = false;
    }
}
