/*
 * Maps the activity's company and product to a product code, then starts MyService with the
 * company, number, amount, uid and code. It then dismisses the dialog and replaces the recharge
 * and contacts buttons with the progress bar.
 */
package dto.saldorapido;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Confirms Actividad_recarga's recharge: MyService sends it with the company's product code (Movistar MOVIL "01",
 * FIJO "02", TV "04"; Movilnet "61"; Digitel "14") and the amount the dialog showed. Other companies are not sent
 * from this screen.
 */
class ConfirmRechargeListener implements View.OnClickListener {

    final Actividad_recarga activity;
    final Dialog dialog;

    ConfirmRechargeListener(Actividad_recarga activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String producto;
        switch (activity.company) {
            case "movistar":
                producto = activity.product.equals("FIJO") ? "02" : activity.product.equals("TV") ? "04" : "01";
                break;
            case "movilnet":
                producto = "61";
                break;
            case "digitel":
                producto = "14";
                break;
            default:
                // Any other company returns here, so the dialog stays open and no service is
                // started.
                return;
        }
        // Postpaid mode is read from the visibility of the cancel-postpaid button instead of from
        // a separate flag.
        boolean postpago = activity.buttonCancelarPostpago.getVisibility() == View.VISIBLE;
        Intent service = new Intent(activity, MyService.class);
        service.putExtra("empresa", activity.company);
        service.putExtra("numero", activity.editTextNumber.getText().toString());
        // In postpaid mode the amount is the debt text on screen. Otherwise it is priceBs as text,
        // so a priceBs of 20.0 is sent as "20.0".
        service.putExtra("monto", postpago ? activity.textViewAmountPostPago.getText().toString() : String.valueOf(activity.priceBs));
        service.putExtra("uid", activity.currentUser.getUid());
        service.putExtra("producto", producto);
        activity.startService(service);
        dialog.dismiss();
        // The buttons are hidden, not disabled, so the same recharge cannot be confirmed twice
        // from this screen while it is in progress.
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.buttonRecharge.setVisibility(View.INVISIBLE);
        activity.buttonFrequent.setVisibility(View.INVISIBLE);
    }
}
