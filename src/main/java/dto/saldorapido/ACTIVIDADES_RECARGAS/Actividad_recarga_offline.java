/*
 * Offline recharge screen: it builds an SMS in a fixed format from the payment number, the number
 * to recharge and the amount, then opens the device's messaging app addressed to a stored
 * recipient, and the user sends the message. The recipient and the last payment number used
 * persist in the "NAMERANDOM" SharedPreferences. onCreate overwrites the stored recipient with
 * MainActivity.numeroRecargaSms when that holds more than one character. The button handler runs
 * its checks in order and shows the first failing message. On success it saves the payment number,
 * calls sendRechargeSms and clears the other two fields. The back key leads to MainActivity when a
 * network is available, and otherwise reopens this screen.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dto.saldorapido.MainActivity;
import dto.saldorapido.R;

public class Actividad_recarga_offline extends AppCompatActivity {

    /**
     * Reads the three fields again and joins them with the marker letters u-, v, m and z. For
     * example, payment "A", target "B" and amount "50" give "u-AvBm50z".
     */
    public void sendRechargeSms() {

        String paymentNumber=paymentNumberEditText.getText().toString();
        String rechargeNumber=rechargeNumberEditText.getText().toString();
        String rechargeAmount=amountOfflineEditText.getText().toString();

        Uri uri = Uri.parse("smsto:" + smsRecipient);
        // ACTION_SENDTO with an smsto: URI only opens a messaging app with the text filled in.
        // Nothing is sent until the user confirms there, which is why the toast asks them to send
        // it.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri); // take msg to place data
        // build message with payment number, number to recharge and amount, with chars to parse message
        String smsMsg = "u-"+paymentNumber + "v" + rechargeNumber + "m" + rechargeAmount+"z";
        smsIntent.putExtra("sms_body", smsMsg); // send data as msg
        startActivity(smsIntent);// start actity to send msg
        Toast.makeText(this, "Por favor envia el mensaje para que se ejecute la recarga", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // finish() closes this screen first. The next screen is then chosen by connectivity:
        // MainActivity when a network is connected or connecting, otherwise a fresh copy of this
        // activity with a toast asking for data or wifi.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            Intent nextIntent;
            ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {


                nextIntent = new Intent(this, MainActivity.class); // le pides a android q lleva a la siguiente actividad
                startActivity(nextIntent);

            } else {

                Toast.makeText(getBaseContext(), "Activa tu conexion de datos o wifi para ingresar a la app", Toast.LENGTH_SHORT).show();
                nextIntent = new Intent(this, Actividad_recarga_offline.class); // le pides a android q lleva a la siguiente actividad
                startActivity(nextIntent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    private EditText paymentNumberEditText;
    private EditText rechargeNumberEditText;
    private EditText amountOfflineEditText;
    /**
     * Destination number for the SMS. It is loaded from preferences and replaced by
     * MainActivity.numeroRecargaSms when that value is present.
     */
    private String smsRecipient;
    private Button rechargeOfflineButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_recarga_offline);
        paymentNumberEditText =findViewById(R.id.editText_numpago_offilne);
        rechargeNumberEditText=findViewById(R.id.editText8_correo);
        amountOfflineEditText =findViewById(R.id.editText_monto_offilne);
        rechargeOfflineButton =findViewById(R.id.button_recarga_offline);


        SharedPreferences prefs = getSharedPreferences("NAMERANDOM", Context.MODE_PRIVATE);
        // "No number defined" is the default that marks "nothing saved"; only then is the payment
        // field left empty.
        String savedNumber = prefs.getString("name", "No number defined");
        smsRecipient = prefs.getString("numero_sms", "no numero");

        if(!savedNumber.equals("No number defined")){
            paymentNumberEditText.setText(savedNumber);
        }
        try {
            // A null value throws here, and the ignored exception keeps the recipient already read
            // from preferences.
            if (MainActivity.numeroRecargaSms.length() > 1) {
                SharedPreferences.Editor editor = getSharedPreferences("NAMERANDOM", Context.MODE_PRIVATE).edit();
                smsRecipient = MainActivity.numeroRecargaSms;
                editor.putString("numero_sms", smsRecipient);
                editor.apply();
            }
        } catch (Exception ignored) { }

        Log.i("III","Numero donde se enviara el sms ="+smsRecipient);

        rechargeOfflineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String paymentNumber=paymentNumberEditText.getText().toString();
                String rechargeNumber=rechargeNumberEditText.getText().toString();
                String rechargeAmount=amountOfflineEditText.getText().toString();
                Toast toast ;

                // Each check assigns a message to toast, and the single show() at the end displays
                // whichever check failed first.
                if(rechargeNumber.equals("")){
                    toast = Toast.makeText(Actividad_recarga_offline.this, "Debes ingresar el numero a recargar", Toast.LENGTH_SHORT);
                }else if (rechargeAmount.equals("") || rechargeAmount.length()<=0) {
                    toast = Toast.makeText(Actividad_recarga_offline.this, "Monto a recargar debe ser mayor a 1 Bs", Toast.LENGTH_SHORT);

                } else if (rechargeAmount.contains("-")||rechargeAmount.contains(" ")){
                    toast = Toast.makeText(Actividad_recarga_offline.this, "Monto a recargar solo debe contener numeros", Toast.LENGTH_SHORT);

                }else if (paymentNumber.equals("")||paymentNumber.length()<11) {
                    toast = Toast.makeText(Actividad_recarga_offline.this, "El numero de pago debe ser de 11 digitos", Toast.LENGTH_SHORT);
                }else if (paymentNumber.contains(".")||paymentNumber.contains(",") ||paymentNumber.contains("-")||paymentNumber.contains(" ")||paymentNumber.contains("+")) {
                    toast = Toast.makeText(Actividad_recarga_offline.this, "El numero de pago no debe contener puntos, espacios ,comas ni simbolos", Toast.LENGTH_SHORT);

                }else {
                    // The payment number must start with one of the five listed prefixes and must
                    // not equal the listed number.
                    if (!(paymentNumber.startsWith("0414") || paymentNumber.startsWith("0424") || paymentNumber.startsWith("0416") || paymentNumber.startsWith("0426") || paymentNumber.startsWith("0412")) || paymentNumber.equals("04240000000") || paymentNumber.equals("04240000000")) {
                        toast = Toast.makeText(Actividad_recarga_offline.this, "El numero de pago debe ser un numero de celular", Toast.LENGTH_SHORT);

                    } else if (rechargeNumber.length() != 11 && rechargeNumber.length() != 8) {
                        toast = Toast.makeText(Actividad_recarga_offline.this, "Numero a recargar debe ser un numero celular de 11 digitos", Toast.LENGTH_SHORT);

                    } else { // sigue con validacion de a donde se enviara el sms de recarga

                        if (rechargeNumber.length() == 8) {
                            Toast.makeText(Actividad_recarga_offline.this, "MOVISTAR TV", Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor editor = getSharedPreferences("NAMERANDOM", Context.MODE_PRIVATE).edit();
                            editor.putString("name", paymentNumberEditText.getText().toString());
                            editor.apply();
                            Log.i("III", "saved nmpago=" + paymentNumberEditText.getText().toString());
                            sendRechargeSms();
                            rechargeNumberEditText.setText("");
                            amountOfflineEditText.setText("");
                        } else { // comienzo de opcion num celular

                            // An 11-character target must start with one of the same five prefixes
                            // as the payment number.
                            if ((rechargeNumber.startsWith("0414") || rechargeNumber.startsWith("0424") || rechargeNumber.startsWith("0416") || rechargeNumber.startsWith("0426") || rechargeNumber.startsWith("0412"))) {

                                SharedPreferences.Editor editor = getSharedPreferences("NAMERANDOM", Context.MODE_PRIVATE).edit();
                                editor.putString("name", paymentNumberEditText.getText().toString());
                                editor.apply();
                                Log.i("III", "saved nmpago=" + paymentNumberEditText.getText().toString());
                                sendRechargeSms();
                                rechargeNumberEditText.setText("");
                                amountOfflineEditText.setText("");


                            } else {
                                Toast.makeText(Actividad_recarga_offline.this, "Solo puedes recargar Movilnet, Movistar y digitel por sms", Toast.LENGTH_SHORT).show();
                            }

                        } // final de si es cantv o digitel movistar
                        // On this path toast is never assigned, so returning skips the final
                        // show().
                        return;

                    } //final de validiacion si el msg funciona


                }

                toast.show();
            } // final fe lclick oyente
        });// final de lclic
    } // final del onCreate
}
