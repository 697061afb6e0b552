/*
 * Collects a user's billing details, prefilled from the default SharedPreferences, and validates
 * them when the confirm button is pressed. The checks run in a fixed order, and the first one that
 * fails marks its field and stops; each check that passes clears its field's error. Valid input is
 * written back to the same preference keys and then sent to FACTURACION under the signed-in user's
 * id. The button stays hidden behind the progress bar until that write finishes. Success opens
 * MainActivity, and failure brings the button back for another try.
 */
package dto.saldorapido;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class Datos_Facturacion extends AppCompatActivity {

    private ProgressBar progressBar;

    private EditText nameInput, surnameInput, idInput, phoneInput, cityInput;
    private Button confirmButton;
    private Spinner stateSpinner;
    String selectedState;
    private ImageView backImage;
    /**
     * Both stay null until a confirm press passes every check.
     */
    private FirebaseAuth auth;
    private DatabaseReference database;

    /**
     * Each layout shows the error text for its matching input, and setError(null) clears it once
     * that check passes.
     */
    private TextInputLayout nameLayout;
    private TextInputLayout surnameLayout;
    private TextInputLayout idLayout;
    private TextInputLayout phoneLayout;
    private TextInputLayout cityLayout;


    /**
     * Called from the back image's listener. It closes this activity and returns to the one below
     * it.
     */
    private void closeScreen(View view) {
        finish();//termina la ventana
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datos__facturacion);

        backImage  = findViewById(R.id.imageView9);

        nameInput  = findViewById(R.id.EditText1_nombres);
        surnameInput  = findViewById(R.id.EditText1_apellidos);
        idInput  = findViewById(R.id.EditText1_cedula);
        phoneInput  = findViewById(R.id.EditText1_telefono);
        cityInput  = findViewById(R.id.EditText1_ciudad);

        nameLayout = findViewById(R.id.textInputLayout_nombres);
        surnameLayout = findViewById(R.id.textInputLayout_apellido);
        idLayout  = findViewById(R.id.textInputLayout_cedula);
        phoneLayout  = findViewById(R.id.textInputLayout_telefono);
        cityLayout  = findViewById(R.id.textInputLayout_ciudad);

        confirmButton  = findViewById(R.id.button_confirmardatos);
        progressBar = findViewById(R.id.progressBar_envio);
        // Hidden at start. It is only shown while the Firebase write is pending.
        progressBar.setVisibility(View.INVISIBLE);

        stateSpinner = findViewById(R.id.spinner_estado);

        //OBTENER LA INFORMACION GUARDADA EN LA MEMORIA
        SharedPreferences preferences    = PreferenceManager.getDefaultSharedPreferences(this);
        // Restores the values saved by an earlier confirm that passed validation, and a missing
        // key gives an empty field. The phone is stored under the key numero.
        nameInput.setText(preferences.getString("nombres", ""));
        surnameInput.setText(preferences.getString("apellidos", ""));
        phoneInput.setText( preferences.getString("numero", ""));
        idInput.setText (preferences.getString("cedula", ""));
        cityInput.setText(preferences.getString("ciudad", ""));


        backImage.setOnClickListener(view -> closeScreen(view));


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String nombres    = nameInput.getText().toString();
                final String apellido   = surnameInput.getText().toString();
                final String cedula    = idInput.getText().toString();
                final String phone   = phoneInput.getText().toString();
                final String city    = cityInput.getText().toString();
                // getSelectedItem() returns null when the spinner has no items, so the spinner
                // must be populated before this call.
                selectedState   = stateSpinner.getSelectedItem().toString();

                // Names and surnames need at least 4 characters, so "Ana" (3) is rejected while
                // "Luis" (4) passes. These two checks also show a toast when they fail.
                if (nombres.length() < 4) {
                    nameLayout.setError("Nombre muy corto");
                    Toast.makeText(Datos_Facturacion.this, "Debes ingresar los nombres de la persona que recibira el envio", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    nameLayout.setError(null);
                }
                if (apellido.length() < 4) {
                    surnameLayout.setError("Apellido muy corto");
                    Toast.makeText(Datos_Facturacion.this, "Debes ingresar los apellidos de la persona que recibira el envio", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    surnameLayout.setError(null);
                }
                // The id needs at least 7 characters and no dots or commas, so "12.345.678" passes
                // the length check but fails the next one.
                if (cedula.length() < 7) {
                    idLayout.setError("Cedula muy corta");
                    return;
                }else {
                    idLayout.setError(null);
                }
                if (cedula.contains(",") || cedula.contains(".") ) {
                    idLayout.setError("No puede contener puntos ni comas");
                    return;
                }else {
                    idLayout.setError(null);
                }
                // The phone needs at least 11 characters and one of five mobile prefixes. For
                // example, 04141234567 passes every phone check, while 02121234567 has the right
                // length but fails the prefix test.
                if (phone.length() < 11) {
                    phoneLayout.setError("Numero no valido");
                    return;
                }else{
                    phoneLayout.setError(null);
                }
                if (phone.contains(",") || phone.contains(".")) {
                    phoneLayout.setError("No puede contener puntos ni comas");
                    return;
                }else{
                    phoneLayout.setError(null);
                }
                if (!(phone.startsWith("0414")||phone.startsWith("0424")||phone.startsWith("0412")||phone.startsWith("0426")||phone.startsWith("0416"))) {
                    phoneLayout.setError("Numero invalido");
                    Toast.makeText(Datos_Facturacion.this, "Debes ingresar un numero celular valido", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    phoneLayout.setError(null);
                }
                // The city needs 4 characters. The state check compares against the placeholder
                // text, so picking the placeholder item stops the form from being sent.
                if (city.length() < 4) {
                    cityLayout.setError("Debes ingresar una ciudad");
                    return;
                }else{
                    cityLayout.setError(null);
                }
                if (selectedState.equals("Seleccionar Estado")) {
                    Toast.makeText(Datos_Facturacion.this, "Debes seleccionar un Estado", Toast.LENGTH_SHORT).show();
                    return;
                }

                //GUARDAR LOS DATOS
                SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(Datos_Facturacion.this);
                // Only reached when every check above has passed, so the stored values have all
                // been validated.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("NameOfSharedPreference", "ValueToStore");

                editor.putString("nombres", nombres);
                editor.putString("apellidos", apellido);
                editor.putString("cedula", cedula);
                editor.putString("numero", phone);
                editor.putString("estado", selectedState);
                editor.putString("ciudad", city);

                editor.apply();
                editor.commit();
                //GUARDAR LOS DATOS

                //BASE DE DATOS
                confirmButton.setVisibility(View.INVISIBLE);
                // The button is hidden and the progress bar shown before the write, so the form
                // cannot be sent again while the write is in flight.
                progressBar.setVisibility(View.VISIBLE);
                auth=FirebaseAuth.getInstance();
                // getCurrentUser() returns null when nobody is signed in, and the getUid() call
                // below needs a signed-in user.
                FirebaseUser currentUser=auth.getCurrentUser();
                database=FirebaseDatabase.getInstance().getReference();

                // Bundles the six validated values in the order name, surname, id, phone, city,
                // state.
                final ObjetoInsercion_facturacion insercion=new ObjetoInsercion_facturacion(nombres,apellido,cedula,phone,city,selectedState);
                // setValue replaces the whole node for this user, so any child not in the object
                // is removed; on failure the button comes back so the user can retry.
                database.child("FACTURACION").child(currentUser.getUid()).setValue(insercion).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // The progress bar stays visible here because the flow moves on to
                        // MainActivity. This activity is not finished, so it stays on the back
                        // stack.
                        Toast.makeText(Datos_Facturacion.this, "Actualizacion exitosa.La factura sera enviada por correo.", Toast.LENGTH_SHORT).show();

                        Intent intent= new Intent(Datos_Facturacion.this, MainActivity.class);
                        startActivity(intent);

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Undoes the pending state set before the write so the user can press
                        // confirm again with the same inputs.
                        progressBar.setVisibility(View.INVISIBLE);
                        confirmButton.setVisibility(View.VISIBLE);
                        Toast.makeText(Datos_Facturacion.this, "Error al guardar los datos, intenta de nuevo", Toast.LENGTH_SHORT).show();
                    }
                });
                //BASE DE DATOS
            }

        });

    }

}
