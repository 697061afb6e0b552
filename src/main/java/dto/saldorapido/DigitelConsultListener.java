/*
 * Checks the typed number for emptiness and minimum length, then starts MyService with product
 * "CONSULTA". It hides the query button behind the progress bar and tells the user that the debt
 * is being looked up.
 */
package dto.saldorapido;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

/** Actividad_recarga's postpaid query: checks the number and asks the earlier service for the debt (amount "0"). */
class DigitelConsultListener implements View.OnClickListener {

    final Actividad_recarga activity;
    final int digits;

    DigitelConsultListener(Actividad_recarga activity) {
        // The one-argument form requires 11 digits; the two-argument form lets a screen set
        // another minimum.
        this(activity, 11);
    }

    DigitelConsultListener(Actividad_recarga activity, int digits) {
        this.activity = activity;
        this.digits = digits;
    }

    @Override
    public void onClick(View view) {
        String number = activity.editTextNumber.getText().toString();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(activity, "Por favor introduce el numero a consultar", Toast.LENGTH_SHORT).show();
        } else if (number.length() < digits) {
            Toast.makeText(activity, "Numero muy corto", Toast.LENGTH_SHORT).show();
        } else {
            Intent service = new Intent(activity, MyService.class);
            service.putExtra("empresa", activity.company);
            service.putExtra("numero", number);
            // An amount of "0" together with "CONSULTA" asks only for the debt and pays nothing.
            service.putExtra("monto", "0");
            // The uid comes from FirebaseAuth directly here, not from the activity's currentUser.
            service.putExtra("uid", FirebaseAuth.getInstance().getUid());
            service.putExtra("producto", "CONSULTA");
            activity.startService(service);
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.buttonConsultar.setVisibility(View.INVISIBLE);
            Toast.makeText(activity, "Estamos consultando tu deuda", Toast.LENGTH_SHORT).show();
        }
    }
}
