/*
 * Lets a signed-in user report a mobile payment so that funds can be credited to their balance. It
 * shows the bank, ID and phone details passed in the launching intent and copies them to the
 * clipboard on tap. A payment can be reported in two ways. One is a phone-number search that
 * starts a background service and later reacts to a PaymentResultEvent delivered through EventBus,
 * which is registered in onCreate and unregistered in onDestroy. The other is a receipt image
 * picked through the system chooser, uploaded as JPEG bytes to Firebase Storage and recorded by
 * its download URL under INGRESOS_PENDIENTES/BANCOS.
 */
package dto.saldorapido;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import dto.saldorapido.SERVICIOS.MyService_andres;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.PaymentResultEvent;

import x6.ToastHelper;

public class IngresarFondos_pagoMovil extends AppCompatActivity {


    //Clases
    private FirebaseUser user;
    /**
     * Holds the path resolved from the last picked image; the upload itself sends the bitmap shown
     * in receiptImage, not this file.
     */
    String imagePath;
    private FirebaseAuth auth;
    private DatabaseReference databaseRef;
    /**
     * Its string form is prepended to the record pushed after a successful receipt upload.
     */
    String ingresoPrefix;
    /**
     * Set from the "abierto_desde_EstablecerNum" extra; when true, onCreate skips the lookup that
     * warns about a missing payment number.
     */
    private boolean openedFromEstablecer = false;

    //Elementos Layout usados
    private ProgressBar progressBar;
    /**
     * Shows upload percentage from the progress listener, while progressBar is the spinner shown
     * for the whole send.
     */
    private ProgressBar uploadProgressBar;
    private ImageView receiptImage;
    /**
     * Hidden in onCreate; the upload failure listener is the only code here that makes it visible
     * again.
     */
    private Button uploadReceiptButton;
    private Button sendReceiptButton;
    private TextView buscarPagoText;
    private TextView establecerNumText;
    private Button claimButton;
    private ImageView backIcon;
    private TextView bancotext;
    private TextView cedulatext;
    private TextView numerotext;
    private ImageView copyNumeroImage;
    private ImageView copyCedulaImage;
    private boolean ocupado = false;


    /**
     * Ends this activity so the user returns to whatever screen launched it.
     */
    private void goBack(View view) {finish(); }

