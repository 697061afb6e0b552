/*
 * Shows the current user's purchased cards and lets the user delete one after confirming. onCreate
 * binds two option labels to OptionOneClickListener and OptionTwoClickListener. It also subscribes
 * PurchasedCardsListener to the user's node under TARJETAS_VENDIDAS, so the listener is called
 * with the current data and again on every change. showDeleteDialog asks before deleting, passing
 * the card key to DeleteCardConfirmListener and a "No" answer to DeleteCardCancelListener.
 */
package dto.saldorapido;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class Tarjetas_Compradas extends AppCompatActivity {

    //VARIABLE DE BASE DE DATOS
    DatabaseReference database;
    //VARIABLE DE FIREBASE
    private FirebaseAuth auth;
    FirebaseUser user;


    /**
     * Package-private, like cardSelected, so listener classes in the same package can read and
     * change them.
     */
    int count = 0;
    boolean cardSelected = false;

    TextView optionOneText , optionTwoText ;


    final void showDeleteDialog(Tarjetas_Compradas context, String key) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("¿Deseas eliminar esta tarjeta ?");
        builder.setPositiveButton("SI", new DeleteCardConfirmListener(this, key));
        builder.setNegativeButton("No", new DeleteCardCancelListener(this));
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarjetas__compradas);


        //INICIO BASE DE DATOS
        this.database = FirebaseDatabase.getInstance().getReference();
        // FIN BASE DE DATOS

        //FIREBASE
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        //FIN FIREBASE
        optionOneText = findViewById(R.id.textView43_tarjetascompradas);
        optionTwoText = findViewById(R.id.textView44_tarjetascomrpadas2);


        optionOneText.setOnClickListener(new OptionOneClickListener(this));
        optionTwoText.setOnClickListener(new OptionTwoClickListener(this));



        // Needs a signed-in user; when getCurrentUser returned null, getUid throws
        // NullPointerException here.
        this.database.child("TARJETAS_VENDIDAS").child(user.getUid()).addValueEventListener(new PurchasedCardsListener(this));



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {


            finish();
            // Back closes this screen and opens a new MainActivity; the key event is still passed
            // on to the superclass.
            startActivity(new Intent(Tarjetas_Compradas.this, MainActivity.class));

        }

        return super.onKeyDown(keyCode, event);
    }
}
