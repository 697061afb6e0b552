/*
 * Runs a screen where the user picks one of four payment options, types a whole amount and is then
 * sent to the device's SMS app with a prefilled message for that option. A card tap stores the
 * choice in tipo and swaps the option cards for the amount form. The send button checks the
 * amount, stores it in amount and opens a confirmation dialog. That dialog builds the SMS intent
 * from tipo and amount. At creation the screen also shows a reminder dialog and, unless it was
 * opened from EstablecerNumPago, checks Firebase for the user's number and opens EstablecerNumPago
 * when none is stored.
 */
package dto.saldorapido;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class IngresarFondos_sms extends AppCompatActivity {
    private ImageView backImage;
    private CardView card_vnzla, card_plaza, card_fondoComun, card_tesoro;
    private ImageView imageViewflag;
    /**
     * Holds one of "venezuela", "plaza", "fondo comun" or "tesoro", written by the card click
     * listeners and read by showConfirmationDialog to choose the SMS destination and body. It is
     * null until a card is tapped, and the send button stays invisible until then.
     */
    private String tipo;
    TextView enteramountxt, entertxt, montoTxt, tituloopcionTxt;
    /**
     * The trimmed amount text captured when the send button is clicked, after validation. It is
     * appended as written, so "1500" becomes "1500,00" in the message body.
     */
    String amount;
    Button btn_enviarSms;
    EditText ingresarMontoEditText;
    private DatabaseReference mDataBase;
    private FirebaseUser user;
    private FirebaseAuth mAuth;
    private ImageView imagen_vnzla, imagen_banesco;
    /**
     * Set only when the start extras carry abierto_desde_EstablecerNum as true; it then skips the
     * lookup of the user's number in onCreate.
     */
    private boolean fromEstablecerNum = false;

    /**
     * Non-cancelable, so the user must press OK to go on. OK opens the SMS app with the number and
     * body for the current tipo. Each branch returns right after its send, so at most one intent
     * is started per press.
     */
    private void showConfirmationDialog(Context context) {
        new AlertDialog.Builder(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .setMessage("Te llevaremos a tu aplicacion de mensajeria,por favor envia el mensaje tal como aparecerá alli ")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {

                        // startActivity throws ActivityNotFoundException when no app handles the
                        // sms: URI. The catch turns that into a toast instead of a crash.
                        try {
                            Intent intent;

                            // Each branch pairs a fixed sms: destination with a fixed body
                            // template. The body is built by plain concatenation, and the amount
                            // always gets ",00" after it.
                            if (tipo.equals("venezuela")) {

                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:2662"));
                                intent.putExtra("sms_body","Comprar 0138 04120000001 300000001 " + amount +",00");
                                startActivity(intent);
                                // Hiding the button and disabling the field after the SMS app
                                // opens allows one send per visit. The cards were hidden on
                                // selection and are never shown again, so going back is the only
                                // way to choose another option.
                                btn_enviarSms.setVisibility(View.INVISIBLE);
                                ingresarMontoEditText.setEnabled(false);
                                return;
                            }

                            if (tipo.equals("plaza")) {

                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:1470"));
                                intent.putExtra("sms_body","TuDineroYa CTE 0138 04120000001 J300000001 " + amount +",00");
                                startActivity(intent);
                                btn_enviarSms.setVisibility(View.INVISIBLE);
                                ingresarMontoEditText.setEnabled(false);
                                return;
                            }

                            if (tipo.equals("fondo comun")) {

                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:88232"));
                                intent.putExtra("sms_body","PAT 0138 04120000001 " + amount + ",00 J300000001");
                                startActivity(intent);
                                btn_enviarSms.setVisibility(View.INVISIBLE);
                                ingresarMontoEditText.setEnabled(false);
                                return;
                            }

                            if (tipo.equals("tesoro")) {

                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:2383"));
                                intent.putExtra("sms_body","Pagar 0138 04120000001 J 300000001 " + amount +",00 CMP");
                                startActivity(intent);
                                btn_enviarSms.setVisibility(View.INVISIBLE);
                                ingresarMontoEditText.setEnabled(false);
                                return;
                            }

                        } catch (Exception e) {
                            // Any exception inside the try lands here, not only a missing SMS app,
                            // and always shows the same no-app message.
                            Toast.makeText(IngresarFondos_sms.this, "No tienes ninguna aplicacion para enviar SMS", Toast.LENGTH_SHORT).show();

                        }
                    }

                })

                .create()
                .show();


    }
    private void closeScreen(View view) {
        finish();
    }

    /**
     * Builds a custom untitled Dialog from layout_dialogox_recordatorio, which the user can
     * dismiss by tapping outside or pressing back. The cancel button dismisses it. The go button
     * opens EstablecerNumPago without the abierto_desde_Ingresarfondos_sms extra and leaves the
     * dialog open behind it.
     */
    public void showReminderDialog(Activity c) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =  inflater.inflate(R.layout.layout_dialogox_recordatorio, null);
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        // A transparent window background lets the inflated layout's own shape and corners show
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FloatingActionButton cancelButton = dialog.findViewById(R.id.floatingActionButton2);
        FloatingActionButton goButton = dialog.findViewById(R.id.floatingActionButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    Intent intent = new Intent(IngresarFondos_sms.this, EstablecerNumPago.class);
                    startActivity(intent);
            }
        });
        dialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingresar_fondos_sms);

        btn_enviarSms = findViewById(R.id.button_sendSms);
        // The send button, amount field, amount label and option image start hidden. A card tap
        // reveals them and hides the option cards and titles.
        btn_enviarSms.setVisibility(View.INVISIBLE);
        ingresarMontoEditText = findViewById(R.id.editText2_getMontoSms);
        // Numeric input keeps the soft keyboard to digits. The send-button listener still rejects
        // the sign and separator characters some keyboards can produce.
        ingresarMontoEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        ingresarMontoEditText.setVisibility(View.INVISIBLE);
        card_vnzla = findViewById(R.id.cardview_1);
        card_plaza = findViewById(R.id.cardview_2);
        card_fondoComun = findViewById(R.id.cardview_3);
        card_tesoro = findViewById(R.id.cardview_4);
        enteramountxt = findViewById(R.id.textView16);
        entertxt = findViewById(R.id.textView14);
        tituloopcionTxt = findViewById(R.id.textView22);
        montoTxt = findViewById(R.id.textView24);
        montoTxt.setVisibility(View.INVISIBLE);
        imagen_vnzla = findViewById(R.id.imageView_vnzla);
        imagen_banesco = findViewById(R.id.imageView_banesco);
        imageViewflag = findViewById(R.id.imageView13);
        imageViewflag.setVisibility(View.INVISIBLE);
        backImage = findViewById(R.id.imageView9);
        // The reminder dialog is shown on every creation, including after rotation, before the
        // Firebase number lookup runs.
        showReminderDialog(IngresarFondos_sms.this);
        backImage.setOnClickListener(view -> closeScreen(view));

        // The four card listeners differ only in the tipo string and the image shown. Each one
        // hides all four cards, the two logos and the titles, and reveals the amount form, so only
        // one option can be chosen per visit.
        card_vnzla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipo = "venezuela";
                card_vnzla.setVisibility(View.INVISIBLE);
                card_plaza.setVisibility(View.INVISIBLE);
                card_fondoComun.setVisibility(View.INVISIBLE);
                card_tesoro.setVisibility(View.INVISIBLE);

                imageViewflag.setImageResource(R.drawable.venez);
                imageViewflag.setVisibility(View.VISIBLE);
                enteramountxt.setVisibility(View.INVISIBLE);
                entertxt.setVisibility(View.INVISIBLE);
                montoTxt.setVisibility(View.VISIBLE);
                btn_enviarSms.setVisibility(View.VISIBLE);
                ingresarMontoEditText.setVisibility(View.VISIBLE);
                imagen_banesco.setVisibility(View.INVISIBLE);
                imagen_vnzla.setVisibility(View.INVISIBLE);
                tituloopcionTxt.setVisibility(View.INVISIBLE);
            }
        });
        card_plaza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipo = "plaza";
                card_vnzla.setVisibility(View.INVISIBLE);
                card_plaza.setVisibility(View.INVISIBLE);
                card_fondoComun.setVisibility(View.INVISIBLE);
                card_tesoro.setVisibility(View.INVISIBLE);

                imageViewflag.setImageResource(R.drawable.plaza);
                imageViewflag.setVisibility(View.VISIBLE);
                enteramountxt.setVisibility(View.INVISIBLE);
                entertxt.setVisibility(View.INVISIBLE);
                montoTxt.setVisibility(View.VISIBLE);
                btn_enviarSms.setVisibility(View.VISIBLE);
                ingresarMontoEditText.setVisibility(View.VISIBLE);
                imagen_banesco.setVisibility(View.INVISIBLE);
                imagen_vnzla.setVisibility(View.INVISIBLE);
                tituloopcionTxt.setVisibility(View.INVISIBLE);
            }
        });
        card_fondoComun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipo = "fondo comun";
                card_vnzla.setVisibility(View.INVISIBLE);
                card_plaza.setVisibility(View.INVISIBLE);
                card_fondoComun.setVisibility(View.INVISIBLE);
                card_tesoro.setVisibility(View.INVISIBLE);

                imageViewflag.setImageResource(R.drawable.bfc);
                imageViewflag.setVisibility(View.VISIBLE);
                enteramountxt.setVisibility(View.INVISIBLE);
                entertxt.setVisibility(View.INVISIBLE);
                montoTxt.setVisibility(View.VISIBLE);
                btn_enviarSms.setVisibility(View.VISIBLE);
                ingresarMontoEditText.setVisibility(View.VISIBLE);
                imagen_banesco.setVisibility(View.INVISIBLE);
                imagen_vnzla.setVisibility(View.INVISIBLE);
                tituloopcionTxt.setVisibility(View.INVISIBLE);
            }
        });
        card_tesoro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipo = "tesoro";
                card_vnzla.setVisibility(View.INVISIBLE);
                card_plaza.setVisibility(View.INVISIBLE);
                card_fondoComun.setVisibility(View.INVISIBLE);
                card_tesoro.setVisibility(View.INVISIBLE);

                imageViewflag.setImageResource(R.drawable.tesoro);
                imageViewflag.setVisibility(View.VISIBLE);
                enteramountxt.setVisibility(View.INVISIBLE);
                entertxt.setVisibility(View.INVISIBLE);
                montoTxt.setVisibility(View.VISIBLE);
                btn_enviarSms.setVisibility(View.VISIBLE);
                ingresarMontoEditText.setVisibility(View.VISIBLE);
                imagen_banesco.setVisibility(View.INVISIBLE);
                imagen_vnzla.setVisibility(View.INVISIBLE);
                tituloopcionTxt.setVisibility(View.INVISIBLE);
            }
        });

        // getExtras returns null when the starting intent had no extras, so the flag then stays
        // false.
        Bundle b = getIntent().getExtras();

        if (b != null) {
            try {
                // getBoolean returns false when the key is absent, so only an explicit true skips
                // the lookup.
                if (b.getBoolean("abierto_desde_EstablecerNum")) {
                    fromEstablecerNum = true;
                }
            } catch (Exception exception) {

            }
        }

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        mDataBase = FirebaseDatabase.getInstance().getReference();

        // The lookup reads NUMEROS/<uid> once. When the node is missing, it opens
        // EstablecerNumPago, unless the user came back from it. user comes from getCurrentUser and
        // is dereferenced without a check, so a signed-in user is assumed.
        if (!fromEstablecerNum) {
            //user's node on tree
            mDataBase.child("NUMEROS").child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        return;
                    } else {
                        Intent intent = new Intent(IngresarFondos_sms.this, EstablecerNumPago.class);
                        intent.putExtra("abierto_desde_Ingresarfondos_sms", true);
                        startActivity(intent);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }


        // Validation runs in order: empty text, then forbidden characters. The first failing check
        // shows its toast and returns before the confirmation dialog opens.
        btn_enviarSms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                amount = ingresarMontoEditText.getText().toString().trim();

                if (TextUtils.isEmpty(amount)) {
                    Toast.makeText(getBaseContext(), "Por favor introduce el monto ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejects any text containing '-', ' ', '.', '#', ',' or '+'. For example, "1.500"
                // and "-20" are refused, while "1500" passes. After trim(), a space can only
                // remain between digits.
                if (amount.contains("-") || amount.contains(" ") || amount.contains(".") || amount.contains("#") || amount.contains(",") || amount.contains("+")) {
                    Toast.makeText(getBaseContext(), "Escribe solo numeros sin espacios ni guiones ", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (amount.length() < 1) {
                    Toast.makeText(getBaseContext(), "Monto minimo 1 bs ", Toast.LENGTH_SHORT).show();
                    return;
                }
                // amount has already been stored above, so the dialog's OK handler reads the
                // validated value.
                showConfirmationDialog(IngresarFondos_sms.this);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
