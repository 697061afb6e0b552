/*
 * Lets a signed-in user look up a subscriber number and then recharge it from the balance kept in
 * their Firebase user record. consultarNumero validates the number and starts MyService_simpletv
 * with tipo "consulta". The service's answers come back as SimpletvEvent posts on the EventBus and
 * are handled in onMessageEvent. On "CONSULTA_EXITOSA" that method shows the plan data and wires
 * the recharge button, which validates the amount and opens a confirmation dialog that starts the
 * same service with tipo "recarga". The fields saldo, tasaBs, montoMinimo and montoIngresado carry
 * state between these callbacks, and the static recargaEnCurso flag spans activity instances.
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import dto.saldorapido.MainActivity;
import dto.saldorapido.R;
import dto.saldorapido.SERVICIOS.MyService_simpletv;

import events.SimpletvEvent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import x6.ToastHelper;

public class Actividad_recarga_simpletv extends AppCompatActivity {

    private EditText campoNumero,campoMonto;
    private Button botonRecargar,botonConsultar;
    private ImageButton botonFrecuentes;
    private TextView textoSaldo,textoAvisoFormato,textoDias,textoRentaMensual,textoSaldoActual,textoRecargaMinima;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;
    private DatabaseReference usersReference;
    private ValueEventListener balanceListener;
    /**
     * saldo is refreshed by the Firebase value listener and read only at confirmation time; tasaBs
     * is parsed from MainActivity.tasa2 each time the confirmation dialog is built, and added to
     * the amount.
     */
    private double saldo,tasaBs;
    /**
     * Set on each "CONSULTA_EXITOSA" to seven days of the monthly rent; amounts below it are
     * refused.
     */
    private double montoMinimo;
    private ProgressBar barraProgreso;
    /**
     * Static, so it outlives this activity; onCreate reads it to show the progress bar instead of
     * the consult and contacts buttons, and onMessageEvent clears it.
     */
    public static boolean recargaEnCurso = false;
    private ConstraintLayout layoutRespuesta;
    /**
     * Amount text with commas turned into dots, shared between the recharge click handler and the
     * confirm button handler.
     */
    private String montoIngresado;


    /**
     * Starts MainActivity on top; this activity is not finished.
     */
    private void irAMenuPrincipal(View view){
        Intent intent=new Intent(this,MainActivity.class);
        startActivity(intent);
    }

    private void mostrarRecargaExitosa(){
        ToastHelper.success(Actividad_recarga_simpletv.this,"RECARGA EXITOSA").show();
    }
    private void mostrarPuntos(){
        ToastHelper.custom(Actividad_recarga_simpletv.this,"+3 PUNTOS ",Color.WHITE, Color.parseColor("#0AA3EC")).show();
    }

    /**
     * Validation runs in order: server data loaded, field not empty, none of the six characters "-
     * . # , +" or space, at least 12 characters; only then is the service started.
     */
    public void consultarNumero(){
        String numero = campoNumero.getText().toString();


        // COMPROBAR SI LA APP YA CARGO LOS DATOS DEL SERVIDOR
        if(!MainActivity.userLoaded){
            Toast.makeText(Actividad_recarga_simpletv.this,"Conexion lenta. Esperando datos del servidor",Toast.LENGTH_SHORT).show();
            return;
        }

        //COMPROBAR FORMATO
        if (TextUtils.isEmpty(numero)) {
            Toast.makeText(Actividad_recarga_simpletv.this, "Por favor introduce el numero a recargar",Toast.LENGTH_SHORT).show();
        }else if(numero.contains("-") || numero.contains(" ") || numero.contains(".")|| numero.contains("#")||numero.contains(",") || numero.contains("+")){
            Toast.makeText(Actividad_recarga_simpletv.this,"Escribe solo numeros sin espacios ni guiones ",Toast.LENGTH_SHORT).show();
        }else if(numero.length()<12){
            Toast.makeText(Actividad_recarga_simpletv.this,"Numero muy corto",Toast.LENGTH_SHORT).show();
        }else{
            // Hiding the consult button while the progress bar shows keeps a second lookup from
            // being sent before the answer arrives.
            barraProgreso.setVisibility(View.VISIBLE);
            botonConsultar.setVisibility(View.INVISIBLE);

            Log.i("III","EMPEZARA EL SERVICIO...");
            Intent intent=new Intent(this,MyService_simpletv.class);
            intent.putExtra("numero",campoNumero.getText().toString());
            intent.putExtra("uid",currentUser.getUid());
            // A lookup uses the same extras as a recharge, with "0" as the amount and "consulta"
            // as the type.
            intent.putExtra("monto","0");
            intent.putExtra("tipo","consulta");
            startService(intent);
        }
    }

    /**
     * Runs on the main thread because every branch touches views; the branches that return early
     * skip the reset of recargaEnCurso at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SimpletvEvent event){
        if(event.codigo.equals("CONSULTA_EXITOSA")){
            layoutRespuesta.setVisibility(View.VISIBLE);
            barraProgreso.setVisibility(View.INVISIBLE);
            campoNumero.setEnabled(false);
            textoAvisoFormato.setVisibility(View.INVISIBLE);

            // Italian symbols with explicit separators give dot grouping and comma decimals, e.g.
            // 1234.5 becomes "1.234,50".
            DecimalFormatSymbols simbolos=new DecimalFormatSymbols(Locale.ITALY);
            simbolos.setDecimalSeparator(',');
            simbolos.setGroupingSeparator('.');
            NumberFormat decimalFormat=new DecimalFormat("###,##0.00",simbolos);

            // The event's numeric strings go through Double.parseDouble, so they must use a dot
            // decimal; any other text throws NumberFormatException here.
            double valorSaldo=Double.parseDouble(event.saldoActual);
            textoSaldoActual.setText(" Bs. "+decimalFormat.format(valorSaldo));

            double valorRenta=Double.parseDouble(event.rentaMensual);
            textoRentaMensual.setText(" Bs. "+decimalFormat.format(valorRenta));

            textoDias.setText(event.dias+" dias");


            // Minimum is one week of rent on a 30-day month: rent 300 gives 300/30 = 10 per day,
            // times 7 = 70.
            montoMinimo=Double.parseDouble(event.rentaMensual)/30;
            montoMinimo=montoMinimo*7;
            textoRecargaMinima.setText(" Bs. "+decimalFormat.format(montoMinimo));

            // The listener is attached only after a successful lookup, so the recharge button does
            // nothing before one; a later lookup replaces it.
            botonRecargar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    montoIngresado=campoMonto.getText().toString();
                    // Turning commas into dots lets "12,5" parse as 12.5.
                    montoIngresado=montoIngresado.replace(",",".");

                    //COMPROBAR QUE CUMPLA EL FORMATO
                    if (TextUtils.isEmpty(montoIngresado) || montoIngresado.equals(".")) {
                        Toast.makeText(Actividad_recarga_simpletv.this, "Por favor ingresa el monto a recargar " ,Toast.LENGTH_SHORT).show();
                    }else if(montoIngresado.contains("-") || montoIngresado.contains(" ")||montoIngresado.contains("#")||montoIngresado.contains("+")){
                        Toast.makeText(Actividad_recarga_simpletv.this,"Escribe solo numeros sin espacios ni guiones ",Toast.LENGTH_SHORT).show();
                    }else {
                        // COMPROBAR QUE NO HA INGRESADO MAS DE UN PUNTO DECIMAL
                        int contadorDecimales=0;
                        for(int i=0;i<montoIngresado.length();i++){
                            if(montoIngresado.charAt(i)=='.'){
                                contadorDecimales++;
                            }
                        }
                        if(contadorDecimales>1){
                            Toast.makeText(Actividad_recarga_simpletv.this, "Por favor ingresa solo un decimal", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Compared against the unrounded minimum: with montoMinimo 70, an amount
                        // of "60" shows the warning and stops.
                        if(Double.parseDouble(montoIngresado)<montoMinimo){
                            DecimalFormatSymbols simbolos=new DecimalFormatSymbols(Locale.ITALY);
                            simbolos.setDecimalSeparator(',');
                            simbolos.setGroupingSeparator('.');
                            NumberFormat decimalFormat=new DecimalFormat("###,##0.00",simbolos);
                            ToastHelper.warning(Actividad_recarga_simpletv.this,"El monto minimo a recargar para tu plan es de Bs. "+decimalFormat.format(montoMinimo)).show();
                            return;
                        }

                        //VENTANA EMERGENTE CONFIRMAR RECARGA//////////////////////////
                        LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                        // Inflated with no parent, then used as the whole content of the dialog
                        // built below.
                        View vistaPopUp=inflater.inflate(R.layout.layout_dialogox_confirmar_recarga_version2,null);

                        TextView numero,monto,cargo,total;
                        FloatingActionButton botonConfirmar,botonCancelar;

                        numero=vistaPopUp.findViewById(R.id.textView_numero_confirmar);
                        monto=vistaPopUp.findViewById(R.id.textView_monto_confirmar);
                        cargo=vistaPopUp.findViewById(R.id.textView_cargo_confirmar);
                        total=vistaPopUp.findViewById(R.id.textView_total_bs);
                        botonConfirmar=vistaPopUp.findViewById(R.id.floatingActionButton2);
                        botonCancelar=vistaPopUp.findViewById(R.id.floatingActionButton);


                        // When tasa2 is empty the dialog is never shown; the user gets a warning
                        // and is sent to the main menu.
                        if(!MainActivity.tasa2.equals("")){
                            DecimalFormatSymbols simbolos=new DecimalFormatSymbols(Locale.ITALY);
                            simbolos.setDecimalSeparator(',');
                            simbolos.setGroupingSeparator('.');
                            NumberFormat decimalFormat=new DecimalFormat("###,##0.00",simbolos);

                            // tasaBs becomes a charge added on top of the amount: amount 80 and
                            // tasa 5 show a charge of 5,00 and a total of 85,00.
                            tasaBs=Double.parseDouble(MainActivity.tasa2);

                            cargo.setText("Bs. "+ decimalFormat.format(tasaBs));
                            total.setText("Bs. "+ decimalFormat.format(tasaBs+Double.parseDouble(montoIngresado)));
                            monto.setText("Bs. "+ decimalFormat.format(Double.parseDouble(montoIngresado)));
                            numero.setText(campoNumero.getText().toString());
                        }else{
                            ToastHelper.warning(Actividad_recarga_simpletv.this,"Error tasa").show();
                            Intent intent=new Intent(Actividad_recarga_simpletv.this, MainActivity.class);
                            startActivity(intent);
                            return;
                        }

                        final Dialog dialog=new Dialog(Actividad_recarga_simpletv.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Not cancelable, so only the confirm or cancel button closes it.
                        dialog.setCancelable(false);
                        dialog.setContentView(vistaPopUp);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        botonConfirmar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vista) {
                                // The total is recomputed at tap time against the latest saldo
                                // from the listener: saldo 80 against 85 warns and leaves the
                                // dialog open.
                                double totalDescontar=Double.parseDouble(montoIngresado)+tasaBs;
                                if(saldo<totalDescontar){
                                    ToastHelper.warning(Actividad_recarga_simpletv.this,"No tienes fondos suficientes, necesitas Bs. "+totalDescontar).show();
                                    return;
                                }

                                // Same service and extras as the lookup, now with the normalized
                                // amount string and tipo "recarga".
                                Intent intent=new Intent(Actividad_recarga_simpletv.this,MyService_simpletv.class);
                                intent.putExtra("numero",campoNumero.getText().toString());
                                intent.putExtra("uid",currentUser.getUid());
                                intent.putExtra("monto",montoIngresado);
                                intent.putExtra("tipo","recarga");
                                startService(intent);

                                // Hiding the button and locking the amount field before dismissing
                                // blocks a second recharge while the service works.
                                botonRecargar.setVisibility(View.INVISIBLE);
                                barraProgreso.setVisibility(View.VISIBLE);
                                campoMonto.setEnabled(false);
                                dialog.dismiss();
                            }
                        });

                        botonCancelar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vista) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                        //FIN DE VENTANA EMERGENTE////////////////////////////////
                    }

                }
            });
            // Returning here leaves recargaEnCurso unchanged; only the success and error branches
            // reach the reset below.
            return;
        }else if(event.codigo.equals("RECARGA_EXITOSA")){
            //VOLVER AL MENU PRINCIPAL
            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);

            // The runnables call back through this captured reference after the main menu has
            // started.
            Actividad_recarga_simpletv container=this;

            //MUESTRA TOAST DE RECARGA EXITOSA
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(
                    new Runnable() {
                        public void run() {
                            container.mostrarRecargaExitosa();
                        }
                    },100);

            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(
                    new Runnable() {
                        public void run() {
                            container.mostrarPuntos();
                        }
                    },3000);

            //CERRAR EVENT BUS PARA QUE NO MANDE LOS MENSAJES SIEMPRE
            EventBus.getDefault().unregister(this);

        }else if(event.codigo.equals("PETICION_ENVIADA"))
        {
            // An intermediate status; the activity keeps waiting and keeps its progress state.
            Toast.makeText(this,"ESPERANDO RESPUESTA",Toast.LENGTH_SHORT).show();
            return;
        }
        else if(event.codigo.equals("")){
            // An empty code is ignored without touching any state.
            return;
        }
        else{
            // Any code not matched above counts as a failure; it is shown to the user and the app
            // returns to the main menu.
            ToastHelper.error(Actividad_recarga_simpletv.this,"Error en recarga: "+event.codigo).show();

            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);
            Log.i("iii","Error actividad recarga simpletv, codigo de respuesta recibido: "+event.codigo);
        }
        // Reached only after "RECARGA_EXITOSA" or the error branch.
        recargaEnCurso=false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Recibir el contacto elegido en la agenda
        // para traer el numero del contacto seleccionado al editText

        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 7:
                    if (resultCode == RESULT_OK) {

                        Uri contactData = data.getData();
                        Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                        // Only the first row returned for the picked contact URI is read.
                        if (cursor.moveToFirst()) {
                            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                            // HAS_PHONE_NUMBER is parsed as an integer, and phones are looked up
                            // only when it equals 1.
                            if (Integer.valueOf(hasPhone) == 1) {
                                try {
                                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                                    // Each phone number of the contact overwrites the field, so
                                    // the last one returned stays; dashes are removed but other
                                    // characters are kept.
                                    while (phones.moveToNext()) {
                                        String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        if(number.contains("-")){
                                            number=number.replace("-","");
                                        }
                                        campoNumero.setText(number);
                                    }
                                } catch (Exception e) {
                                    // Any exception while reading phones is reported as a missing
                                    // contacts permission.
                                    Toast.makeText(this, "DEBES DAR PERMISO PARA ACCEDER A CONTACTOS", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_recarga_simpletv);

        botonRecargar=findViewById(R.id.button_recargar_simpletv);
        botonConsultar=findViewById(R.id.button_consultar);
        botonFrecuentes=findViewById(R.id.button_frecuentes);
        textoSaldo=findViewById(R.id.textView_money_actvRecarga);
        textoAvisoFormato=findViewById(R.id.textView_debetenerformato);
        campoNumero=findViewById(R.id.editText_numero);
        barraProgreso=findViewById(R.id.progressBar_actvRecarga);
        layoutRespuesta=findViewById(R.id.contraint_respuesta_consulta);
        layoutRespuesta.setVisibility(View.GONE);
        textoDias=findViewById(R.id.textView_diasdisponibles);
        textoRentaMensual=findViewById(R.id.textView_rentamensual);
        textoSaldoActual=findViewById(R.id.textView_saldoactua);
        textoRecargaMinima=findViewById(R.id.textView_recargaminima);
        campoMonto=findViewById(R.id.editText_monto_simpletv);

        TextView botonRetroceder=findViewById(R.id.textView_home);
        botonRetroceder.setOnClickListener(v -> irAMenuPrincipal(v));

        // Restores the busy look when a recharge was still marked as running as this instance
        // starts.
        if(recargaEnCurso){
            botonConsultar.setVisibility(View.INVISIBLE);
            barraProgreso.setVisibility(View.VISIBLE);
            botonFrecuentes.setVisibility(View.INVISIBLE);
        }else{
            botonConsultar.setVisibility(View.VISIBLE);
            barraProgreso.setVisibility(View.INVISIBLE);
            botonFrecuentes.setVisibility(View.VISIBLE);
        }

        //INICIAR EventBus
        EventBus.getDefault().register(this);

        //INICIAR FIREBASE PARA ACCEDER A LA BD
        auth=FirebaseAuth.getInstance();
        currentUser=auth.getCurrentUser();

        // Without a signed-in user no balance listener is attached and saldo stays at its default
        // of 0.
        if(currentUser!=null){
            usersReference=FirebaseDatabase.getInstance().getReference();
            //OBTENER DATOS DEL USUARIO
            balanceListener = usersReference.child("USERS").child(currentUser.getUid()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    //AQUI REGISTRAR EL CAMBIO DE SALDO DE TIEMPO REAL
                    try{
                        // A missing or non-numeric "money" value throws; the catch logs it and
                        // leaves saldo and the label unchanged.
                        saldo=Double.parseDouble(snapshot.child("money").getValue().toString());

                        DecimalFormatSymbols simbolos=new DecimalFormatSymbols(Locale.ITALY);
                        simbolos.setDecimalSeparator(',');
                        simbolos.setGroupingSeparator('.');
                        NumberFormat decimalFormat=new DecimalFormat("###,##0.00",simbolos);

                        textoSaldo.setText(decimalFormat.format(saldo));
                    }catch(Exception e){
                        Log.i("III","Error en onDataCHange Users Actividad recarga: "+e);
                    }

                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });
        }

        //ACCION DEL BOTON CONSULTAR
        botonConsultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lookup is refused only when the balance label reads the literal text "null".
                if(!textoSaldo.getText().toString().equals("null")){
                    consultarNumero();
                }else{
                    Toast.makeText(Actividad_recarga_simpletv.this,"Problemas de conexion,intenta usar una red Wifi",Toast.LENGTH_SHORT).show();
                }

            }
        });

        botonFrecuentes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //PEDIR PERMISO PARA ACCEDER A CONTACTOS EN TIEMPO DE EJECUCION
                if(ContextCompat.checkSelfPermission(Actividad_recarga_simpletv.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(Actividad_recarga_simpletv.this, new String[]{Manifest.permission.READ_CONTACTS}, 11);
                }

                Intent intent=new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 7 is the case handled in onActivityResult.
                startActivityForResult(intent,7);
            }
        });
    }

    @Override
    public void onDestroy(){
        //CERRAR EVENTBUS
        if (balanceListener != null) usersReference.child("USERS").child(currentUser.getUid()).removeEventListener(balanceListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 11 matches the contacts request; a grant needs no action, a refusal only shows a
        // toast.
        if(requestCode==11){
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){

            }else{
                //Negado

                Toast.makeText(this,"Permiiso para acceder a contactos rechazado.", Toast.LENGTH_LONG).show();
            }
        }
    }

}
