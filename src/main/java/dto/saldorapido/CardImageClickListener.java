/*
 * On each tap, reads one recharge amount from the database once and compares the static amount of
 * the purchase screen with it. It then shows either a toast or the purchase dialog with the amount
 * text and the truncated cost.
 */
package dto.saldorapido;

import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/** Tapping the Movilnet card: its balance is the first Movilnet amount of MONTOS_RECARGA; the balance must cover it. */
class CardImageClickListener implements View.OnClickListener {

    final Actividad_recarga_comprarTarjeta activity;

    CardImageClickListener(Actividad_recarga_comprarTarjeta activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.database.child("MONTOS_RECARGA").child("MOVILNET").child("0").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String dineroTarjeta = snapshot.getValue().toString();
                // The int cast drops the fraction, so "150.75" becomes 150 and the balance check
                // uses only the whole part.
                int costo = (int) Double.parseDouble(dineroTarjeta);
                // amount is a static field of Actividad_recarga_comprarTarjeta, not read from this
                // activity instance.
                if (Actividad_recarga_comprarTarjeta.amount < costo) {
                    Toast.makeText(activity, "No tienes suficientes bolivares", Toast.LENGTH_SHORT).show();
                } else {
                    activity.showPurchaseDialog(activity, dineroTarjeta, costo);
                }
            }

            // When the read is cancelled, nothing is shown and the tap has no visible effect.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }
}
