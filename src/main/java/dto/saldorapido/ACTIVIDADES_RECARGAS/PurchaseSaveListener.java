/*
 * Opens `MainActivity` once the completed-recharge record pushed by `BalanceDeductListener` has
 * been saved.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;

import dto.saldorapido.MainActivity;

class PurchaseSaveListener implements OnSuccessListener<Void> {

    final BalanceDeductListener deductListener;

    PurchaseSaveListener(BalanceDeductListener deductListener) {
        this.deductListener = deductListener;
    }

    @Override
    public void onSuccess(Void aVoid) {


        // The activity is reached through the deduct listener and its confirm listener, since it
        // is not held directly.
        Intent intent = new Intent(deductListener.confirmListener.activity, MainActivity.class);
        deductListener.confirmListener.activity.startActivity(intent);

    }

}
