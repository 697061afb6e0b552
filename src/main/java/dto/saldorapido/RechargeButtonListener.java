package dto.saldorapido;

import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

/** Actividad_recarga's recharge button: without a session the number is checked and the user sent to sign in. */
class RechargeButtonListener implements View.OnClickListener {

    final Actividad_recarga activity;

    RechargeButtonListener(Actividad_recarga activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Without a session checkLoginAndRecharge takes over; with one the number is validated
        // directly.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            activity.checkLoginAndRecharge();
        } else {
            activity.validateNumber();
        }
    }
}
