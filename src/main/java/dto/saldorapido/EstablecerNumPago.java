package dto.saldorapido;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Lets the user register the mobile number their payments come from, stored under
 * NUMEROS/<uid>/numero; a number may belong to only one user.
 */
public class EstablecerNumPago extends AppCompatActivity {

    /*
     * El usuario ingresa su numero de pago y la app guarda este numero en "NUMEROS".
     * */
    EditText numberInput;
    Button assignButton;
    TextView assignedNumberView;
    ProgressBar progressBar;
    DatabaseReference database;

    private FirebaseAuth auth;
    FirebaseUser currentUser;

    /**
     * Set from the opening intent and decide where "Omitir" goes back to.
     */
    Boolean fromPagoMovilScreen=false, fromSmsScreen=false;
    TextView skipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_establecer_num_pago);


        numberInput = findViewById(R.id.editText_numpago);
        assignButton = findViewById(R.id.button_establecerNumPago);
        assignedNumberView = findViewById(R.id.textView_numeroAignado);
        progressBar = findViewById(R.id.progressBar_num_pago);
        progressBar.setVisibility(View.INVISIBLE);
        skipView = findViewById(R.id.textView_omitir);
        // Skipping is offered only when opened from the pago movil funds screen.
        skipView.setVisibility(View.INVISIBLE);


        //CAPTURAR EL VALOR DE LA OPERACION ANTERIOR (INDICA DE DONDE VINO PARA REDIRIGIR A LA PANTALLA CORRECTA AL FINALIZAR SU TAREA)
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra reads as false, so callers that set neither flag get the default
            // flow.
            try {
                fromPagoMovilScreen= extras.getBoolean("abierto_desde_Ingresarfondos_pagomovil");
                fromSmsScreen= extras.getBoolean("abierto_desde_Ingresarfondos_sms");

                // si el usuario se redirige desde "Ingresarfondos_pagomovil" se habilita la opcion de omitir
                if(fromPagoMovilScreen){
                    skipView.setVisibility(View.VISIBLE);
                }

            }catch (Exception e){ }
        }
        //CAPTURAR EL VALOR DE LA OPERACION ANTERIOR

        database= FirebaseDatabase.getInstance().getReference();
        auth= FirebaseAuth.getInstance();
        // Assumes a signed-in user; getUid below throws if this is null.
        currentUser = auth.getCurrentUser();

        //LISTENER DE LAS VIEWS
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Si el usuario quiere omitir la pantalla se le muestra un mensaje para salir. Si salta la pantalla y hace un pagomovil, el dinero no se acreditara instantaneamente
                showSkipDialog(EstablecerNumPago.this);
            }
        });

        //LISTENER DE LAS VIEWS

        //VERIFICAR SI YA TIENE ALGUN NUMERO ESTABLECIDO, SINO TIENE SOLO DEBE ESTABLECER, PERO SI YA TIENE SE DEBE CAMBIAR
        database.child("NUMEROS").child(currentUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Concatenation turns a missing "numero" child into the text "null" instead of
                    // throwing.
                    assignedNumberView.setText("" + snapshot.child("numero").getValue());
                }

            }
        });

        // Runs before the async read above returns, so it sees the layout's initial text, not the
        // stored number.
        if(assignedNumberView.getText().toString().equals("NO ASIGNADO")){
            assignButton.setText("ASIGNAR NUMERO");
        }
        //VERIFICAR SI YA TIENE ALGUN NUMERO ESTABLECIDO, SINO TIENE SOLO DEBE ESTABLECER, PERO SI YA TIENE SE DEBE CAMBIAR

        //LISTENER DEL BOTON ASIGNAR
        assignButton.setOnClickListener(new NumberClickListener(this));


    }

    /**
     * The positive button returns to the screen named by the opening flags and passes
     * "abierto_desde_EstablecerNum"; with neither flag set it just closes the dialog.
     */
    private void showSkipDialog(EstablecerNumPago originScreen) {
        //Si el usuario quiere omitir la pantalla se le muestra un mensaje para salir. Si salta la pantalla y hace un pagomovil, el dinero no se acreditara instantaneamente
        final AlertDialog.Builder alert = new AlertDialog.Builder(originScreen);
        alert.setTitle("¿Omitir?")
                .setMessage("Si no asignas el numero de pago y realizas un " +
                        "pagomovil el dinero NO se acreditara instantaneamente")
                .setPositiveButton("Omitir", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //REGRESAR A LA PANTALLA ANTERIOR

                        Intent intent = null;

                        if(fromPagoMovilScreen){
                            intent = new Intent(EstablecerNumPago.this, IngresarFondos_pagoMovil.class);
                            intent.putExtra("abierto_desde_EstablecerNum", true);
                            EstablecerNumPago.this.startActivity(intent);
                        }else if(fromSmsScreen){
                            intent = new Intent(EstablecerNumPago.this, IngresarFondos_sms.class);
                            intent.putExtra("abierto_desde_EstablecerNum", true);
                            EstablecerNumPago.this.startActivity(intent);
                        }else{ return;}

                    }
                })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //REGRESA A LA CONSULTA DEL NUMERO SIN HACER NADA
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes to MainActivity here, even when opened from a funds screen; the event
        // is still passed to super afterwards.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {//cuando se presiona el boton atras

            finish();//termina la ventana
            Intent intent= new Intent(EstablecerNumPago.this, MainActivity.class);
            startActivity(intent);

        }
        return super.onKeyDown(keyCode, event);
    }
}
