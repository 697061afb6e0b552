/*
 * Shows a card's balance, handed over by the launching screen, and offers to buy that card through
 * a confirmation dialog. onCreate binds the views and gets the database root and the signed-in
 * user. It then copies the "money" and "diferido" extras into the two labels and the static
 * amount, and hands clicks on the card image to CardImageClickListener. showPurchaseDialog builds
 * the yes/no dialog whose "Si" button passes this activity, the cost and the balance to
 * PurchaseConfirmListener.
 */
package dto.saldorapido;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class Actividad_recarga_comprarTarjeta extends AppCompatActivity {

    //VARIABLE DE BASE DE DATOS
    DatabaseReference database;
    //VARIABLE DE FIREBASE
    private FirebaseAuth auth;
    FirebaseUser user;
    // VARIABLES DE INTERFAZ

    TextView  moneyText;
    private TextView deferredText;
    private ImageView cardImage;

    //VALORES
    public static int amount =0;


    /**
     * The "No" button has a null listener, so choosing it only closes the dialog and nothing is
     * bought.
     */
    final void showPurchaseDialog(Context c, String dineroTarjeta, int costoCompraTarjeta) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("¿Comprar tarjeta?");
        builder.setMessage("Saldo que te otorga esta tarjeta: " + dineroTarjeta + " bs" + "\n" + "Total a pagar: " + costoCompraTarjeta + " bs");
        builder.setPositiveButton("Si", new PurchaseConfirmListener(this, costoCompraTarjeta, dineroTarjeta));
        builder.setNegativeButton("No", null);
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_recarga_comprar_tarjeta);
        moneyText = findViewById(R.id.textView_money_actvRecarga4);
        deferredText= findViewById(R.id.textView_money_xComprobar_ComprarTrjeta);
        cardImage= findViewById(R.id.imageView_tarjeta2);

        //INICIO BASE DE DATOS
        this.database = FirebaseDatabase.getInstance().getReference();
        // FIN BASE DE DATOS

        //FIREBASE
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        //FIN FIREBASE


        //INICIO LOGICA
            //INICIO RECEPCION DE DATOS
            Bundle extras = getIntent().getExtras();

            if(extras!= null)
            {
                // Integer.parseInt throws NumberFormatException when "money" is missing or not a
                // whole number; an extra of "50" gives amount 50 and the label text "50".
                amount = Integer.parseInt(extras.getString("money"));
                this.moneyText.setText(""+ amount );
                deferredText.setText(extras.getString("diferido"));
            }
            //FIN RECEPCION DE DATOS


            cardImage.setOnClickListener(new CardImageClickListener(this));


        //FIN LOGICA

    }
}
