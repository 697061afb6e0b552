/*
 * Profile screen for the signed-in user: it shows the email and a locally stored history, and its
 * buttons lead to other screens. onCreate binds the views, reads the current Firebase user and
 * wires each button. Some handlers first read a Realtime Database node once and pass its values as
 * extras to the next activity. Clearing the history goes through a confirm dialog that empties
 * HistoryStore and restarts the activity. Logout signs out of both Firebase and Google sign-in
 * before opening Login.
 */
package dto.saldorapido;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Perfil_user extends AppCompatActivity {
    private TextView titleText,clearHistoryText,emailText;
    GoogleSignInClient googleSignInClient;
    private ImageView perfilImage;
    private LinearLayout historyLayout,
            buttonAddbs,
            buttonPerfil,
            buttonSoporte,
            buttonRecompensas;
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    private DatabaseReference databaseReference;
    private Button tarjetasCompradasButton,logoutButton,numeroPagoButton;
/**
 * Views must be looked up after setContentView. user is read once here and captured by the
 * listeners below, so a sign-in or sign-out while this screen stays open is not seen by them.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_perfil_user);

    tarjetasCompradasButton = findViewById(R.id.button_tarjetasMovilnet_compradas);
    logoutButton = findViewById(R.id.button_cerrarSesion);
    titleText = findViewById(R.id.textView19);
    clearHistoryText = findViewById(R.id.textView23);
    emailText = findViewById(R.id.textView81);
    numeroPagoButton = findViewById(R.id.button_numeroPago);
    historyLayout = findViewById(R.id.linearlayout_vertical);


    mAuth = FirebaseAuth.getInstance();
    user = mAuth.getCurrentUser();
    // getCurrentUser returns null when nobody is signed in, and getEmail here and getUid below are
    // called on it directly, so this screen must be opened with a signed-in user.
    emailText.setText(user.getEmail());
    databaseReference = FirebaseDatabase.getInstance().getReference();


    buttonRecompensas =  findViewById(R.id.button_recompensas);
    buttonAddbs =  findViewById(R.id.button_addbs );
    buttonPerfil = findViewById(R.id.button_perfil );
    buttonSoporte = findViewById(R.id.button_soporte1);
    perfilImage= findViewById(R.id.imageView9perfil);
    perfilImage.setOnClickListener(view -> closeScreen(view));
    buttonAddbs.setOnClickListener(view -> {

            if(user!=null) {

                // addBsActivo is a static string shared from MainActivity. "0" blocks the funds
                // flow with a toast, and any other value goes on to read the bank data.
                if(MainActivity.addBsActivo.equals("0")){
                    Toast.makeText(this,"SERVICIO NO DISPONIBLE. INTENTA MAS TARDE",Toast.LENGTH_SHORT).show();
                }else {
                // Reads DATOS_BANCOS/PAGOMOVIL a single time; the listener detaches after the
                // first result, so later edits to that node do not reopen the screen.
                databaseReference.child("DATOS_BANCOS" ).child("PAGOMOVIL").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        // If banco, cedula or numero is missing, getValue returns null and
                        // toString throws; the catch only logs it, and no screen opens.
                        try {
                            Intent intent = new Intent(getBaseContext(), IngresarFondosOpciones.class);
                            intent.putExtra("pagomovil_banco", snapshot.child("banco").getValue().toString());
                            intent.putExtra("pagomovil_cedula", snapshot.child("cedula").getValue().toString());
                            intent.putExtra("pagomovil_numero", snapshot.child("numero").getValue().toString());
                            startActivity(intent);
                        } catch (Exception ex) {
                            Log.i("III", "Error en onDataCHange Datos banco: " + ex);
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

            }
        }else{
                // IngresarFondosOpciones opens here without the three pagomovil extras that the
                // other branch supplies.
                Intent intent = new Intent(getBaseContext(), IngresarFondosOpciones.class);startActivity(intent);
            }

    });

    buttonSoporte.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(user!=null) {
                Intent intent = new Intent(Perfil_user.this, Soporte.class);
                intent.putExtra("REFERED_CODE_EXTRA", MainActivity.referidoCode);
                startActivity(intent);
            }else{
                Intent intent = new Intent(Perfil_user.this, Login.class);
                startActivity(intent);
                Toast.makeText(Perfil_user.this, "Debes ingresar primero con tu correo",Toast.LENGTH_SHORT).show();
            }
        }
    });

    buttonRecompensas.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i("iii","startActivity variedades in perfil_user1");
            // Reads the whole USERS/uid node once to get money and puntos for Variedades.
            // onCancelled does nothing, so if the read is denied the tap has no visible effect.
            databaseReference.child("USERS").child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    Log.i("iii","numChildren "+snapshot.getChildrenCount());
                    Log.i("iii","startActivity variedades in perfil_user2");
                    Intent intent = new Intent(Perfil_user.this, Variedades.class);
                    // "#.##" keeps at most two decimals and drops trailing zeros, using the
                    // locale's separator: a money value of 12.5 shows as 12.5, 7.0 as 7 and 3.456
                    // as 3.46.
                    DecimalFormat df = new DecimalFormat("#.##");

                    intent.putExtra("bs", df.format(Double.parseDouble(snapshot.child("money").getValue().toString())));
                    intent.putExtra("puntos", snapshot.child("puntos").getValue().toString());
                    // This screen always sends recargas as "0".
                    intent.putExtra("recargas", "0");
                    Log.i("iii","startActivity variedades in perfil_user3");
                    startActivity(intent);
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {}
            });
        }
    });


    // Newest entries first
    ArrayList<String> recargasGlobalList = new HistoryStore(this).getHistory(user.getUid());
    // The index runs from size-1 down to 0, so the list [a, b, c] is added as c, b, a; an empty
    // list adds no views.
    for(int x=recargasGlobalList.size()-1;x>=0;x--){
        TextView textView = new TextView(this);
        textView.setText(recargasGlobalList.get(x)+"");
        textView.setTextSize(15);
        textView.setPadding(0,0,0,18);
        // Selectable text lets the user copy a history entry.
        textView.setTextIsSelectable(true);
        historyLayout.addView(textView);

    }


    clearHistoryText.setOnClickListener( new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            showClearHistoryDialog(Perfil_user.this);
        }
    });


    logoutButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showLogoutDialog(Perfil_user.this);

        }
    });

    numeroPagoButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Perfil_user.this, EstablecerNumPago.class);
            startActivity(intent);
        }
    });


}

    /**
     * The view argument is ignored; tapping the profile image just finishes this activity.
     */
    private void closeScreen(View view) {
        finish();
    }

    /**
     * Sign-out runs only from the positive button. Cancel passes a null listener, which just
     * dismisses the dialog.
     */
    private void showLogoutDialog(Context context){


        new AlertDialog.Builder(context)
                .setTitle("Cerrar Sesion")
                .setMessage("¿Quiere salir de tu cuenta?")
                .setPositiveButton("Cerrar Sesion", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Firebase sign-out alone would keep the Google account cached, so a
                        // GoogleSignInClient built with the same options is also signed out. The
                        // next Google sign-in then asks for an account again.
                        FirebaseAuth.getInstance().signOut();
                        GoogleSignInOptions googleSignInOptions= new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken(getString(R.string.default_web_client_id))
                                .requestEmail().build();

                        googleSignInClient= GoogleSignIn.getClient(Perfil_user.this,googleSignInOptions);
                        googleSignInClient.signOut();
                        // This activity is not finished here, so it stays on the back stack below
                        // Login.
                        Intent intent = new Intent(getBaseContext(), Login.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancelar",null)

                .create().show();
    }
    private void showClearHistoryDialog(Context context){
        new AlertDialog.Builder(context)
                .setTitle("¿Borrar historial?")
                .setPositiveButton("Si", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HistoryStore historyStore= new HistoryStore(context);
                        historyStore.clearHistory();
                        // Restart this screen without animation to show the emptied history
                        Intent intent = new Intent(Perfil_user.this,Perfil_user.class);
                        // finish comes before startActivity, and each is followed by
                        // overridePendingTransition(0, 0), so both the close and the reopen run
                        // without animation. The new instance reloads the emptied history in its
                        // onCreate.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                        overridePendingTransition(0, 0);

                    }
                })
                .setNegativeButton("Cancelar",null)
                .create().show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen and starts MainActivity, yet the event is still handed to
        // super and its result returned rather than consumed here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) ) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }

}
