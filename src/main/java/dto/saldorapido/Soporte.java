/*
 * Presents the support menu: WhatsApp chat, email, the offline recharge screen, billing data and
 * the referral screen. The support phone number starts from a built-in default and is replaced by
 * a single Firebase read of DATOS_BANCOS/NUMERO_SOPORTE, so a tap before that read finishes uses
 * the default. The referral code received in the intent is forwarded unchanged to Referidos.
 */
package dto.saldorapido;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_offline;

import java.net.URLEncoder;

import androidx.appcompat.app.AppCompatActivity;

public class Soporte extends AppCompatActivity {
    ImageView whatsappButton;
    ImageView billingButton;
    ImageView rechargeSmsButton;
    ImageView referralsButton;
    private FirebaseUser currentUser;
    ImageButton emailButton;
    private ImageView backButton;

    /**
     * Default used until the single database read below replaces it; it is only replaced when the
     * node exists.
     */
    private String supportNumber = "4125550100";

    private String referralCode;
    private void closeScreen(View v){
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soporte);
        whatsappButton = findViewById(R.id.imageView11);
        billingButton = findViewById(R.id.imageView17);
        rechargeSmsButton = findViewById(R.id.imageView_recargasms_soporte);
        emailButton = findViewById(R.id.imageButton_correo);
        referralsButton = findViewById(R.id.imageView_referidos_soporte);
        referralCode = getIntent().getStringExtra("REFERED_CODE_EXTRA");
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        backButton = findViewById(R.id.imageView91);
        backButton.setOnClickListener(v -> closeScreen(v));

        // A one-time read, so changes made to the number while this screen is open are not picked
        // up.
        reference.child("DATOS_BANCOS").child("NUMERO_SOPORTE").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.exists()){
                    // toString lets a number stored as a numeric value work as well as one stored
                    // as text.
                    supportNumber = snapshot.getValue().toString();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The stored number gets the "58" prefix, and the message text is URL-encoded
                    // as UTF-8 so spaces and the "@" of the email survive in the query. Any
                    // exception while building or launching the intent is caught and reported with
                    // a toast.
                    String whatsappUrl = "https://api.whatsapp.com/send?phone=" + "58" + supportNumber + "&text=" + URLEncoder.encode("Necesito ayuda, mi usuario es " + currentUser.getEmail(), "UTF-8");

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(whatsappUrl));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(Soporte.this,"Error intentando abrir Whatsapp", Toast.LENGTH_SHORT).show();
                }


            }
        });

        rechargeSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Soporte.this, Actividad_recarga_offline.class);
                startActivity(intent);
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mailto: selector limits the chooser to email apps, while the ACTION_SEND
                // intent carries the recipient, subject and empty body as extras.
                Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                selectorIntent.setData(Uri.parse("mailto:"));
                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@helpdesk.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Necesito ayuda. Mi correo en la app es:  " + currentUser.getEmail());
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                emailIntent.setSelector( selectorIntent );
                try
                {
                    Soporte.this.startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }
                catch (ActivityNotFoundException ex)
                {
                    Log.i("iii","Error correo: " + ex);
                }
            }
        });

        billingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Soporte.this, Datos_Facturacion.class);
                startActivity(intent);
            }
        });

        // Forwards the same extra Soporte received, so a null code reaches Referidos as null.
        referralsButton.setOnClickListener(v -> {
            Intent intent = new Intent(this,Referidos.class);
            intent.putExtra("REFERED_CODE_EXTRA",referralCode);
            startActivity(intent);
        });
    }
}
