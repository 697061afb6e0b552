/*
 * Lets the user pay an amount through an external wallet app and then report the payment. The
 * first button accepts a whole-number amount, copies a payment string ending in that amount to the
 * clipboard, and opens the wallet app if it is installed, or else its Play Store page. Only when
 * the app actually launches does the send button appear. That button opens a dialog asking for the
 * payer's ID number; a valid entry pushes a record under INGRESOS_PENDIENTES/BANCOS, and on
 * success money_pendiente is set to the received pending base plus the amount before MainActivity
 * opens.
 */
package dto.saldorapido;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class IngresarFondos_MonederoP extends AppCompatActivity {
    private EditText montoEditText;
    private Button generarQrButton,enviarPagoButton;
    private FirebaseAuth auth;
    private FirebaseUser currentUser;
    private DatabaseReference databaseRef;
    private TextInputLayout montoLayout;
    private String diferido;
    /**
     * Pending base: 0.0 unless the "diferido" extra is present. After a successful push the amount
     * is added, for example "200" plus "100" gives 300.0.
     */
    double montoPendiente;

    //metodo para ingresar la cedula del usuario
    private void showCedulaDialog(Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("Ingresa la Cedula");
        builder.setMessage("Por favor ingresa la cedula del monedero desde donde se realizo el pago");
        final EditText input = new EditText(c);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps input at 8 characters, and the check below rejects 7 or fewer, so
        // only exactly 8 characters pass.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});//apartir de # no podra anadir mas caracteres
        input.setHint("Ingresa aqui la cedula ");
        builder.setView(input);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String cedula = String.valueOf(input.getText());
                //validar que no contenga ni un -,espacios,puntos,numerales,comas,o vacio
                if(cedula.contains("-") || cedula.contains(" ") || cedula.contains(".") || cedula.contains("#") || cedula.contains(",") || cedula.contains("+")  || cedula.isEmpty()) {
                    Toast.makeText(getBaseContext(), "Ingresa la cedula  sin puntos, comas ni espacios.", Toast.LENGTH_SHORT).show();
                } else if(cedula.length() <= 7) {//que la longitud  de la cedula no este incompleta
                    Toast.makeText(getBaseContext(), "La longitud de la cedula no es correcta", Toast.LENGTH_SHORT).show();
                }else{
                    //Se obtiene la instancia de autenticacion de firebase
                    auth = FirebaseAuth.getInstance();
                    //Se interactua con el current user actual
                    currentUser = auth.getCurrentUser();
                    //obteniendo referencia a databaseref
                    databaseRef = FirebaseDatabase.getInstance().getReference();

                    // Pushes a new child with a generated key. With amount "100" and ID "12345678"
                    // the value reads "MONEDERO__MONTO_100_CEDULA_12345678_UIDUSER_<uid>"; the
                    // amount comes from the hidden but unchanged amount field.
                    databaseRef.child("INGRESOS_PENDIENTES")
                            .child("BANCOS")
                            .push()
                            .setValue("MONEDERO" + "__MONTO_"+montoEditText.getText().toString()+"_CEDULA_"+ cedula  + "_UIDUSER_" + currentUser.getUid())
                            .addOnCompleteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete(Task task) {
                                    // On failure only a toast shows; the dialog has already closed
                                    // and the send button stays visible, so the user can reopen it
                                    // and retry.
                                    if (!task.isSuccessful()) {
                                        Toast.makeText(IngresarFondos_MonederoP.this, "Error al registrar el pago, intenta de nuevo", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // As in the bank screen, money_pendiente is overwritten with
                                    // the local total instead of being incremented in the
                                    // database.
                                    montoPendiente+=Double.parseDouble(montoEditText.getText().toString());
                                    databaseRef.child("USERS").child(currentUser.getUid()).child("money_pendiente").setValue(montoPendiente);
                                    Toast.makeText(IngresarFondos_MonederoP.this, "Pago en proceso", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                    startActivity(intent);

                                }

                            });
                }

                }
        });
        // A null listener means Cancel just closes the dialog and nothing is sent.
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingresar_fondos__monedero_p);
        montoEditText= findViewById(R.id.editText8_correo);
        montoLayout= findViewById(R.id.TextInputLayout_monto) ;
        //botones
        generarQrButton= findViewById(R.id.button_generarqr) ;
        enviarPagoButton= findViewById(R.id.button_enviarpago_monedero) ;
        // Kept hidden until the wallet app has been launched, so the ID can only be reported after
        // a payment attempt.
        enviarPagoButton.setVisibility(View.INVISIBLE);

        Bundle b = getIntent().getExtras();
        if (b != null){
            diferido = b.getString("diferido");
            // The extra is read only when present, so a missing key leaves the base at 0.0 instead
            // of parsing null.
            if (diferido != null) {
                montoPendiente=Double.parseDouble(diferido);
            }
        }
        generarQrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //SI NO ESTA VACIA LA EDIT TEXT (validando entrada de texto del usuario)
                if (!montoEditText.getText().toString().equals("") && !montoEditText.getText().toString().contains(".")  && !montoEditText.getText().toString().contains(",") && !montoEditText.getText().toString().contains("-")) {
                    // Hiding the amount field after copying keeps the amount that was copied the
                    // same as the one read later in the dialog.
                    generarQrButton.setVisibility(View.INVISIBLE);
                    montoLayout.setVisibility(View.INVISIBLE);
                    //BEGIN COPY HASH TO CLIPBOARD
                    ClipboardManager clipboard = (ClipboardManager)
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    // The amount is appended to a fixed prefix that is used exactly as written;
                    // the wallet app is expected to read the string from the clipboard.
                    ClipData clip = ClipData.newPlainText(null, "veMonedero:cv4f94549f57362849b35d0f58db961a91a4e521?m=VES&v="+montoEditText.getText().toString());

                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(IngresarFondos_MonederoP.this,"Copiado hash",Toast.LENGTH_SHORT).show();

                     //HASH COPIED TO CLIPBOARD (ONLY MOMEDERO VE ACCEPTED
                     //REDIRECT TO VEMONEDERO
                     Intent intent = getPackageManager().getLaunchIntentForPackage("jmtsolutiontechnologyca.ve.vemonedero");
                     //lanzo
                     if(intent!=null){
                         // getLaunchIntentForPackage returns null when the package is not
                         // installed or has no launcher entry, which is why the else branch
                         // exists.
                         startActivity(intent);
                         //MUESTRO EL BTN ENVIAR PAGO; AL HACER CLIC EN ENVIAR PAGO SE MUESTRA UN AVISO PARA QUE EL USUARIO INGRESE SU CEDULA Y SE ENVIA A FIREBASE SI EL USUARIO PRESIONA OK.
                         enviarPagoButton.setVisibility(View.VISIBLE);
                     }else{
                         Toast.makeText(IngresarFondos_MonederoP.this,"Debes tener instalada la aplicacion veMONEDERO", Toast.LENGTH_LONG).show();
                         // In this branch the send button is never shown; instead the store page
                         // is opened for installing the app.
                         generarQrButton.setVisibility(View.INVISIBLE);
                         // ACTION_VIEW on the store URL; if no activity can open it, the exception
                         // is caught and a longer toast explains where to get the app.
                         try {
                             Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+"jmtsolutiontechnologyca.ve.vemonedero"+"&hl=en");
                             Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
                             startActivity(storeIntent);
                         } catch (Exception e) {
                             Toast.makeText(IngresarFondos_MonederoP.this,"No tienes instalada la aplicacion veMonedero, puedes instalarla desde la PLayStore",Toast.LENGTH_LONG).show();
                         }
                     }
                     // Hides the soft keyboard from the amount field; any failure here is ignored
                     // because it does not affect the payment flow.
                     try {
                         InputMethodManager keyboard = (InputMethodManager)
                                 getSystemService(INPUT_METHOD_SERVICE);
                         keyboard.hideSoftInputFromWindow(montoEditText.getWindowToken(), 0);
                     }catch (Exception ce){
                     }
                }else{
                    Toast.makeText(IngresarFondos_MonederoP.this,"Ingresa el monto a pagar , solo numeros enteros, sin puntos, comas, letras...",Toast.LENGTH_SHORT).show();
                }
            }
        });

        enviarPagoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap opens a new dialog, so a failed report can be retried with the same
                // amount.
                showCedulaDialog(IngresarFondos_MonederoP.this);


            }
        });
    }
}
