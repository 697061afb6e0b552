/*
 * Lets a signed-in user look up a customer account for a prepaid or postpaid product and then pay
 * an amount against it. Both steps are handed to MyService_inter through startService, and the
 * outcome comes back as an InterResultEvent on EventBus. onCreate reads the product type from the
 * launching intent, restores the busy state from the static requestPending flag, subscribes to the
 * bus and keeps the user's balance in sync through a Realtime Database listener on USERS/<uid>. A
 * "consulta" request has to come first, because only a CONSULTA_EXITOSA event reveals the response
 * panel and wires the recharge button. That button's confirmation dialog adds the
 * MainActivity.tasa2 fee and checks the total against the live balance before it sends a "recarga"
 * request.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import android.Manifest;
import android.annotation.SuppressLint;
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
import dto.saldorapido.SERVICIOS.MyService_inter;

import events.InterResultEvent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import x6.ToastHelper;

public class Actividad_recarga_inter extends AppCompatActivity {

    private FirebaseAuth firebaseAuth;
    private FirebaseUser currentUser;
    private DatabaseReference usersReference;
    private ValueEventListener balanceListener;
    private Button rechargeButton, consultButton;
    private ProgressBar progressBar;
    private TextView moneyTextView, debtFormatLabel,clientNameView, totalDebtView,debtLabelView;
    private EditText numberEditText;
    private ImageButton frequentContactsButton;
    /**
     * Static, so it is shared by every instance and survives recreation. It is set only when the
     * intent carries "PRODUCTO_INTER", is sent to the service as "producto" and selects the branch
     * in onMessageEvent. An instance started without that extra keeps the previous value.
     */
    private static String productType;
    /**
     * Public and static so it can outlive this activity. onCreate reads it to show the spinner
     * instead of the consult and contacts buttons. onMessageEvent resets it only after a final
     * outcome, not after PETICION_ENVIADA or an empty status.
     */
    public static boolean requestPending = false;
    /**
     * Holds the amount with commas already turned into dots. It is kept as a field so the dialog's
     * accept handler reads the value that the recharge click validated.
     */
    private String rechargeAmount;
    /**
     * balance is the latest "money" value pushed by the database listener, and rate is parsed from
     * MainActivity.tasa2 each time the dialog is built. The accept handler compares balance
     * against amount plus rate.
     */
    private double balance,rate;
    private TextInputLayout numberInputLayout;
    private EditText amountEditText;
