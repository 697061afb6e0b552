/*
 * Shows the ways to add funds and sends the user to the screen for the chosen method. onCreate
 * binds the views, keeps the three pago movil extras from the launching intent, and gives five
 * buttons and one card a click handler each. Every handler first checks for an active network,
 * then for a signed-in Firebase user, and sends the user to Login when there is none. Four of the
 * six handlers also read a string flag held in a static field of MainActivity, where "0" switches
 * that option off. onActivityResult separately handles a ZXing scan result, passing the scanned
 * text to IngresarFondos_postQr through that class's static field before opening it.
 */
package dto.saldorapido;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class IngresarFondosOpciones extends AppCompatActivity {

    Button monederoButton, transferenciaButton, smsButton,ipgButton,vzlaButton;
    /**
     * Pago movil details taken from the launching intent's extras. They stay null when no extras
     * arrive, and the transfer handler forwards them unchanged under the same keys.
     */
    private String pagoMovilBanco, pagoMovilCedula,pagoMovilNumero;
    private ImageView backImage;
    private CardView binanceCard;
    //cierra la pantalla al tocar la imagen de retroceso
    private void onBackClick(View view){
        // finish closes this screen, so the activity below it in the back stack shows again.
        IngresarFondosOpciones.this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // parseActivityResult returns null when the request code is not the scanner's, so results
        // from other launches go to the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {

            // Null contents means the scan was cancelled or returned no text, so nothing is
            // opened.
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelaste el escaneo", Toast.LENGTH_SHORT).show();
            } else {

                Intent intent = new Intent(IngresarFondosOpciones.this,IngresarFondos_postQr.class);

                // The scanned text travels in a static field rather than an intent extra, so it
                // has to be assigned before startActivity for the next screen to find it.
                IngresarFondos_postQr.carnetUrl = result.getContents();

                startActivity(intent);

            }

        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingresar_fondos_opciones);
        //definicion de botones
        transferenciaButton= findViewById(R.id.button_transferencia);
        smsButton= findViewById(R.id.button_sms);
        monederoButton= findViewById(R.id.button_monedero);
        ipgButton= findViewById(R.id.button_ipg);
        vzlaButton= findViewById(R.id.button_vzla);
        binanceCard = findViewById(R.id.cv_btn_binance);
         //imageview
        backImage= findViewById(R.id.imageView9);


        //region OBTENER EL BUNDLE DESDE EL ACTIVITY ANTERIOR
        Bundle b = getIntent().getExtras();
        // Extras are optional; without a bundle the three pago movil fields stay null, and the
        // transfer screen receives null values.
        if (b != null){
            pagoMovilBanco = b.getString("pagomovil_banco");
            pagoMovilCedula = b.getString("pagomovil_cedula");
            pagoMovilNumero = b.getString("pagomovil_numero");
        }
        //endregion

        backImage.setOnClickListener(view ->{
                    onBackClick(view);
                }

        );

        // The flag is read only once, at creation, so the card's click handler checks it again on
        // every tap. INVISIBLE hides the card but keeps its space in the layout.
        if(MainActivity.addBsBinance.equals("0")){
            binanceCard.setVisibility(View.INVISIBLE);
        }

        ipgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity check repeated in every handler: getActiveNetworkInfo returns null
                // when no network is active, so netInfo is null-checked first, and a network that
                // is still connecting counts as online.
                ConnectivityManager cm = (ConnectivityManager)getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                    //se obtiene el usuario de firebase
                    FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                    // Without a signed-in user the payment screen is never opened; the toast
                    // explains why and Login is opened instead.
                    if (currentUser == null) {
                        Intent intent_login = new Intent(getBaseContext(), Login.class);
                        Toast.makeText(IngresarFondosOpciones.this, "Ingresa para poder añadir bolivares", Toast.LENGTH_SHORT).show();
                        startActivity(intent_login);
                    } else {
                        // The flag is read at click time, so a change to the static field takes
                        // effect without recreating this screen; any value other than exactly "0"
                        // enables the option.
                        if(!MainActivity.ipgActivo.equals("0")) {
                            Intent ipg = new Intent(IngresarFondosOpciones.this, IngresarFondos__boton_bdv_IPG.class);
                            // The next screen receives the Firebase uid as the "uid" extra instead
                            // of looking up the user itself.
                            ipg.putExtra("uid", currentUser.getUid());
                            startActivity(ipg);
                        }
                        else{
                            Toast.makeText(IngresarFondosOpciones.this,"OPCION NO DISPONIBLE. INTENTA MAS TARDE",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "Sin conexion a Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        monederoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm = (ConnectivityManager)getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                    //se obtiene el usuario de firebase
                    FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                    if (currentUser == null) {
                        Intent intent_login = new Intent(getBaseContext(), Login.class);
                        Toast.makeText(IngresarFondosOpciones.this, "Ingresa para poder añadir bolivares", Toast.LENGTH_SHORT).show();
                        startActivity(intent_login);
                    } else {
                        // Same flag pattern as the previous handler, but this option has its own
                        // flag and its own unavailable message.
                        if(!MainActivity.monederoActivo.equals("0")) {
                            Intent monedero = new Intent(IngresarFondosOpciones.this, IngresarFondos_MonederoP.class);
                            monedero.putExtra("uid", currentUser.getUid());
                            startActivity(monedero);
                        }
                        else{
                            Toast.makeText(IngresarFondosOpciones.this,"MONEDERO PATRIA NO DISPONIBLE. INTENTA MAS TARDE",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "Sin conexion a Internet", Toast.LENGTH_SHORT).show();
                }


            }
        });

        transferenciaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                // This handler and the SMS handler have no availability flag. A single intent
                // variable holds either the payment screen or Login, and one startActivity call
                // launches whichever was chosen.
                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                    FirebaseAuth mAuth = FirebaseAuth.getInstance();
                    FirebaseUser currentUser = mAuth.getCurrentUser();
                    Intent intent;
                    if (currentUser != null) {
                        intent = new Intent(IngresarFondosOpciones.this, IngresarFondos_pagoMovil.class);
                        // The three extras are forwarded exactly as received in onCreate, null
                        // included when the bundle was missing.
                        intent.putExtra("pagomovil_banco", pagoMovilBanco);
                        intent.putExtra("pagomovil_cedula", pagoMovilCedula);
                        intent.putExtra("pagomovil_numero", pagoMovilNumero);
                    } else {
                        intent = new Intent(getBaseContext(), Login.class);
                        Toast.makeText(IngresarFondosOpciones.this, "Ingresa para poder añadir bolivares", Toast.LENGTH_SHORT).show();
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Sin conexion a Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm = (ConnectivityManager)getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                    FirebaseAuth mAuth = FirebaseAuth.getInstance();
                    FirebaseUser currentUser = mAuth.getCurrentUser();
                    Intent intent;
                    if (currentUser != null) {
                        // A signed-in user goes straight to the SMS screen with no extras and no
                        // flag check.
                        intent = new Intent(getBaseContext(), IngresarFondos_sms.class);
                    } else {
                        intent = new Intent(getBaseContext(), Login.class);
                        Toast.makeText(IngresarFondosOpciones.this, "Ingresa para poder añadir bolivares", Toast.LENGTH_SHORT).show();
                    }
                    startActivity(intent);
                }else {
                    Toast.makeText(getApplicationContext(), "Sin conexion a Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        vzlaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm = (ConnectivityManager)getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                    //se obtiene el usuario de firebase
                    FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                    if (currentUser == null) {
                        Intent intent_login = new Intent(getBaseContext(), Login.class);
                        Toast.makeText(IngresarFondosOpciones.this, "Ingresa para poder añadir bolivares", Toast.LENGTH_SHORT).show();
                        startActivity(intent_login);
                    } else {
                        // Gated by its own flag in MainActivity; passes the uid in the same way as
                        // the other flagged options.
                        if(!MainActivity.addBsBdv.equals("0")) {
                            Intent vzla = new Intent(IngresarFondosOpciones.this, IngresarFondos_pagoMovil_bdv.class);
                            vzla.putExtra("uid", currentUser.getUid());
                            startActivity(vzla);

                        }
                        else{
                            Toast.makeText(IngresarFondosOpciones.this,"OPCION NO DISPONIBLE. INTENTA MAS TARDE",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "Sin conexion a Internet", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // In this lambda, `this` already refers to the activity, which is why the calls below pass
        // it directly while the anonymous listeners above need IngresarFondosOpciones.this.
        binanceCard.setOnClickListener(view -> {
                    ConnectivityManager cm = (ConnectivityManager)getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                        //se obtiene el usuario de firebase
                        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                        if (currentUser == null) {
                            Intent intent_login = new Intent(getBaseContext(), Login.class);
                            Toast.makeText(this, "Ingresa para poder añadir bolivares", Toast.LENGTH_SHORT).show();
                            startActivity(intent_login);
                        } else {
                            // Repeats the flag check used to hide the card, because the static
                            // flag may have changed since onCreate ran.
                            if(!MainActivity.addBsBinance.equals("0")) {
                                Intent binance = new Intent(this, IngresarFondos_binance.class);
                                binance.putExtra("uid", currentUser.getUid());
                                // Besides the uid, this screen also gets the messaging token held
                                // in MainActivity.fcmToken under the "token" key.
                                binance.putExtra("token",MainActivity.fcmToken);
                                startActivity(binance);

                            }else{
                                Toast.makeText(this,"OPCION NO DISPONIBLE. INTENTA MAS TARDE",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "Sin conexion a Internet", Toast.LENGTH_SHORT).show();
                    }
                }
        );


    }
}
