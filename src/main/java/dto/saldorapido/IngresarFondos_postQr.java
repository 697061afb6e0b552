/*
 * Shows the scanned code, reads the earlier pending amount from the "diferido" extra, and checks
 * the amount the user types. It pushes a text record of the payment, adds the amount to the
 * pending total and writes that total to the user's money_pendiente. It then returns to
 * MainActivity.
 */
package dto.saldorapido;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Pago por Monedero Patria con el QR del carnet: el que abre esta pantalla deja el codigo escaneado
 * en carnetUrl (o scannedCode, la pantalla vieja); el usuario indica el monto y el pago queda
 * pendiente en INGRESOS_PENDIENTES/BANCOS, como en los demas ingresos.
 */
public class IngresarFondos_postQr extends AppCompatActivity {
    /**
     * Both static fields are set by the screen that opens this one. carnetUrl wins when both are
     * set.
     */
    public static String carnetUrl;
    public static String scannedCode;
    private EditText montoEditText;
    private Button enviarPagoButton;
    private String diferido;
    /**
     * Stays 0 when no "diferido" extra arrives, so the total written later is just the entered
     * amount.
     */
    double montoPendiente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingresar_fondos_post_qr);
        TextView carnetText = findViewById(R.id.textView_carnet_postqr);
        montoEditText = findViewById(R.id.editText_monto_postqr);
        enviarPagoButton = findViewById(R.id.button_enviarpago_postqr);

        String carnet = carnetUrl != null ? carnetUrl : scannedCode;
        carnetText.setText(carnet);

        //RECIBE DIFERIDO (MONTO PENDIENTE)
        Bundle b = getIntent().getExtras();
        if (b != null){
            diferido = b.getString("diferido");
            if (diferido != null) {
                montoPendiente=Double.parseDouble(diferido);
            }
        }

        enviarPagoButton.setOnClickListener(v -> {
            String monto = montoEditText.getText().toString().trim();
            // Only empty text and any '.', ',' or '-' are rejected: "1500" passes and "1.500" does
            // not.
            if (monto.equals("") || monto.contains(".") || monto.contains(",") || monto.contains("-")) {
                Toast.makeText(this, "Ingresa el monto a pagar , solo numeros enteros, sin puntos, comas, letras...", Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabled before the push so that a second tap cannot send a duplicate record.
            // Nothing here enables it again.
            enviarPagoButton.setEnabled(false);
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();
            databaseRef.child("INGRESOS_PENDIENTES")
                    .child("BANCOS")
                    .push()
                    .setValue("MONEDERO_QR" + "__MONTO_" + monto + "_CARNET_" + carnet + "_UIDUSER_" + currentUser.getUid())
                    .addOnCompleteListener(task -> {
                        // The new total is the earlier pending amount plus the entered one: "200"
                        // pending and "1500" entered write 1700.0.
                        montoPendiente += Double.parseDouble(monto);
                        databaseRef.child("USERS").child(currentUser.getUid()).child("money_pendiente").setValue(montoPendiente);
                        Toast.makeText(IngresarFondos_postQr.this, "Pago en proceso", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                    });
        });
    }
}
