/*
 * Shows the user's live balance and the price of one screen, then lets them buy a screen or renew
 * an existing profile. A realtime database listener keeps `balance` and `price` current and
 * updates both labels. The generate button compares those two values: it opens the add-funds
 * dialog when the balance is short and the purchase confirmation otherwise. Confirming hands off
 * to `PurchaseConfirmListener`, and the renew dialog hands off to `RenewClickListener`. Those
 * package-level listener classes read and reassign this activity's `auth`, `user`, `databaseRef`,
 * `firestore` and `price` directly, so these fields are shared state.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;

import dto.saldorapido.IngresarFondos__boton_bdv_IPG;
import dto.saldorapido.IngresarFondos_pagoMovil;
import dto.saldorapido.Login;
import dto.saldorapido.MainActivity;
import dto.saldorapido.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class Actividad_recarga_comprapantallas extends AppCompatActivity {
    /**
     * `auth`, `user`, `databaseRef` and `firestore` have package access so the listener classes
     * can use them, and `RenewClickListener` reassigns the first three on each click.
     */
    FirebaseAuth auth;
 FirebaseUser user;
 DatabaseReference databaseRef;
 FirebaseFirestore firestore;
 private TextView balanceView, priceView;
 /**
  * Holds the last balance parsed from the database listener and stays 0.0 until the first snapshot
  * is parsed.
  */
 private double balance;
 /**
  * Holds the screen price from `MainActivity.screenPrice`, parsed again on every balance update,
  * and is the amount the purchase deducts.
  */
 double price;
 private Button renewButton, generateButton;
 /**
  * Kept so `onDestroy` can detach the same listener and stop updates to a finished activity.
  */
 private ValueEventListener balanceListener;

    /**
     * Opens a confirm-only dialog, and its Ok handler runs the whole purchase chain.
     */
    public void showPurchaseConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message reuses the formatted text of `priceView`, so the amount matches what the
        // screen shows rather than the raw double.
        builder.setTitle("Generar pantalla")
                .setMessage("Confirmas la compra de una pantalla por Bs.: " + priceView.getText().toString())
                .setPositiveButton("Ok", new PurchaseConfirmListener(this)).create().show();

    }

    /**
     * Offers two ways to add funds, each opening its own activity and closing this dialog once
     * that activity starts.
     */
    public void showFundsDialog(Activity activity){
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_dialogox2, null);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This dialog can be closed by back or outside touch, unlike the renew dialog.
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView pagomovilButton = dialog.findViewById(R.id.imageView_bancos_icon);
        ImageView qrButton = dialog.findViewById(R.id.imageView_qr_icon);

        pagomovilButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A value of "0" in `MainActivity.addBsActivo` blocks both funding options and
                // leaves the dialog open.
                if(MainActivity.addBsActivo.equals("0")){
                    Toast.makeText(Actividad_recarga_comprapantallas.this, "No es posible ingresar fondos a la aplicacion en este momento", Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent intent = new Intent(Actividad_recarga_comprapantallas.this, IngresarFondos_pagoMovil.class);
                    startActivity(intent);
                    dialog.dismiss();        }
            }
        });
        qrButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if(MainActivity.addBsActivo.equals("0")){
                    Toast.makeText(Actividad_recarga_comprapantallas.this, "No es posible ingresar fondos a la aplicacion en este momento", Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent intent = new Intent(Actividad_recarga_comprapantallas.this, IngresarFondos__boton_bdv_IPG.class);
                    // Only the QR option passes the uid as an extra, and it dereferences `user`,
                    // which is set only when someone was signed in at `onCreate`.
                    intent.putExtra("uid", user.getUid());
                    startActivity(intent);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds the renewal dialog in which the user enters the account email and confirms with the
     * ok button.
     */
    public void showRenewDialog(Activity activity){
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_dialogox_renovar, null);
        EditText emailText = view.findViewById(R.id.editTextTextEmailAddress);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // The spinner stays hidden until the ok button starts the Firestore lookup.
        progressBar.setVisibility(View.INVISIBLE);


        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be dismissed by back or outside touch, so it closes only through the
        // cancel button or a result from the renewal listeners.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FloatingActionButton okButton = dialog.findViewById(R.id.floatingActionButton2);
        FloatingActionButton cancelButton = dialog.findViewById(R.id.floatingActionButton);

        // The email field, spinner and dialog go to the listener so it can read the email, show
        // progress and close the dialog once it has a result.
        okButton.setOnClickListener(new RenewClickListener(this, progressBar, emailText, dialog, activity));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

               dialog.cancel();

            }
        });

        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_recarga_comprapantallas);

        balanceView = findViewById(R.id.textView_money_disponible);
        priceView = findViewById(R.id.textView_totalpagar_pantalla);
        generateButton =  findViewById(R.id.button_generarpantalla);
       renewButton =  findViewById(R.id.button_renovar);
        Animation coinAnimation = AnimationUtils.loadAnimation(this, R.anim.aumento);
      auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        firestore = FirebaseFirestore.getInstance();


        if (user != null) {
            databaseRef = FirebaseDatabase.getInstance().getReference();
            // The listener fires once with the current data and again on every change to this
            // user's node, so the labels follow balance changes live.
            balanceListener = databaseRef.child("USERS").child(user.getUid()).addValueEventListener(new ValueEventListener() {
                public void onDataChange(DataSnapshot snapshot) {
                    try {
                        // A missing `money` child makes `getValue()` null and throws, and the
                        // catch logs it and leaves the labels and fields unchanged.
                        balance = Double.parseDouble(snapshot.child("money").getValue().toString());
                        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
                        symbols.setDecimalSeparator(',');
                        symbols.setGroupingSeparator('.');
                        // Comma decimals and dot grouping, so 1234.5 is shown as "1.234,50".
                        NumberFormat formatter = new DecimalFormat("###,##0.00", symbols);
                        // The price is refreshed only when this listener fires, so a change to
                        // `MainActivity.screenPrice` shows up on the next balance update.
                        price = Double.parseDouble(MainActivity.screenPrice);
                        balanceView.setText(formatter.format(balance));
                        priceView.setText(formatter.format(price));
                        balanceView.startAnimation(coinAnimation);
                    } catch (Exception e) {
                        Log.i("III", "Error en onDataCHange Users Actividad recarga: " + e);
                    }
                }

                public void onCancelled(DatabaseError error) {
                }
            });
        }

        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The sign-in state is checked again at click time instead of relying on `user`
                // from `onCreate`.
                if(FirebaseAuth.getInstance().getCurrentUser() != null){
                    // Before the first snapshot both values are 0.0, so `balance<price` is false
                    // and the confirmation opens.
                    if(balance<price){
                        showFundsDialog(Actividad_recarga_comprapantallas.this);
                    }
                    else{
                       showPurchaseConfirm();
                    }

                }
                else {
                    Toast.makeText(Actividad_recarga_comprapantallas.this, "Por favor crea una cuenta primero", Toast.LENGTH_SHORT).show();
                    // Users who are not signed in are sent to login instead of getting any dialog.
                    Intent intent = new Intent(getBaseContext(), Login.class);
                    startActivity(intent);
                }



            }
        });

        renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showRenewDialog(Actividad_recarga_comprapantallas.this);

            }
        });





    }

    @Override
    protected void onDestroy() {
        // The path is rebuilt from `user`, which is non-null whenever `balanceListener` was set in
        // `onCreate`.
        if (balanceListener != null) databaseRef.child("USERS").child(user.getUid()).removeEventListener(balanceListener);
        super.onDestroy();
    }
}
