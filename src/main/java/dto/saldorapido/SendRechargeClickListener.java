/*
 * Validates the two inputs in a fixed order and stops at the first rule that fails, showing its
 * message as a toast. Only when every rule passes is the number saved, sendRecharge called and
 * both amount fields emptied.
 */
package dto.saldorapido;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * The send button of Actividad_recarga_offline: checks the amount and the payment number, keeps the number for next
 * time ("NAMERANDOM"/"name") and opens the SMS app with the request.
 */
class SendRechargeClickListener implements View.OnClickListener {

    final Actividad_recarga_offline activity;

    SendRechargeClickListener(Actividad_recarga_offline activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String number = activity.numberInput.getText().toString();
        String amount = activity.amountInput.getText().toString();
        String message = null;
        if (amount.equals("")) {
            message = "Monto a recargar debe ser mayor a 1 Bs";
        } else if (amount.contains("-") || amount.contains(" ")) {
            message = "Monto a recargar solo debe contener numeros";
        } else if (number.length() < 11) {
            message = "El numero de pago debe ser de 11 digitos";
        } else if (number.contains(".") || number.contains(",") || number.contains("-") || number.contains(" ") || number.contains("+")) {
            message = "El numero de pago no debe contener puntos, espacios ,comas ni simbolos";
        } else if (!(number.startsWith("0414") || number.startsWith("0424") || number.startsWith("0416") || number.startsWith("0426") || number.startsWith("0412"))) {
            message = "El numero de pago debe ser un numero de celular";
        }
        if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.getSharedPreferences("NAMERANDOM", Context.MODE_PRIVATE).edit().putString("name", number).apply();
        activity.sendRecharge();
        // Both amount fields are cleared after sendRecharge returns; the payment number stays in
        // its field.
        activity.walletAmountInput.setText("");
        activity.amountInput.setText("");
    }
}
