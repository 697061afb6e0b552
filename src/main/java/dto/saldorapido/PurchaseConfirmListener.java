/*
 * Carries out a card purchase after the user confirms. It reads the user's node once and writes
 * back the balance less costo. Only when that write succeeds does it record the card text and move
 * on to Tarjetas_Compradas. The record goes under a new push key, so each purchase adds an entry
 * instead of replacing one.
 */
package dto.saldorapido;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import x6.ToastHelper;

/**
 * "Si" to buying the Movilnet card: the cost is taken from USERS/<uid>/money, the card is kept under
 * TARJETAS_VENDIDAS/<uid>, and the bought cards are shown.
 */
class PurchaseConfirmListener implements DialogInterface.OnClickListener {

    final Actividad_recarga_comprarTarjeta activity;
    final int costo;
    final String dineroTarjeta;

    PurchaseConfirmListener(Actividad_recarga_comprarTarjeta activity, int costo, String dineroTarjeta) {
        this.activity = activity;
        this.costo = costo;
        this.dineroTarjeta = dineroTarjeta;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String uid = activity.user.getUid();
        activity.database.child("USERS").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Reading through toString and parseDouble accepts the value whether the database
                // holds it as a number or as text, e.g. 1500 or "1500".
                double money = Double.parseDouble(snapshot.child("money").getValue().toString());
                activity.database.child("USERS").child(uid).child("money").setValue(money - costo).addOnSuccessListener(aVoid -> {
                    // For example, dineroTarjeta "50" is stored as "TARJETA MOVILNET 50 BS".
                    activity.database.child("TARJETAS_VENDIDAS").child(uid).push().setValue("TARJETA MOVILNET " + dineroTarjeta + " BS");
                    ToastHelper.success(activity.getApplicationContext(), "+ Compra Exitosa").show();
                    activity.startActivity(new Intent(activity, Tarjetas_Compradas.class));
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }
}
