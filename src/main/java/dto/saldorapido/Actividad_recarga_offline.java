/*
 * Lets the user ask for a recharge without a data connection by preparing a text message for the
 * messaging app. onCreate binds three inputs and the send button, prefills the number from private
 * preferences, and passes button clicks to SendRechargeClickListener. sendRecharge packs the three
 * inputs into one message body and opens the composer. Pressing back closes this screen and opens
 * either MainActivity or a fresh copy of this screen, depending on whether a network is connected.
 */
package dto.saldorapido;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Actividad_recarga_offline extends AppCompatActivity {

    EditText numberInput;
    EditText walletAmountInput;
    EditText amountInput;
    private Button sendButton;

    public void sendRecharge(){
        String numberTo = numberInput.getText().toString();
        String walletAmount = walletAmountInput.getText().toString();
        String amount = amountInput.getText().toString();
        // ACTION_SENDTO with an smsto: URI only opens a compose screen; nothing is sent until the
        // user presses send there, which the toast asks for.
        Uri uri =Uri.parse("smsto:"+"00000000000");
        Intent intent=new Intent(Intent.ACTION_SENDTO, uri);
        // Fields are joined with the markers u-, v, m and z, so number 70000000, wallet 10 and
        // amount 20 give "u-70000000v10m20z"; inputs are not checked, so an empty field leaves an
        // empty slot.
        intent.putExtra("sms_body", "u-"+numberTo+"v"+walletAmount+"m"+amount+"z");
        startActivity(intent);
        Toast.makeText(this, "Por favor envia el mensaje para que se ejecute la recarga", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_recarga_offline);

        numberInput = findViewById(R.id.editText_numpago_offilne);
        walletAmountInput  = findViewById(R.id.editText_monto_monedero);
        amountInput  = findViewById(R.id.editText_monto_offilne);
        sendButton = findViewById(R.id.button_recarga_offline);

        SharedPreferences shared = getSharedPreferences("NAMERANDOM", Context.MODE_PRIVATE);
       // The default text doubles as the marker for no saved number, so the input is prefilled
       // only when a value is stored under "name".
       String number = (shared.getString("name", "No number defined"));

       if(!number.equals("No number defined"))
       {
           numberInput.setText(number);
       }

       Log.i("III", "get nmpago="+number);


        sendButton.setOnClickListener(new SendRechargeClickListener(this));




    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHaveInternet = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            ConnectivityManager connMgr = (ConnectivityManager) getBaseContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, which counts as offline
            // just like a network that is neither connected nor connecting.
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {

                isHaveInternet = false;
            }

            if (!isHaveInternet) {
                Toast.makeText(getBaseContext(), "Activa tu conexion de datos o wifi para ingresar a la app", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Actividad_recarga_offline.this, Actividad_recarga_offline.class));
            } else {
                startActivity(new Intent(Actividad_recarga_offline.this, MainActivity.class));
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
