/*
 * Runs the top-up and bill-payment screen. onCreate reads the company, product, minimums and
 * pending postpaid state from the launching intent's extras, picks a rate text from MainActivity's
 * static rates, and then sets up logo, hint, input filter, amount spinner and button visibility
 * for whichever company branch matches. Listener objects built with a reference to this activity
 * drive the rest. The recharge path runs through validateNumber, which checks the number's format
 * per company and then opens either the add-funds options or the confirmation dialog, depending on
 * whether the shown balance covers totalToPay. onActivityResult handles a picked contact, by
 * relaunching this screen with the number and the same lists as extras, and a scanned QR code,
 * which is passed on to IngresarFondos_postQr.
 */
package dto.saldorapido;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

/**
 * State lives in package-visible fields so that the separate listener classes, each built with
 * this activity, can read and change it.
 */
public class Actividad_recarga extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this screen and survives relaunches. onCreate
     * only reads it: while true it shows the progress bar and hides the recharge and frequent
     * buttons.
     */
    public static boolean loading=false;
    /**
     * Filled from PRODUCTO_MOVISTAR only when company is "movistar". The movistar branches call
     * equals on it directly, so it must be non-null there; "MOVIL", "FIJO" and "TV" are the values
     * they act on.
     */
    String product;
    SharedPreferences sharedPreferences;

    FirebaseAuth mAuth;
    FirebaseUser currentUser;
    DatabaseReference mDatabaseUsers;


    Button buttonRecharge,buttonBuyCard,buttonConsultar,buttonCancelarPostpago;
    ImageView imageViewLogo;
    TextView textViewAmountPostPago,textViewAmountLabel,textView12,textViewRateLabel,textViewTotalLabel,textView21,textView20;
    /**
     * Company key from the EMPRESA extra, compared case-sensitively: "digitel", "movistar" and
     * "movilnet" in lower case, "INTER", "CANTV" and "NETUNO" in upper case. Any other spelling
     * matches no branch.
     */
    String company,cantvProduct;


    ImageButton imageButtonHelp,buttonFrequent;
    EditText editTextNumber;
    TextInputLayout textInputLayout;

    ProgressBar progressBar;

    /**
     * Postpaid state strings from the extras. "0" shows only the consult button. Text containing
     * "consultando" shows a pending query. Text containing "pagoposible" carries the debt amount
     * and the number to pay.
     */
    private String postpaidDigitel,postpaidInter,postpaidNetuno;
    String digitelProduct,interProduct;

    /**
     * totalToPay is compared with the balance in validateNumber, and rate holds the truncated
     * rate. In this file the limit and the three minimums are read back only to be forwarded into
     * the relaunch intents in onActivityResult.
     */
    int totalToPay,limiteRecargas,movilnetMinimo,movistarMinimo,digitelMinimo,rate,priceBs;
    TextView textViewRate,textViewBalance,textView_total,textViewBuyCard,textViewConfirmBalance;
    Spinner spinnerAmount;

    /**
     * Sent as the "diferido" extra when a scanned code opens IngresarFondos_postQr.
     */
    String deferredValue;

    /**
     * Built once per activity instance, with a reference to this activity. Registration and
     * unregistration use this same object.
     */
    private BroadcastReceiver mMessageReceiver = new MessageReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_recarga);



        // The consult, buy-card and cancel-postpaid controls start hidden and only the company
        // branches below reveal them. A company that matches no branch never shows them.
        buttonConsultar = findViewById(R.id.button_consultar);
        buttonConsultar.setVisibility(View.INVISIBLE);
        buttonRecharge =    findViewById(R.id.button_recargar);
        buttonBuyCard  = findViewById(R.id.button_comprarTarjeta);
        buttonBuyCard.setVisibility(View.INVISIBLE);
        buttonCancelarPostpago  = findViewById(R.id.button_cancelar_postpago);
        buttonCancelarPostpago.setVisibility(View.INVISIBLE);

        imageButtonHelp  = findViewById(R.id.imageButton_help);
        buttonFrequent  = findViewById(R.id.button_frecuentes);



        textViewBuyCard  = findViewById(R.id.textView_tarjetaComprar);
        textInputLayout = findViewById(R.id.textInputLayout);
        textViewBuyCard.setVisibility(View.INVISIBLE);
        textViewAmountPostPago  = findViewById(R.id.textView_monto_postpago);
        textViewAmountPostPago.setVisibility(View.INVISIBLE);


        imageViewLogo=findViewById(R.id.imageView_logo);

        // These labels have generic layout ids. The postpaid branches hide them together while no
        // debt amount is known.
        textViewAmountLabel =findViewById(R.id.textView4);
        textViewRateLabel =findViewById(R.id.textView10);
        textViewTotalLabel =findViewById(R.id.textView11);
        textView21 =findViewById(R.id.textView21);
        textView20 =findViewById(R.id.textView20);
        textView12 =findViewById(R.id.textView12);


        textViewBalance=findViewById(R.id.textView_money_actvRecarga);
        textViewConfirmBalance=findViewById(R.id.textView_money_xComprobarRecarga);
        editTextNumber=findViewById(R.id.editText_numero);
        spinnerAmount =findViewById(R.id.spinner);
        textView_total=findViewById(R.id.textView_total);
        textViewRate=findViewById(R.id.textView_valorTasa);
        progressBar=findViewById(R.id.progressBar_actvRecarga);



        // Registered here and again in onRestart, unregistered in onStop. While stopped,
        // "custom-event-name" broadcasts are not received by this instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));


        super.onResume();

        // Decided once at creation. A later change to the static flag does not update these views
        // from here.
        if (loading) {
           buttonRecharge.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            buttonFrequent.setVisibility(View.INVISIBLE);
        } else {
            buttonRecharge.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            buttonFrequent.setVisibility(View.VISIBLE);
        }

        //--------------------------------MANEJO DE INTENT--------------------------------------
        sharedPreferences = getApplicationContext().getSharedPreferences("NAME",MODE_PRIVATE);


        // A missing int extra reads as 0. A missing EMPRESA makes company null, so company.equals
        // throws. The catch only logs it, the remaining extras are skipped, and company stays
        // null.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            try{
                limiteRecargas=bundle.getInt("recargas_proceso");
                movilnetMinimo=bundle.getInt("payall_movilnet_minimo");
                movistarMinimo=bundle.getInt("payall_movistar_minimo");
                digitelMinimo=bundle.getInt("payall_digitel_minimo");
                company =bundle.getString("EMPRESA");
                // Only the extras belonging to the named company are read. The product and
                // postpaid fields of the other companies stay null.
                if(company.equals("digitel")) {
                    postpaidDigitel=bundle.getString("num_postpago");//postpago digitel
                    digitelProduct=bundle.getString("PRODUCTO_DIGITEL");
                }
                if(company.equals("movistar")){
                    product=bundle.getString("PRODUCTO_MOVISTAR");
                }
                if(company.equals("INTER")) {
                    postpaidInter=bundle.getString("postpago");//postpago INTER
                    interProduct=bundle.getString("PRODUCTO_INTER");
                }
                if(company.equals("CANTV"))
                    cantvProduct=bundle.getString("PRODUCTO_CANTV");

                if(company.equals("NETUNO"))
                    postpaidNetuno=bundle.getString("postp_netuno");//postpago NETUNO


                // This activity's own relaunch in onActivityResult sets this extra after a contact
                // is picked, so the chosen number reappears in the field.
                String number=bundle.getString("numero_seleccionado");//numero de telefono seleccionado
                 if(number !=null){
                     editTextNumber.setText(number);
                 }
            }catch(Exception ex){
                Log.i("III","ERROR OBTENIENDO BUNDLE EN ACTIVIDAD RECARGA: "+ex);
            }

        }

        //----------------------FIN MANEJO DE INTENT-----------------------------------------

        buttonFrequent.setOnClickListener(new FrequentButtonListener(this));


        // Used only by the user-data listener attached below.
        final Animation animVelocidad = AnimationUtils.loadAnimation(this, R.anim.aumento);


        // onCreate does not return here, so the code below still runs with company null. The later
        // layout branches each test company != null before using it.
        if(company==null){
            startActivity(new Intent (getBaseContext(), MainActivity.class));
        }else{
            // && binds tighter than ||, so this reads as (digitel and POSTPAGO) or INTER or
            // NETUNO. INTER with any product therefore gets the elevated rate, and digitel prepaid
            // falls through to the last branch.
            if(company.equals("digitel") && digitelProduct.equals("POSTPAGO") || company.equals("INTER") || company.equals("NETUNO")){
                Log.i("III","ACTIVIDAD RECARGA | DIGITEL O Inter POSTPAGO");
                // An empty rate shows "0" and leaves the field rate unchanged. A non-empty rate
                // is kept in whole bolivares ("5.5" counts 5).
                if(MainActivity.tasaElevada.equals("")){
                    textViewRate.setText("0");
                }else{
                    textViewRate.setText(MainActivity.tasaElevada);
                    rate=(int) Double.parseDouble(textViewRate.getText().toString());
                }

            }else if(company.equals("CANTV")){
                // CANTV uses its own rate, tasa2, with the same handling of an empty rate.
                if(MainActivity.tasa2.equals("")){
                    textViewRate.setText("0");
                }else{
                    textViewRate.setText(MainActivity.tasa2);
                    rate=(int) Double.parseDouble(textViewRate.getText().toString());
                }
            }
            else{
                // Every other company, digitel prepaid included, uses MainActivity.tasa.
                if(MainActivity.tasa.equals("")){
                    textViewRate.setText("0");
                }else{
                    textViewRate.setText(MainActivity.tasa);
                    rate=(int) Double.parseDouble(textViewRate.getText().toString());
                }
            }
        }



       // With no signed-in user no listener is attached, so UserDataListener never runs for this
       // screen instance.
       mAuth=FirebaseAuth.getInstance();
       currentUser=mAuth.getCurrentUser();
        if(currentUser!=null){
            mDatabaseUsers=FirebaseDatabase.getInstance().getReference();
            // addValueEventListener is called once with the current data under USERS/<uid>, then
            // again on each change for as long as it stays attached.
            mDatabaseUsers.child("USERS").child(currentUser.getUid()).addValueEventListener(new UserDataListener(this, animVelocidad));
        }





        if(company!=null && company.equals("movistar")){
            imageViewLogo.setImageResource(R.drawable.movistarsolo);
            // An unknown product value keeps the layout's default hint and sets no filter.
            if(product.equals("MOVIL")){
                textInputLayout.setHint("N\u00famero m\u00f3vil");
            }else if(product.equals("FIJO")){
                textInputLayout.setHint("N\u00famero fijo");
            }else if(product.equals("TV")){
                textInputLayout.setHint("Tv movistar");
                // setFilters replaces the whole filter array. The 8 here matches the exact-length
                // check for TV in validateNumber.
                editTextNumber.setFilters(new InputFilter[]{new TvLengthFilter(this,8)});

            }


            // onActivityResult forwards this same list extra when it relaunches the screen. A
            // first entry of "0" hides the recharge button, but the list still fills the spinner.
            // A missing list leaves the spinner empty and shows a waiting toast.
            if(getIntent().getStringArrayListExtra("LIST_ITEMS_MOVIS")!=null){
                ArrayList<String> listadoMovistar = getIntent().getStringArrayListExtra("LIST_ITEMS_MOVIS");
                if(listadoMovistar.get(0).equals("0")){
                    buttonRecharge.setVisibility(View.INVISIBLE);
                    Toast.makeText(this,"SERVICIO NO DISPONIBLE. INTENTA MAS TARDE",Toast.LENGTH_SHORT).show();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listadoMovistar);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAmount.setAdapter(adapter);

                spinnerAmount.setOnItemSelectedListener(new MovistarAmountListener(this));
            }else{
                Toast.makeText(this,"ESPERANDO MONTOS",Toast.LENGTH_SHORT).show();
            }
        }else if(company!=null && company.equals("digitel")){
            //************ METODOS PARA OBTENER LOS MONTOS DE DIGITEL ********************************
            imageViewLogo.setImageResource(R.drawable.digitelsolo);

            // digitelProduct must be non-null here. Any value other than POSTPAGO takes the
            // prepaid spinner path below.
            if(digitelProduct.equals("POSTPAGO")){
                ArrayList<String> listadoDigitelPostpago = getIntent().getStringArrayListExtra("LIST_ITEMS_DIGI");
                // A "0" first entry hides both buttons and returns to the main screen. The query
                // itself needs no amounts, so a list not yet available is not checked.
                if(listadoDigitelPostpago!=null && listadoDigitelPostpago.get(0).equals("0")){
                    buttonRecharge.setVisibility(View.INVISIBLE);
                    buttonConsultar.setVisibility(View.INVISIBLE);
                    Toast.makeText(this,"SERVICIO NO DISPONIBLE. INTENTA MAS TARDE",Toast.LENGTH_SHORT).show();
                    // Starting MainActivity does not finish this activity, and the setup below
                    // still runs on this screen.
                    startActivity(new Intent (this, MainActivity.class));
                }
                textInputLayout.setHint("N\u00famero Post-pago");
                spinnerAmount.setVisibility(View.INVISIBLE);
                // This overwrites the "0" set above when the rate is empty, so the total parse in
                // the pagoposible branch then gets an empty string and falls into its catch. A
                // rate with a decimal point ends the same way, because Integer.parseInt rejects it
                // where the earlier Double parse accepted it.
                textViewRate.setText(MainActivity.tasaElevada);
                // postpaidDigitel must be non-null, since equals is called on it directly. A value
                // that matches none of the three states leaves the layout as set so far.
                if(postpaidDigitel.equals("0")){
                    textViewAmountLabel.setVisibility(View.INVISIBLE);
                    textViewRateLabel.setVisibility(View.INVISIBLE);
                    textViewTotalLabel.setVisibility(View.INVISIBLE);
                    textView21.setVisibility(View.INVISIBLE);
                    textView20.setVisibility(View.INVISIBLE);
                    textView12.setVisibility(View.INVISIBLE);
                    textViewRate.setVisibility(View.INVISIBLE);
                    buttonConsultar.setVisibility(View.VISIBLE);
                    buttonRecharge.setVisibility(View.INVISIBLE);
                }else if(postpaidDigitel.contains("consultando")==true){

                    progressBar.setVisibility(View.VISIBLE);
                    buttonConsultar.setVisibility(View.INVISIBLE);
                    buttonRecharge.setVisibility(View.INVISIBLE);
                    // Everything after the first 12 characters is taken as the number under query.
                    // The field is locked so that number cannot be edited while the query is
                    // pending.
                    editTextNumber.setText(postpaidDigitel.substring(12));
                    editTextNumber.setFocusable(false);
                    textViewAmountLabel.setVisibility(View.INVISIBLE);
                    textViewRateLabel.setVisibility(View.INVISIBLE);
                    textViewTotalLabel.setVisibility(View.INVISIBLE);
                    textView21.setVisibility(View.INVISIBLE);
                    textView20.setVisibility(View.INVISIBLE);
                    textView12.setVisibility(View.INVISIBLE);
                    textViewRate.setVisibility(View.INVISIBLE);
                    Toast.makeText(this,"Estamos consultando tu deuda",Toast.LENGTH_SHORT).show();
                }else if(postpaidDigitel.contains("pagoposible")==true){

                    try{
                        //el numero va despues de la palabra NUMERO, el monto antes
                        int index=postpaidDigitel.indexOf("NUMERO");
                        String numero_cel=postpaidDigitel.substring(index+6);
                        editTextNumber.setText(numero_cel);
                        editTextNumber.setFocusable(false);
                        textViewRate.setVisibility(View.VISIBLE);
                        textViewAmountPostPago.setVisibility(View.VISIBLE);
                        // The amount is the text from index 12 up to NUMERO. With a 12-character
                        // lead followed by "150NUMERO04121234567", monto is "150" and the number
                        // is "04121234567". With a rate of 20, the total is 170.
                        String monto=postpaidDigitel.substring(12,index);
                        textViewAmountPostPago.setText(monto);
                        // A non-integer amount or rate throws NumberFormatException into the
                        // catch. Without NUMERO, indexOf returns -1 and substring(12, -1) throws
                        // as well. The result is stored in totalToPay for the balance check in
                        // validateNumber.
                        int total=(Integer.parseInt(monto)+Integer.parseInt(textViewRate.getText().toString()));
                        textView_total.setText(""+total);
                        totalToPay=total;
                        Log.i("III","int total en digitel postapago:"+totalToPay);
                        buttonRecharge.setVisibility(View.VISIBLE);
                        // The recharge button turns into the pay button and the cancel button
                        // appears. showConfirmationDialog uses that cancel button's visibility to
                        // show the debt amount instead of priceBs.
                        buttonRecharge.setText("PAGAR");
                        buttonCancelarPostpago.setVisibility(View.VISIBLE);
                        textViewAmountLabel.setText("Deuda:");
                    }catch(Exception ex){

                        Toast.makeText(this,"Error pago postpago",Toast.LENGTH_SHORT).show();
                    }
                }


                // Attached in every postpaid state, though the button is visible only in the "0"
                // state.
                buttonConsultar.setOnClickListener(new DigitelConsultListener(this));
            }else{


                // onActivityResult forwards this prepaid list as "LIST_ITEMS_DIGI" when it
                // relaunches the screen for a picked contact.
                ArrayList<String>listaDigitel=getIntent().getStringArrayListExtra("LIST_ITEMS_DIGI");
                if(listaDigitel ==null){
                    Toast.makeText(this,"ESPERANDO MONTOS",Toast.LENGTH_SHORT).show();
                }else{
                    if(listaDigitel.get(0).equals("0")){
                        buttonRecharge.setVisibility(View.INVISIBLE);
                        Toast.makeText(this,"SERVICIO NO DISPONIBLE. INTENTA MAS TARDE",Toast.LENGTH_SHORT).show();
                    }
                    ArrayAdapter<String> adapterDigitel = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listaDigitel);
                    adapterDigitel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerAmount.setAdapter(adapterDigitel);


                    spinnerAmount.setOnItemSelectedListener(new DigitelAmountListener(this));
                }

                //************ FIN METODOS PARA OBTENER LOS MONTOS DE DIGITEL ********************************
            }


        }else if(company!=null && company.equals("movilnet")){
            imageViewLogo.setImageResource(R.drawable.movilnetsolo);
            // Only the movilnet branch shows the buy-card button and its label.
            buttonBuyCard.setVisibility(View.VISIBLE);
            textViewBuyCard.setVisibility(View.VISIBLE);

            ArrayList<String>listaMovilnet=getIntent().getStringArrayListExtra("LIST_ITEMS_MOVILNET");
            if(listaMovilnet ==null){
                Toast.makeText(this,"ESPERANDO MONTOS",Toast.LENGTH_SHORT).show();
            }else{
                if(listaMovilnet.get(0).equals("0")){
                    buttonRecharge.setVisibility(View.INVISIBLE);
                    Toast.makeText(this,"SERVICIO NO DISPONIBLE. INTENTA MAS TARDE",Toast.LENGTH_SHORT).show();
                }
                ArrayAdapter<String> adapterMovilnet = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listaMovilnet);
                adapterMovilnet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAmount.setAdapter(adapterMovilnet);

                spinnerAmount.setOnItemSelectedListener(new MovilnetAmountListener(this));
            }
        }else if(company!=null && company.equals("CANTV")){
            imageViewLogo.setImageResource(R.drawable.cantvsolo);//logo
            // PREPAGO and SATELITAL share cantv_array, and POSTPAGO uses cantv_post_array. Any
            // other product sets no adapter, and cantvProduct must be non-null.
            if(cantvProduct.equals("PREPAGO")){
                textInputLayout.setHint("Numero CANTV Prepago");
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,this.getResources().getStringArray(R.array.cantv_array));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAmount.setAdapter(adapter);

                spinnerAmount.setOnItemSelectedListener(new CantvPrepaidAmountListener(this));
            }else if(cantvProduct.equals("POSTPAGO")) {
                textInputLayout.setHint("N\u00famero CANTV Postpago");
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.getResources().getStringArray(R.array.cantv_post_array));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAmount.setAdapter(adapter);

                spinnerAmount.setOnItemSelectedListener(new CantvPostpaidAmountListener(this));
            }else if (cantvProduct.equals("SATELITAL")){
                textInputLayout.setHint("Numero Cuenta Contrato Satelilal");
                // The 10 passed here pairs with the at-least-10-digit check for SATELITAL in
                // validateNumber.
                editTextNumber.setFilters(new InputFilter[]{new SatelitalLengthFilter(this,10)});

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.getResources().getStringArray(R.array.cantv_array));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerAmount.setAdapter(adapter);

                spinnerAmount.setOnItemSelectedListener(new CantvSatelliteAmountListener(this));
            }
        }
        else if(company != null && company.equals("INTER")){

            imageViewLogo.setImageResource(R.drawable.inter);//logo
            // INTER products other than POSTPAGO get only the logo: no hint, spinner, filter or
            // consult listener is set for them.
            if(interProduct.equals("POSTPAGO")){
                ArrayList<String> listadoInterPostpago = getIntent().getStringArrayListExtra("LIST_ITEMS_INTER");
                if(listadoInterPostpago!=null && listadoInterPostpago.get(0).equals("0")){
                    buttonRecharge.setVisibility(View.INVISIBLE);
                    buttonConsultar.setVisibility(View.INVISIBLE);
                    Toast.makeText(this,"SERVICIO NO DISPONIBLE. INTENTA MAS TARDE",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent (this, MainActivity.class));
                }
                textInputLayout.setHint("N\u00famero de cliente ");
                spinnerAmount.setVisibility(View.INVISIBLE);
                textViewRate.setText(MainActivity.tasaElevada);
                // The 10 here pairs with the exactly-10-digit check for INTER in validateNumber.
                editTextNumber.setFilters(new InputFilter[]{new InterLengthFilter(this,10)});

                // The same three-state layout as digitel postpaid, driven here by postpaidInter,
                // which must be non-null.
                if(postpaidInter.equals("0")){
                    textViewAmountLabel.setVisibility(View.INVISIBLE);
                    textViewRateLabel.setVisibility(View.INVISIBLE);
                    textViewTotalLabel.setVisibility(View.INVISIBLE);
                    textView21.setVisibility(View.INVISIBLE);
                    textView20.setVisibility(View.INVISIBLE);
                    textView12.setVisibility(View.INVISIBLE);
                    textViewRate.setVisibility(View.INVISIBLE);
                    buttonConsultar.setVisibility(View.VISIBLE);
                    buttonRecharge.setVisibility(View.INVISIBLE);
                }else if(postpaidInter.contains("consultando")==true){

                    progressBar.setVisibility(View.VISIBLE);
                    buttonConsultar.setVisibility(View.INVISIBLE);
                    buttonRecharge.setVisibility(View.INVISIBLE);
                    editTextNumber.setText(postpaidInter.substring(12));
                    editTextNumber.setFocusable(false);
                    textViewAmountLabel.setVisibility(View.INVISIBLE);
                    textViewRateLabel.setVisibility(View.INVISIBLE);
                    textViewTotalLabel.setVisibility(View.INVISIBLE);
                    textView21.setVisibility(View.INVISIBLE);
                    textView20.setVisibility(View.INVISIBLE);
                    textView12.setVisibility(View.INVISIBLE);
                    textViewRate.setVisibility(View.INVISIBLE);
                    Toast.makeText(this,"Estamos consultando tu deuda",Toast.LENGTH_SHORT).show();
                }else if(postpaidInter.contains("pagoposible")==true){

                    try{
                        int index=postpaidInter.indexOf("NUMERO");
                        String numero_cel=postpaidInter.substring(index+6);
                        editTextNumber.setText(numero_cel);
                        editTextNumber.setFocusable(false);
                        textViewRate.setVisibility(View.VISIBLE);
                        textViewAmountPostPago.setVisibility(View.VISIBLE);
                        // As in the digitel branch, the amount lies between index 12 and NUMERO,
                        // and the number follows NUMERO. Here the exception is also logged.
                        String monto=postpaidInter.substring(12,index);
                        textViewAmountPostPago.setText(monto);
                        int total=(Integer.parseInt(monto)+Integer.parseInt(textViewRate.getText().toString()));
                        textView_total.setText("" + total);
                        totalToPay=total;
                        buttonRecharge.setVisibility(View.VISIBLE);
                        buttonRecharge.setText("PAGAR");
                        buttonCancelarPostpago.setVisibility(View.VISIBLE);
                        textViewAmountLabel.setText("Deuda:");
                    }catch(Exception ex){

                        Toast.makeText(this,"Error pago postpago",Toast.LENGTH_SHORT).show();
Log.i("III","ERROR POSTPAGO INTER:"+ex);
                    }
                }


                buttonConsultar.setOnClickListener(new InterConsultListener(this));
            }
        } else if (company != null && company.equals("NETUNO")) {

            // NETUNO has no product check and no amount-list check. Its postpaid state alone
            // drives the layout.
            imageViewLogo.setImageResource(R.drawable.netuno_blanco);
            textInputLayout.setHint("N\u00famero de contrato");
            spinnerAmount.setVisibility(View.INVISIBLE);
            textViewRate.setText(MainActivity.tasaElevada);

            // validateNumber has no NETUNO case, so this contract number gets only its common
            // checks there.
            editTextNumber.setFilters(new InputFilter[]{new NetunoLengthFilter(this, 10)});

            // postpaidNetuno must be non-null. The three states and their layouts match the other
            // postpaid companies.
            if (postpaidNetuno.equals("0")) {
                textViewAmountLabel.setVisibility(View.INVISIBLE);
                textViewRateLabel.setVisibility(View.INVISIBLE);
                textViewTotalLabel.setVisibility(View.INVISIBLE);
                textView21.setVisibility(View.INVISIBLE);
                textView20.setVisibility(View.INVISIBLE);
                textView12.setVisibility(View.INVISIBLE);
                textViewRate.setVisibility(View.INVISIBLE);
                buttonConsultar.setVisibility(View.VISIBLE);
                buttonRecharge.setVisibility(View.INVISIBLE);
            } else if (postpaidNetuno.contains("consultando") == true) {

                progressBar.setVisibility(View.VISIBLE);
                buttonConsultar.setVisibility(View.INVISIBLE);
                buttonRecharge.setVisibility(View.INVISIBLE);
                editTextNumber.setText(postpaidNetuno.substring(12));
                editTextNumber.setFocusable(false);
                textViewAmountLabel.setVisibility(View.INVISIBLE);
                textViewRateLabel.setVisibility(View.INVISIBLE);
                textViewTotalLabel.setVisibility(View.INVISIBLE);
                textView21.setVisibility(View.INVISIBLE);
                textView20.setVisibility(View.INVISIBLE);
                textView12.setVisibility(View.INVISIBLE);
                textViewRate.setVisibility(View.INVISIBLE);
                Toast.makeText(this, "Estamos consultando tu deuda", Toast.LENGTH_SHORT).show();
            } else if (postpaidNetuno.contains("pagoposible") == true) {

                try {
                    int index = postpaidNetuno.indexOf("NUMERO");
                    String numero_cel = postpaidNetuno.substring(index + 6);
                    editTextNumber.setText(numero_cel);
                    editTextNumber.setFocusable(false);
                    textViewRate.setVisibility(View.VISIBLE);
                    textViewAmountPostPago.setVisibility(View.VISIBLE);
                    String monto = postpaidNetuno.substring(12, index);
                    textViewAmountPostPago.setText(monto);
                    int total = (Integer.parseInt(monto) + Integer.parseInt(textViewRate.getText().toString()));
                    textView_total.setText("" + total);
                    totalToPay = total;
                    buttonRecharge.setVisibility(View.VISIBLE);
                    buttonRecharge.setText("PAGAR");
                    buttonCancelarPostpago.setVisibility(View.VISIBLE);
                    textViewAmountLabel.setText("Deuda:");
                } catch (Exception ex) {
                    Toast.makeText(this, "Error pago postpago netuno", Toast.LENGTH_SHORT).show();
                    Log.i("III","ERROR POSTPAGO NETUNO:"+ex);
                }
            }
            buttonConsultar.setOnClickListener(new NetunoConsultListener(this));
        }

        else{
            // Reached for a null or an unrecognised company. Only null sends the user back to
            // MainActivity. An unknown value keeps the generic layout with the recharge button.
            if(company ==null){
                startActivity(new Intent (getBaseContext(), MainActivity.class));//LO MANDAMOS DE VUELTA AL MAIN
            }


        }

        // These listeners are attached for every company, after the branch-specific ones above.
        buttonRecharge.setOnClickListener(new RechargeButtonListener(this));

        buttonBuyCard.setOnClickListener(new BuyCardButtonListener(this));

        buttonCancelarPostpago.setOnClickListener(new CancelPostpaidButtonListener(this));

        imageButtonHelp.setOnClickListener(new HelpButtonListener(this));


    }// FIN DE ON CREATE-----------------------------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Builds the alert on the activity passed in. The OK listener is given this instance, not that
     * parameter.
     */
    final void showMessageDialog(Actividad_recarga actividad_recarga, String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(actividad_recarga);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new MessageDialogOkListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * The confirm and dismiss actions live in separate listener objects given this activity. The
     * message warns that cancelling means the debt query must be run again.
     */
    final void showCancelPaymentDialog(Actividad_recarga actividad_recarga) {

        AlertDialog.Builder builder = new AlertDialog.Builder(actividad_recarga);
        builder.setTitle("\u00bfCancelar pago?");
        builder.setMessage("Si cancelas el pago ahora tendras que hacer de nuevo la consulta,\u00bfQuieres cancelarlo?");
        builder.setPositiveButton("SI", new CancelPaymentConfirmListener(this));

        builder.setNegativeButton("No", new CancelPaymentDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Yes and no each go to their own listener given this activity. The dialog itself stores no
     * answer.
     */
    final void showRegistrationDialog(Actividad_recarga actividad_recarga) {

        AlertDialog.Builder builder = new AlertDialog.Builder(actividad_recarga);
        builder.setTitle("\u00bfEstas Registrado en la BilleteraMovil ?");
        builder.setMessage("Ya realizaste el registro en la web de Billetera Movil?");
        builder.setPositiveButton("SI", new RegisteredWalletListener(this));

        builder.setNegativeButton("No", new NotRegisteredWalletListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Inflates a custom layout that shows the formatted number and the amount, then waits for one
     * of two floating buttons.
     */
    public void showConfirmationDialog(Activity actividad_recarga){
        //FUNCION PARA EL POP UP
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vistaDialogox = inflater.inflate(R.layout.layout_dialogox1, null);

        TextView textViewParteCel=vistaDialogox.findViewById(R.id.textView_title_cardView);
        TextView monto=vistaDialogox.findViewById(R.id.textView71);
        final String numero=editTextNumber.getText().toString();//numero usuario
        // Needs at least four characters. "04121234567" becomes "0412-1234567". A shorter text
        // throws StringIndexOutOfBoundsException.
        textViewParteCel.setText(numero.substring(0,4)+"-"+numero.substring(4));
        // The cancel-postpaid button is visible only after a pagoposible state was loaded, so its
        // visibility acts as the postpaid flag. Otherwise the amount shown is priceBs followed by
        // " bs".
        if(buttonCancelarPostpago.getVisibility()==View.VISIBLE){
            monto.setText(textViewAmountPostPago.getText().toString());
        }else{
            monto.setText(priceBs+" bs");
        }


        final Dialog dialog = new Dialog(actividad_recarga);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not close it, so it ends only through the two floating
        // buttons' listeners, which receive the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(vistaDialogox);//le asignamos el xml a layout de dialogox
        Window window = dialog.getWindow();
        // A transparent window background lets only the inflated layout's own shape show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //CONFIGURAR EL FLOATING BUTTON PARA REALIZAR RECARGA O CANCELAR
        FloatingActionButton buttonConfirm=dialog.findViewById(R.id.floatingActionButton2);
        buttonConfirm.setOnClickListener(new ConfirmRechargeListener(this, dialog));
        FloatingActionButton buttonCancel=dialog.findViewById(R.id.floatingActionButton);
        buttonCancel.setOnClickListener(new CancelConfirmationListener(this, dialog));
        dialog.show();//mostrar la ventana Dialog
    }


    public void showScanOptionsDialog(Activity actividad_recarga){
        //FUNCION PARA EL POP UP
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vistaDialogox = inflater.inflate(R.layout.layout_dialogox2, null);
        final Dialog dialog = new Dialog(actividad_recarga);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike the confirmation dialog, this one can be dismissed with back or an outside touch.
        // Both option listeners receive the dialog.
        dialog.setCancelable(true);
        dialog.setContentView(vistaDialogox);//le asignamos el xml a layout de dialogox
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //CONFIGURAR LAS OPCIONES DE BANCOS Y QR
        ImageView buttonBanks=dialog.findViewById(R.id.imageView_bancos_icon);
        buttonBanks.setOnClickListener(new BankFundsListener(this, dialog));
        ImageView buttonQr=dialog.findViewById(R.id.imageView_qr_icon);
        buttonQr.setOnClickListener(new QrScanListener(this, dialog));

        dialog.show();//mostrar la ventana Dialog

    }


    /**
     * Starts the ZXing capture screen for QR codes only, on camera 0, with no beep, the barcode
     * image enabled and orientation unlocked. The result comes back to onActivityResult under
     * IntentIntegrator.REQUEST_CODE.
     */
    public void scanQrCode() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("ESCANEAR CODIGO");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(true);
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    //------------METODOS PARA CHEQUEAR EL FORMATO DEL NUMERO--------------------


    public void validateNumber(){

        // The checks run in order and the first failure shows a toast and returns: user data
        // loaded, number not empty, no separator characters, then the company's own rules, then
        // the balance decision.
        String number=editTextNumber.getText().toString();
        if(!MainActivity.userLoaded){
            Toast.makeText(this, "Conexion lenta. Esperando datos del servidor", Toast.LENGTH_SHORT).show();
            return;
        }else if(TextUtils.isEmpty(number)){
            Toast.makeText(this, "Por favor introduce el numero a recargar", Toast.LENGTH_SHORT).show();
            return;
        }else if(number.contains("-") || number.contains(" ") || number.contains(".") || number.contains("#") || number.contains(",") || number.contains("+") ){
            Toast.makeText(this, "Escribe solo numeros sin espacios ni guiones ", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (company){
            case "digitel":
                if(number.length()<11){
                    Toast.makeText(this, "Numero muy corto", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Numbers starting with any of these four prefixes are rejected. Any other prefix
                // passes once the number has at least 11 characters.
                if(editTextNumber.getText().toString().startsWith("0414") ||editTextNumber.getText().toString().startsWith("0424") ||editTextNumber.getText().toString().startsWith("0426") ||editTextNumber.getText().toString().startsWith("0416")){
                    Toast.makeText(this, "N\u00famero debe ser Digitel movil o fijo", Toast.LENGTH_SHORT).show();
                    return;
                }


                break;
            case "movilnet":
                if(number.length()<11){
                    Toast.makeText(this, "Numero muy corto", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!editTextNumber.getText().toString().startsWith("0416") && !editTextNumber.getText().toString().startsWith("0426")){
                    Toast.makeText(this, "N\u00famero debe empezar con 0416 o 0426", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            // Matches only the literal text "null", not a null company. It shows that text and
            // goes on to the balance check.
            case "null":
                Toast.makeText(this,company, Toast.LENGTH_SHORT).show();
                break;
            case "movistar":
                if(product.equals("MOVIL")){

                    if(number.length()<11){
                        Toast.makeText(this, "Numero muy corto", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if(!editTextNumber.getText().toString().startsWith("0414") && !editTextNumber.getText().toString().startsWith("0424")){
                        Toast.makeText(this, "N\u00famero debe empezar con 0414 o 0424", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if(product.equals("FIJO")){

                    if(number.length()<11){
                        Toast.makeText(this, "Numero muy corto", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if((editTextNumber.getText().toString().startsWith("0416"))|| (editTextNumber.getText().toString().startsWith("0426")) || (editTextNumber.getText().toString().startsWith("0412")) || (editTextNumber.getText().toString().startsWith("0414")) || (editTextNumber.getText().toString().startsWith("0424")) ){
                        Toast.makeText(this, "N\u00famero introducido no es de telefono fijo", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if(product.equals("TV")){
                    // TV numbers must have exactly 8 characters, matching the input filter set in
                    // onCreate.
                    if(number.length()<8 || number.length()> 8){
                        Toast.makeText(this, "Numero debe ser de 8 digitos", Toast.LENGTH_SHORT).show();
                        return;
                    }


                }


                break;
            case "INTER":
                // Both INTER products need exactly 10 characters. Any other product value passes
                // unchecked.
                if(interProduct.equals("PREPAGO")){
                    if(number.length()<10 ||number.length()> 10 ){
                        Toast.makeText(this, "Numero debe ser 10 digitos", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if(interProduct.equals("POSTPAGO")){
                    if(number.length()<10 ||number.length()> 10 ){
                        Toast.makeText(this, "Numero debe ser de 10 digitos", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
            case "CANTV":
                    if(cantvProduct.equals("SATELITAL")){
                        if(number.length()<10){
                            Toast.makeText(this, "Numero debe tener 10 digitos", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else{
                        if(number.length()<11){
                            Toast.makeText(this, "Numero muy corto", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The number passes when it starts with any four-character code in this
                        // list, and the loop stops at the first match. For example, "02125551234"
                        // matches the first entry.
                        boolean isCantvNumber = false;
                        //codigos de area de telefonia fija CANTV
                        String cantvAreaCodes[]={"0212" ,"0234" ,"0235" ,"0237" ,"0238" ,"0239" ,"0240" ,"0241" ,"0242" ,"0243" ,"0244" ,"0245" ,"0246" ,"0247" ,"0248" ,"0249" ,"0251" ,"0252" ,"0253" ,"0254" ,"0255" ,"0256" ,"0257" ,"0258" ,"0259" ,"0260" ,"0261" ,"0262" ,"0263" ,"0264" ,"0265" ,"0266" ,"0267" ,"0268" ,"0269" ,"0270" ,"0271" ,"0272" ,"0273" ,"0274" ,"0275" ,"0276" ,"0277" ,"0278" ,"0279" ,"0281" ,"0282" ,"0283" ,"0284" ,"0285" ,"0286" ,"0287" ,"0288" ,"0289" ,"0291" ,"0292" ,"0293" ,"0294" ,"0295" ,"0296"};
                        for(String areaCode: cantvAreaCodes){
                            if(editTextNumber.getText().toString().startsWith(areaCode)){
                                isCantvNumber=true;
                                break;
                            }
                        }

                        if(!isCantvNumber){
                            Toast.makeText(this, "N\u00famero introducido no pertenece a CANTV", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }


                break;
            // Companies with no case here, NETUNO among them, get only the common checks above.
            default:
        }

        // The balance text must be a plain integer or parseInt throws. With a balance of 100 and
        // totalToPay of 170, 100 < 170 opens the add-funds options; with 200, the confirmation
        // dialog opens. An equal balance counts as enough.
        if(Integer.parseInt(textViewBalance.getText().toString()) < totalToPay){
            showScanOptionsDialog(this);
        }else{
            showConfirmationDialog(this);
        }
    }

    //-----------FUNCION QUE VALIDA EL NUMERO Y ENVIA AL LOGIN --------------------

    public void checkLoginAndRecharge(){
        // A lighter check than validateNumber that ends by opening Login. Every number needs at
        // least 11 characters, and the prefix rules differ: digitel numbers must start with 0412
        // here.
        final String number=editTextNumber.getText().toString();

        if(TextUtils.isEmpty(number)){
            Toast.makeText(this,"Por favor introduce el numero a recargar",Toast.LENGTH_SHORT).show();
            return;
        }else if(number.length()<11){
            Toast.makeText(this,"Numero muy corto",Toast.LENGTH_SHORT).show();
            return;
        }
        switch (company){
            case "digitel":
                if(!editTextNumber.getText().toString().startsWith("0412")){
                    Toast.makeText(this, "N\u00famero debe empezar con 0412", Toast.LENGTH_SHORT).show();
                    return;
                }

                break;
            case "movilnet":
                if(!editTextNumber.getText().toString().startsWith("0416") && !editTextNumber.getText().toString().startsWith("0426")){
                    Toast.makeText(this, "N\u00famero debe empezar con 0416 o 0426", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case "null":
                Toast.makeText(this,company, Toast.LENGTH_SHORT).show();
                break;
            case "movistar":
                if(product.equals("MOVIL")){

                    if(!editTextNumber.getText().toString().startsWith("0414") && !editTextNumber.getText().toString().startsWith("0424")){
                        Toast.makeText(this, "N\u00famero debe empezar con 0414 o 0424", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if(product.equals("FIJO")){
                    if((editTextNumber.getText().toString().startsWith("0416"))|| (editTextNumber.getText().toString().startsWith("0426")) || (editTextNumber.getText().toString().startsWith("0412")) || (editTextNumber.getText().toString().startsWith("0414")) || (editTextNumber.getText().toString().startsWith("0424")) ){
                        Toast.makeText(this, "N\u00famero introducido no es de telefono fijo", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if(product.equals("TV")){
                    // TV numbers get no check here. The hint is set again and the flow continues
                    // to Login.
                    textInputLayout.setHint("Tv movistar");
                }

                break;
            case "CANTV":
                // Only the five mobile prefixes are rejected. Unlike validateNumber, no listed
                // area code is required.
                if((editTextNumber.getText().toString().startsWith("0416"))|| (editTextNumber.getText().toString().startsWith("0426")) || (editTextNumber.getText().toString().startsWith("0412")) || (editTextNumber.getText().toString().startsWith("0414")) || (editTextNumber.getText().toString().startsWith("0424")) ){
                    Toast.makeText(this, "N\u00famero introducido no pertenece a CANTV", Toast.LENGTH_SHORT).show();
                    return;
                }

                break;

            default:
        }

        // Login is started without finishing this activity.
        Intent intent = new Intent(getBaseContext(), Login.class);
        Toast.makeText(this,"Debes ingresar para recargar",Toast.LENGTH_SHORT).show();
        startActivity(intent);
    }

    //------------------ONACTIVITY RESULT QUE DETERMINA SI SE LEYO EL CODIGO QR O SE ELIGIO UN NUMERO DE LA LISTA DE CONTACTOS------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.i("III","REQUEST:"+requestCode+", RESULT: "+resultCode+" ,ResultIntent: "+data);

        // RESULT_CANCELED is 0. Any other result code, custom ones included, continues.
        if (resultCode != Activity.RESULT_CANCELED) {//DIFERENTE A 0: no se cancelo
            // Request code 7 is read as a contact pick whose data URI points at one contact.
            if (requestCode  == 7) {
                if (resultCode == Activity.RESULT_OK) {//OK en este caso sale -1

                    Uri contactData = data.getData();
                    Cursor cursor = getContentResolver().query(contactData,null,null, null, null);
                    // An empty cursor ends handling without changing the number field.
                    if (!cursor.moveToFirst()){
                        return;
                    }

                    String contactId =cursor.getString(cursor.getColumnIndex( ContactsContract.Contacts._ID ));
                    String hasNumber =cursor.getString(cursor.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER ));

                    // HAS_PHONE_NUMBER comes back as text. Only "1" goes on to read the contact's
                    // numbers.
                    int num = Integer.valueOf(hasNumber);
                    if (num == 1) {

                        try {
                            // Any exception in this block, not only a missing contacts permission,
                            // ends in the permission toast below.
                            Cursor numbers = getContentResolver().query( ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

                            // The first number of the contact that reopens the screen is taken;
                            // the contact's other numbers are not read.
                            while (numbers.moveToNext()) {

                                String numberCelular = numbers.getString(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // "+58412-1234567" loses its dashes and "+58" to become
                                // "4121234567", then gains a leading zero: "04121234567". A local
                                // "0412-1234567" keeps its zero and only loses the dash. Spaces
                                // are not removed.
                                if( numberCelular.startsWith("+"))
                                    numberCelular =numberCelular.replace("-","").replace("+58","");
                                if(!numberCelular.startsWith("0"))
                                    numberCelular= "0"+numberCelular;
                                if(numberCelular.contains("-"))
                                    numberCelular =numberCelular.replace("-","");
                                // The field is written before the switch. For companies without a
                                // case, the loop keeps overwriting it, so the field ends with the
                                // contact's last number.
                                editTextNumber.setText(numberCelular);

                                //reabrimos la actividad con el numero elegido
                                switch (company){
                                    case "movistar":

                                        String productoEmpresa="";
                                        if(product.equals("MOVIL")){

                                            productoEmpresa="MOVIL";

                                        }else if(product.equals("FIJO")){

                                            productoEmpresa="FIJO";

                                        }else if(product.equals("TV")){

                                            productoEmpresa="TV";

                                        }
                                        Log.i("III","SE ENVIARA PRODUCTO MOVISTAR> "+productoEmpresa);

                                        // These extras mirror the keys onCreate reads. Only this
                                        // company's minimum and amount list are forwarded, so the
                                        // other minimums read as 0 in the new instance.
                                        Intent movistarIntent = new Intent(Actividad_recarga.this, Actividad_recarga.class);
                                        movistarIntent.putExtra("numero_seleccionado",numberCelular);
                                        movistarIntent.putStringArrayListExtra("LIST_ITEMS_MOVIS",getIntent().getStringArrayListExtra("LIST_ITEMS_MOVIS"));
                                        movistarIntent.putExtra("recargas_proceso",limiteRecargas);
                                        movistarIntent.putExtra("payall_movistar_minimo",movistarMinimo);
                                        movistarIntent.putExtra("EMPRESA", "movistar");
                                        movistarIntent.putExtra("PRODUCTO_MOVISTAR", productoEmpresa);
                                        startActivity(movistarIntent);

                                        break;

                                    case "digitel":
                                        Intent digitelIntent = new Intent(Actividad_recarga.this, Actividad_recarga.class);
                                        digitelIntent.putExtra("numero_seleccionado",numberCelular);
                                        digitelIntent.putStringArrayListExtra("LIST_ITEMS_DIGI",getIntent().getStringArrayListExtra("LIST_ITEMS_DIGI"));
                                        digitelIntent.putExtra("recargas_proceso",limiteRecargas);
                                        digitelIntent.putExtra("payall_digitel_minimo",digitelMinimo);
                                        digitelIntent.putExtra("EMPRESA", "digitel");
                                        // A digitel contact pick always relaunches as PREPAGO,
                                        // since only the prepaid branch uses the amount list.
                                        digitelIntent.putExtra("PRODUCTO_DIGITEL", "PREPAGO");
                                        startActivity(digitelIntent);


                                        break;

                                    case "movilnet":
                                        Intent movilnetIntent = new Intent(Actividad_recarga.this, Actividad_recarga.class);
                                        movilnetIntent.putExtra("numero_seleccionado",numberCelular);
                                        movilnetIntent.putStringArrayListExtra("LIST_ITEMS_MOVILNET",getIntent().getStringArrayListExtra("LIST_ITEMS_MOVILNET"));
                                        movilnetIntent.putExtra("recargas_proceso",limiteRecargas);
                                        movilnetIntent.putExtra("payall_movilnet_minimo",movilnetMinimo);
                                        movilnetIntent.putExtra("EMPRESA", "movilnet");
                                        startActivity(movilnetIntent);

                                        break;


                                    default:
                                        // continue skips the transition override and the break, so
                                        // the loop moves to the next number.
                                        continue;
                                }
                                // Suppresses the transition animation for the relaunched screen.
                                // This activity is not finished and stays underneath it.
                                overridePendingTransition(0,0);
                                break;
                            }

                        } catch (Exception ex) {
                            Toast.makeText(this, "DEBES DAR PERMISO PARA ACCEDER A CONTACTOS", Toast.LENGTH_SHORT).show();

                        }
                    }
                }

            }
            else if (requestCode == IntentIntegrator.REQUEST_CODE) {

                // parseActivityResult returns null for results that are not a scan. A scan with no
                // contents means the user backed out.
                IntentResult scanresult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);//Obtenemos el resultado del Scan
                if (scanresult == null)// no hay resultado
                    return;

                else {
                    if (scanresult.getContents() != null) {
                        //  AQUI REDIRIGIMOS CON INTENT HACIA LA VENTANA FONDOS

                        Intent fondosIntent = new Intent(Actividad_recarga.this, IngresarFondos_postQr.class);
                        fondosIntent.putExtra("diferido",deferredValue);
                        // The scanned text goes through a static field of IngresarFondos_postQr
                        // rather than an extra, and it is set before startActivity.
                        IngresarFondos_postQr.scannedCode=scanresult.getContents().toString();
                        startActivity(fondosIntent);


                    } else
                        Toast.makeText(this, "Cancelaste el escaneo", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //ONKEY + ONREQUESTPERMISSION----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //AL PRESIONAR EL BOTON RETROCEDER DEL CELULAR VOLVEMOS AL MAIN
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Returning true consumes the key, so the default back handling does not run and this
            // activity is not finished here.
            startActivity(new Intent (this, MainActivity.class));//LO MANDAMOS DE VUELTA AL MAIN
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 11 reacts only to a denial. An empty grantResults array, as for an interrupted
        // request, also counts as denied. A grant does nothing here.
        if (requestCode == 11) {
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Permiiso para acceder a contactos rechazado.", Toast.LENGTH_LONG).show();

            }
        }
    }
    @Override
    protected void onRestart() {
        // onRestart only follows onStop, so this registration pairs with the unregister done there
        // and keeps one registration while visible.
        super.onRestart();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));
    }

    @Override
    protected void onStop() {
        super.onStop();

        // This must match the registration in onCreate and onRestart with the same receiver object, or the
        // unregister has no effect.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
