/*
 * Records a bank payment that the user reports by hand. The user picks one of two banks with a
 * pair of radio buttons and types a voucher number, an amount and a time. On submit the fields are
 * validated, a single underscore-joined string is pushed under INGRESOS_PENDIENTES/BANCOS, and
 * only after that write succeeds is the user's money_pendiente set to the received pending total
 * plus the amount and MainActivity opened.
 */
package dto.saldorapido;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class IngresarFondos_Bancos_b extends AppCompatActivity {
    RadioButton venezuelaRadio,plazaRadio;
    private String diferido;
    Button enviarDatosButton;
    EditText comprobanteEditText,montoEditText,horaEditText;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;
    private DatabaseReference databaseRef;
    ProgressBar progressBar;
    /**
     * Running pending total: 0.0 by default, set from the "diferido" extra, then raised by the
     * typed amount after a successful push. Example: diferido "150" and amount "50" give 200.0.
     */
    double montoPendiente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingresar_fondos__bancos_b);
        //-----------------------------------------------------------
        //Radio Buttons (Venezuela/Plaza)
        venezuelaRadio= findViewById(R.id.radioButton_venezuela);
        plazaRadio= findViewById(R.id.radioButton_plaza);
        //on click de venezuela
        venezuelaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each radio button sets both states by hand, so picking one clears the other and
                // at most one stays checked.
                plazaRadio.setChecked(false);
                venezuelaRadio.setChecked(true);
            }
        });
        //on click de plaza
        plazaRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plazaRadio.setChecked(true);
                venezuelaRadio.setChecked(false);
            }
        });
        //------------------------------------------------------------
        //Edit texts
        comprobanteEditText = findViewById(R.id.editText_numComprobante);
        montoEditText= findViewById(R.id.editText4);
        horaEditText= findViewById(R.id.editText2);
        //-----------------------------------------------------------
        //Buttons
        enviarDatosButton = findViewById(R.id.button_enviardatos);
        //-----------------------------------------------------------
        //ProgressBar
        progressBar= findViewById(R.id.progressBarBancosB);
        // Hidden until a submit passes validation and the write starts.
        progressBar.setVisibility(View.INVISIBLE);
        //RECIBE DIFERIDO (MONTO PENDIENTE)
        Bundle b = getIntent().getExtras();
        if (b != null){
            diferido = b.getString("diferido");
            montoPendiente=Double.parseDouble(diferido);
        }
        //-------------------------------------------------------------------------------


        //-----------------------------------------------------------
        //Obtener numero de referencia , monto y hora e insertar a Firebase
        //de los que se muestran en la pantalla
        enviarDatosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comprobante = comprobanteEditText.getText().toString().trim();
                String monto = montoEditText.getText().toString().trim();
                String hora = horaEditText.getText().toString().trim();

                // Checks run in order; the first one that fails shows its toast and returns, so
                // nothing is written.
                if (TextUtils.isEmpty(comprobante)) {
                    Toast.makeText(getBaseContext(), "Por favor introduce el numero de comprobante", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(monto)) {
                    Toast.makeText(getBaseContext(), "Por favor introduce el monto que transferiste", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(hora)){
                    Toast.makeText(getBaseContext(), "Por favor introduce la hora", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only lengths are checked: "1234" passes and "123" fails; a time such as "9:0"
                // passes because it has three characters.
                if(comprobante.length()<4){
                    Toast.makeText(getBaseContext(),"Por favor introduce al menos los ultimos 4 digitos del comprobante",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(  hora.length() < 3 ){
                    Toast.makeText(getBaseContext(),"Por favor introduce la hora correcta ",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hiding the submit button while the write runs blocks a second submission; it is
                // shown again only if the write fails.
                progressBar.setVisibility(View.VISIBLE);
                enviarDatosButton.setVisibility(View.INVISIBLE);
                auth= FirebaseAuth.getInstance();
                currentUser = auth.getCurrentUser();
                databaseRef = FirebaseDatabase.getInstance().getReference();//obteniendo referencia a databaseref
                // Stays empty when neither radio is checked, and the record then carries "_BANCO:"
                // with nothing after it.
                String bancoSeleccionado = "";
                 if (plazaRadio.isChecked()){
                    bancoSeleccionado = "PLAZA";
                }else if(venezuelaRadio.isChecked()){
                     bancoSeleccionado="VENEZUELA";
                }


                // push creates a new child with a generated key, so reports never overwrite each
                // other. With time "10:30", amount "50" and voucher "1234" the value reads
                // "NOIMAGEN_HORA:10:30_BANCO:<bank>_MONTO_50_COMPROBANTE_1234UIDUSER_<uid>", with
                // amount and voucher read again, untrimmed, from the fields.
                databaseRef.child("INGRESOS_PENDIENTES")
                        .child("BANCOS")
                        .push()
                        .setValue(("NOIMAGEN"+"_HORA:"+hora)+"_BANCO:"+  bancoSeleccionado   +"_MONTO_"+montoEditText.getText().toString()+"_COMPROBANTE_"+comprobanteEditText.getText().toString()+"UIDUSER_"+currentUser.getUid())
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) { //actualizando fields
                                // On failure the button comes back and the method stops, leaving
                                // montoPendiente and money_pendiente as they were.
                                if (!task.isSuccessful()) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    enviarDatosButton.setVisibility(View.VISIBLE);
                                    Toast.makeText(IngresarFondos_Bancos_b.this, "Error al registrar el pago, intenta de nuevo", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The amount is parsed again from the field, and money_pendiente
                                // is overwritten with the whole local total rather than
                                // incremented in the database.
                                montoPendiente+=Double.parseDouble(montoEditText.getText().toString());
                                // This second write has no completion listener, so the toast and
                                // navigation run without waiting for it.
                                databaseRef.child("USERS").child(currentUser.getUid()).child("money_pendiente").setValue(montoPendiente);
                                Toast.makeText(IngresarFondos_Bancos_b.this, "Pago en proceso", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(intent);
                            }
                        });

            }
        });
    }
}
