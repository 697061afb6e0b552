/*
 * Queries the debts for a 13-or-more-digit number through `MyService_corpoelec` and shows the
 * result when it comes back on EventBus. A click validates the input, starts the service with a
 * query type, the number and the uid, and hides the consult button while it waits.
 * `onMessageEvent` receives `CorpoelecResultEvent` on the main thread and either fills the debts
 * card or restores the consult button with an error. The activity registers with EventBus in
 * `onCreate` and unregisters in `onDestroy`, so results only arrive while it exists.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import dto.saldorapido.MainActivity;
import dto.saldorapido.R;
import dto.saldorapido.SERVICIOS.MyService_corpoelec;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Actividad_recarga_corpoelec extends AppCompatActivity {
    ImageButton contactsButton;
    private Button consultButton;
    private EditText numberInput;
    private FirebaseAuth auth;
    private FirebaseUser user;
    /**
     * `progressBar` tracks the query, and `paymentProgressBar` is only hidden here.
     */
    private ProgressBar progressBar, paymentProgressBar;
    private RadioButton currentDebtRadio, expiredDebtRadio, totalDebtRadio;
    private CardView debtsCard;
    private TextView currentDebtView, expiredDebtView, totalDebtView;

    /**
     * `MAIN` thread mode lets this handler touch views even when the service posts from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(events.CorpoelecResultEvent event) {
        // Only the status "XX" counts as a result, and any other status is shown as a failed
        // query.
        if (event.status.equals("XX")) {
            progressBar.setVisibility(View.INVISIBLE);
            debtsCard.setVisibility(View.VISIBLE);
            // After a result the number is locked and the contacts button hidden, so the debts
            // shown stay tied to the number that was queried.
            numberInput.setEnabled(false);
            contactsButton.setVisibility(View.INVISIBLE);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator('.');
            // Formats amounts with comma decimals and dot grouping, so 1500.75 becomes "1.500,75".
            Format formatter = new DecimalFormat("###,##0.00", symbols);
            currentDebtView.setText("" + formatter.format(event.currentDebt));
            expiredDebtView.setText("" + formatter.format(event.expiredDebt));
            totalDebtView.setText("" + formatter.format(event.totalDebt));
            BigDecimal total = new BigDecimal(event.totalDebt);
            String FinalTotal = total.toPlainString();

        } else {
            // Showing the consult button again undoes the hide done when the query started, which
            // lets the user retry.
            progressBar.setVisibility(View.INVISIBLE);
            consultButton.setVisibility(View.VISIBLE);
            Toast.makeText(Actividad_recarga_corpoelec.this, "Error consulta corpoelec", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_recarga_corpoelec);

        currentDebtView = findViewById(R.id.textView_deudaActual);
        expiredDebtView = findViewById(R.id.textView_deudaVencida);
        totalDebtView = findViewById(R.id.textView_deudaTotal);
        currentDebtRadio = findViewById(R.id.radioButton_deuda_actual);
        expiredDebtRadio = findViewById(R.id.radioButton_deuda_vencida);
        totalDebtRadio = findViewById(R.id.radioButton_deuda_total);

        consultButton = findViewById(R.id.button_consultar);

        numberInput = findViewById(R.id.editText_numero);
        contactsButton = findViewById(R.id.button_frecuentes);

        progressBar = findViewById(R.id.progressBar_actvRecarga);

        paymentProgressBar = findViewById(R.id.progressBar_postpagopay);
        paymentProgressBar.setVisibility(View.INVISIBLE);

        debtsCard = findViewById(R.id.cardview_deudas);

        // Obtenemos una instancia de nuestra cuenta de usuario de FIREBASE AUTH
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        // Registering before any click is possible ensures a fast reply from the service is not
        // missed.
        EventBus.getDefault().register(this);

        consultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    String numero = numberInput.getText().toString();
                    // Switching the field to numeric input only changes later typing, and the
                    // check below still uses the text already entered.
                    numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);

                    if (TextUtils.isEmpty(numero)) {
                        Toast.makeText(Actividad_recarga_corpoelec.this, "Por favor introduce el numero a consultar", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Separators commonly typed in numbers are rejected one by one, but other
                    // non-digit characters pass this check.
                    if (numero.contains("-") || numero.contains(" ") || numero.contains(".") || numero.contains("#") || numero.contains(",") || numero.contains("+")) {

                        Toast.makeText(Actividad_recarga_corpoelec.this, "Escribe solo numeros sin espacios ni guiones ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Numbers shorter than 13 characters are refused before any service call, so
                    // "0412123456" (10 characters) never reaches the service.
                    if (numero.length() < 13 ) {
                        Toast.makeText(Actividad_recarga_corpoelec.this, "Numero muy corto", Toast.LENGTH_SHORT).show();
                        return;
                    }
                     else {
                        progressBar.setVisibility(View.VISIBLE);
                        Toast.makeText(Actividad_recarga_corpoelec.this, "Consultando", Toast.LENGTH_SHORT).show();
                        // The service reads "tipo" to pick the operation, with "consulta" as the
                        // query, plus the number and the signed-in uid.
                        Intent serviceIntent = new Intent(Actividad_recarga_corpoelec.this, MyService_corpoelec.class);
                        serviceIntent.putExtra("tipo", "consulta");
                        serviceIntent.putExtra("numero", numero);
                        // `user` is null when no one is signed in, and the resulting exception is
                        // handled by the catch below.
                        serviceIntent.putExtra("uid", user.getUid());
                        startService(serviceIntent);
                        // Hiding the button prevents a second query until `onMessageEvent`
                        // restores it on failure.
                        consultButton.setVisibility(View.INVISIBLE);
                    }

                } catch (Exception e) {
                    Intent intent = new Intent(Actividad_recarga_corpoelec.this, MainActivity.class);
                    startActivity(intent);
                    Toast.makeText(Actividad_recarga_corpoelec.this, "Error consulta corpoelec", Toast.LENGTH_LONG).show();
                    Log.i("iii", "error: " + e);
                }
            }
        });


    }

    @Override
    public void onDestroy() {

        // Unregistering prevents EventBus from delivering results to a destroyed activity with
        // stale views.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }
}
