/*
 * Runs the account-registration screen. It checks the entered email and password fields, hands the
 * request to a background service through an Intent, and waits for an AccountResultEvent on
 * EventBus to learn the result. While the screen opens, it queries the Play install referrer. If
 * the install link carried utm_source=refer, the utm_content value becomes the referral code and
 * locks the referral field. Registration must happen after onCreate has registered with EventBus,
 * because that is the only way the service's answer reaches this screen.
 */
package dto.saldorapido;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import dto.saldorapido.SERVICIOS.MyService_andres;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import events.AccountResultEvent;
import x6.ToastHelper;
import org.greenrobot.eventbus.Subscribe;

public class CrearCuenta extends AppCompatActivity {

    /**
     * Referral code taken from the install referrer. When set, it takes priority over whatever is
     * typed in the referral field.
     */
    private String referredBy = null;
    private InstallReferrerClient referrerClient;
    private Button registerButton;
    private EditText emailField, passwordField, confirmPasswordField, referralField;
    private ProgressBar progressBar;

    private ImageView backImage;


    /**
     * Connects asynchronously. The referrer is read only from the setup callback, so referredBy
     * may still be null if the user registers before that callback runs.
     */
    private void trackReferral() {
        Log.i("REFER", "initReferralTracking");
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // OK: connection to the referrer service established
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    // For any response code other than OK, nothing is read and registration falls
                    // back to the typed referral.
                    readReferrer();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.i("REFER", "onInstallReferrerServiceDisconnected");
            }
        });
    }


    private static boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }


    private void onBackClicked(View v) {
        finish();
    }


    private void openTerms(View view) {
        Log.i("III/CrearCuenta", "textView_ver_terminos");
        startActivityForResult(new Intent(view.getContext(), TerminosCondiciones.class), 0);
        finish();
    }


    private void readReferrer() {

        ReferrerDetails response = null;

        try {
            response = referrerClient.getInstallReferrer();
        } catch (RemoteException e) {
            Log.i("REFER", "response = referrerClient.getInstallReferrer(), exception e =" + e.toString());
            // No referrer to read: the user may still type a referral code
            referrerClient.endConnection();
            return;
        }
        Log.d("REFER", "response - " + response);

        String referrerUrl = response.getInstallReferrer();
        Log.d("REFER", "referrerUrl - " + referrerUrl);
        // The referrer is a query-style string. For example, "utm_source=refer&utm_content=ABC12"
        // is split on "&", each part is checked by name, and the text after "=" is taken as the
        // value, giving referredBy = "ABC12".
        if (!referrerUrl.isEmpty()) {
            // Parse the referral URL to extract the referred by parameter
            String[] referrerParts = referrerUrl.split("&");
            Log.d("REFER", "referrerParts - " + Arrays.toString(referrerParts));
            String utmSource = null;
            for (String part : referrerParts) {
                if (part.contains("utm_source")) {
                    utmSource = part.split("=", -1)[1];
                    break;
                }
            }
            Log.d("REFER", "utmSource - " + utmSource);
            // The code is taken only when the source is exactly "refer". Any other campaign source
            // leaves referredBy null.
            if (utmSource != null && utmSource.equals("refer")) {
                String utmContent = null;
                for (String part : referrerParts) {
                    if (part.contains("utm_content")) {
                        utmContent = part.split("=", -1)[1];
                        break;
                    }
                }
                Log.d("REFER", "utmContent - " + utmContent);
                if (!TextUtils.isEmpty(utmContent)) {
                    Log.i("III/CREAR_CUENTA", "utmContent " + referrerUrl);
                    referredBy = utmContent;
                    Log.i("PETRO", "referedByDownloaded != null");
                    referralField.setText(referredBy);
                    // Turning off focus in touch mode stops the user from editing a code that came
                    // from the install link.
                    referralField.setFocusableInTouchMode(false);
                    Log.i("III/CREAR_CUENTA", "referedByDownloaded " + referredBy);
                }
            }
        }
        // The connection is closed on both the success and the RemoteException path once the
        // referrer has been handled.
        referrerClient.endConnection();
    }


    // Método para verificar la información
    public void registerUser() {
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        String typedReferral = referralField.getText().toString().trim();

        Log.i("III", "referido register User  " + typedReferral);

        // Checks run in this order and stop at the first failure with one toast. Values are
        // trimmed first, so a password of spaces counts as empty.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, "Por favor introduce un correo", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isValidEmail(email)) {
            Toast.makeText(this, "Correo no Valido", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "Por favor introduce tu contraseña", Toast.LENGTH_SHORT).show();
            return;
        }
        // The length is counted after trimming, so "  abc123 " has 6 characters and is rejected.
        if (password.length() < 7) {
            Toast.makeText(this, "Contraseña debe tener 7 caracteres minimo", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(this, "Por favor confirma tu contraseña", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(confirmPassword)) {
            Toast.makeText(this, "Contraseñas no iguales", Toast.LENGTH_SHORT).show();
            return;
        }
        if (email.endsWith(".con") || email.contains(".hotnail") || email.contains(".gnail")) {
            Toast.makeText(this, "Escribir bien el correo por favor", Toast.LENGTH_SHORT).show();
            return;
        }


        // startService returns without waiting for the account to be created, so the button is
        // shown again almost at once. The actual outcome arrives later in onMessageEvent.
        registerButton.setVisibility(View.INVISIBLE);

        try {
            //Activar servicio encargado de resolver acceso a la aplicacion

            Intent serviceIntent = new Intent(this, MyService_andres.class);
            serviceIntent.putExtra("version", MainActivity.VERSION);
            serviceIntent.putExtra("tipo", "crear_cuenta");
            serviceIntent.putExtra("correo", email);
            serviceIntent.putExtra("contraseña", password);
            // The installed-referrer code wins over the typed one. The typed text is sent only
            // when no referrer code was found.
            serviceIntent.putExtra("referedBy", referredBy != null ? referredBy : typedReferral);
            startService(serviceIntent);
        } catch (Exception e) {
            Log.i("III", "ERROR:" + e);
        }

        registerButton.setVisibility(View.VISIBLE);
    }


    /**
     * Runs on the main thread because toasts and startActivity are called from it. Only success
     * true with a null error counts as success; any other event shows event.error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AccountResultEvent event) {
        Log.i("iii", "Se ejecuto el messagevent demo de crear cuenta");
        if (event.success && event.error == null) {
            Toast.makeText(CrearCuenta.this, "Usuario registrado!", Toast.LENGTH_SHORT).show();
            ToastHelper.makeText(CrearCuenta.this, "+10 puntos", Color.WHITE, Color.parseColor("#0AA3EC")).show();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            progressBar.setVisibility(View.INVISIBLE);
            // Unregistering after success stops any later events from reaching this screen once
            // MainActivity has been started.
            EventBus.getDefault().unregister(this);
        } else {
            Log.i("CREAR_CUENTA", "onMessageEvent event " + event);
            Toast.makeText(CrearCuenta.this, event.error, Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crear_cuenta);

        // Inicializar vistas
        registerButton = findViewById(R.id.button_registrar);
        emailField = findViewById(R.id.editText_email_register_b);
        passwordField = findViewById(R.id.editText_contraseña1);
        confirmPasswordField = findViewById(R.id.editText_contraseña2);
        referralField = findViewById(R.id.editText_referido);
        TextView textViewVerTerminos = findViewById(R.id.textView_ver_terminos);
        backImage = findViewById(R.id.imageView9);
        backImage.setOnClickListener(view -> onBackClicked(view));

        progressBar = findViewById(R.id.progressBar_register);
        // Registration must happen before the service is started from registerUser, or the result
        // event would be posted with no subscriber.
        EventBus.getDefault().register(this);
        // Configurar listener de click para el botón de registro
        registerButton.setOnClickListener(v -> {
            registerUser();
        });

        // Opening the terms screen also finishes this one, so the typed fields are discarded.
        textViewVerTerminos.setOnClickListener(v -> {
            openTerms(v);
        });
        TextView textViewVerPoliticasPrivacidad = findViewById(R.id.textView_ver_politicas_privacidad);
        textViewVerPoliticasPrivacidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacypolicy.example/"));
                startActivity(browserIntent);
            }
        });

        //Referals to capture option
        trackReferral();
    }

    @Override
    public void onDestroy() {
        // Unregisters on destruction as well, so the bus stops holding a reference to a destroyed
        // activity when registration never succeeded.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

}
