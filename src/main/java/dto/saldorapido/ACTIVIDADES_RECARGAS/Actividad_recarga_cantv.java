/*
 * Lets a signed-in user look up the debt on a landline, internet or satellite account and then pay
 * it from their in-app balance. onCreate reads the product type from the launching intent,
 * registers the activity on EventBus and attaches a Firebase listener that keeps the shown balance
 * current. The consult button validates the number and starts MyService_cantv with tipo
 * "consulta". The service's replies come back as CantvResultEvent objects in onMessageEvent. A
 * successful consult shows the debt and wires the recharge button, whose confirmation dialog
 * starts the same service with tipo "recarga". A contact picker can fill the number field.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import android.Manifest;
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
import dto.saldorapido.SERVICIOS.MyService_cantv;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import x6.ToastHelper;
import events.CantvResultEvent;

public class Actividad_recarga_cantv extends AppCompatActivity {
    private TextInputLayout inputLayout;
    private ProgressBar progressBar;
    private Button rechargeButton, consultButton;
    private ImageButton contactsButton;
    /**
     * balance mirrors the user's "money" value from the database and is checked against amount
     * plus fee before a recharge starts. fee is set from MainActivity.tasa2 each time the
     * confirmation dialog is built.
     */
    private double balance, fee;
    /**
     * rechargeAmount keeps the typed amount with commas turned into dots. productType comes from
     * the PRODUCTO_CANTV extra, selects which number rules apply and is passed to the service as
     * "producto".
     */
    private String rechargeAmount, productType;
    private TextView balanceTextView, debtHintTextView, totalDebtView, customerNameView;
    private EditText numberInput, amountInput;
    private DatabaseReference userRef;
    private ValueEventListener balanceListener;
    private FirebaseUser currentUser;
    private FirebaseAuth firebaseAuth;
    private ConstraintLayout responseLayout;

    /**
     * Static, so the flag outlives this instance. onCreate reads it to decide whether a consult is
     * still in progress, and onMessageEvent clears it after a final result.
     */
    public static boolean isLoading;

    /**
     * The view argument is ignored; the home text simply closes this screen.
     */
    private void closeActivity(final View view) {
        finish();
    }

    private void showSuccessToast() {
        ToastHelper.success(this,"RECARGA EXITOSA").show();
    }

    private void showPointsToast() {
        // Shown three seconds after a successful recharge, in white text on a blue background.
        ToastHelper.custom(this, "+3 PUNTOS ", Color.WHITE, Color.parseColor("#0AA3EC")).show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_recarga_cantv);

        contactsButton = findViewById(R.id.button_frecuentes);
        progressBar = findViewById(R.id.progressBar_actvRecarga);
        rechargeButton = findViewById(R.id.button_recargar_cantv);
        consultButton = findViewById(R.id.button_consultar);
        inputLayout = findViewById(R.id.textInputLayout);
        balanceTextView = findViewById(R.id.textView_money_actvRecarga);
        debtHintTextView = findViewById(R.id.textView_debetenerformato);
        numberInput = findViewById(R.id.editText_numero);
        totalDebtView = findViewById(R.id.textView_deudatotal_Cantv);
        responseLayout = findViewById(R.id.contraint_respuesta_consulta);
        responseLayout.setVisibility(View.GONE);
        amountInput = findViewById(R.id.editText_monto_cantv);
        customerNameView = findViewById(R.id.textView_nombrecliente);

        final TextView backHome = findViewById(R.id.textView_home);

        backHome.setOnClickListener(view -> closeActivity(view));

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // If the extra is missing, productType is null and switching on it throws a
                // NullPointerException. The empty catch swallows it, so the layout's default hints
                // stay.
                productType = extras.getString("PRODUCTO_CANTV");

                // A value outside the four listed cases matches nothing and leaves the hint texts
                // unchanged.
                switch (productType) {
                    case "RESIDENCIAL":
                    case "EMPRESARIAL":
                    case "ABA":
                        inputLayout.setHint("Número de teléfono");
                        debtHintTextView.setText("Debe tener formato de teléfono (02121112233)");
                        break;
                    case "SATELITAL":
                        inputLayout.setHint("Identificador de pago");
                        debtHintTextView.setText("Identificador de pago de CANTV Satelital");
                        break;
                }
            } catch (Exception e) {

            }
        }

        ///---------------------RECUPERAR ESTADO DE LA ACTIVIDAD EN SI ESTABA CONSULTANDO AL VOLVER AL HOME----------////
        if (isLoading) {
            // While a consult is pending, the spinner takes the place of the consult and contacts
            // buttons, so no second consult can be started from this screen.
            consultButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            contactsButton.setVisibility(View.INVISIBLE);
        } else {
            consultButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            contactsButton.setVisibility(View.VISIBLE);
        }
        ///--------------------------------------------//////////

        EventBus.getDefault().register(this);


        // The EventBus registration just above is undone in onDestroy, and also after a successful
        // recharge.
        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();
        // With no signed-in user, no listener is attached, balance stays 0 and the balance text
        // keeps its layout value.
        if (currentUser != null) {
            userRef = FirebaseDatabase.getInstance().getReference();
            // This listener stays attached until onDestroy and refreshes the balance every time
            // the user node changes.
            balanceListener = userRef.child("USERS").child(currentUser.getUid()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    try {
                        // A missing "money" child makes getValue() return null, and the resulting
                        // exception is caught and logged below. balance then keeps its previous
                        // value.
                        balance = Double.parseDouble(snapshot.child("money").getValue().toString());

                        DecimalFormatSymbols simbolos = new DecimalFormatSymbols(Locale.ITALY);

                        simbolos.setDecimalSeparator(',');
                        simbolos.setGroupingSeparator('.');
                        // The pattern groups by thousands and always shows two decimals, for
                        // example 1234567.8 shows as "1.234.567,80".
                        final NumberFormat formatter = new DecimalFormat("###,##0.00", simbolos);

                        balanceTextView.setText(formatter.format(balance));
                    } catch (Exception e) {
                        Log.i("III", "Error en onDataCHange Users Actividad recarga: " + e);
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });
        }

        //-------OBTENER NUMERO DE LA ACTIVIDAD DE CONSULTAR DESUDA DE CANTVS-----//
        consultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the literal text "null" blocks the consult; any other balance text,
                // including the layout default, lets consultNumber run.
                if (!balanceTextView.getText().toString().equals("null")) {
                    consultNumber();
                } else {
                    Toast.makeText(Actividad_recarga_cantv.this, "Problemas de conexion,intenta usar una red Wifi", Toast.LENGTH_SHORT).show();
                }
            }
        });


        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission is asked for while it is not granted. The picker opens
                // either way, and requestCode 11 is handled in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(Actividad_recarga_cantv.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Actividad_recarga_cantv.this, new String[]{Manifest.permission.READ_CONTACTS}, 11);
                }

                // The result of this pick comes back to onActivityResult with request code 7.
                final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 7);
            }
        });
    }

    /**
     * Runs a chain of checks in which each failure shows a toast and stops without contacting the
     * service. Only a number that passes every check starts MyService_cantv.
     */
    public void consultNumber() {

        String numberNational = numberInput.getText().toString();

        // MainActivity.userLoaded is a static flag owned by MainActivity; until it is true, no
        // number is checked at all.
        if (!MainActivity.userLoaded) {
            Toast.makeText(this, "Conexion lenta. Esperando datos del servidor", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(numberNational)) {
                Toast.makeText(this, "Por favor introduce el numero a recargar", Toast.LENGTH_SHORT).show();
            } else if (numberNational.contains("-") || numberNational.contains(" ") || numberNational.contains(".") || numberNational.contains("#") || numberNational.contains(",") || numberNational.contains("+")) {
                Toast.makeText(this, "Escribe solo numeros sin espacios ni guiones ", Toast.LENGTH_SHORT).show();
            } else {
                final boolean isSatelital = productType.equals("SATELITAL");
                final int numberLength = numberNational.length();

                if (!isSatelital) {
                    // Non-satellite numbers need at least 11 characters and one of the listed area
                    // prefixes. For example, "02121112233" has 11 characters and starts with
                    // "0212", so it passes. Longer numbers are not rejected by length.
                    if (numberLength < 11) {
                        Toast.makeText(this, "Numero muy corto", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        final String[] allowedPrefixes = new String[]{"0212", "0234", "0235", "0237", "0238", "0239",
                                "0240", "0241", "0242", "0243", "0244", "0245", "0246", "0247", "0248", "0249", "0251", "0252",
                                "0253", "0254", "0255", "0256", "0257", "0258", "0259", "0260", "0261", "0262", "0263", "0264",
                                "0265", "0266", "0267", "0268", "0269", "0270", "0271", "0272", "0273", "0274", "0275", "0276",
                                "0277", "0278", "0279", "0281", "0282", "0283", "0284", "0285", "0286", "0287", "0288", "0289",
                                "0291", "0292", "0293", "0294", "0295", "0296"};

                        boolean validado = false;

                        for (int i = 0; i < allowedPrefixes.length; i++){
                            // This reads the field again instead of numberNational; both hold the
                            // same text at this point.
                            if (numberInput.getText().toString().startsWith(allowedPrefixes[i])){
                                validado = true;
                                break;
                            }
                        }

                        if (!validado){
                            Toast.makeText(this, "Número ingresado no pertenece a CANTV", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else {
                    // Satellite identifiers need at least 10 characters and have no prefix check.
                    if (numberLength < 10) {
                        Toast.makeText(this, "Numero debe tener 10 digitos", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The spinner replaces the consult button until the service posts a CantvResultEvent
                // back through EventBus.
                progressBar.setVisibility(View.VISIBLE);
                consultButton.setVisibility(View.INVISIBLE);
                Log.i("III", "EMPEZARA EL SERVICIO...");
                Intent intent = new Intent(this, MyService_cantv.class);
                intent.putExtra("numero", numberInput.getText().toString());
                intent.putExtra("uid", currentUser.getUid());
                // A consult sends an amount of "0", and the service tells the two requests apart
                // by the tipo extra.
                intent.putExtra("monto", "0");
                intent.putExtra("tipo", "consulta");
                intent.putExtra("producto", productType);//saber que tipo de recarga se debe hacer
                startService(intent);
            }
        }
    }

    /**
     * EventBus delivers on the main thread, so this handler updates views directly. It acts on the
     * status string carried by each event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final CantvResultEvent event) {

        if (event.status.equals("CONSULTA_EXITOSA")) {
            responseLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // Locking the number field keeps the recharge tied to the number that was just
            // consulted.
            numberInput.setEnabled(false);
            debtHintTextView.setVisibility(View.INVISIBLE);
            consultButton.setVisibility(View.INVISIBLE);

            DecimalFormatSymbols simbolos = new DecimalFormatSymbols(Locale.ITALY);

            simbolos.setDecimalSeparator(',');
            simbolos.setGroupingSeparator('.');
            final NumberFormat formatter = new DecimalFormat("###,##0.00", simbolos);

            // Concatenating with "" shows the text "null" if the event carries no customer name.
            customerNameView.setText("" + event.customerName);

            // event.debt must parse as a plain Java double, with '.' as the decimal point. The
            // formatter below then shows it with '.' grouping and ',' decimals, for example 1234.5
            // becomes "1.234,50".
            final double debt = Double.parseDouble(event.debt);
            totalDebtView.setText(" Bs. " + formatter.format(debt));

            // A new listener replaces the old one on each successful consult and captures that
            // consult's debt value.
            rechargeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rechargeAmount = amountInput.getText().toString();
                    // Turning commas into dots lets input such as "12,5" parse as 12.5 later.
                    rechargeAmount = rechargeAmount.replace(",", ".");

                    // A lone "." is rejected here because it would not parse as a number.
                    if (TextUtils.isEmpty(rechargeAmount) || rechargeAmount.equals(".")) {
                        Toast.makeText(Actividad_recarga_cantv.this, "Por favor ingresa el monto a recargar ", Toast.LENGTH_SHORT).show();
                    } else if (rechargeAmount.contains("-") || rechargeAmount.contains(" ") || rechargeAmount.contains("#") || rechargeAmount.contains("+")) {
                        Toast.makeText(Actividad_recarga_cantv.this, "Escribe solo numeros sin espacios ni guiones ", Toast.LENGTH_SHORT).show();
                    } else {
                        // Counts the dots so that input such as "1.2.3", with two dots, is
                        // rejected before any parse.
                        int puntos = 0;

                        for (int i = 0; i < rechargeAmount.length(); i++) {
                            if (rechargeAmount.charAt(i) == '.') {
                                puntos++;
                            }
                        }

                        if (puntos > 1) {
                            Toast.makeText(Actividad_recarga_cantv.this, "Por favor ingresa solo un decimal", Toast.LENGTH_SHORT).show();
                        } else {
                            // A debt of zero or less only shows a notice; the recharge flow
                            // continues.
                            if (debt <= 0) {
                                ToastHelper.info(Actividad_recarga_cantv.this, "No tienes deuda, si ejecutas una recarga quedara como saldo a favor", 3000).show();
                            }

                            //-------------CONFIRMACION DE RECARGA CON DILOAGO DIRECTAMENT A LA PLANTILLA PROPIA--------//
                            final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            // The layout is inflated without a parent; the dialog becomes its
                            // container below.
                            final View dialogView = inflater.inflate(R.layout.layout_dialogox_confirmar_recarga_version2, null);

                            TextView numeroARecargar, montoARecargar, tasa, totalBs;

                            numeroARecargar = dialogView.findViewById(R.id.textView_numero_confirmar);
                            montoARecargar = dialogView.findViewById(R.id.textView_monto_confirmar);
                            tasa = dialogView.findViewById(R.id.textView_cargo_confirmar);
                            totalBs = dialogView.findViewById(R.id.textView_total_bs);

                            final FloatingActionButton buttonRecargar = dialogView.findViewById(R.id.floatingActionButton2);

                            final FloatingActionButton buttonCancelar = dialogView.findViewById(R.id.floatingActionButton);

                            // tasa2 holds the charge added to the amount. When it is empty, the
                            // screen goes back to MainActivity and no dialog is built.
                            if (!MainActivity.tasa2.equals("")) {
                                DecimalFormatSymbols simbolos = new DecimalFormatSymbols(Locale.ITALY);

                                simbolos.setDecimalSeparator(',');
                                simbolos.setGroupingSeparator('.');
                                final NumberFormat formatter = new DecimalFormat("###,##0.00", simbolos);

                                // fee holds the parsed charge from tasa2. The confirm
                                // button adds it to the amount. For
                                // example, an amount of 100 with tasa2 "5" gives a total of
                                // 105,00.
                                fee = Double.parseDouble(MainActivity.tasa2);
                                tasa.setText("Bs. " + formatter.format(fee));
                                // The shown total is fee plus amount. The confirm button
                                // recomputes the same sum from the fields when it is tapped.
                                totalBs.setText("Bs. " + formatter.format(fee + Double.parseDouble(rechargeAmount)));
                                montoARecargar.setText("Bs. " + formatter.format(Double.parseDouble(rechargeAmount)));
                                numeroARecargar.setText("" + numberInput.getText().toString());
                            } else {
                                ToastHelper.warning(Actividad_recarga_cantv.this, "Error tasa").show();

                                final Intent intent = new Intent(Actividad_recarga_cantv.this, MainActivity.class);
                                startActivity(intent);
                                return;
                            }

                            final Dialog dialog = new Dialog(Actividad_recarga_cantv.this);

                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            // The dialog can't be dismissed by back or outside taps, only by its
                            // two buttons.
                            dialog.setCancelable(false);
                            dialog.setContentView(dialogView);

                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            //------------------------------------------------------------------------------------------//

                            buttonRecargar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The sum is read from the fields at tap time, so it uses the
                                    // fee set when this dialog was built.
                                    final double montoTotal = Double.parseDouble(rechargeAmount) + fee;
                                    // For example, a balance of 100 with an amount of 100 and a
                                    // fee of 5 needs 105, so the warning shows and no service
                                    // starts.
                                    if (balance < montoTotal) {
                                        // montoTotal is appended as a raw double, so the message
                                        // reads, for example, "105.0" rather than the formatted
                                        // style.
                                        ToastHelper.warning(Actividad_recarga_cantv.this, "No tienes fondos suficientes, necesitas Bs. " + montoTotal).show();
                                    } else {
                                        // INICIAR EL SERVICIO DE RECARGA-----------///////////////
                                        Intent intent = new Intent(Actividad_recarga_cantv.this, MyService_cantv.class);
                                        intent.putExtra("numero", numberInput.getText().toString());
                                        intent.putExtra("uid", currentUser.getUid());
                                        intent.putExtra("monto", rechargeAmount);
                                        intent.putExtra("tipo", "recarga");
                                        intent.putExtra("producto", productType);//saber que tipo de recarga se debe hacer
                                        startService(intent);

                                        // Hiding the recharge button and locking the amount means
                                        // no second recharge can be sent while this one waits for
                                        // a result event.
                                        rechargeButton.setVisibility(View.INVISIBLE);
                                        progressBar.setVisibility(View.VISIBLE);
                                        amountInput.setEnabled(false);
                                        dialog.dismiss();
                                    }
                                }
                            });

                            //CANCELAR LA OPERACION DE RECARGA
                            buttonCancelar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                    }
                }
            });

        } else {
            // After a recharge, MainActivity opens and the two toasts are queued 100 ms and 3000
            // ms later, so the success message comes first and the points message follows.
            if (event.status.equals("RECARGA_EXITOSA")) {
                final Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);

                new Handler(Looper.getMainLooper()).postDelayed(() -> showSuccessToast(), 100);
                new Handler(Looper.getMainLooper()).postDelayed(() -> showPointsToast(), 3000);

                // Unregistering here stops any further result events from reaching this instance.
                EventBus.getDefault().unregister(this);
            } else if (event.status.equals("PETICION_ENVIADA")) {
                // This interim status returns before isLoading is cleared, so the screen still
                // counts as waiting.
                Toast.makeText(this, "ESPERANDO RESPUESTA", Toast.LENGTH_SHORT).show();
                return;
            } else if (event.status.equals("")) {
                //No hago nada
                return;
            } else {
                // Any status not matched above counts as a failure; its text is shown and the user
                // returns to MainActivity.
                ToastHelper.error(this,"Solicitud fallida : "+event.status).show();
                final Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }

            // Reached only after a successful recharge or a failure; the interim and empty
            // statuses return earlier.
            isLoading = false;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored, so the number field keeps its text.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 7:
                    if (resultCode == RESULT_OK) {
                        final Uri contactData = data.getData();
                        final Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                        if (cursor.moveToFirst()) {
                            final String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            final String hasNumero = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            // The contacts provider reports HAS_PHONE_NUMBER as "1" when the
                            // contact has at least one number.
                            if (Integer.valueOf(hasNumero) == 1) {
                                try {
                                    // Phone rows are matched by the contact's id. The loop writes
                                    // each row into the field, so the last number wins.
                                    final Cursor numeros = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                                    while (numeros.moveToNext()) {
                                        String numero = numeros.getString(numeros.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                                        // Only dashes are stripped. Spaces, dots or a leading "+"
                                        // remain and make consultNumber reject the number.
                                        if (numero.contains("-")) {
                                            numero = numero.replace("-", "");
                                            numberInput.setText(numero);
                                        } else {
                                            numberInput.setText(numero);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception from the phone query leads to this message
                                    // about the contacts permission.
                                    Toast.makeText(this, "DEBES DAR PERMISO PARA ACCEDER A CONTACTOS", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed from the same USERS/uid path it was added to in onCreate.
        if (balanceListener != null) userRef.child("USERS").child(currentUser.getUid()).removeEventListener(balanceListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 11:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permiiso para acceder a contactos rechazado.", Toast.LENGTH_LONG).show();
                    break;
                }
                break;
        }
    }
}
