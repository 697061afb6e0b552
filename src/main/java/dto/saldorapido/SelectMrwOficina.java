/*
 * Lets the user pick an MRW office from a list stored in Firebase and confirm buying a reward
 * item, then starts MyService_andres with a "compra" request. onCreate copies the item's points,
 * balance, price, name and push key from the intent extras into static fields, which the button
 * handler and the confirmation dialog read later. A persistent database listener fills the list
 * that backs the autocomplete field's adapter, and the dialog is only reached when the balance
 * covers the price.
 */
package dto.saldorapido;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import dto.saldorapido.SERVICIOS.MyService_andres;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class SelectMrwOficina extends AppCompatActivity {
    AutoCompleteTextView autoCompleteText;
    private ProgressBar progressBar;

    ArrayAdapter adapter;
    /**
     * Static, so these values outlive the activity instance and are overwritten by every onCreate;
     * the dialog and purchase button read them rather than the intent.
     */
    public static int points;
    public static double balance;
    public static double price;
    public static String pushKey;
    public static String itemName;
    /**
     * The same list instance is wrapped by the adapter, so the database listener refills it in
     * place rather than replacing it.
     */
    List offices = new ArrayList<>();


    /**
     * On confirm, the consult button is hidden so the purchase cannot be started twice from this
     * screen, and the service receives the user's uid plus pushKey as "idRecompensa".
     */
    private void showConfirmDialog(SelectMrwOficina activity) {

        new AlertDialog.Builder(activity)
                .setTitle("Confirmacion")
                .setMessage("¿Quieres comprar: "+ itemName + ", por Bs. " + price +"?")
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Log.i("iii","Se empezara el servicio");
                        findViewById(R.id.button_consultar2).setVisibility(View.INVISIBLE);

                        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                        Intent intent_main_service = new Intent(SelectMrwOficina.this, MyService_andres.class);
                        intent_main_service.putExtra("tipo","compra");
                        intent_main_service.putExtra("uid",currentUser.getUid());
                        intent_main_service.putExtra("idRecompensa",pushKey);
                        startService(intent_main_service);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create().show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_oficina_mrw);

        Log.i("iii", "on SelectMRWOficina");
        // Missing numeric keys read as 0 and missing string keys as null.
        Bundle extras = getIntent().getExtras();
        points = extras.getInt("puntos");
        balance = extras.getDouble("bs");
        price = extras.getDouble("precio");
        itemName = extras.getString("nombre");
        pushKey = extras.getString("push_key");
        progressBar = findViewById(R.id.progressBar);

        Log.i("iii","init SelectMRWOficina, puntos=" + points + " money=" + balance + " precio=" + price);
        autoCompleteText = findViewById(R.id.auto_compete_txt);

        Query databaseReference = FirebaseDatabase.getInstance().getReference().child("OFICINAS_MRW");
        // The spinner stays up and the field hidden until a snapshot arrives for an existing node;
        // if OFICINAS_MRW does not exist they never swap.
        progressBar.setVisibility(View.VISIBLE);
        autoCompleteText.setVisibility(View.INVISIBLE);
        // A persistent listener: each change under OFICINAS_MRW fires again and refills offices.
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    Log.i("III","dataSnapshot abc");
                    // A missing node leaves the list untouched rather than clearing it.
                    if(dataSnapshot.exists()) {
                        progressBar.setVisibility(View.INVISIBLE);
                        autoCompleteText.setVisibility(View.VISIBLE);
                        offices.clear();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            String value = snapshot.getValue(String.class);
                            // Null child values are skipped, so only present string entries become
                            // options.
                            if (value != null) {
                                offices.add(value);
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.i("III", "Error en onDataCHange Users Actividad recarga: "+e );
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        adapter  = new ArrayAdapter<>(this, R.layout.list_item_dropdown, offices);
        autoCompleteText.setAdapter(adapter);
        autoCompleteText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen office is only echoed in a toast; it is not stored in any field.
                String selectedItem = parent.getItemAtPosition(position).toString();
                Toast.makeText(SelectMrwOficina.this,"ITEM : " + selectedItem,Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.button_consultar2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dialog de confirmacion de compra
                if(balance >= price) {
                    showConfirmDialog(SelectMrwOficina.this);
                }else{
                    Toast.makeText(SelectMrwOficina.this, "No tienes suficientes Bolivares",Toast.LENGTH_SHORT).show();
                }


            }
        });


    }
}
