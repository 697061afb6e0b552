/*
 * Validates the payment number typed on the EstablecerNumPago screen when the assign button is
 * pressed, then asks for confirmation. The checks run in order, and each failure shows a toast and
 * stops. Input that passes them all leads to a SI/NO dialog, whose SI button hands the number to
 * ConfirmAssignDialogListener.
 */
package dto.saldorapido;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

class NumberClickListener implements View.OnClickListener {
    final EstablecerNumPago screen;

    NumberClickListener(EstablecerNumPago originScreen) {
        this.screen = originScreen;
    }

    @Override
    public void onClick(View view) {
        final String number = screen.numberInput.getText().toString();
        // Empty input is caught here, before the length check.
        if (number.contains("-") || number.contains(" ") || number.contains(".") || number.contains("#")
                || number.contains(",") || number.contains("+") || number.isEmpty()) {

            Toast.makeText(screen.getBaseContext(), "Escribe el numero sin puntos, comas ni espacios.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The number must be exactly 11 characters. For example, 04241234567 passes this and the
        // prefix test, while 0424123456 (10 characters) stops here.
        if(number.length()!=11){
            Toast.makeText(screen.getBaseContext(), "Numero debe ser de 11 digitos", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!(number.startsWith("0414") || number.startsWith("0424") || number.startsWith("0426") || number.startsWith("0416") || number.startsWith("0412"))) {
            Toast.makeText(screen.getApplicationContext(), "Debe ser un numero celular", Toast.LENGTH_SHORT).show();
            return;
        }

        final AlertDialog.Builder alert = new AlertDialog.Builder(screen);
        alert.setTitle("Asignar: " + number + " como numero de pago")
                .setPositiveButton("SI", new ConfirmAssignDialogListener(this, number))
                .setNegativeButton("NO", null).create().show();
    }
}