    /**
     * Shown when launching the picker throws. The positive button opens IngresarFondos_Bancos_b
     * while this activity stays underneath. The negative button has a null listener, so it only
     * closes the dialog and lets the user retry.
     */
    private void showImageErrorDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No pudimos reconocer el texto en la imagen");
        builder.setMessage("Intenta subir de nuevo el capture del comprobante o envíalo directamente al sistema ");
        builder.setPositiveButton("Enviar comprobante sin Imagen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(IngresarFondos_pagoMovil.this, IngresarFondos_Bancos_b.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Intentar de nuevo", null);
        builder.create().show();
    }


    /**
     * Returns false when it had to ask for the read-storage permission instead of opening the
     * picker, and true once the chooser is launched. The upload button's handler ignores this
     * value, so after granting the permission the user must tap again. The picked image comes back
     * to onActivityResult under request code 1.
     */
    public boolean pickReceiptImage() {

        int permissionCheck = 0;
        Intent i;

        // Runtime permissions exist only from API 23; older versions grant them at install, so the
        // else branch opens the picker directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck = this.checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Request code 3 is what reaches onRequestPermissionsResult for this prompt.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        3);
                return false;
            }
            i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(i, "Seleccione el capture"), 1);
            // The send button stays hidden until onActivityResult receives a completed pick and
            // shows it again.
            sendReceiptButton.setVisibility(View.INVISIBLE);
        } else {
            i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(i, "Seleccione el capture"), 1);
            sendReceiptButton.setVisibility(View.INVISIBLE);
        }
        return true;
    }


    /**
     * The only action taken here is handing the result to super. The picker is not reopened
     * automatically after a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 2) {
            int permissionCheck = grantResults[0];
        }

    }



    /**
     * Builds a custom dialog where the user types the phone number the payment came from,
     * validates it and hands it to a background service. The checks run in order and stop at the
     * first failure. Example: "0414 123 4567" is rejected for its spaces, "4141234567" for having
     * 10 characters, "05141234567" for its prefix, and "04141234567" passes.
     */
    public void showBuscarPagoDialog(Activity activity) {
        // custom dialog
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogLayout = inflater.inflate(R.layout.dialog_request_numpago, null);

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(dialogLayout);
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText editText = dialog.findViewById(R.id.edittext_buscarpago);
        final Button buscarButton = dialog.findViewById(R.id.button_buscarpago);
        final ProgressBar buscarProgressBar = dialog.findViewById(R.id.progressBar_buscarpago);
        buscarProgressBar.setVisibility(View.INVISIBLE);
        buscarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numeroBuscado = editText.getText().toString();

                // Only these six separator characters and the empty string are rejected here; the
                // length and prefix checks handle the rest.
                if (numeroBuscado.contains("-") || numeroBuscado.contains(" ") || numeroBuscado.contains(".") ||
                        numeroBuscado.contains("#") || numeroBuscado.contains(",") || numeroBuscado.contains("+") || numeroBuscado.isEmpty()) {
                    Toast.makeText(getBaseContext(), "Escribe el numero sin puntos, comas ni espacios.", Toast.LENGTH_SHORT).show();
                } else {

                    if (numeroBuscado.length() != 11) {
                        Toast.makeText(getBaseContext(), "Numero debe ser de 11 digitos", Toast.LENGTH_SHORT).show();
                    } else {
                        // Accepts only the five four-digit prefixes listed, which the toast
                        // describes as mobile numbers.
                        if (!(numeroBuscado.startsWith("0414") || numeroBuscado.startsWith("0424")
                                || numeroBuscado.startsWith("0426") || numeroBuscado.startsWith("0416") || numeroBuscado.startsWith("0412"))) {
                            Toast.makeText(getApplicationContext(), "Debe ser un numero celular", Toast.LENGTH_SHORT).show();
                        } else {

                            // Swapping the button for the spinner stops repeated taps from
                            // starting the service twice. Nothing in this dialog restores them.
                            buscarButton.setVisibility(View.INVISIBLE);
                            buscarProgressBar.setVisibility(View.VISIBLE);
                            // A signed-out user makes getUid() throw here.
                            FirebaseUser user = auth.getCurrentUser();
                            Intent intent = new Intent(IngresarFondos_pagoMovil.this, MyService_andres.class);
                            intent.putExtra("uid", user.getUid());
                            intent.putExtra("numero", numeroBuscado);
                            intent.putExtra("tipo", "abonar_pago");
                            // Nothing waits for the service here; this screen reacts only later,
                            // when onMessageEvent receives a PaymentResultEvent.
                            startService(intent);

                        }
                    }

                }
            }
        });
        dialog.show();

    }

 /**
  * ThreadMode.MAIN delivers the event on the UI thread, so it can show toasts and start activities
  * directly. Both branches open MainActivity without finishing this one. Only the success branch
  * unregisters, so after a failure this instance keeps receiving events until onDestroy.
  */
 @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaymentResultEvent event) {
        Log.i("iii", "Se ejecuto el messagevent mario del pagomovil");
        if (event.success) {
            ToastHelper.colored(this, "Dinero abonado", Color.WHITE, Color.parseColor("#0AA3EC")).show();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            EventBus.getDefault().unregister(this);

        } else {
            // The third argument is passed to ToastHelper as given; its meaning is defined there.
            ToastHelper.error(this, "No hemos recibido ningun pago asociado al numero , asegurate de que estas ingresando el numero de celular correcto", 50000).show();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a completed pick from this screen's picker, which shows the send button; a
        // cancelled pick leaves the current image and path as they are.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // The gray background marks that a receipt has been chosen.
            uploadReceiptButton.setBackgroundResource(R.drawable.button_simple_gris);

            Uri selectedImage = data.getData();
            // The send handler later reads the bitmap from this view's drawable, so this image is
            // what gets uploaded.
            receiptImage.setImageURI(selectedImage);
            sendReceiptButton.setVisibility(View.VISIBLE);
            File file = new File(selectedImage.getPath());
            String path = file.getPath();
            String separado[] = path.split(":");
            try {
                // If resolution throws URISyntaxException, the stack trace is printed and
                // imagePath keeps its previous value.
                imagePath = UriPathUtils.getPath(getBaseContext(), data.getData());

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ingresar_fondos_pago_movil);
        receiptImage = findViewById(R.id.imageView3);
        uploadReceiptButton = findViewById(R.id.button_subirReciboTransferencia);
        // The receipt upload button starts hidden.
        uploadReceiptButton.setVisibility(View.INVISIBLE);
        sendReceiptButton = findViewById(R.id.button_enviarreciboTransferencia);
        claimButton = findViewById(R.id.button_reclamarrpago);
        progressBar = findViewById(R.id.progressBar_pagm);
        uploadProgressBar = findViewById(R.id.progressBar_pagmh);
        numerotext = findViewById(R.id.textView_numero_pagomovil);
        cedulatext = findViewById(R.id.textView_cedula_pagomovil);
        buscarPagoText = findViewById(R.id.textView78);
        bancotext = findViewById(R.id.textView_banco_pagomovil);
        establecerNumText = findViewById(R.id.textView21);
        backIcon = findViewById(R.id.imageView9);
        copyNumeroImage = findViewById(R.id.imageView20);
        copyCedulaImage = findViewById(R.id.imageView21);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });


        // Registering in onCreate pairs with the unregister in onDestroy, so events are received
        // for this activity's whole lifetime.
        EventBus.getDefault().register(this);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key yields null, so banco.length() throws. The catch below then leaves the
            // three texts as the layout defines them.
            String banco = extras.getString("pagomovil_banco");
            Log.i("III" , "PB GET IN BUDLE IS: " + banco);
            try {
                // A bank name longer than two characters, such as "ABCD", uses all three extras.
                // Shorter names fall back to fixed display values.
                if (banco.length() > 2) {
                    bancotext.setText(extras.getString("pagomovil_banco"));
                    // The "J-" prefix is display only; the copy handlers strip it before putting
                    // the ID on the clipboard.
                    cedulatext.setText("J-" + extras.getString("pagomovil_cedula"));
                    numerotext.setText(extras.getString("pagomovil_numero"));
                } else {
                    bancotext.setText("BANCO PLAZA");
                    cedulatext.setText("500000000");
                    numerotext.setText("04240000000");

                }
            } catch (Exception e) {
                Log.i("III" , "CATVH ERROR: " + e);

            }


            try {
                if (extras.getBoolean("abierto_desde_EstablecerNum")) openedFromEstablecer = true;
            } catch (Exception e) {

            }

        }
        // The user read here is used by the lookup below, the search dialog and the upload, so all
        // of them assume someone is signed in.
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();
        databaseRef = FirebaseDatabase.getInstance().getReference();
        if (!openedFromEstablecer) {


            // A one-time read of NUMEROS/<uid>. Only a missing node produces a warning toast, and
            // a cancelled read is ignored.
            databaseRef.child("NUMEROS").child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (!snapshot.exists()) {
                        Toast.makeText(getApplicationContext(), "No tienes número de pago asignado", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
        numerotext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, numerotext.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(IngresarFondos_pagoMovil.this, "Copiado:" + numerotext.getText().toString(), Toast.LENGTH_SHORT).show();

            }
        });
        // The ID is copied without its "J-" prefix, but the toast shows the text as displayed,
        // including the prefix.
        cedulatext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, cedulatext.getText().toString().replace("J-", ""));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(IngresarFondos_pagoMovil.this, "Copiado: " + cedulatext.getText().toString(), Toast.LENGTH_SHORT).show();

            }
        });
        copyNumeroImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, numerotext.getText().toString());
                clipboard.setPrimaryClip(clip);
                // The toast drops dashes from the number, while the clipboard gets the text
                // exactly as displayed.
                Toast.makeText(IngresarFondos_pagoMovil.this, "Copiado:" + numerotext.getText().toString().replace("-" , ""), Toast.LENGTH_SHORT).show();

            }
        });
        copyCedulaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, cedulatext.getText().toString().replace("J-", ""));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(IngresarFondos_pagoMovil.this, "Copiado: " + cedulatext.getText().toString(), Toast.LENGTH_SHORT).show();

            }
        });
        // The text link and the claim button open the same search dialog.
        buscarPagoText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showBuscarPagoDialog(IngresarFondos_pagoMovil.this);
            }
        });
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBuscarPagoDialog(IngresarFondos_pagoMovil.this);
            }
        });
        establecerNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so returning from the number-setting screen comes
                // back here.
                Intent intent = new Intent(IngresarFondos_pagoMovil.this, EstablecerNumPago.class);
                intent.putExtra("abierto_desde_Ingresarfondos_pagomovil", true);
                startActivity(intent);
            }
        });
        uploadReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from launching the picker leads to a toast and a dialog offering
                // to continue without an image.
                try {
                    pickReceiptImage();
                } catch (Exception e) {
                    Toast.makeText(IngresarFondos_pagoMovil.this, "Error al intentar subir comprobante", Toast.LENGTH_SHORT).show();
                    showImageErrorDialog(IngresarFondos_pagoMovil.this);
                }

            }
        });
        sendReceiptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hiding both buttons blocks a second upload or a new pick while this one runs.
                progressBar.setVisibility(View.VISIBLE);
                uploadProgressBar.setVisibility(View.VISIBLE);
                sendReceiptButton.setVisibility(View.INVISIBLE);
                uploadReceiptButton.setVisibility(View.INVISIBLE);


                Date date = new Date();

                // The object name combines the uid and a 12-hour timestamp with an AM/PM marker,
                // for example uid_…-… 03:05:09 PM. Two sends by the same user within the same
                // second get the same name.
                String sDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").format(date);
                StorageReference storageRef = FirebaseStorage.getInstance().getReference().child(user.getUid() + "_" + sDate);
                receiptImage.setDrawingCacheEnabled(true);
                receiptImage.buildDrawingCache();
                // The cast expects the drawable that setImageURI placed in the view.
                Bitmap bitmap = ((BitmapDrawable) receiptImage.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 keeps the JPEG at full quality, and the whole encoded image is held
                // in memory before putBytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] data = stream.toByteArray();
                UploadTask uploadTask = storageRef.putBytes(data);
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The send and upload buttons return and the send button turns red so the
                        // user can retry. The percentage bar stays visible.
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(IngresarFondos_pagoMovil.this, "Error al subir comprobante" , Toast.LENGTH_SHORT).show();
                        sendReceiptButton.setBackgroundColor(Color.RED);
                        sendReceiptButton.setVisibility(View.VISIBLE);
                        uploadReceiptButton.setVisibility(View.VISIBLE);
                        Log.i("III" , "ERROR: " + e);
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        // Chaining onto the already-finished upload task rethrows any failure and
                        // otherwise issues a second request for the object's download URL.
                        Task<Uri> task = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                                if (!task.isSuccessful()) {
                                    throw task.getException();
                                }
                                return storageRef.getDownloadUrl();
                            }
                        });
                        task.addOnCompleteListener(new OnCompleteListener<Uri>() {
                            public void onComplete(@NonNull Task<Uri> task) {
                                // If fetching the URL fails, nothing is shown and the spinner
                                // keeps running.
                                if (task.isSuccessful()) {
                                    Uri downloadUrl = task.getResult();
                                    // push() creates a new unique child key, so every upload adds
                                    // a separate entry. The value is a single string with the
                                    // labels "UIDUSER:" and "URL:" joined directly to their
                                    // values. The write is not awaited before the toast and the
                                    // navigation.
                                    databaseRef.child("INGRESOS_PENDIENTES").child("BANCOS").push().setValue(ingresoPrefix + "UIDUSER:" + user.getUid() + "URL:" + downloadUrl.toString());
                                    Toast.makeText(IngresarFondos_pagoMovil.this, "Comprobante Subido", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getBaseContext(), MainActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // Example: 524288 of 2097152 bytes gives 25.0, and the cast sets the bar
                        // to 25.
                        double progress = (100.0d * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        uploadProgressBar.setProgress((int) progress);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // This ends the registration made in onCreate, so no PaymentResultEvent reaches this
        // instance once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
