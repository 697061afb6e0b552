/*
 * Reads the balance text the activity shows and passes it, with deferredValue as "diferido", to
 * the card purchase screen.
 */
package dto.saldorapido;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/** Actividad_recarga's Movilnet "Comprar tarjeta" button: opens the card purchase with the balance and the pending money. */
class BuyCardButtonListener implements View.OnClickListener {

    final Actividad_recarga activity;

    BuyCardButtonListener(Actividad_recarga activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String money = activity.textViewBalance.getText().toString();
        // An empty balance means the server data has not arrived yet, so only a toast is shown and
        // no screen opens.
        if (money.isEmpty()) {
            Toast.makeText(activity, "Conexion lenta. Esperando datos del servidor", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, Actividad_recarga_comprarTarjeta.class);
        intent.putExtra("money", money);
        intent.putExtra("diferido", activity.deferredValue);
        activity.startActivity(intent);
    }
}
