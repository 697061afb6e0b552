/*
 * Reports a failed balance deduction with a toast, reaching the activity's application context
 * through the deduct and confirm listeners.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

class DeductFailureListener implements OnFailureListener {

    final BalanceDeductListener deductListener;

    DeductFailureListener(BalanceDeductListener deductListener) {
        this.deductListener = deductListener;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Toast.makeText(deductListener.confirmListener.activity.getApplicationContext(), "No se envio dinero a usuario: ", Toast.LENGTH_SHORT).show();

    }

}
