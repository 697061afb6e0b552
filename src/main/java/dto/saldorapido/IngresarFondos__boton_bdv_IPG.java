/*
 * Collects an ID number, amount, phone and a radio choice, checks them, and hands them as string
 * extras to the MyService_ipg service, then waits for an IpgResultEvent on the EventBus to
 * continue. The activity registers with the default bus in onCreate and unregisters in onDestroy,
 * so events reach onMessageEvent only between those two calls. On result code 0 the event's URL is
 * loaded into the hidden WebView, which is made visible, and MainActivity is started once a
 * finished page's URL contains the confirmation address. Any other code shows the code and URL in
 * a toast and brings the button back in place of the progress bar.
 */
package dto.saldorapido;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import dto.saldorapido.SERVICIOS.MyService_ipg;

import events.IpgResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IngresarFondos__boton_bdv_IPG extends AppCompatActivity {
    private EditText cedulaEditText;
    private EditText montoEditText;
    private EditText telefonoEditText;
    private Button serviceButton;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Filled from the "uid" extra in onCreate and forwarded unchanged to the service; it stays
     * null when the activity was started without extras.
     */
    private String uid;
    private ImageView backImage;
    private RadioGroup radioGroup;
    private RadioButton selectedRadioButton;
    private FirebaseAuth auth;
    FirebaseUser currentUser;
    private void closeScreen(View view){
        finish();
    }
    /**
     * MAIN thread mode makes EventBus deliver on the UI thread whatever thread posted the event,
     * which the view changes below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IpgResultEvent event) {
        Log.i("III","SI RECIBIMOS EL EVENTO mensaje : "+event.code+" ,url: "+event.url);
        // A result code of 0 carries the payment page URL to load
        if (event.code==0){
            Log.i("III","Si ES 00 el onMessageEvent");
            webView.setVisibility(View.VISIBLE);
            // JavaScript is enabled, wide viewport plus overview mode fit the page to the screen
            // width, and LOAD_NO_CACHE makes every load go to the network.
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webView.setWebChromeClient(new WebChromeClient());
            Log.i("III","setWebChromeClient");
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(event.url);
            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(webView, url);
                    Log.i("III","URL RETORNO: "+url);
                    // The return address is compared as a substring, so a redirect to it that
                    // carries a query string, such as "...:9002/paymentConfirmation?id=5", still
                    // matches.
                    String urlRetorno = "http://" + Servidor.direccion("203.0.113.2") + ":9002/paymentConfirmation";
                    if(url.contains(urlRetorno)){
                        Toast.makeText(IngresarFondos__boton_bdv_IPG.this, "URL retorno", Toast.LENGTH_SHORT).show();
                        // Returns the user to MainActivity once the gateway lands on the
                        // confirmation address.
                        Intent intent = new Intent(IngresarFondos__boton_bdv_IPG.this,MainActivity.class);
                        startActivity(intent);
                    }
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Fires for every page start, redirects included, so this toast can appear
                    // several times during one payment.
                    Toast.makeText(IngresarFondos__boton_bdv_IPG.this, "Load succes", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    Toast.makeText(IngresarFondos__boton_bdv_IPG.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            // For a nonzero code the event's url field is shown as part of the error text, and the
            // button comes back so the user can submit again.
            Toast.makeText(this, "Error: "+event.code+", > "+event.url, Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.INVISIBLE);
            serviceButton.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingresar_fondos__boton_bdv__ipg);
        cedulaEditText= findViewById(R.id.editText8_cedula);
        montoEditText = findViewById(R.id.editText8_monto);
        telefonoEditText= findViewById(R.id.editText9_telefono);
        serviceButton = findViewById(R.id.button_service);
        webView = findViewById(R.id.webview222);
        progressBar = findViewById(R.id.progressBar_ipg);
        // Hidden until a request is sent; the click handler swaps it with the button.
        progressBar.setVisibility(View.INVISIBLE);
        backImage= findViewById(R.id.imageView9);
        radioGroup = findViewById(R.id.radio);
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();
        backImage.setOnClickListener(view -> closeScreen(view));
        // Stays hidden until a code 0 event supplies a page to show.
        webView.setVisibility(View.INVISIBLE);
        EventBus.getDefault().register( this );
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // A failure here is ignored and uid simply stays null.
            try {
                uid=bundle.getString("uid");
            }
            catch (Exception e){

            }
        }
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("III","btn clicked");
                // The label of the checked radio button is what gets sent as "letra".
                int id = radioGroup.getCheckedRadioButtonId();
                selectedRadioButton = findViewById(id);
                String cedulaRaw=cedulaEditText.getText().toString();
                // Rejects only the characters dot, comma, hyphen, space and plus; "12.345.678" is
                // refused while "12345678" passes, and letters are not checked here.
                if(cedulaRaw.contains(".")||cedulaRaw.contains(",")||cedulaRaw.contains("-")||cedulaRaw.contains(" ")||cedulaRaw.contains("+")){
                    Toast.makeText(IngresarFondos__boton_bdv_IPG.this, "El numero de pago no debe contener puntos, espacios ,comas ni simbolos", Toast.LENGTH_SHORT).show();
                    return;
                }
                // At least seven characters: "1234567" passes, "123456" is refused.
                if(cedulaRaw.length()<7){
                    Toast.makeText(IngresarFondos__boton_bdv_IPG.this, "Longitud cedula incorrecta", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The amount is only checked for being non-empty; its number format is not checked
                // here.
                if(montoEditText.getText().toString().length()<=0){
                    Toast.makeText(IngresarFondos__boton_bdv_IPG.this, "Longitud monto incorrecta", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The phone needs at least eleven characters, for example an eleven-digit number.
                if(telefonoEditText.getText().toString().length()<11){
                    Toast.makeText(IngresarFondos__boton_bdv_IPG.this, "Longitud telefono incorrecta", Toast.LENGTH_SHORT).show();
                    return;
                }
                // All inputs travel as string extras; this screen then waits for an
                // IpgResultEvent.
                Intent serviceIntent = new Intent(IngresarFondos__boton_bdv_IPG.this, MyService_ipg.class);
                serviceIntent.putExtra("cedula",cedulaEditText.getText().toString());
                serviceIntent.putExtra("monto",montoEditText.getText().toString());
                serviceIntent.putExtra("letra",selectedRadioButton.getText().toString());
                serviceIntent.putExtra("correo",currentUser.getEmail());
                serviceIntent.putExtra("telefono",telefonoEditText.getText().toString());
                serviceIntent.putExtra("uid",uid);
                startService(serviceIntent);
                // Hiding the button blocks a second submission while waiting; onMessageEvent
                // restores it only for nonzero codes.
                serviceButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    public void onDestroy() {
        // Unregistering stops the bus from keeping a reference to the destroyed activity and
        // delivering events to it.
        EventBus.getDefault().unregister( this );
        super.onDestroy();
    }
}
