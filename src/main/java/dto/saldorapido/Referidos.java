/*
 * Shows the user's referral code and pending referral reward, lets them share a store link
 * carrying that code, and asks MyService_andres to claim the reward. The displayed amount and the
 * claim threshold both come from the static MainActivity.moneyPorReclamar. The claim result comes
 * back asynchronously as an ActionResultEvent on the default EventBus, so the activity registers
 * in onCreate and reacts in onMessageEvent. That handler returns the user to MainActivity once the
 * service reports back.
 */
package dto.saldorapido;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import dto.saldorapido.SERVICIOS.MyService_andres;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import androidx.appcompat.app.AppCompatActivity;
import events.ActionResultEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import x6.ToastHelper;

public class Referidos extends AppCompatActivity {

    private void goBack(View v){
        onBackPressed();
    }
    Button claimButton;
    Button inviteButton;
    TextView balanceText;
    ProgressBar progressBar;
    /**
     * Read from the "REFERED_CODE_EXTRA" intent extra in onCreate; it may be null, which the
     * invite handler checks before sharing.
     */
    String referralCode;

    /**
     * Delivered on the main thread so the toasts and startActivity calls run on the UI thread.
     * A successful "referidos_reclamar" result unregisters, as does onDestroy; any failure, whatever
     * its action, opens MainActivity and keeps the subscription while the screen lives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActionResultEvent event) {
        Log.i("iii", "Se ejecuto el messagevent marco del variedades");
        if(event.success){

            if(event.action.equals("referidos_reclamar")){
                startActivity(new Intent(getApplicationContext(),MainActivity.class));
                ToastHelper.makeText(this,"Recompensa Canjeada").show();
                Toast.makeText(this, "Recompensa Canjeada",Toast.LENGTH_SHORT).show();

                EventBus.getDefault().unregister(this);
            }

        }else{
            Toast.makeText(this, "Error operacion no exitosa", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referidos);
        claimButton = findViewById(R.id.button_reclamar_recompensa_referidos);
        balanceText = findViewById(R.id.referidos_bs_reclamar);
        inviteButton = findViewById(R.id.referidos_button_invitar);
        progressBar = findViewById(R.id.progressBar);

        findViewById(R.id.backButton).setOnClickListener(v -> goBack(v));
        TextView codeText = findViewById(R.id.referidos_code_text);
        // When the extra is absent this is null, and the label shows the concatenated text "null".
        referralCode = getIntent().getStringExtra("REFERED_CODE_EXTRA");
        codeText.setText("Código de referido: " +referralCode);



        // Registered here; unregistered after a successful claim or in onDestroy.
        EventBus.getDefault().register(this);
        FirebaseDatabase.getInstance().getReference();
        Log.i("III/Referidos","Codigo de referido: " + referralCode );

        String appPackageName = "dto.saldorapido";
        // The referrer value is percent-encoded ("%3D" is "=", "%26" is "&"), so utm_source and
        // utm_content travel as a single referrer parameter instead of splitting into separate
        // store URL parameters. The link is built even with a null code, but the click handler
        // refuses to share it in that case.
        String inviteLink = "https://play.google.com/store/apps/details?id=" + appPackageName + "&referrer=" + "utm_source%3Drefer%26utm_content%3D" + referralCode;


        // The explicit separators fix the output regardless of device locale; with pattern
        // "###,##0.00" a value of 1234.5 is shown as "1.234,50".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        DecimalFormat formatter = new DecimalFormat("###,##0.00", symbols);
        balanceText.setText(formatter.format(MainActivity.moneyPorReclamar));
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(referralCode != null){

                        // Share the referral link through any app that accepts plain text
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, inviteLink);
                        startActivity(Intent.createChooser(sendIntent, "Invitar amigos a Recarga Veloz"));

                }else {
                    Toast.makeText(getApplicationContext(), "Hubo un error al momento de obtener tu código de invitación, por favor comunicate con soporte", Toast.LENGTH_SHORT).show();
                }

            }
        });

        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("III/Referidos","Reclamar pressed");

                // The null check comes first so the comparison never unboxes null. The test is
                // strictly greater than 5, so a balance of exactly 5.0 is rejected with the toast
                // below.
                if (MainActivity.moneyPorReclamar != null && MainActivity.moneyPorReclamar > 5) {
                    // Swapping the button for the spinner keeps the user from firing repeated
                    // claim requests while the service works; the screen leaves this state only
                    // when onMessageEvent opens MainActivity.
                    progressBar.setVisibility(View.VISIBLE);
                    claimButton.setVisibility(View.INVISIBLE);

                    Intent serviceIntent = new Intent(Referidos.this, MyService_andres.class);
                    // The "tipo" value must match the action string onMessageEvent checks for the
                    // success path.
                    serviceIntent.putExtra("tipo", "referidos_reclamar");
                    serviceIntent.putExtra("uid", FirebaseAuth.getInstance().getUid());

                    startService(serviceIntent);

                }else{
                    Toast.makeText(getApplicationContext(),"Debes tener almenos 5 Bs para reclamarlos, invita a personas a utilizar la aplicación para comenzar a ganar",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown so no event is delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
