package dto.saldorapido;

import android.content.DialogInterface;
import android.content.Intent;

/** "SI" to cancelling a postpaid payment: back to the main screen, where the query starts again. */
class CancelPaymentConfirmListener implements DialogInterface.OnClickListener {

    final Actividad_recarga activity;

    CancelPaymentConfirmListener(Actividad_recarga activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Actividad_recarga is not finished here. MainActivity is started on top of it.
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
