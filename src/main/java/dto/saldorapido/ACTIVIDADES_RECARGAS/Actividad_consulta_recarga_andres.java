/*
 * Shows a screen that looks up the debt owed on a number and then pays an amount toward it through
 * MyService_recarga_andres. onCreate reads the product and operator extras into static fields,
 * registers with EventBus, and keeps saldo in step with the user's "money" node in Firebase. The
 * query button starts the service with tipo "consulta". Results come back as RecargaEvent statuses
 * in onMessageEvent, where CONSULTA_EXITOSA shows the debt and arms the pay button, whose
 * confirmation dialog starts the service again with tipo "recarga". The static recargaInProgress
 * flag lets a new instance open in the waiting state, and a contact picker can fill the number
 * field.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import dto.saldorapido.MainActivity;
import dto.saldorapido.R;
import dto.saldorapido.SERVICIOS.MyService_recarga_andres;

import events.RecargaEvent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import x6.ToastHelper;

public class Actividad_consulta_recarga_andres extends AppCompatActivity {



    private TextView saldoText,
            nombreClienteText,
            debeTenerText,
            deudaTotalText,
            detalleText;
    private EditText numeroEditText,montoEditText;
    private Button recargarButton,
            consultarButton;
    private FirebaseUser currentUser;
    private ValueEventListener balanceListener;
    private ProgressBar progressBar;
    /**
     * These are static, so they outlive the instance. If a later launch carries no extras, they
     * keep the values from the previous launch. They are read by setOperadoraLogo and by both
     * service requests.
     */
    private static String producto,operadora;
    private ConstraintLayout respuestaLayout;
    /**
     * Read in onCreate to show the spinner instead of the query button. This class only ever
     * clears it, on RECARGA_EXITOSA and on the error branch of onMessageEvent.
     */
    public static boolean recargaInProgress;
    private TextInputLayout contratoInputLayout;
    /**
     * tasaCambio is the charge parsed from MainActivity.tasa2 when the confirm dialog is built and
     * added on top of the amount. saldo is overwritten by the Firebase listener each time the user
     * node changes.
     */
    private double tasaCambio,saldo;
    /**
     * Holds the amount text with comma turned to dot. It is shared between the pay-button click
     * and the confirm click, which parses it again.
     */
    private String montoText;

    /**
     * Used after the no-debt delay. Finishing removes this screen so back navigation does not
     * return to it.
     */
    private void irAMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void mostrarRecargaExitosa() {
        ToastHelper.success(this,"RECARGA EXITOSA").show();
    }
    private void mostrarPuntos() {
        ToastHelper.custom(this,"+3 PUNTOS ",Color.WHITE, Color.parseColor("#0AA3EC")).show();
    }
    /**
     * Matches by substring and checks "movistar" before "movilnet", so a value containing both
     * gets the movistar logo. Any other value leaves the layout's default image. A null operadora
     * throws here, and the try in onCreate logs it.
     */
    private void setOperadoraLogo(ImageView logo) {
        Log.i("III", "setLogoImage A PUNTO");
        Log.i("III", "OPERADORA " + operadora);
        if (operadora.contains("movistar")) {
            logo.setImageResource(R.drawable.movistarsolo);
        } else if (operadora.contains("movilnet")) {
            logo.setImageResource(R.drawable.movilnetsolo);
        }
    }

    /**
     * Requires MainActivity.userLoaded and a non-empty number. Only the characters - space . # , +
     * are rejected, so "0412-555" fails while letters pass through. The amount is sent as "0"
     * because a query carries no payment.
     */
    public void iniciarConsulta() {

        String numero = numeroEditText.getText().toString();

        if (!MainActivity.userLoaded) {
            Toast.makeText(this, "Conexion lenta. Esperando datos del servidor", Toast.LENGTH_SHORT).show();

        } else {
            if (TextUtils.isEmpty(numero)) {
                Toast.makeText(this, "Por favor introduce el numero a recargar", Toast.LENGTH_SHORT).show();
            } else if (numero.contains("-") || numero.contains(" ") || numero.contains(".") || numero.contains("#") || numero.contains(",") || numero.contains("+")) {
                Toast.makeText(this, "Escribe solo numeros sin espacios ni guiones ", Toast.LENGTH_SHORT).show();
            } else {
                // The query button stays hidden after this point, since no status branch in
                // onMessageEvent shows it again.
                progressBar.setVisibility(View.VISIBLE);
                consultarButton.setVisibility(View.INVISIBLE);
                Log.i("III", "EMPEZARA EL SERVICIO...");
                Intent servicio = new Intent(this, MyService_recarga_andres.class);
                servicio.putExtra("numero", numeroEditText.getText().toString());
                servicio.putExtra("uid", currentUser.getUid());
                servicio.putExtra("monto","0");
                servicio.putExtra("tipo","consulta");
                servicio.putExtra("producto",producto);
                servicio.putExtra("operadora",operadora);

                startService(servicio);
            }
        }
    }
    /**
     * Runs on the main thread so the handler can touch views directly. The status string picks the
     * branch, and any unlisted non-empty status falls to the error branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecargaEvent event) {
        if (event.status.equals("CONSULTA_EXITOSA")){
            respuestaLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            numeroEditText.setEnabled(false);
            debeTenerText.setVisibility(View.INVISIBLE);
            // The symbols are set explicitly, so 1234.5 formats as "1.234,50".
            DecimalFormatSymbols simbolos = new DecimalFormatSymbols(Locale.ITALY);
            simbolos.setDecimalSeparator(',');
            simbolos.setGroupingSeparator('.');
            NumberFormat formatter = new DecimalFormat("###,##0.00",simbolos);
            Log.i("iii","producto al recibir evento codigo_respuesta CONSULTA_EXITOSA " + producto);
            contratoInputLayout.setHint("Número de contrato");
            // valor goes through Double.parseDouble, so it must be a dot-decimal string such as
            // "150.75".
            double deuda = Double.parseDouble(event.valor);
            deudaTotalText.setText(" Bs. "+ formatter.format(deuda));
            // A debt of zero or less disables paying and returns to MainActivity after 4000 ms.
            // The listener below is still attached, but its button is hidden.
            if (deuda<=0){
                recargarButton.setVisibility(View.INVISIBLE);
                montoEditText.setEnabled(false);
                ToastHelper.info(this,"No posee deuda",Toast.LENGTH_LONG).show();
                (new Handler(Looper.getMainLooper())).postDelayed(() -> irAMainActivity(), 4000);

            }
            // Each CONSULTA_EXITOSA installs a new listener, which replaces the previous one on
            // the same button.
            recargarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                montoText = montoEditText.getText().toString();
                // Lets a comma decimal work, so "12,5" becomes "12.5" before any parsing.
                montoText = montoText.replace(",",".");

                // APLICAR CONDICIONES ANTES --------------------
                if (TextUtils.isEmpty(montoText) || montoText.equals(".")) {
                    Toast.makeText(Actividad_consulta_recarga_andres.this, "Por favor ingresa el monto a recargar ", Toast.LENGTH_SHORT).show();
                } else if (montoText.contains("-") || montoText.contains(" ") || montoText.contains("#") || montoText.contains("+")  ) {
                    Toast.makeText(Actividad_consulta_recarga_andres.this, "Escribe solo numeros sin espacios ni guiones ", Toast.LENGTH_SHORT).show();
                } else {
                    // Counts dots because the earlier check allows them. For example "1.2.3" gives
                    // 2 and is refused, while "1.2" gives 1 and continues.
                    int puntos = 0;
                    for (int i = 0; i < montoText.length(); i++) {
                        if (montoText.charAt(i) == '.') {
                            puntos++;
                        }
                    }
                    if (puntos > 1) {
                        Toast.makeText(Actividad_consulta_recarga_andres.this, "Por favor ingresa solo un decimal", Toast.LENGTH_SHORT).show();

                    } else {
                        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View viewDialog = layoutInflater.inflate(R.layout.layout_dialogox_confirmar_recarga_version2, null);
                        TextView numero_confirmar = viewDialog.findViewById(R.id.textView_numero_confirmar);
                        TextView montoText_confirmar = viewDialog.findViewById(R.id.textView_monto_confirmar);
                        TextView cargo_confirmar = viewDialog.findViewById(R.id.textView_cargo_confirmar);
                        TextView total_confirmar = viewDialog.findViewById(R.id.textView_total_bs);
                        FloatingActionButton confirmar = viewDialog.findViewById(R.id.floatingActionButton2);
                        FloatingActionButton cancelar = viewDialog.findViewById(R.id.floatingActionButton);
                        // Worked example: with tasa2 "5" and amount "100", the dialog shows charge
                        // "Bs. 5,00", amount "Bs. 100,00" and total "Bs. 105,00".
                        if (!MainActivity.tasa2.equals("")){
                            DecimalFormatSymbols simbolos = new DecimalFormatSymbols(Locale.ITALY);
                            simbolos.setDecimalSeparator(',');
                            simbolos.setGroupingSeparator('.');
                            NumberFormat formatter = new DecimalFormat("###,##0.00",simbolos);
                            tasaCambio  = Double.parseDouble(MainActivity.tasa2);

                            cargo_confirmar.setText("Bs. " + formatter.format(tasaCambio));
                            total_confirmar.setText("Bs. " + formatter.format((tasaCambio+Double.parseDouble(montoText))));
                            montoText_confirmar.setText("Bs. " + formatter.format(Double.parseDouble(montoText)));
                            numero_confirmar.setText(numeroEditText.getText().toString());
                        }else {
                            ToastHelper.warning(Actividad_consulta_recarga_andres.this,"Error tasa").show();
                            Intent intent = new Intent(Actividad_consulta_recarga_andres.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            return;
                        }

                        // crear dialogo
                        Dialog dialog = new Dialog(Actividad_consulta_recarga_andres.this);
                        // Not cancelable, so the dialog closes only through the confirm or cancel
                        // buttons. The transparent window background lets the layout's own shape
                        // show.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(viewDialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        confirmar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The total is recomputed at confirm time against the latest saldo
                                // from the listener. For example, saldo 100, amount "98" and
                                // charge 5 give 103, which triggers the warning.
                                double total = (Double.parseDouble(montoText)+tasaCambio);

                                if (saldo<total){
                                    ToastHelper.warning(Actividad_consulta_recarga_andres.this,"No tienes fondos suficientes, necesitas Bs. " + total).show();

                                }else {
                                    // Same request as the query, but with the real amount string
                                    // and tipo "recarga". The service's answer comes back through
                                    // onMessageEvent.
                                    Intent servicio = new Intent(Actividad_consulta_recarga_andres.this, MyService_recarga_andres.class);
                                    servicio.putExtra("numero", numeroEditText.getText().toString());
                                    servicio.putExtra("uid", currentUser.getUid());
                                    servicio.putExtra("monto", montoText);
                                    servicio.putExtra("tipo", "recarga");
                                    servicio.putExtra("producto",producto);
                                    servicio.putExtra("operadora",operadora);
                                    startService(servicio);
                                    // Hiding the button and locking the amount prevents a second
                                    // payment from this screen while the service works.
                                    recargarButton.setVisibility(View.INVISIBLE);
                                    progressBar.setVisibility(View.VISIBLE);
                                    montoEditText.setEnabled(false);
                                    dialog.dismiss();
                                }

                            }
                        });

                        cancelar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            }
            });
        }else if (event.status.equals("RECARGA_EXITOSA")){
            // The toasts are posted after finish, with 100 ms and 3000 ms delays. Unregistering
            // here stops further events from reaching this instance.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            (new Handler(Looper.getMainLooper())).postDelayed(() -> mostrarRecargaExitosa(), 100);
            (new Handler(Looper.getMainLooper())).postDelayed(() -> mostrarPuntos(), 3000);
            EventBus.getDefault().unregister(this);
            recargaInProgress = false;

        }else if (event.status.equals("PETICION_ENVIADA")){
            // Only informs the user. The screen keeps waiting for a final status.
            Toast.makeText(this, "ESPERANDO RESPUESTA", Toast.LENGTH_SHORT).show();

        }else if (event.status.equals("")){
            // Sin codigo de respuesta: se ignora
        }else {

            // The raw status text is shown as the error, and the screen is left without retrying.
            ToastHelper.error(this,"Error en recarga: " + event.status).show();
            startActivity(new Intent(this, MainActivity.class));
            finish();
            recargaInProgress = false;
        }


    }

    /**
     * Request code 7 matches the contact picker launched from the frequent-numbers button. A
     * cancelled pick does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 7) {
                // Get the URI and query the content provider for the phone number
                if (resultCode == Activity.RESULT_OK) {
                    // The first query gives the contact's _ID and HAS_PHONE_NUMBER. The phone
                    // table is then searched by CONTACT_ID using that id.
                    Uri contactUri = data.getData();
                    Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);

                    // If the cursor returned is valid, get the phone number
                    if (cursor.moveToFirst()) {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        if (Integer.valueOf(hasPhone) == 1) {
                            //Mostrar number.
                            try {
                                Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                                // Each number found overwrites the field, so with several numbers
                                // the last one read is the one left. Only dashes are stripped.
                                while (phoneCursor.moveToNext()) {
                                    String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    if (phoneNumber.contains("-")) {
                                        phoneNumber = phoneNumber.replace("-", "");
                                    }
                                    numeroEditText.setText(phoneNumber);
                                }
                            } catch (Exception ex) {

                                // Any failure in the phone lookup lands here, including the
                                // SecurityException raised when READ_CONTACTS is not granted.
                                Toast.makeText(this, "DEBES DAR PERMISO PARA ACCEDER A CONTACTOS", Toast.LENGTH_SHORT).show();

                            }

                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Views are looked up before the extras are read because setOperadoraLogo needs the logo
        // ImageView.
        setContentView(R.layout.activity_actividad_consulta_andres);
        ImageButton frecuentesButton = findViewById(R.id.button_frecuentes);
        progressBar = findViewById(R.id.progressBar_actvRecarga);
        recargarButton = findViewById(R.id.button_recargar_cantv);
        consultarButton = findViewById(R.id.button_consultar);
        contratoInputLayout = findViewById(R.id.textInputLayout);
        saldoText = findViewById(R.id.textView_money_actvRecarga);
        debeTenerText = findViewById(R.id.textView_debetenerformato);
        numeroEditText = findViewById(R.id.editText_numero);
        deudaTotalText = findViewById(R.id.textView_deudatotal_Cantv);
        respuestaLayout = findViewById(R.id.contraint_respuesta_consulta);
        // Stays hidden until a CONSULTA_EXITOSA status makes it visible.
        respuestaLayout.setVisibility(View.GONE);
        montoEditText = findViewById(R.id.editText_monto_cantv);
        nombreClienteText = findViewById(R.id.textView_nombrecliente);
        detalleText = findViewById(R.id.textView36);
        Bundle extras = getIntent().getExtras();
        // The try only covers reading the extras and setting the logo. A failure there is logged
        // and the rest of setup continues.
        if (extras != null) {
            try {

                producto = extras.getString("PRODUCTO");
                operadora = extras.getString("OPERADORA");
                Log.i("iii","PRODUCTO : " + producto + " OPERADORA" + operadora);
                ImageView logoImage = findViewById(R.id.imageView_logo);
                setOperadoraLogo(logoImage);


            } catch (Exception ex) {

                Log.i("III/Consulta", "error opteniendo producto o operadora " + ex);
            }
        }

        // Restores the waiting look when a payment started from an earlier instance has not yet
        // reported back.
        if (recargaInProgress) {
            consultarButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            frecuentesButton.setVisibility(View.INVISIBLE);
        } else {
            consultarButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            frecuentesButton.setVisibility(View.VISIBLE);
        }

        // Registered before any button can start the service, so no status event is missed. It is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // The listener is attached only for a signed-in user. Otherwise balanceListener stays
        // null, which onDestroy checks.
        if (currentUser != null) {
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
            balanceListener = reference.child("USERS").child(currentUser.getUid()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    try {
                        // A missing "money" child or an unparsable value throws. The exception is
                        // logged and saldo keeps its previous value.
                        saldo = Double.parseDouble(snapshot.child("money").getValue().toString());
                        DecimalFormatSymbols simbolos = new DecimalFormatSymbols(Locale.ITALY);
                        simbolos.setDecimalSeparator(',');
                        simbolos.setGroupingSeparator('.');
                        NumberFormat formatter = new DecimalFormat("###,##0.00",simbolos);
                        saldoText.setText(formatter.format(saldo));
                    } catch (Exception ex) {
                        Log.i("III", "Error en onDataCHange Users Actividad recarga: " + ex);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });

        }

        // Queries are refused while saldoText literally reads "null". Otherwise the click goes to
        // iniciarConsulta.
        consultarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Realizar consulta
                if (!saldoText.getText().toString().equals("null")) {
                    iniciarConsulta();
                } else {
                    Toast.makeText(Actividad_consulta_recarga_andres.this, "Problemas de conexion,intenta usar una red Wifi", Toast.LENGTH_SHORT).show();

                }

            }
        });

        frecuentesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The permission request does not block. The picker launches right away, and the
                // grant result arrives separately under request code 11.
                if (ContextCompat.checkSelfPermission(Actividad_consulta_recarga_andres.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Actividad_consulta_recarga_andres.this, new String[]{Manifest.permission.READ_CONTACTS}, 11);
                }

                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 7);


            }
        });

    }

    @Override
    public void onDestroy() {
        // Removes the listener from the same USERS/uid path it was attached to, so Firebase stops
        // calling into a destroyed activity.
        if (balanceListener != null) FirebaseDatabase.getInstance().getReference().child("USERS").child(currentUser.getUid()).removeEventListener(balanceListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        // Code 11 is the contacts request made by the frequent-numbers button. A denial only shows
        // a message, and the picker result is still handled in onActivityResult.
        if (requestCode == 11) {
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Permiiso para acceder a contactos rechazado.", Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


}
