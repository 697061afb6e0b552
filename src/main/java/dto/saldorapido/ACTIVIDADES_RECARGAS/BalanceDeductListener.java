/*
 * Runs once the purchase is confirmed and has read the user's node once, then charges the screen
 * price and records the purchase. The charge is a server-side `ServerValue.increment` of minus the
 * price, so it applies against the stored value rather than the value read here. Only after that
 * write succeeds does it push a completed-recharge record, a daily pending-delivery log entry and
 * two user messages, then open `MainActivity`. A failed charge goes to `DeductFailureListener` and
 * none of the records are written.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import dto.saldorapido.MainActivity;

import java.util.Calendar;
import java.util.TimeZone;

import x6.ToastHelper;

class BalanceDeductListener implements ValueEventListener {

    final PurchaseConfirmListener confirmListener;

    BalanceDeductListener(PurchaseConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        double total;
        // A missing `money` child makes `getValue()` null and throws here, before any write is
        // attempted.
        double initial_money = Double.parseDouble(snapshot.child("money").getValue().toString());

        // `total` is only logged and written into the delivery record, and the actual deduction is
        // the increment below.
        total = initial_money - confirmListener.activity.price;
        Log.i("iii", "dinero base_ "+initial_money+", total: "+total);

        confirmListener.activity.databaseRef.child("USERS").child(confirmListener.activity.user.getUid()).child("money")
                .setValue(ServerValue.increment(-confirmListener.activity.price)).addOnSuccessListener(aVoid -> {
            ToastHelper.success(confirmListener.activity.getApplicationContext(),"+ Compra Exitosa").show();
            // The clock uses a fixed UTC-4 zone, and no field is zero-padded, so 9:07 becomes
            // "9:7".
            Calendar currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT-04:00"));
            int dia = currentTime.get(Calendar.DAY_OF_MONTH);
            int mes = currentTime.get(Calendar.MONTH) + 1;
            int year = currentTime.get(Calendar.YEAR);
            int hora = currentTime.get(Calendar.HOUR_OF_DAY);
            String time = dia+"-"+mes+"-"+year+" "+hora+":"+currentTime.get(Calendar.MINUTE);
            // `push()` creates a unique key, so each purchase adds a new entry instead of
            // overwriting earlier ones.
            confirmListener.activity.databaseRef.child("RECARGAS_COMPLETADAS").push().setValue(
                    time +"_"+"BANCO_MANUAL_EMPRESA_NETFLIX_NUMERO"+"___MONTO_"+confirmListener.activity.price +
                            "_UID_"+ confirmListener.activity.user.getUid() +"__CODIGO_"
            ).addOnSuccessListener(new PurchaseSaveListener(this));

            // Log entries are grouped under a day-month-year key and then the product and the
            // "POR_ENTREGAR" status.
            confirmListener.activity.databaseRef.child("A_REGISTROS").child(dia+"-"+mes+"-"+year)
                    .child("NETFLIX").child("POR_ENTREGAR").push().setValue(
                    "PANTALLA GENERADA. HORA: "+hora+"MONTO: "+confirmListener.activity.price +", UID:"+ confirmListener.activity.user.getUid() +"__TENIA:"+initial_money+", AHORA TIENE: "+total
            );

            // `mensajes` keeps every message under pushed keys, while `message` below holds only
            // the latest one and is overwritten.
            confirmListener.activity.databaseRef.child("USERS").child(confirmListener.activity.user.getUid()).child("mensajes").push().setValue(
                    "PANTALLA GENERADA"+"MENSAJE:"+"Pantalla de Netflix 30 Dias generada por Bs: "+confirmListener.activity.price +", PIN: "+"TOK"+snapshot.child("token").getValue().toString()
            );

            confirmListener.activity.databaseRef.child("USERS").child(confirmListener.activity.user.getUid()).child("message").setValue(
                    "PANTALLA GENERADA"+"MENSAJE:"+"T"+"Pantalla de Netflix 30 Dias generada por Bs: "+confirmListener.activity.price +","+"PIN: "+"TOK"+snapshot.child("token").getValue().toString()
            );
           // `MainActivity` is opened right after the writes are queued, and
           // `PurchaseSaveListener` opens it again when the completed record is saved.
           Intent intent = new Intent(confirmListener.activity, MainActivity.class);
            confirmListener.activity.startActivity(intent);

        })

                .addOnFailureListener(new DeductFailureListener(this));



    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) { }
}
