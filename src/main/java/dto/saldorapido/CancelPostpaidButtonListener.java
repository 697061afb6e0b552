package dto.saldorapido;

import android.view.View;

/** Actividad_recarga's button to drop a postpaid payment: asks first. */
class CancelPostpaidButtonListener implements View.OnClickListener {

    final Actividad_recarga activity;

    CancelPostpaidButtonListener(Actividad_recarga activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The payment is dropped only after the user confirms in this dialog.
        activity.showCancelPaymentDialog(activity);
    }
}
