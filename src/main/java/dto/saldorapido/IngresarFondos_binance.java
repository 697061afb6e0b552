/*
 * Lets the user enter an amount, previews it multiplied by MainActivity.tasaBcv, and posts uid,
 * amount and token to a server endpoint that creates a Binance payment. The request runs on a
 * background thread with OkHttp; the JSON reply is parsed with Gson into
 * BinanceResponseFromServer, and each outcome is passed back to the UI thread through
 * runOnUiThread. When the status is not "FAILED" the deeplink is opened, and 2.5 seconds later the
 * web URL as well unless the activity is paused by then. The paused flag, set and cleared by the
 * lifecycle callbacks, is the only state shared between that delayed fallback and the rest of the
 * screen.
 */
package dto.saldorapido;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import dto.saldorapido.MODELS.BinanceResponseFromServer;

import java.text.DecimalFormat;
import java.util.Objects;

public class IngresarFondos_binance extends AppCompatActivity {

    private Button serviceButton;
    private EditText montoEditText;
    private String uid;
    /**
     * Read from the "token" extra and sent as the "token" form field together with uid.
     */
    private String token;
    private ProgressBar progressBar;
    private TextInputLayout montoLayout;
    // Set while the screen is not in the foreground, so the fallback URL is not opened
    private boolean paused =false;

    private void closeScreen(View view){
        finish();
    }
    /**
     * Opens the web URL only while this screen is in the foreground, so if the deeplink's app has
     * taken over, the web page is not opened on top of it.
     */
    private void openPaymentLink(String url){
        if(!paused){
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        }
    }
    /**
     * The deeplink is tried first; when no app handles it the ActivityNotFoundException is caught
     * and the delayed web URL becomes the route to pay.
     */
    public void openPaymentLinks(String deeplink,String paymentWebUrl){
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // No Binance app on the device: the web URL below is the way to pay
            Log.i("III/IngresarFondosBinan", "deeplink sin app " + e);
        }

        // Open the web URL as a fallback if the deeplink did not leave this screen
        new Handler().postDelayed(() -> openPaymentLink(paymentWebUrl), 2500);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingresar_fondos_pago_movil_binance);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            try {
                // If reading the extras throws, the error is logged and token and uid stay null.
                token = bundle.getString("token");
                uid = bundle.getString("uid");
                Log.i("iii","uid : "+uid);
            }
            catch (Exception e){
                Log.i("III/IngresarFondosBinan","error opteniendo uid o token "+e);
            }
        }

        serviceButton = findViewById(R.id.button_service);
        montoEditText = findViewById(R.id.editText9_monto);
        // Declared final so the anonymous TextWatcher below can update it.
        final TextView recibirasText=findViewById(R.id.textView_binance_recibiras);
        montoLayout= findViewById(R.id.textInputLayout_monto);
        ImageView backImage= findViewById(R.id.imageView9);
        progressBar = findViewById(R.id.progressBar_ipg);
        progressBar.setVisibility(View.INVISIBLE);
        backImage.setOnClickListener(view -> closeScreen(view));
        montoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    double montoRecibiras= Double.parseDouble(s.toString())*MainActivity.tasaBcv;
                    DecimalFormat decimalFormat = new DecimalFormat("####0.00");
                    String decimalFormatted = decimalFormat.format(montoRecibiras).replace(".", ",");
                    recibirasText.setText("Recibirás: "+decimalFormatted+" Bs");
                }
                catch (Exception e){
                    // Empty or non-numeric text makes parseDouble throw, so the preview shows this
                    // message instead of a figure.
                    recibirasText.setText("Monto no válido");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        serviceButton.setOnClickListener(view -> {
            // Only emptiness is checked before sending, so the server receives the amount text
            // exactly as typed.
            if(montoEditText.getText().toString().length()<=0){
                montoLayout.setError("Monto no valido");
                return;
            }
            // Clears any error left on the field by an earlier click.
            montoLayout.setError(null);
            Log.i("III","Validations passed");
            // Each error helper below swaps these back, while the pending path leaves the progress
            // bar showing during payment.
            serviceButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // The blocking HTTP call cannot run on the main thread, so it runs here; the helper
            // methods touch views and are only reached through runOnUiThread.
            Thread thread = new Thread() {
                private void showError(String msg) {
                    serviceButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(IngresarFondos_binance.this, msg, Toast.LENGTH_LONG).show();
                }

                private void showServerError(BinanceResponseFromServer binanceData) {
                    serviceButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(IngresarFondos_binance.this, "Error #" + binanceData.getErrorCode() + " si el problema persiste por favor comunicate con soporte técnico", Toast.LENGTH_SHORT).show();
                }

                // Leaves the button hidden and the progress bar running while the user completes
                // the payment elsewhere.
                private void showPaymentPending(BinanceResponseFromServer binanceData) {
                    Toast.makeText(IngresarFondos_binance.this, "Por favor completa el pago en binance", Toast.LENGTH_SHORT).show();
                    openPaymentLinks(binanceData.getDeeplink(),binanceData.getUniversalUrl());
                }

                private void showCheckError() {
                    serviceButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(IngresarFondos_binance.this, "Error en el servidor al momento de comprobar el pago #32", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void run() {
                    OkHttpClient client = new OkHttpClient();
                    try {
                        RequestBody formBody = new FormEncodingBuilder()
                                .add("uid", uid)
                                .add("monto", montoEditText.getText().toString())
                                .add("token", token)
                                .build();
                        Request request = new Request.Builder()
                                .url("http://" + Servidor.direccion("203.0.113.1") + "/user/createPayment/binance")
                                .post(formBody)
                                .build();
                        // execute blocks this background thread until the server answers or the
                        // call fails.
                        Response response = client.newCall(request).execute();
                        Log.i("III/IngresarFondosBinan","response status code "+response.code());
                        // For a non-2xx status the response body text is shown as-is in a long
                        // toast.
                        if (!response.isSuccessful()) {
                            Log.i("III/IngresarFondosBinan","!response.isSuccessful()");
                            String msg = response.body().string();
                            Log.i("III/IngresarFondosBinan",msg);
                            runOnUiThread(() -> showError(msg));
                        } else {
                            Log.i("III/IngresarFondosBinan","response.isSuccessful()");
                            String stringBody=response.body().string();
                            Log.i("III/IngresarFondosBinan","stringBody "+stringBody);
                            // Objects.equals lets a missing status compare without throwing; it
                            // then counts as not failed and goes down the pending branch.
                            BinanceResponseFromServer binanceData = new Gson().fromJson(stringBody, BinanceResponseFromServer.class);
                            if (Objects.equals(binanceData.getStatus(), "FAILED")) {
                                runOnUiThread(() -> showServerError(binanceData));
                            } else {
                                runOnUiThread(() -> showPaymentPending(binanceData));
                            }
                        }
                    } catch (Exception e) {
                        // Network failures and bodies that cannot be parsed end up here and show
                        // the generic #32 message.
                        Log.i("III/IngresarFondosBinan"," exceptiion catch : "+e);
                        runOnUiThread(() -> showCheckError());
                    }
                }
            };
            thread.start();
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also set on destroy so a fallback still waiting after the screen closes does not open
        // the web URL.
        paused=true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // When the deeplink's app takes the foreground this flag turns true, so the fallback
        // scheduled 2500 ms earlier skips the web URL.
        paused=true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on return, so if the user comes back before the 2500 ms elapse, the fallback
        // still opens the web URL.
        paused=false;
    }
}
