/*
 * Lets the user buy a recharge PIN for a chosen operator. On creation it asks
 * MyService_recarga_andres for the operator's amounts, and RecargaEvent messages from EventBus
 * then drive the screen. The amounts fill the spinner, and the chosen amount plus
 * MainActivity.tasaBemovil gives the total. The recharge button validates the input, shows a
 * confirmation dialog and, if the displayed balance covers the total, starts the service again
 * with the purchase details. setLoadingState swaps the buttons for the progress bar while a
 * request is pending, and failures or a successful recharge send the user back to MainActivity.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;

import dto.saldorapido.MODELS.Operadora;
import dto.saldorapido.MainActivity;
import dto.saldorapido.R;
import dto.saldorapido.SERVICIOS.MyService_recarga_andres;

import events.RecargaEvent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import x6.ToastHelper;

public class Actividad_recarga_andres extends AppCompatActivity {

    private Spinner montoSpinner;
    /**
     * The amount last chosen in the spinner; it stays null until onItemSelected completes once,
     * and the recharge button refuses to continue while it is null.
     */
    private Operadora.OperadoraMontoObj selectedMonto;
    private EditText phoneNumberInput;
    private ImageView frequentsButton;
    private ProgressBar progressBar;
    private TextView moneyText;
    /**
     * Static, so it is shared by every instance of this activity; it is written only through
     * setLoadingState.
     */
    public static boolean isLoading;
    private Button rechargeButton;
    /**
     * Read from the "OperadoraName" extra; it picks the logo, titles the help dialog and is sent
     * to the service with both requests.
     */
    private String operadoraName;
    /**
     * Sent as the "operadora" extra of the purchase request, whatever operator name was chosen.
     */
    private final String operadoraCode = "bemovil";

    /**
     * Flat charge taken from MainActivity.tasaBemovil, refreshed on every spinner selection and
     * again when the confirmation dialog is built.
     */
    private double rate;
    private double bsAmount;
    /**
     * bsAmount plus rate; for example, an amount of 100 Bs with a rate of 5 gives 105.
     */
    private double totalBs;
    private TextView rateText;
    private TextView totalText;
    /**
     * Called from onMessageEvent with the amounts the service returned; binds them to the spinner
     * and installs the listener that computes the charge and total for each selection.
     */
    void showMontos(Operadora operadora) {
        Log.i("iii", "inicio on operadora loaded");

        Log.i("iii", "operadora.montos");
        Log.i("III", "operadora.montos != null " + (operadora.montos != null));

        // With no amounts the button is hidden and the user is told to retry later; the adapter
        // below is still set, leaving an empty spinner and selectedMonto null.
        if (operadora.montos.isEmpty()) {
            rechargeButton.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "SERVICIO NO DISPONIBLE. INTENTA MAS TARDE", Toast.LENGTH_SHORT).show();

        }
        // The same layout serves the closed spinner and its drop-down rows, and each row shows the
        // item's toString().
        ArrayAdapter<Operadora.OperadoraMontoObj> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_style, operadora.montos);
        adapter.setDropDownViewResource(R.layout.spinner_item_style);
        montoSpinner.setAdapter(adapter);
        AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Child 0 is the view currently shown in the closed spinner, recolored white
                    // on every selection; if it is null or a later step throws, the catch only
                    // logs and selectedMonto keeps its previous value.
                    TextView spinnerText = (TextView) adapterView.getChildAt(0);
                    spinnerText.setTextColor(getResources().getColor(R.color.blanco));
                    Operadora.OperadoraMontoObj chosenMonto = (Operadora.OperadoraMontoObj) montoSpinner.getSelectedItem();
                    Log.i("III", "operadoraChoosenoperadoraChoosen.montoBs " + chosenMonto.montoBs);
                    // Italian symbols give "," for decimals and "." for grouping, so 1234.5 is
                    // shown as "1.234,50".
                    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ITALY);
                    NumberFormat df = new DecimalFormat("###,##0.00", otherSymbols);
                    // Unboxed here, so if MainActivity.tasaBemovil is still null this throws and
                    // the catch skips the rest of the selection.
                    rate = MainActivity.tasaBemovil;
                    Log.i("III", "double_tasa  " + rate);
                    bsAmount = chosenMonto.montoBs;
                    // The rate is added, not multiplied: 100 Bs with a rate of 5 totals 105.
                    totalBs = bsAmount + rate;
                    rateText.setText("Bs. " + df.format(rate));
                    totalText.setText(" ");
                    totalText.setText("" + df.format(totalBs));
                    // Assigned last, so a selection is recorded only once its charge and total
                    // have been shown.
                    selectedMonto = chosenMonto;

                    Log.i("iii", "PRODUCTO : "+selectedMonto.producto+" OPERADORA"+operadoraCode);


                } catch (Exception e) {
                    Log.i("II/", "Error: " + e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
        montoSpinner.setOnItemSelectedListener(itemSelectedListener);
    }
    /**
     * Runs on the main thread because it touches views. "consultar_operadora" loads the amounts or
     * exits on failure, and "RECARGA_EXITOSA" leaves with success toasts. "PETICION_ENVIADA" and
     * "" return early without touching the loading state. Any other status is shown as an error
     * before returning to MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecargaEvent event) {
        // event.status must be non-null, since equals is called on it.
        if (event.status.equals("consultar_operadora")) {
            Log.i("III", "operadora != null " + (event.operadora != null));
            if (event.operadora != null) {
                //si el servicio exitoso los montos disponibles para la operadora se muestran
                showMontos(event.operadora);
            } else {
                //de fracaso el servicio
                ToastHelper.error(this, "Error al momento de consultar los montos: " + event.message).show();
                Intent intent = new Intent(Actividad_recarga_andres.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        } else if (event.status.equals("RECARGA_EXITOSA")) {
            //en este warque se pasa el toast de q todo salio ok
            Actividad_recarga_andres.this.startActivity(new Intent(Actividad_recarga_andres.this, MainActivity.class));
            finish();
            // Both handlers are posted on the main looper and still run after finish(); the
            // success toast appears almost at once and the points toast about three seconds later.
            new Handler(Looper.getMainLooper()).postDelayed(this::showSuccessToast, 100);
            new Handler(Looper.getMainLooper()).postDelayed(this::showPointsToast, 3000);
            // Unregistered here so no further events reach the finishing activity; onDestroy
            // unregisters again.
            EventBus.getDefault().unregister(this);
        }
        else if(event.status.equals("PETICION_ENVIADA")){
            Toast.makeText(this, "ESPERANDO RESPUESTA", Toast.LENGTH_SHORT).show();
            return;
        }
        else if(event.status.equals("")){
            // An empty status is ignored entirely, so the loading state stays as it was.
            return;
        }
        else {
            ToastHelper.error(this, "Error en recarga: " + event.status).show();
            Intent intent = new Intent(Actividad_recarga_andres.this, MainActivity.class);
            startActivity(intent);
            finish();

        }
        //siempre tiene q pararse el puto loading
        setLoadingState(false);
    }

    /**
     * Bound to the home text view; it returns to MainActivity and closes this screen, as the
     * failure paths in onMessageEvent do.
     */
    private void goToMain(View view) {
        startActivity(new Intent(Actividad_recarga_andres.this, MainActivity.class));
        finish();
    }

    private void showSuccessToast() {
        ToastHelper.success(this, "RECARGA EXITOSA").show();
    }

    /**
     * Shown three seconds after a successful recharge; the "+3" matches the three points per
     * recharge promised in the help dialog.
     */
    private void showPointsToast() {
        ToastHelper.custom(this, "+3 PUNTOS ", Color.WHITE, Color.parseColor("#0AA3EC")).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_recarga_andres);
        frequentsButton = findViewById(R.id.button_frecuentes);
        progressBar = findViewById(R.id.progressBar_actvRecarga);
        rechargeButton = findViewById(R.id.button_recargar);
        moneyText = findViewById(R.id.textView_money_actvRecarga);
        phoneNumberInput = findViewById(R.id.editText_numero);
        montoSpinner = findViewById(R.id.spinner);
        totalText = findViewById(R.id.textView_total);
        rateText = findViewById(R.id.textView_valorTasa);
        TextView homeButton = findViewById(R.id.textView_home);
        homeButton.setOnClickListener(view -> goToMain(view));
        // Without extras, nothing in this block runs: no balance, logo, help dialog or amounts
        // request. The EventBus registration and the listeners after the block are still set up.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            try {
                // The balance arrives as formatted text, and fabAccept later parses it back, so it
                // has to use "." for grouping and "," for decimals.
                moneyText.setText(extras.getString("BS"));
                operadoraName = extras.getString("OperadoraName");
                Log.i("iii", "operadoraName " + operadoraName);
                ImageView logo = findViewById(R.id.imageView_logo);
                // If this or any later line in the try throws, the catch only logs and the amounts
                // request is never sent, leaving the spinner empty.
                setOperadoraLogo(logo, operadoraName);
                ImageButton helpButton = findViewById(R.id.imageButton_help);
                helpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Actividad_recarga_andres.this);
                        builder.setTitle("Informacion de recargar " + operadoraName)
                                .setCancelable(false)
                                .setMessage("1. Ganas 3 puntos por cada recarga exitosa que ejecutes. \n2. El número a escribir es el número de teléfono en el que deseas recibir el PIN adquirido, no importa si no coincide con la cuenta en la operadora seleccionada, ni de tu cuenta de Saldo Rápido. \n3. Una vez pulsado Continuar, se realizará el pago y recibirás en el número ingresado un PIN que puedes canjear ")

                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();


                    }
                });


                // First service call, asking for the operator's amounts; the reply is a
                // "consultar_operadora" RecargaEvent handled by onMessageEvent.
                final Intent intent = new Intent(Actividad_recarga_andres.this, MyService_recarga_andres.class);
                intent.putExtra("tipo", "consultar_operadora");
                intent.putExtra("operadoraName", operadoraName);
                startService(intent);
                // Loading stays on until onMessageEvent handles a status other than
                // "PETICION_ENVIADA" or "".
                setLoadingState(true);


                } catch (Exception e) {
                    Log.i("III/Consulta", "error opteniendo producto o operadora " + e);
                }
            }
            // Registration lets onMessageEvent receive the service's replies; it is undone in
            // onMessageEvent on success and in onDestroy.
            EventBus.getDefault().register(this);

            frequentsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requests READ_CONTACTS while it is not granted. The picker is
                    // launched whatever the outcome; a failing query is caught in
                    // onActivityResult.
                    if (ContextCompat.checkSelfPermission(Actividad_recarga_andres.this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 11 is matched in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(Actividad_recarga_andres.this, new String[]{android.Manifest.permission.READ_CONTACTS}, 11);
                    }
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // Request code 7 is matched in onActivityResult, which reads the picked
                    // contact's numbers.
                    startActivityForResult(intent, 7);
                }
            });



            rechargeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //validar
                    if (selectedMonto == null) {
                        Toast.makeText(Actividad_recarga_andres.this, "Por favor selecciona un monto ", Toast.LENGTH_SHORT).show();
                        return;

                    }
                    // Accepts 10 to 12 characters inclusive, counting any spaces or symbols; for
                    // example, "1234567890" passes and "123456789" does not.
                    if (TextUtils.isEmpty(phoneNumberInput.getText())||phoneNumberInput.getText().toString().length()<10 || phoneNumberInput.getText().toString().length()>12 ) {
                        Toast.makeText(Actividad_recarga_andres.this, "Por favor ingresa el número de teléfono al que recibirás el código ", Toast.LENGTH_SHORT).show();
                        return;

                    }


                    // The confirmation dialog shows the number, amount, charge and total, built
                    // from selectedMonto and the current rate.
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.layout_dialogox_confirmar_recarga_version2, null, false);
                    TextView numero = dialogView.findViewById(R.id.textView_numero_confirmar);
                    TextView monto = dialogView.findViewById(R.id.textView_monto_confirmar);
                    TextView cargo = dialogView.findViewById(R.id.textView_cargo_confirmar);
                    TextView total = dialogView.findViewById(R.id.textView_total_bs);


                    FloatingActionButton fabClose = dialogView.findViewById(R.id.floatingActionButton);
                    FloatingActionButton fabAccept = dialogView.findViewById(R.id.floatingActionButton2);
                    // Captured before the dialog is shown, so fabAccept computes with the amount
                    // chosen when the dialog opened.
                    double montoBsValue = selectedMonto.montoBs;

                    // Without a rate, MainActivity is started and no confirmation dialog is
                    // shown.
                    if (MainActivity.tasaBemovil == null) {
                        ToastHelper.warning(Actividad_recarga_andres.this, "Error tasa").show();
                        Intent intent = new Intent(Actividad_recarga_andres.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    } else {
                        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols( Locale.ITALY );

                        // These are set explicitly so the output uses "," for decimals and "." for
                        // grouping; the parsing in fabAccept depends on exactly this format.
                        otherSymbols.setDecimalSeparator( ',' );
                        otherSymbols.setGroupingSeparator( '.' );


                        NumberFormat df = new DecimalFormat("###,##0.00", otherSymbols);

                        // Read again here so the dialog and fabAccept use the current rate, not
                        // the one from the last spinner selection.
                        rate = MainActivity.tasaBemovil;
                        cargo.setText("Bs. "+df.format(rate));
                        // For an amount of 100 and a rate of 5, the dialog shows "Bs. 100,00",
                        // "Bs. 5,00" and "Bs. 105,00".
                        total.setText("Bs. "+df.format(montoBsValue + rate));
                        monto.setText("Bs. "+df.format(montoBsValue));
                        numero.setText(phoneNumberInput.getText().toString());
                    }


                    Dialog dialog = new Dialog(Actividad_recarga_andres.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Not cancelable, so only fabClose or a completed fabAccept closes it.
                    dialog.setCancelable(false);

                    dialog.setContentView(dialogView);
                    // The transparent window background lets only the layout's own shape show.
                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));

                    fabAccept.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // The same sum as the total shown in the dialog.
                            double montoTotal =montoBsValue + rate;
                            ToastHelper.warning(Actividad_recarga_andres.this, "double_montototal  " + montoTotal+" textView_bs_disponibles.getText() "+moneyText.getText()).show();
                            Log.i("III/ActividadRECARGAND", "double_montototal  " + montoTotal+" textView_bs_disponibles.getText() "+moneyText.getText());
                            // Turns the displayed balance back into a number: "1.050,00" loses its
                            // "." to become "1050,00", then "," becomes "." to give 1050.00. Text
                            // in any other format can make parseDouble throw.
                            String dinero = moneyText.getText().toString().replaceAll("\\.", ""  ).replace(",", ".");

                            double dineroDisponible =Double.parseDouble(dinero);

                            Log.i("III/ActividadRECARGAND", dineroDisponible+"");
                            ToastHelper.warning(Actividad_recarga_andres.this, "dinero_disponible_doub  " + dineroDisponible).show();

                            //Verifica si el usuario cuenta con los fondos necesarios para realizar la operacion
                            if(dineroDisponible<montoTotal) {
                                // The dialog stays open on this path, so the user can close it or
                                // try again.
                                ToastHelper.warning(Actividad_recarga_andres.this, "No tienes fondos suficientes, necesitas Bs. " + montoTotal).show();
                                return;
                            }
                            // Second service call, the purchase itself; its outcome arrives as a
                            // RecargaEvent handled by onMessageEvent, like the first call.
                            Intent intent = new Intent(Actividad_recarga_andres.this, MyService_recarga_andres.class);
                            intent.putExtra("numero", phoneNumberInput.getText().toString());
                            intent.putExtra("uid", FirebaseAuth.getInstance().getUid());
                            // The amount sent is montoCop, not the Bs amount used for the balance
                            // check.
                            intent.putExtra("monto", selectedMonto.montoCop.toString());
                            intent.putExtra("tipo", "recarga");
                            // Always "bemovil"; the chosen operator travels separately as
                            // operadoraName.
                            intent.putExtra("operadora", operadoraCode);
                            intent.putExtra("producto", selectedMonto.producto);
                            intent.putExtra("operadoraName", operadoraName);

                            Actividad_recarga_andres.this.startService(intent);
                            // Blocks further purchases until onMessageEvent handles a final
                            // status.
                            setLoadingState(true);
                            rechargeButton.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);

                            // Dismissed only after the service has been started.
                            dialog.dismiss();
                        }

                    });
                    fabClose.setOnClickListener(new View.OnClickListener() {
                        public void onClick (View v){
                            dialog.dismiss();
                        }
                    });
                    dialog.show();



                }
            });
            //evento clic del boton recargar



        }



    /**
     * Picks a logo by substring, testing in the listed order so the first match wins. The test is
     * case-sensitive, so "netflix" would not match. Names that match none return early and leave
     * the layout's default image.
     */
    private void setOperadoraLogo(ImageView logo, String operadoraName) {
        // The value 0 never reaches setImageResource, since the no-match branch returns first.
        int imageResId=0;
        Log.i("III", "setLogoImage A PUNTO");
        Log.i("III", "operadoraName " + operadoraName);

        if (operadoraName.contains( "NETFLIX")) {
            imageResId = R.drawable.netflix_n;
        }else if (operadoraName.contains( "PLAYSTATION")) {
            imageResId = R.drawable.playstation;
        }else if (operadoraName.contains( "SPOTIFY")) {
            imageResId = R.drawable.spotify;
        }else if (operadoraName.contains( "FREEFIRE")) {
            imageResId = R.drawable.free_fire;
        }else if (operadoraName.contains( "PRIME")) {
            imageResId = R.drawable.prime;
        }else {
            return;
        }
        logo.setImageResource(imageResId);
    }

    /**
     * Handles only the contact picker (code 7); a cancelled pick returns at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED){
            return;
        }
        if (requestCode == 7 && resultCode == RESULT_OK){
            Uri contactData = data.getData();
            Cursor cursor =  getContentResolver().query(contactData, null, null, null, null);
            // Only the first row of the picked contact is read, for its id and its
            // HAS_PHONE_NUMBER flag.
            if (cursor.moveToFirst()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // HAS_PHONE_NUMBER holds "1" or "0"; only contacts with a number lead to the phone
                // query.
                if (Integer.valueOf(hasNumber) == 1) {
                    Cursor numbers;
                    try {
                        // Phone rows are matched by CONTACT_ID. Each row overwrites the field, so
                        // the last number returned is the one left.
                        numbers = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                             while (numbers.moveToNext()) {
                        String number = numbers.getString(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Dashes are removed, so "12-34-5678-90" becomes "1234567890", ten
                        // characters, which passes the recharge length check; spaces and "+" are
                        // kept.
                        if (number.contains("-")) {
                            number = number.replace("-", "");
                        }
                        phoneNumberInput.setText(number);
                             }
                    } catch (Exception e) {
                        // Any failure in the phone query, such as a SecurityException when
                        // contacts access is not granted, ends here.
                        Toast.makeText(this, "DEBES DAR PERMISO PARA ACCEDER A CONTACTOS", Toast.LENGTH_SHORT).show();
                    }



                }
            }

        }
    }

    /**
     * Shows either the recharge button or the progress bar. The contacts button is hidden while
     * loading, like the recharge button.
     */
    private void setLoadingState(Boolean loading){
        isLoading = loading;
        if(isLoading){
            rechargeButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }else{
            rechargeButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        frequentsButton.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }
    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the contacts request (code 11) is checked. An empty result array, which Android
        // delivers when the request is interrupted, counts as a refusal.
        if (requestCode == 11 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "Permiiso para acceder a contactos rechazado.", Toast.LENGTH_LONG).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