private ConstraintLayout responseLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_actividad_recarga_inter);
        frequentContactsButton=findViewById(R.id.button_frecuentes);
        progressBar = findViewById(R.id.progressBar_actvRecarga);
        rechargeButton = findViewById(R.id.button_recargar_cantv);
        consultButton = findViewById(R.id.button_consultar);
        numberInputLayout =findViewById(R.id.textInputLayout);
        moneyTextView = findViewById(R.id.textView_money_actvRecarga);
        debtFormatLabel = findViewById(R.id.textView_debetenerformato);
        numberEditText = findViewById(R.id.editText_numero);
        totalDebtView =findViewById(R.id.textView_deudatotal_Cantv);
        responseLayout=findViewById(R.id.contraint_respuesta_consulta);
        // Stays hidden until a CONSULTA_EXITOSA event arrives, so the amount field and recharge
        // button cannot be used before a lookup.
        responseLayout.setVisibility(View.GONE);
        amountEditText=findViewById(R.id.editText_monto_cantv);
        clientNameView=findViewById(R.id.textView_nombrecliente);
        debtLabelView=findViewById(R.id.textView36);

        TextView homeButton=findViewById(R.id.textView_home);
        homeButton.setOnClickListener(this::onHomeClick);

        Bundle extras=getIntent().getExtras();
        if(extras!=null){
            try {
                productType=extras.getString("PRODUCTO_INTER");

                // If the extra is missing, productType is null and the switch throws. The empty
                // catch then leaves the layout's default hint. Values other than the two cases
                // also keep that hint.
                switch (productType){
                    case "prepago":
                        numberInputLayout.setHint("Número de cliente prepago");
                        break;
                    case "postpago":
                        numberInputLayout.setHint("Número de cliente postpago");
                        break;
                }
            }catch (Exception e){ }
        }

        // A request started earlier may still be running in the service, so the screen reopens in
        // the waiting state rather than offering a second consultation.
        if(requestPending){
            consultButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            frequentContactsButton.setVisibility(View.INVISIBLE);
        }else{
            consultButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            frequentContactsButton.setVisibility(View.VISIBLE);
        }

        // Registration comes before the service can be started, so no result event is missed. It
        // is undone in onDestroy.
        EventBus.getDefault().register(this); // iniciamos el eventbus
        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();
        if(currentUser!=null){
            usersReference = FirebaseDatabase.getInstance().getReference();

            // The listener fires once with the current data and again on every change under
            // USERS/<uid>. The returned listener is kept so onDestroy can remove it.
            balanceListener = usersReference.child("USERS").child(currentUser.getUid()).addValueEventListener(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    try{
                        // A missing "money" child makes getValue() null and toString() throws. The
                        // catch logs it and balance keeps its previous value, 0 at first. With the
                        // Italian-style symbols and pattern, 1234.5 is shown as "1.234,50".
                        balance=Double.parseDouble(dataSnapshot.child("money").getValue().toString());
                        DecimalFormatSymbols simbolos = new DecimalFormatSymbols( Locale.ITALY );
                        simbolos.setDecimalSeparator(',');
                        simbolos.setGroupingSeparator('.');
                        DecimalFormat formateador = new DecimalFormat("###,##0.00",simbolos);
                        moneyTextView.setText(formateador.format(balance));

                    }catch (Exception e){
                        Log.i("III","Error en onDataCHange Users Actividad recarga: "+e);
                    }

                } // cierre on datachange
                // Cancellation is ignored, so the balance label keeps its last text.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });// cierre addvalueeventlistener
        } // cierre si current user no es nulo

        consultButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only compares the label text with the literal "null" before allowing a
                // consultation.
                String balanceText=moneyTextView.getText().toString();

                if(!balanceText.equals("null")){
                    startConsultation();
                }else{
                    Toast.makeText(Actividad_recarga_inter.this, "Problemas de conexion,intenta usar una red Wifi", Toast.LENGTH_SHORT).show();
                }

            }
        });

        frequentContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests READ_CONTACTS while it is not granted. The picker is
                // launched right away without waiting for the grant. Request code 11 is matched in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(Actividad_recarga_inter.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Actividad_recarga_inter.this, new String[]{Manifest.permission.READ_CONTACTS}, 11);
                }

                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);

                // Request code 7 is the one handled in onActivityResult to copy the chosen
                // contact's phone number into the number field.
                startActivityForResult(intent, 7);
            }
        });

    } // final Oncreate

    /**
     * The checks run in order: MainActivity.userLoaded, then an empty number, then the six
     * rejected characters. Only the first failing check shows a toast. For example, "0212-555" is
     * rejected for its dash, while letters are not checked here. On success it starts the service
     * with tipo "consulta" and monto "0".
     */
    public void startConsultation(){
        String number=numberEditText.getText().toString();

        if (!MainActivity.userLoaded) {
            Toast.makeText(this, "Conexion lenta. Esperando datos del servidor", Toast.LENGTH_SHORT).show();

        }else if (TextUtils.isEmpty(number)){
            Toast.makeText(this, "Por favor introduce el numero a recargar", Toast.LENGTH_SHORT).show();

        }else if (number.contains("-")||number.contains(" ")||number.contains(".")||number.contains("#")||number.contains(",")||number.contains("+")) {// comien validacioanes
            Toast.makeText(this, "Escribe solo numeros sin espacios ni guiones ", Toast.LENGTH_SHORT).show();

        }else{// comienza la consulta
            // Hiding the consult button keeps a second lookup from starting. The spinner stays
            // until an event from the service changes the view.
            progressBar.setVisibility(View.VISIBLE);
            consultButton.setVisibility(View.INVISIBLE);
            Log.i("III","EMPEZARA EL SERVICIO...");
            Intent intent = new Intent(Actividad_recarga_inter.this, MyService_inter.class);
            intent.putExtra("numero", numberEditText.getText().toString());
            intent.putExtra("uid",currentUser.getUid());
            intent.putExtra("monto","0");
            intent.putExtra("tipo","consulta");
            intent.putExtra("producto",productType);
            startService(intent);
        }
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it can touch views directly.
     * CONSULTA_EXITOSA prepares the payment step, and every other status is handled as the
     * service's answer to a request.
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InterResultEvent event) {

        if(event.status.equals("CONSULTA_EXITOSA")){
            responseLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // Locking the number makes the later recharge go to the account that was just looked
            // up.
            numberEditText.setEnabled(false);
            NumberFormat formateador;
            debtFormatLabel.setVisibility(View.INVISIBLE);
            DecimalFormatSymbols simbolos = new DecimalFormatSymbols( Locale.ITALY );
            simbolos.setDecimalSeparator(',');
            simbolos.setGroupingSeparator('.');
            formateador = new DecimalFormat("###,##0.00",simbolos);

            clientNameView.setText(""+event.clientName);
            Log.i("iii","producto inter al recibir evento"+productType);
            // Prepaid shows event.prepayAmount under the "Renta básica" label, and postpaid shows
            // event.postpayDebt. Both are parsed with parseDouble, which is not guarded here, so a
            // non-numeric value throws inside this handler.
            switch (productType){
                case "prepago":
                    numberInputLayout.setHint("Número de cliente prepago");
                    double prepayAmount;
                    prepayAmount=Double.parseDouble(event.prepayAmount);
                    totalDebtView.setText(" Bs. "+formateador.format(prepayAmount));
                    debtLabelView.setText("Renta básica");
                    break;
                case "postpago":
                    numberInputLayout.setHint("Número de cliente postpago");
                    double postpayDebt;
                    postpayDebt=Double.parseDouble(event.postpayDebt);
                    totalDebtView.setText(" Bs. "+formateador.format(postpayDebt));
                    // A debt of zero or less leaves nothing to pay. For example, postpayDebt "0"
                    // hides the recharge button, locks the amount field and returns to
                    // MainActivity after 4000 ms.
                    if (postpayDebt<=0){
                        rechargeButton.setVisibility(View.INVISIBLE);
                        amountEditText.setEnabled(false);
                        ToastHelper.info(Actividad_recarga_inter.this,"No posee deuda",Toast.LENGTH_LONG ).show();
                        new Handler(Looper.getMainLooper()).postDelayed(
                                this::returnToMain,
                                4000);
                    }
                    break;
            }
            // The listener is attached only after a successful lookup, and each later
            // CONSULTA_EXITOSA replaces it.
            rechargeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                     rechargeAmount=amountEditText.getText().toString();
                     // Lets the user type a comma as the decimal mark, so "12,5" becomes "12.5",
                     // which parseDouble accepts.
                     rechargeAmount=rechargeAmount.replace(",",".");
                    // A lone "." would leave no digits to parse, so it is treated like an empty
                    // amount.
                    if (TextUtils.isEmpty(rechargeAmount) || rechargeAmount.equals(".")){
                        Toast.makeText(Actividad_recarga_inter.this, "Por favor ingresa el monto a recargar ", Toast.LENGTH_SHORT).show();

                    }else if(rechargeAmount.contains("-") ||rechargeAmount.contains(" ")||rechargeAmount.contains("#")||rechargeAmount.contains("+")){
                        Toast.makeText(Actividad_recarga_inter.this, "Escribe solo numeros sin espacios ni guiones ", Toast.LENGTH_SHORT).show();

                    }else{ // comienza el ciclo de validacioines

                                // Counting dots after the comma replacement also catches grouped
                                // input. For example, "1.234,5" becomes "1.234.5", which has two
                                // dots and is rejected.
                                int contadorDePuntos =  0;
                                for (int i = 0;i  < rechargeAmount.length() ; i++){ // contamos cuantos separadores decimales tenemos
                                    if(rechargeAmount.charAt(i)=='.'){contadorDePuntos++; }
                                }
                                if(contadorDePuntos>1) {
                                    Toast.makeText(Actividad_recarga_inter.this, "Por favor ingresa solo un decimal", Toast.LENGTH_SHORT).show();
                                }else{

                                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                    View dialogView = inflater.inflate(R.layout.layout_dialogox_confirmar_recarga_version2, null);// cargamos nuestro layout_dialogo

                                    final TextView numberConfirm = dialogView.findViewById(R.id.textView_numero_confirmar);
                                    final TextView amountConfirm = dialogView.findViewById(R.id.textView_monto_confirmar);
                                    final TextView feeConfirm = dialogView.findViewById(R.id.textView_cargo_confirmar);
                                    final TextView totalConfirm = dialogView.findViewById(R.id.textView_total_bs);
                                    final FloatingActionButton floatingActionButtonAceptar = dialogView.findViewById(R.id.floatingActionButton2);
                                    final FloatingActionButton floatingActionButtonCancelar = dialogView.findViewById(R.id.floatingActionButton);

                                    // tasa2 is the fee added to every recharge. When it is empty,
                                    // the screen goes back to MainActivity and no dialog is shown.
                                    if (!MainActivity.tasa2.equals("")) {
                                        DecimalFormatSymbols simbolos = new DecimalFormatSymbols( Locale.ITALY );
                                        simbolos.setDecimalSeparator(',');
                                        simbolos.setGroupingSeparator('.');
                                        NumberFormat formateador = new DecimalFormat("###,##0.00",simbolos);

                                        // The dialog shows the fee, the amount and their sum. For
                                        // example, amount "100" with tasa2 "5" shows fee "Bs.
                                        // 5,00", amount "Bs. 100,00" and total "Bs. 105,00".
                                        rate  = Double.parseDouble(MainActivity.tasa2);

                                        feeConfirm.setText( "Bs. "+formateador.format(rate));
                                        totalConfirm.setText("Bs. "+formateador.format(Double.parseDouble(rechargeAmount) + rate));
                                        amountConfirm.setText("Bs. "+formateador.format(Double.parseDouble(rechargeAmount)));
                                        numberConfirm.setText(numberEditText.getText().toString());

                                    } else {
                                        ToastHelper.warning(Actividad_recarga_inter.this,"Error tasa").show();
                                        Intent mainIntent = new Intent(Actividad_recarga_inter.this, MainActivity.class);
                                        startActivity(mainIntent);
                                        return;
                                    }

                                    final Dialog dialog = new Dialog(Actividad_recarga_inter.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    // Not cancelable, so only the accept or cancel buttons close
                                    // it.
                                    dialog.setCancelable(false);
                                    dialog.setContentView(dialogView);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                    floatingActionButtonAceptar.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // The total is recomputed on accept against the
                                            // balance the listener holds at that moment. For
                                            // example, balance 100 with amount 100 and rate 5
                                            // gives 105, which is too much, so a warning shows and
                                            // the dialog stays open.
                                            double totalRecharge=Double.parseDouble(rechargeAmount)+rate;

                                            if(balance<totalRecharge){
                                                ToastHelper.warning(Actividad_recarga_inter.this,"No tienes fondos suficientes, necesitas Bs. "+totalRecharge).show();
                                            }else{
                                                Intent intent = new Intent(Actividad_recarga_inter.this, MyService_inter.class);
                                                intent.putExtra("numero", numberEditText.getText().toString());
                                                intent.putExtra("uid",currentUser.getUid());
                                                // Only the typed amount is sent; the fee in rate is
                                                // not added to "monto".
                                                intent.putExtra("monto",rechargeAmount);
                                                intent.putExtra("tipo","recarga");
                                                intent.putExtra("producto",productType);
                                                startService(intent);
                                                // The button is hidden and the amount field locked
                                                // so the same payment cannot be sent twice while the
                                                // service works.
                                                rechargeButton.setVisibility(View.INVISIBLE);
                                                progressBar.setVisibility(View.VISIBLE);
                                                amountEditText.setEnabled(false);
                                                dialog.dismiss();
                                            }

                                        }
                                    });

                                    floatingActionButtonCancelar.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();

                                }// cierre de primera validacion (decomas)

                    } // comienzan validaciones
                } // cierre on clic oyente
            });
        }else{// comienza el evento de recarga realizada o rechaza
            if(event.status.equals("RECARGA_EXITOSA")){

                // MainActivity is started first, and the two toasts follow at 100 ms and 3000 ms
                // through main-thread handlers that still reference this activity.
                Intent homeIntent = new Intent(this,MainActivity.class); // le pides a android que lleva a la siguiente actividad
                startActivity(homeIntent);
                new Handler(Looper.getMainLooper()).postDelayed(
                        this::showSuccessToast,
                        100);

                new Handler(Looper.getMainLooper()).postDelayed(
                        this::showPointsToast,
                        3000);

                // Unregistering here stops any later events from reaching this screen after it has
                // handed over to MainActivity.
                EventBus.getDefault().unregister(this);

            } else if(event.status.equals("PETICION_ENVIADA")){
                Toast.makeText(this, "ESPERANDO RESPUESTA", Toast.LENGTH_SHORT).show();
                return;
            }else if(event.status.equals("")){
                return;
            } else{
                // Any other status is shown as the error text, and the user is sent back to
                // MainActivity.
                ToastHelper.error(this,"Error en recarga: "+event.status).show();
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
            }

            // Reached only after success or error, so a reopened screen shows the consult button
            // again.
            requestPending = false;
        }

    }

    private  void onHomeClick(View view){
        Intent homeIntent = new Intent(this,MainActivity.class);
        startActivity(homeIntent);
    }

    /**
     * Scheduled by the no-debt case 4000 ms after the toast, so the user can read it before
     * leaving.
     */
    private  void returnToMain(){
        Intent mainIntent = new Intent(this,MainActivity.class); // le pides a android que lleva a la siguiente actividad
        startActivity(mainIntent);
    }

    private  void showSuccessToast(){
        ToastHelper.success(this,"RECARGA EXITOSA").show();
    }

    private  void showPointsToast(){
        ToastHelper.custom(this,"+3 PUNTOS ",Color.WHITE,Color.parseColor("#0AA3EC")).show();
    }

    /**
     * Only the contact picker (code 7) is handled. The first row of the picked contact gives its
     * _ID and HAS_PHONE_NUMBER, and when that flag is "1" the phone table is queried for that
     * contact ID.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_CANCELED) {
            // compara el codigo de la solicitud
            switch (requestCode) {
                case 7:
                    if (resultCode == RESULT_OK) {
                        Uri uri = data.getData();
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor.moveToFirst()) {
                            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            if (Integer.valueOf(hasPhone) == 1) {
                                try {
                                    Cursor phoneCursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                                    // Each phone number overwrites the field, so when a contact
                                    // has several numbers the last row wins. Dashes are stripped,
                                    // so "0412-555-1234" becomes "04125551234", but spaces remain
                                    // and startConsultation will reject them.
                                    while (phoneCursor.moveToNext()) {
                                        String telefono = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        if (telefono.contains("-")) {
                                            telefono = telefono.replace("-", "");
                                        }
                                        numberEditText.setText(telefono);

                                    }

                                } catch (Exception e) {
                                    Toast.makeText(this, "DEBES DAR PERMISO PARA ACCEDER A CONTACTOS", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }
                    break;
            }
        }
    } // final actividad result de los contactos


    /**
     * The listener is removed with the same USERS/<uid> path used to add it, so balance updates
     * stop after the screen is gone.
     */
    @Override
    public void onDestroy() {

        // Unregister
        if (balanceListener != null) usersReference.child("USERS").child(currentUser.getUid()).removeEventListener(balanceListener);
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Only a denial for request code 11 is reported. A grant needs no action here, because the
     * picker was already launched.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 11) { // hemos obtenido respuesta de los permisos para acceder a los contactos
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this,
                        "Permiiso para acceder a contactos rechazado.",
                        Toast.LENGTH_LONG).show(); // avisamos al usuario que el permiso fue rechazado

            }
        }
    }
}
