/*
 * Lists the rewards stored under SISTEMA_RECOMPENSAS in a two-column staggered grid and lets the
 * user redeem one with their puntos. puntos and bs arrive as intent extras. The puntos text shown
 * on screen is also the balance read back when a reward image is tapped. A FirebaseRecyclerAdapter
 * keeps the grid in sync with the database between onStart and onStop. Redeeming goes through a
 * confirm dialog that writes the new balance and a claim record, then opens MainActivity and a
 * WhatsApp message with the claim details.
 */
package dto.saldorapido;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.net.URLEncoder;

public class Recompensas extends AppCompatActivity {

    /**
     * Serves both as the display and as the value parsed into puntos_disponibles on each tap, so
     * its text must stay a plain integer.
     */
    public TextView textView_puntos;
    private ImageView help;

    public RecyclerView myrecyclerview;
    Animation aumento,parpadeo;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference dRef;
    /**
     * Created in onCreate and started in onStart; onStop stops it so no database listener stays
     * attached while the screen is hidden.
     */
    public FirebaseRecyclerAdapter<Recompensas_modelo, Recompensas_viewholder> firebaseRecyclerAdapter;
private String money;
private FirebaseAuth mAuth;
private FirebaseUser user;
public DatabaseReference databaseReference;

/**
 * Set by the image click handler and read later by showDialogConfirm; keeping them in fields lets
 * the dialog use the values from the last tapped reward.
 */
int puntos_disponibles,puntos_necesarios;
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_recompensas);

        parpadeo = AnimationUtils.loadAnimation(this,R.anim.parpadeo);
        textView_puntos=findViewById(R.id.textView_puntos);
        myrecyclerview = findViewById(R.id.recyclerviewv);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        myrecyclerview.setLayoutManager(staggeredGridLayoutManager);
        help = findViewById(R.id.imageView_helprewards);

        // getExtras returns null when the activity is started without extras, so callers must pass
        // puntos and bs.
        Bundle bundle = getIntent().getExtras();
        textView_puntos.setText(bundle.getString("puntos"));
        money=bundle.getString("bs");

        dRef = FirebaseDatabase.getInstance().getReference();


        DatabaseReference reference= dRef.child("SISTEMA_RECOMPENSAS");

        FirebaseRecyclerOptions<Recompensas_modelo> options = new FirebaseRecyclerOptions.Builder<Recompensas_modelo>()
                .setQuery(reference, Recompensas_modelo.class)
                .build();

        // Each child under SISTEMA_RECOMPENSAS becomes one grid item, read into a
        // Recompensas_modelo.
        firebaseRecyclerAdapter= new FirebaseRecyclerAdapter<Recompensas_modelo, Recompensas_viewholder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull Recompensas_viewholder holder, int position, @NonNull Recompensas_modelo modelRecompensas) {

                // Listeners are set again on every bind because holders are reused for other
                // positions; each closure captures the model of the item being bound.
                holder.setRecompensa(modelRecompensas);
                holder.mDescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Toast.makeText(Recompensas.this,"dpuntos necesarios:"+holder.getPuntosNecesarios(modelRecompensas),Toast.LENGTH_SHORT).show();

                    }
                });
                holder.mTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(Recompensas.this,holder.getNombre(modelRecompensas),Toast.LENGTH_SHORT).show();
                    }
                });
                holder.mImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both counts are parsed on every tap, so text that is not a number in the
                        // puntos view or the reward description throws NumberFormatException.
                        puntos_disponibles=Integer.parseInt(textView_puntos.getText().toString());

                        puntos_necesarios=Integer.parseInt(holder.getPuntosNecesarios(modelRecompensas));

                        // Example: with 10 available, a reward needing 10 or 8 opens the dialog,
                        // while one needing 12 shows the not-enough toast.
                        if(puntos_disponibles>=puntos_necesarios){
                            showDialogConfirm(Recompensas.this,holder.getNombre(modelRecompensas));



                        }else{
                           Toast.makeText(Recompensas.this,"No tienes suficientes puntos",Toast.LENGTH_SHORT).show();
                        }
                        Log.i("III","dpuntos necesarios:"+holder.getPuntosNecesarios(modelRecompensas));
                    }
                });


            }

            @NonNull
            @Override
            public Recompensas_viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items, parent, false);
                return new Recompensas_viewholder(view);
            }
        };
        myrecyclerview.setAdapter(firebaseRecyclerAdapter);

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setCancelable(false) means only the Ok button closes this dialog; its listener
                // is empty because the button dismisses the dialog by itself.
                new AlertDialog.Builder(Recompensas.this)
                        .setTitle("Informacion sobre los puntos")
                        .setCancelable(false)
                        .setMessage("1. Ganas 3 puntos por cada recarga exitosa que ejecutes. \n" +
                                "2. Al obtener los puntos necesarios lo unico que debes hacer es pulsar en el premio a reclamar y se generara un codigo. \n")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .create()
                        .show();
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back without finishing, so this activity stays on the back stack
        // under the MainActivity just started.
        if ((keyCode == KeyEvent.KEYCODE_BACK) ) {

            startActivity(new Intent(this, MainActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The activity argument is used only as the dialog's context. The message and the update read
     * the fields set by the last tap.
     */
    private void showDialogConfirm(Recompensas activity,String premio) {
        new AlertDialog.Builder(activity)
                .setTitle("Confirmacion")
                .setMessage("Quieres canjear "+puntos_necesarios+" puntos por : " + premio)
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        mAuth = FirebaseAuth.getInstance();
                        user = mAuth.getCurrentUser();
                        databaseReference = FirebaseDatabase.getInstance().getReference();

                        // The new balance comes from the on-screen count, not from a fresh
                        // database read: 10 available minus 8 needed writes 2 to USERS/uid/puntos
                        // and shows 2 here.
                        int puntosactualizados= puntos_disponibles-puntos_necesarios;
                        // Actualizar
                        databaseReference.child("USERS").child(user.getUid()).child("puntos").setValue(puntosactualizados);
                        textView_puntos.setText(String.valueOf(puntosactualizados));
                        // push() creates a child under a new generated key, so each claim is
                        // appended as its own string record and earlier claims are kept.
                        databaseReference.child("SISTEMA_RECOMPENSAS_RECLAMADAS").push().setValue("RECOMPENSA_"+premio+"_PUNTOS USADOS_"+puntos_necesarios+"_UID_"+user.getUid());

                        // MainActivity starts before the messaging intent, so the messaging app
                        // opens on top and MainActivity is underneath when the user returns.
                        Intent intent = new Intent(Recompensas.this, MainActivity.class);
                        startActivity(intent);


                        try {
                            // URLEncoder form-encodes the text: spaces become +, colons and commas
                            // are percent-escaped, and the * marks pass through. The catch also
                            // covers the case where no app can open the URL.
                            String url = "https://api.whatsapp.com/send?phone=" + "584125550000" + "&text=" + URLEncoder.encode("RECOMPENSA CANJEADA: *"+ premio+"*, PUNTOS USADOS: *"+puntos_necesarios+"*, *"+ user.getUid()+"*", "UTF-8");

                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);

                            Toast.makeText(Recompensas.this, "Envianos el siguiente mensaje al whatsapp sin modificar ningun dato", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(Recompensas.this, "Error intentando abrir Whatsapp, escribenos al 0412-5550000", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel",null)
                .create()
                .show();
    }
    @Override
    public void onStart() {
        super.onStart();
        // startListening attaches the database listener that fills the grid; until it runs, the
        // adapter shows no items.
        firebaseRecyclerAdapter.startListening();
    }
    @Override
    public void onStop() {
        super.onStop();
        if(firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.stopListening();
        }
    }
}
