/*
 * Runs a screen that tops up or pays a phone, landline or TV line. onCreate reads the company,
 * product, minimums and amount list from the launching intent, then sets the hint, logo, amount
 * spinner and either the recharge or the consult button; a live database listener keeps balance
 * current. Each spinner selection sets amount and totalAmount, which is amount plus the rate tasa.
 * The recharge button checks the network and sign-in, validates the number for the company, then
 * opens either the add-funds dialog or the confirm dialog, which starts a background service.
 * Service results come back as local broadcasts to responseReceiver, and DebtEvent messages from
 * EventBus drive the debt card and bill payment.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import dto.saldorapido.IngresarFondos__boton_bdv_IPG;
import dto.saldorapido.IngresarFondos_pagoMovil;
import dto.saldorapido.IngresarFondos_postQr;
import dto.saldorapido.Login;
import dto.saldorapido.MainActivity;
import dto.saldorapido.R;
import dto.saldorapido.SERVICIOS.MyService;
import dto.saldorapido.SERVICIOS.MyService_digitel_postpago;
import dto.saldorapido.SERVICIOS.MyService_digitel_postpago_2;
import dto.saldorapido.SERVICIOS.MyService_digitel_prepago;
import dto.saldorapido.SERVICIOS.MyService_recarga_andres;

import events.DebtEvent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Actividad_recarga extends AppCompatActivity {
   /**
    * Holds amount strings that come from an intent list or a resource array; each selection
    * re-derives amount and totalAmount in the listener attached for the current company.
    */
   private Spinner amountSpinner;
   TextView moneyText;
   SharedPreferences prefs;
   private TextInputLayout numberLayout;
   TextView totalText, formatHintText;
   TextView amountLabel,feeLabel,totalLabel,currencyLabel, homeText;
   TextView tasaText;
   private EditText numberInput;
   private FirebaseAuth auth;
   private  FirebaseUser currentUser;
   private DatabaseReference databaseRef;
   private ValueEventListener balanceListener;
   /**
    * balance mirrors the user's money node, amount is the parsed spinner value, totalAmount is
    * amount plus tasa, and tasa is the rate parsed in onCreate; for example, amount 1000.0 and
    * tasa 50.0 give totalAmount 1050.0, which is what validateRecharge compares against balance.
    */
   private double balance,amount,totalAmount,tasa;
   private Button rechargeButton, consultButton;
   private ImageButton helpButton;
   /**
    * Static, so every instance of this screen sees the same value; this class only reads it in
    * onCreate and onKeyDown and only clears it in responseReceiver.
    */
   public static boolean waitingForResponse;
   CardView debtCard;
   TextView currentDebtText,overdueDebtText,totalDebtText;
   RadioButton currentDebtRadio,overdueDebtRadio,totalDebtRadio;
   Button postpagoPayButton;
   private ImageButton contactsButton;
   /**
    * The minimums come from int extras (0 when absent) and are only forwarded when the contact
    * picker relaunches the screen; digitelProvider 1 or 2 selects which service the confirm dialog
    * starts, and any other value starts none.
    */
   private int movilnetMinimo, movistarMinimo,digitelProvider;
   /**
    * company picks the branch in every switch; only the product field matching company is read
    * from the extras, so the other product fields stay null for that screen.
    */
   private String movilnetProduct,movistarProduct,cantvProduct,digitelProduct,company;
   private String postpagoNumber;
   /**
    * Forwarded as the "diferido" extra when a scanned QR code opens the QR deposit screen.
    */
   private String deferred;
   /**
    * loadingBar covers top-up and debt-query waits; postpagoLoadingBar is shown only after a debt
    * payment has been sent.
    */
   private ProgressBar loadingBar,postpagoLoadingBar;
   ImageView logoView;
   ImageView digitelIcon;
//****************DIALOG MENSAJE*****************
private void showAlertDialog(Context context, String message, String title) {
    // Cannot be dismissed by tapping outside, and its only button returns to MainActivity and
    // finishes this screen, so each caller uses it for an outcome that ends the flow.
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    Intent intent = new Intent(Actividad_recarga.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
    AlertDialog alert = builder.create();
    alert.show();
}
//****************************************

    private void showInfoDialog(Context context, String titulo, String mensaje) {
        // Cancelable by default, and its button only closes the dialog, so the user stays on this
        // screen; the help button is its only caller.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titulo)
                .setMessage(mensaje)

                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

/**
 * Runs for a signed-in user. Checks run in a fixed order: server data loaded, number present, no
 * separator characters, then the company's length and prefix rules. Each failure shows a toast and
 * stops, and a pass reaches the balance test. For example, "04161234567" with company "movilnet"
 * passes the length of 11 and the 0416 prefix.
 */
public void validateRecharge(){
String inputNumber = numberInput.getText().toString();
// MainActivity.userLoaded is a static flag; until it is true no other check runs and nothing is
// sent.
if (!MainActivity.userLoaded){
Toast.makeText(this,"Conexion lenta. Esperando datos del servidor", Toast.LENGTH_SHORT).show();
}else if (TextUtils.isEmpty(inputNumber)){
Toast.makeText(this,"Por favor introduce el numero a recargar", Toast.LENGTH_SHORT).show();
}else if(inputNumber.contains("-") || inputNumber.contains(" ") ||inputNumber.contains(".") || inputNumber.contains("#") ||inputNumber.contains(",") ||inputNumber.contains("+")){
Toast.makeText(this, "Escribe solo numeros sin espacios ni guiones ", Toast.LENGTH_SHORT).show();
}else {
switch (company) {
case "movilnet":
                // The test is "shorter than 11", so longer input passes the length rule and is
                // judged only by its prefix.
                if (inputNumber.length() < 11) {
                    Toast.makeText(this, "Numero muy corto", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!numberInput.getText().toString().startsWith("0416") && !numberInput.getText().toString().startsWith("0426")) {
                    Toast.makeText(this, "Número debe empezar con 0416 o 0426", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
case "movistar":
// ****************** MOVIL
if(movistarProduct.equals("MOVIL")){
if (inputNumber.length() < 11) {
                        Toast.makeText(this, "Numero muy corto", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!numberInput.getText().toString().startsWith("0414") && !numberInput.getText().toString().startsWith("0424")) {
                        Toast.makeText(this, "Número debe empezar con 0414 o 0424", Toast.LENGTH_SHORT).show();
                        return;
                    }
// ****************** FIJO
}else if(movistarProduct.equals("FIJO")){
if (inputNumber.length() < 11) {
                        Toast.makeText(this, "Numero muy corto", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (numberInput.getText().toString().startsWith("0416") || numberInput.getText().toString().startsWith("0426") ||
                            numberInput.getText().toString().startsWith("0412") || numberInput.getText().toString().startsWith("0414") || numberInput.getText().toString().startsWith("0424")) {
                        Toast.makeText(this, "Número introducido no es de telefono fijo", Toast.LENGTH_SHORT).show();
                        return;
                    }
// ****************** TV
}else if(movistarProduct.equals("TV")){
// TV numbers must be exactly 8 characters, which matches the length filter onCreate puts on the
// input for TV.
if(inputNumber.length()<8 || inputNumber.length()>8){
Toast.makeText(this,"Numero debe ser de 8 digitos", Toast.LENGTH_SHORT).show();
return;
}
}
break;
case "digitel":
// Mobile numbers with the other operators' prefixes are refused, so 0412 numbers and landline
// numbers pass.
if (inputNumber.length() < 11) {
Toast.makeText(this, "Numero muy corto", Toast.LENGTH_SHORT).show();
return;
} else if (numberInput.getText().toString().startsWith("0414") || numberInput.getText().toString().startsWith("0424") ||
numberInput.getText().toString().startsWith("0426") || numberInput.getText().toString().startsWith("0416")) {
                    Toast.makeText(this, "Número debe ser Digitel movil o fijo", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
// Matches the literal text "null", not a null reference; it ends with break, so the balance test
// still runs after the toast.
case "null":
Toast.makeText(this,"null", Toast.LENGTH_SHORT).show();

                break;
            case "CANTV":
            // SATELITAL only enforces a minimum of 10 characters, which together with the
            // 10-character input filter from onCreate means exactly 10.
            if(cantvProduct.equals("SATELITAL")){
            if(inputNumber.length()<10){
            Toast.makeText(this,"Numero debe tener 10 digitos", Toast.LENGTH_SHORT).show();
            return;
            }
}else{ // CANTV
                if (inputNumber.length() < 11) {
                    Toast.makeText(this, "Numero muy corto", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // A number is accepted when it starts with one of these four-digit area
                    // prefixes; the loop stops at the first match.
                    String[] prefijosCantv = {"0212", "0234", "0235", "0237", "0238", "0239",
                            "0240", "0241", "0242", "0243", "0244", "0245", "0246", "0247",
                            "0248", "0249", "0251", "0252", "0253", "0254", "0255", "0256",
                            "0257", "0258", "0259", "0260", "0261", "0262", "0263", "0264",
                            "0265", "0266", "0267", "0268", "0269", "0270", "0271", "0272",
                            "0273", "0274", "0275", "0276", "0277", "0278", "0279", "0281",
                            "0282", "0283", "0284", "0285", "0286", "0287", "0288", "0289",
                            "0291", "0292", "0293", "0294", "0295", "0296"};
                    boolean esCantv = false;
                    for (String prefijo : prefijosCantv) {
                        if (numberInput.getText().toString().startsWith(prefijo)) {
                            esCantv = true;
                            break; // Salir del bucle una vez encontrado el prefijo válido
                        }
                    }
                    if (!esCantv) {
                        Toast.makeText(this, "Número introducido no pertenece a CANTV", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
                break;
        }//switch
  Log.i("iii","double dinero disponible: "+ balance);
  // Equal amounts pass, because only a balance strictly below totalAmount opens the add-funds
  // dialog. For example, balance 1000.0 against amount 1000.0 plus tasa 50.0 gives 1000 < 1050, so
  // the add-funds dialog opens instead of the confirmation.
  if(balance < totalAmount){

    showAddFundsDialog(this);

  }else {
              showConfirmRechargeDialog(this);
  }
    }

}
/**
 * Used by the recharge button when nobody is signed in. It repeats a lighter form of the number
 * checks so the user learns about a bad number before being sent to Login. No balance check is
 * made, and nothing is sent to a service.
 */
public void validateAndPromptLogin(){
String inputNumber = numberInput.getText().toString();
if (TextUtils.isEmpty(inputNumber)){
Toast.makeText(this,"Por favor introduce el numero a recargar", Toast.LENGTH_SHORT).show();
return;
}
// This 11-character minimum applies to every company, so an 8-digit TV number is refused here
// before the TV branch below can run.
if(inputNumber.length()<11){
Toast.makeText(this,"Numero muy corto", Toast.LENGTH_SHORT).show();
return;
}
switch (company){
            case "movilnet":
                if (!numberInput.getText().toString().startsWith("0416") && !numberInput.getText().toString().startsWith("0426")){
                    Toast.makeText(this,"Número debe empezar con 0416 o 0426", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
//                ***************
            case "movistar":
// ****************** MOVIL
    if(movistarProduct.equals("MOVIL")){
if(!numberInput.getText().toString().startsWith("0414") && !numberInput.getText().toString().startsWith("0424")){
Toast.makeText(this,"Número debe empezar con 0414 o 0424", Toast.LENGTH_SHORT).show();
return;
}
// ****************** FIJO
}else if (movistarProduct.equals("FIJO")){
if(numberInput.getText().toString().startsWith("0416") || numberInput.getText().toString().startsWith("0426") ||
   numberInput.getText().toString().startsWith("0412") || numberInput.getText().toString().startsWith("0414") || numberInput.getText().toString().startsWith("0424")){
Toast.makeText(this,"Número introducido no es de telefono fijo", Toast.LENGTH_SHORT).show();
return;
}
// *************** TV
}else if(movistarProduct.equals("TV")){
numberLayout.setHint("Tv movistar");
}
break;
//******************
            case "digitel":
                // Here only 0412 is accepted, while validateRecharge also lets landline numbers
                // through for the same company.
                if(!inputNumber.startsWith("0412")){
                    Toast.makeText(this,"Número debe empezar con 0412", Toast.LENGTH_SHORT).show();
                    return;
                }
break;
//******************
case "null":

Toast.makeText(this,"null", Toast.LENGTH_SHORT).show();

break;
//******************
case "CANTV":
// verificar que  no sea un numero movilnet, digitel o movistar
if (inputNumber.startsWith("0416") || inputNumber.startsWith("0426") ||
   inputNumber.startsWith("0412") || inputNumber.startsWith("0414") || inputNumber.startsWith("0424")){

Toast.makeText(this, "Número introducido no pertenece a CANTV", Toast.LENGTH_SHORT).show();
return;
}
break;
}// switch
// Envia a iniciar sesion primero
Intent login = new Intent(getBaseContext(), Login.class);
Toast.makeText(this, "Debes ingresar para recargar", Toast.LENGTH_SHORT).show();
startActivity(login);

}
//******************************************** DIALOGO PRINCIPAL*************************************
public void showConfirmRechargeDialog (Activity activity){
// Shows the number and amount for a last confirmation; the yes button starts the company's
// service, and the no button only closes the dialog.
LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
//  ASIGNACION LAYOUT E ITEMS A EDITAR
final View rootView = inflater.inflate(R.layout.layout_dialogox1,null);
TextView numberConfirm = rootView.findViewById(R.id.textView_title_cardView);
TextView amountConfirm = rootView.findViewById(R.id.textView71);
//  SET DATOS
String inputNumber = numberInput.getText().toString();
// Inserts a dash after the first four characters; for example, "04141234567" becomes
// "0414-1234567". Every path that reaches here has passed at least an 8-character check, so
// substring(4) is in range.
String correctFormatNumber = inputNumber.substring(0,4)+ "-" + inputNumber.substring(4);
numberConfirm.setText(correctFormatNumber);

// The pattern has no decimals and the Italian symbols group with '.', so the cents text is
// appended by hand; for example, 1500.0 shows as "Bs. 1.500,00". Any fraction is rounded away by
// the formatter before ",00" is added.
DecimalFormat formatter = new DecimalFormat("#,##0");
DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
formatter.setDecimalFormatSymbols(symbols);
amountConfirm.setText("Bs. "+formatter.format(amount)+",00");
//VENTANA
final Dialog dialog = new Dialog(activity);
dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
// Not cancelable, so only the two floating buttons can close it.
dialog.setCancelable(false);
dialog.setContentView(rootView);
dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
FloatingActionButton fabYesConfirm = dialog.findViewById(R.id.floatingActionButton2);
FloatingActionButton fabNoConfirm = dialog.findViewById(R.id.floatingActionButton);
//***************PULSA BOTON CONFIRMAR RECARGA
fabYesConfirm.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
//***************INICIALIZAR  FIREBASE
contactsButton.setVisibility(View.INVISIBLE);
auth = FirebaseAuth.getInstance();
currentUser = auth.getCurrentUser();
databaseRef = FirebaseDatabase.getInstance().getReference();
loadingBar.setVisibility(View.VISIBLE);
//INICIO DE SERVICIO
//************************************************
if (!company.equals("INTER") && !company.equals("NETUNO") && !company.equals("CANTV")) {
//****  EMPIEZA SERVICIO
           // **********************************
           switch (company) {
               case "movilnet":
                   // Product code 61 is sent unless the product is "movilnet_pospago", which sends
                   // 01.
                   String productoCodeMovilnet = "61"; // Valor por defecto
                   if (movilnetProduct.equals("movilnet_pospago")) {
                       productoCodeMovilnet = "01";
                   }
                   // Configurar el servicio para Movilnet
                   Log.i("III", "EMPEZARA EL SERVICIO...");
                   Intent serviceMovilnet = new Intent(Actividad_recarga.this, MyService.class);
                   serviceMovilnet.putExtra("empresa", company);
                   serviceMovilnet.putExtra("numero", numberInput.getText().toString());
                   // The amount is cast to int before it becomes text, so 1500.75 is sent as
                   // "1500".
                   serviceMovilnet.putExtra("monto", String.valueOf((int) amount));
                   serviceMovilnet.putExtra("uid", currentUser.getUid());
                   serviceMovilnet.putExtra("producto", productoCodeMovilnet);
                   startService(serviceMovilnet);
                   break;
               case "movistar":
                   // Codes by product: MOVIL keeps 01, FIJO 02, TV 04, movistar_pospago 45, and
                   // any other product sends an empty code.
                   String productoCodeMovistar = "01"; // Valor por defecto
                   if (!movistarProduct.equals("MOVIL")) {
                       if (movistarProduct.equals("FIJO")) {
                           productoCodeMovistar = "02";
                       } else if (movistarProduct.equals("TV")) {
                           productoCodeMovistar = "04";
                       } else if (movistarProduct.equals("movistar_pospago")) {
                           productoCodeMovistar = "45";
                       } else {
                           productoCodeMovistar = "";
                       }
                   }
                   // Configurar el servicio para Movistar
                   Log.i("III", "EMPEZARA EL SERVICIO...");
                   Intent serviceMovistar = new Intent(Actividad_recarga.this, MyService.class);
                   serviceMovistar.putExtra("empresa", company);
                   serviceMovistar.putExtra("numero", numberInput.getText().toString());
                   serviceMovistar.putExtra("monto", String.valueOf((int) amount));
                   serviceMovistar.putExtra("uid", currentUser.getUid());
                   serviceMovistar.putExtra("producto", productoCodeMovistar);
                   startService(serviceMovistar);
                   break;
               case "digitel":
                   if (digitelProvider == 1) {
                       // Configurar el servicio para Digitel
                       Log.i("III", "EMPEZARA EL SERVICIO DIGITEL PREPAGO...");
                       // Drops the leading zero and prefixes 58; for example, "04121234567"
                       // becomes "584121234567". This service receives the amount as the full
                       // double text, such as "1500.0", not the int form that the other branches
                       // send.
                       String msisdn = "58" + numberInput.getText().toString().substring(1);
                       Intent serviceDigitel = new Intent(Actividad_recarga.this, MyService_digitel_prepago.class);
                       serviceDigitel.putExtra("numero", msisdn);
                       serviceDigitel.putExtra("monto", String.valueOf(amount));
                       serviceDigitel.putExtra("uid", currentUser.getUid());
                       startService(serviceDigitel);
                   } else if (digitelProvider == 2) {
                       // Configurar el servicio para Digitel
                       Log.i("III", "EMPEZARA EL SERVICIO...");
                       // Provider 2 goes through the shared service with the company name and a
                       // fixed product code 14, like the other mobile companies.
                       Intent serviceDigitel = new Intent(Actividad_recarga.this, MyService.class);
                       serviceDigitel.putExtra("empresa", company);
                       serviceDigitel.putExtra("numero", numberInput.getText().toString());
                       serviceDigitel.putExtra("monto", String.valueOf((int) amount));
                       serviceDigitel.putExtra("uid", currentUser.getUid());
                       serviceDigitel.putExtra("producto", "14");
                       startService(serviceDigitel);
                   } else {
                       // Any other provider value returns without starting a service or closing
                       // the dialog.
                       return;
                   }
                   break;
               default:
                   return;
           }

          // Reached only after a service was started. Hiding the recharge button means a second
          // tap cannot send another request; onCreate shows the button again only when
          // waitingForResponse is false.
          dialog.dismiss();
         loadingBar.setVisibility(View.VISIBLE);
         rechargeButton.setVisibility(View.INVISIBLE);
                    //****  TERMINA SERVICIO
}

}
});
//***************PULSA BOTON CANCELAR RECARGA
fabNoConfirm.setOnClickListener(new View.OnClickListener(){
public void onClick(View v){

dialog.cancel();
}
});
//****************VENTANA ON
dialog.show();
}
/**
 * Offers the two ways to add funds. Both are blocked while MainActivity.addBsActivo is "0".
 */
public void showAddFundsDialog (Activity activity){
// Cancelable, unlike the confirm dialog, because nothing has been sent yet and backing out is
// harmless.
LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
//  ASIGNACION LAYOUT E ITEMS A EDITAR
final View rootView = inflater.inflate(R.layout.layout_dialogox2,null);
//VENTANA
final Dialog dialog = new Dialog(activity);
dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
dialog.setCancelable(true);
dialog.setContentView(rootView);
dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
// Each image is checked against MainActivity.addBsActivo when it is tapped, not when the dialog
// opens, so a change in that flag takes effect at once.
ImageView bankP2PImage = dialog.findViewById(R.id.imageView_bancos_icon);
ImageView qrImage = dialog.findViewById(R.id.imageView_qr_icon);
//***************PULSA BOTON INGRESAR FONDOS P2P
bankP2PImage.setOnClickListener(new View.OnClickListener() {
public void onClick(View v){
// Validar que el servicio de agregar fondos este disponible o no
if(MainActivity.addBsActivo.equals("0")){
Toast.makeText(Actividad_recarga.this,"No es posible ingresar fondos a la aplicacion en este momento", Toast.LENGTH_SHORT).show();
}else{
Intent intent = new Intent(Actividad_recarga.this, IngresarFondos_pagoMovil.class);
startActivity(intent);
dialog.dismiss();
}
}
});
//***************PULSA BOTON QR
qrImage.setOnClickListener(new View.OnClickListener() {
public void onClick(View v){

// Validar que el servicio de agregar fondos este disponible o no
if(MainActivity.addBsActivo.equals("0")){
Toast.makeText(Actividad_recarga.this,"No es posible ingresar fondos a la aplicacion en este momento", Toast.LENGTH_SHORT).show();
}else{
Intent intent = new Intent(Actividad_recarga.this, IngresarFondos__boton_bdv_IPG.class);
// currentUser was set in onCreate, and this dialog is reached only from validateRecharge, which
// the recharge button calls only while a user is signed in.
intent.putExtra("uid", currentUser.getUid());
startActivity(intent);
dialog.dismiss();
}
}
});
//****************VENTANA ON
dialog.show();
}
/**
 * Delivered on the main thread, so the handler can change views directly. The type string selects
 * one of four cases: query success, payment success, query error or payment error. Any other type
 * is ignored.
 */
@Subscribe(threadMode = ThreadMode.MAIN)
public void onMessageEvent(DebtEvent event) {
Log.i("III","Actividad recarga, onMessageEvent : "+event);
// Debt query succeeded: shows the debt card, locks the number so the amounts cannot be paid
// against a different line, and hides the contact picker and format hint.
if (event.type.equals("Operacion Exitosa")) {


loadingBar.setVisibility(View.INVISIBLE);
// ***** Manipulamos visibilidades
debtCard.setVisibility(View.VISIBLE);
numberInput.setEnabled(false);
contactsButton.setVisibility(View.INVISIBLE);
formatHintText.setVisibility(View.GONE);
//******* Dar formato y mostrar deudas
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
    symbols.setDecimalSeparator(',');
    symbols.setGroupingSeparator('.');
DecimalFormat decimalFormat = new DecimalFormat("###,##0.00",symbols);
currentDebtText.setText(""+decimalFormat.format(event.currentDebt));
overdueDebtText.setText(""+decimalFormat.format(event.overdueDebt));
totalDebtText.setText(""+decimalFormat.format(event.totalDebt));
// BigDecimal.toPlainString logs the exact double value of the total without exponent notation.
Log.i("iii","AQUI EVENT.DEUDATOTAL: "+new BigDecimal(event.totalDebt).toPlainString());
//******* Verificar si el monto es cero en todas las deudas
 if(event.currentDebt == 0 && event.overdueDebt==0 && event.totalDebt==0){
//***************
postpagoPayButton.setVisibility(View.INVISIBLE);
 showAlertDialog(this, "Estimado Cliente, en este momento no posee deuda en su línea", "");
//***************
}
// Replaces the exclusive-selection listener set in onCreate for the current-debt radio: from now
// on, tapping it only unchecks itself and warns, so an overdue balance has to be paid first or as
// part of the total.
if(event.overdueDebt > 0){

    currentDebtRadio.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v){
            Toast.makeText(Actividad_recarga.this, "Debes pagar primero la deuda Vencida, o pagar la deuda Total", Toast.LENGTH_LONG).show();
            currentDebtRadio.setChecked(false);
        }
    });
}

//OnClick btn pagar deuda
postpagoPayButton.setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {
        if(!totalDebtRadio.isChecked() && !overdueDebtRadio.isChecked() && !currentDebtRadio.isChecked()){
            Toast.makeText(Actividad_recarga.this, "Debes elegir una opcion", Toast.LENGTH_SHORT).show();
        }else if(currentDebtRadio.isChecked() && event.overdueDebt >0){
            Toast.makeText(Actividad_recarga.this, "Debes pagar primero la deuda Vencida, o pagar la deuda Total", Toast.LENGTH_LONG).show();
        }else{
            // The id, purchase order, uid and number come from the event and the signed-in user;
            // "monto" is added below only after the chosen debt passes its checks.
            Intent serviceDigitel = new Intent(Actividad_recarga.this, MyService_digitel_postpago_2.class);
                       serviceDigitel.putExtra("id", event.id);
                       serviceDigitel.putExtra("purchaseOrder", event.purchaseOrder);
                       serviceDigitel.putExtra("uid", currentUser.getUid());
                       serviceDigitel.putExtra("numero", event.numero);
            // Each branch needs a positive debt and a big enough balance; a failure shows an error
            // and returns before any service starts.
            if(currentDebtRadio.isChecked()){
                if(event.currentDebt <=0){
                    x6.ToastHelper.error(Actividad_recarga.this,"El numero no tiene deuda actual", Toast.LENGTH_SHORT).show();
                    return;
                }else{
// Verificar si el dinero del usuario es suficiente
                    if(balance < event.currentDebt){
                        x6.ToastHelper.error(Actividad_recarga.this,"No tienes suficientes bolivares", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                    serviceDigitel.putExtra("monto", event.currentDebt);
                    Toast.makeText(Actividad_recarga.this, "Enviando monto deuda deuda actual", Toast.LENGTH_SHORT).show();
                }
            }
        }else if(overdueDebtRadio.isChecked()){
            if(event.overdueDebt <= 0) {
                x6.ToastHelper.error(Actividad_recarga.this,"El numero no tiene deuda vencida", Toast.LENGTH_SHORT).show();
                return;
            }else {
                // Only the overdue option adds tasa to the debt before comparing. For example,
                // debt 500 with tasa 20 needs a balance of at least 520, so a balance of 510 is
                // refused; the current and total options compare the bare debt.
                if(balance < event.overdueDebt + tasa){
                    x6.ToastHelper.error(Actividad_recarga.this,"No tienes suficientes bolivares", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                serviceDigitel.putExtra("monto", event.overdueDebt);
                Toast.makeText(Actividad_recarga.this, "Enviando monto deuda vencida", Toast.LENGTH_SHORT).show();
            }
        }
        }else if(totalDebtRadio.isChecked()){
            if(event.totalDebt <= 0){
                x6.ToastHelper.error(Actividad_recarga.this,"El numero no tiene deuda total", Toast.LENGTH_SHORT).show();
                return;
            }else {
                        // Verificar si el dinero del usuario es suficiente
                        if(balance < event.totalDebt){
                            x6.ToastHelper.error(Actividad_recarga.this,"No tienes suficientes bolivares", Toast.LENGTH_SHORT).show();
                            return;
                        }else {
    serviceDigitel.putExtra("monto", event.totalDebt);
}
}
}// totalDebtRadio
// Reached only when one option passed its checks, so "monto" is always set by now. The pay button
// is hidden so the same debt cannot be sent twice.
startService(serviceDigitel);
postpagoPayButton.setVisibility(View.INVISIBLE);
postpagoLoadingBar.setVisibility(View.VISIBLE);
            }

    }
});



        } else if (event.type.equals("Operacion postpago2 Exitosa")) {
// Pago postpago realizado satisfactoriamente
            Intent mainActivity = new Intent(this, MainActivity.class);
            // Payment succeeded: returns to MainActivity, closes this screen and stops receiving
            // events here; onDestroy then runs its own unregister call.
            startActivity(mainActivity);
            finish();
            x6.ToastHelper.success(this, "Pago de factura exitoso").show();
            EventBus.getDefault().unregister(this);

        } else if (event.type.startsWith("ERRORPOSTPAGO1_")) {
            // Strips the 15-character "ERRORPOSTPAGO1_" prefix; for example,
            // "ERRORPOSTPAGO1_ABC-OM0009" leaves "ABC-OM0009". Only texts containing "OM0" or
            // "EM0" open a dialog, and every case re-shows the consult button so the user can
            // query again.
            String error = event.type.substring(15);
            Log.i("iii", "Errorpostpago1 filtrado:" + error);
            if (error.contains("OM0")) {
                showAlertDialog(this, "En este momento no podemos procesar su solicitud. Por favor comuniquese con el 121 ó 04129121121", "Transacción Fallida");
            }else if(error.contains("EM0")){
                showAlertDialog(this, "Estimado Cliente, en este momento no podemos procesar su solicitud. Intente más tarde ", "Transacción Fallida");
            }
            loadingBar.setVisibility(View.INVISIBLE);
            consultButton.setVisibility(View.VISIBLE);

// Error en postpago de digitel, no se pudo realizar la consulta
    } else if (event.type.startsWith("ERRORPOSTPAGO2_")) {
            // Strips the same 15-character prefix. Two exact codes map to specific messages and
            // everything else gets the generic "in process" text. The dialog's button returns to
            // MainActivity, and a toast also shows the raw error text.
            String error = event.type.substring(15);
showAlertDialog(this,
        error.equals("PFDT-O13724-OM0001") ? "Estimado Cliente, en este momento no podemos procesar su solicitud. Intente más tarde" :
                (error.equals("PFDT-O13724-OM0002") || error.equals("PFDT-O13724-OM0003")) ? "Estimado Cliente, en este momento no podemos procesar su solicitud. Favor comuníquese al 121 o 0412-9121121" :
                        "Estimado Cliente, su solicitud esta en proceso, por favor verifique o Intente más tarde. ",
        "Consulta Fallida");

// Muestra un toast con el mensaje de error recibido
        x6.ToastHelper.error(this, "Error: " + error).show();
    }
}
//******************************************** CONTACTOS *******************************************
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
// Handles results from the contact picker (request 7, started by the contact button) and from the
// QR scanner. Cancelled results of either kind are ignored.
super.onActivityResult(requestCode, resultCode, data);
Log.i("III","REQUEST:"+requestCode+", RESULT: "+resultCode+" ,ResultIntent: "+data);
if(resultCode != RESULT_CANCELED) {
switch (requestCode) {
case 7:
if (resultCode == Activity.RESULT_OK) {
                        Uri contactData = data.getData();
                        // Reads the picked contact's id and its has-phone flag; contacts without a
                        // phone number leave the form unchanged.
                        Cursor contactCursor = getContentResolver().query(contactData, null, null, null, null);
                        if (contactCursor.moveToFirst()) {
                            String id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
                            String hasPhone = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            if (Integer.valueOf(hasPhone) == 1) {
                                try {
                                    // The phone query filters by the contact id; any exception
                                    // here, such as a missing contacts permission, ends in the
                                    // permission toast instead of a crash.
                                    Cursor phones = getContentResolver().query(
                                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                                    while (phones.moveToNext()) {
                                        String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        // Normalises to a leading-zero local number; for example,
                                        // "+58-414-1234567" becomes "+584141234567", then
                                        // "4141234567", then "04141234567". Spaces are left in
                                        // place.
                                        if (number.startsWith("+")) {
                                            number = number.replace("-", "");
                                            number = number.replace("+58", "");
                                        }
                                        if (!number.startsWith("0")) {
                                            number = "0" + number;
                                        }
                                        if (number.contains("-")) {
                                            number = number.replace("-", "");
                                        }

                                        numberInput.setText(number);
                                        // Relaunches this activity with the picked number and the
                                        // same lists and product, so onCreate rebuilds the screen
                                        // already filled in; the new screen replaces this one, for
                                        // the first number only. An unknown company skips to the
                                        // next phone.
                                        switch (company) {
                                            // *************************************************
                                            case "digitel":
                                                Intent digitelIntent = new Intent(this, Actividad_recarga.class);
                                                digitelIntent.putExtra("numero_seleccionado", number);
                                                if(digitelProduct.equals("POSTPAGO")){
                                                    // Recibir lista list_items_digi
                                                    digitelIntent.putStringArrayListExtra("LIST_ITEMS_DIGI", getIntent().getStringArrayListExtra("LIST_ITEMS_DIGI"));
                                                    digitelIntent.putExtra("proveedor_digitel", digitelProvider);
                                                    digitelIntent.putExtra("EMPRESA", "digitel");
                                                    digitelIntent.putExtra("PRODUCTO_DIGITEL", "POSTPAGO");
                                                }else{
                                                    digitelIntent.putStringArrayListExtra("LIST_ITEMS_DIGI", getIntent().getStringArrayListExtra("LIST_ITEMS_DIGI"));
                                                    digitelIntent.putExtra("proveedor_digitel", digitelProvider);
                                                    digitelIntent.putExtra("EMPRESA", "digitel");
                                                    digitelIntent.putExtra("PRODUCTO_DIGITEL", "PREPAGO");
                                                }
                                                startActivity(digitelIntent);
                                                break;
                                                // *************************************************
                                            case "movistar":
                                                // Stays empty for products other than MOVIL, FIJO
                                                // and TV, so the relaunched screen receives an empty
                                                // product.
                                                String movistarTypeProduct="";
                                                if(movistarProduct.equals("MOVIL")){
                                                movistarTypeProduct = "MOVIL";
                                                }else if (movistarProduct.equals("FIJO")){
                                                movistarTypeProduct = "FIJO";
                                                }else if(movistarProduct.equals("TV")){
                                                movistarTypeProduct = "TV";
                                                }
                                                Log.i("III","SE ENVIARA PRODUCTO MOVISTAR> "+ movistarTypeProduct);



                                                Intent movistarIntent = new Intent(this, Actividad_recarga.class);
                                                movistarIntent.putExtra("numero_seleccionado", number);
                                                //Extra list
                                                movistarIntent.putStringArrayListExtra("LIST_ITEMS_MOVIS", getIntent().getStringArrayListExtra("LIST_ITEMS_MOVIS"));
                                                movistarIntent.putExtra("payall_movistar_minimo", movistarMinimo);
                                                movistarIntent.putExtra("EMPRESA", "movistar");
                                                movistarIntent.putExtra("PRODUCTO_MOVISTAR", movistarTypeProduct);
                                                startActivity(movistarIntent);
                                                break;
                                                // *************************************************
                                            case "movilnet":
                                                Intent movilnetIntent = new Intent(this, Actividad_recarga.class);
                                                movilnetIntent.putExtra("numero_seleccionado", number);
                                                //Extra list
                                                movilnetIntent.putStringArrayListExtra("LIST_ITEMS_MOVILNET", getIntent().getStringArrayListExtra("LIST_ITEMS_MOVILNET"));
                                                movilnetIntent.putExtra("payall_movilnet_minimo", movilnetMinimo);
                                                // The relaunch always sends PREPAGO for this
                                                // product, whatever product this screen was opened
                                                // with.
                                                movilnetIntent.putExtra("PRODUCTO_MOVILNET", "PREPAGO"); 
                                                movilnetIntent.putExtra("EMPRESA", "movilnet");
                                                startActivity(movilnetIntent);
                                                break;
                                                // *************************************************
                                            default:
                                                // continue moves on to the contact's next phone row
                                                // without relaunching or finishing.
                                                continue;
                                        }// switch empresa
                                        // Turning off the transition makes the swap to the
                                        // relaunched screen look like an in-place refresh; the
                                        // break after finish stops the loop at the first number
                                        // used.
                                        overridePendingTransition(0, 0);
                                        finish();
                                        break;
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(this, "DEBES DAR PERMISO PARA ACCEDER A CONTACTOS", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
// *****************************     TERMINA CONTACTOS
}
break;
case IntentIntegrator.REQUEST_CODE:
// Information retrieved from the IntentResult object
IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
if (scanningResult == null) {
return;
} else if (scanningResult.getContents() != null) {
// Go to deposit Activity
Intent depositIntent = new Intent(this, IngresarFondos_postQr.class);
depositIntent.putExtra("diferido",deferred);
                    // The scanned text is handed over through a static field on the deposit
                    // screen, set before that screen starts so it is already there when the screen
                    // opens.
                    IngresarFondos_postQr.carnetUrl = scanningResult.getContents();
                    startActivity(depositIntent);
                } else {
                    Toast.makeText(this, "Cancelaste el escaneo", Toast.LENGTH_SHORT).show();
                }
                break;//EndCase
        }// SWITCH ON ACTIVITY RESULT
        }
}
/**
 * Setup runs in order: bind views and listeners, register for broadcasts and EventBus, reflect
 * waitingForResponse, read extras, derive tasa, attach the balance listener, then configure the
 * company-specific spinner and buttons. Later steps read fields filled by earlier ones.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_actividad_recarga);
    // Save a reference to widgets of layout
    consultButton = findViewById(R.id.button_consultar);
    // The consult button stays hidden unless a postpaid branch below shows it and gives it a
    // listener.
    consultButton.setVisibility(View.INVISIBLE);
rechargeButton = findViewById(R.id.button_recargar);
    helpButton = findViewById(R.id.imageButton_help);
    helpButton.setVisibility(View.GONE);
    contactsButton = findViewById(R.id.button_frecuentes);
    numberLayout = findViewById(R.id.textInputLayout);
    homeText = findViewById(R.id.textView_home);
    formatHintText = findViewById(R.id.textView_debetenerformato);
    formatHintText.setVisibility(View.INVISIBLE);
    logoView = findViewById(R.id.imageView_logo);
digitelIcon = findViewById(R.id.imageView_digitel);
digitelIcon.setVisibility(View.INVISIBLE);
    amountLabel =findViewById(R.id.textView4);
    feeLabel= findViewById(R.id.textView10);
    totalLabel = findViewById(R.id.textView11);
    currencyLabel = findViewById(R.id.textView12);
    debtCard = findViewById(R.id.cardview_deudas);
    debtCard.setVisibility(View.INVISIBLE);
moneyText = findViewById(R.id.textView_money_actvRecarga);
numberInput = findViewById(R.id.editText_numero);
amountSpinner = findViewById(R.id.spinner);
totalText = findViewById(R.id.textView_total);
tasaText = findViewById(R.id.textView_valorTasa);
loadingBar = findViewById(R.id.progressBar_actvRecarga);
postpagoLoadingBar = findViewById(R.id.progressBar_postpagopay);
postpagoLoadingBar.setVisibility(View.INVISIBLE);
currentDebtText =findViewById(R.id.textView_deudaActual);
overdueDebtText =findViewById(R.id.textView_deudaVencida);
totalDebtText =findViewById(R.id.textView_deudaTotal);
currentDebtRadio = findViewById(R.id.radioButton_deuda_actual);
overdueDebtRadio = findViewById(R.id.radioButton_deuda_vencida);
totalDebtRadio = findViewById(R.id.radioButton_deuda_total);
postpagoPayButton = findViewById(R.id.button_postpago_pay);
// The three debt radios are not grouped by the layout code here, so each click listener checks its
// own radio and clears the other two to keep a single choice.
currentDebtRadio.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
currentDebtRadio.setChecked(true);
overdueDebtRadio.setChecked(false);
totalDebtRadio.setChecked(false);
}
});
overdueDebtRadio.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
currentDebtRadio.setChecked(false);
overdueDebtRadio.setChecked(true);
totalDebtRadio.setChecked(false);
}
});
totalDebtRadio.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
currentDebtRadio.setChecked(false);
overdueDebtRadio.setChecked(false);
totalDebtRadio.setChecked(true);
}
});
        homeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }


        });

        // The response receiver is registered here and unregistered in onDestroy, so results are
        // received for as long as the screen lives.
        LocalBroadcastManager.getInstance(this).registerReceiver(responseReceiver, new IntentFilter("custom-event-name"));
super.onResume();
            //Event Bus

            EventBus.getDefault().register(this);

            // Restores the pending state after a relaunch: while a top-up still waits for its
            // answer, the loading bar replaces the recharge button and the contact button is
            // hidden.
            if(waitingForResponse){
rechargeButton.setVisibility(View.INVISIBLE);
loadingBar.setVisibility(View.VISIBLE);
contactsButton.setVisibility(View.INVISIBLE);
        }else{
rechargeButton.setVisibility(View.VISIBLE);
loadingBar.setVisibility(View.INVISIBLE);
contactsButton.setVisibility(View.VISIBLE);

        }
prefs = getApplicationContext().getSharedPreferences("NAME",MODE_PRIVATE);
        Bundle bundle = getIntent().getExtras();
// Without extras, company stays null and the check further down sends the user back to
// MainActivity.
if(bundle!=null){
//        Obtener parametros
try {
// getInt returns 0 for a missing key, so these three fields default to 0 when a caller does not
// send them.
movilnetMinimo = bundle.getInt("payall_movilnet_minimo");
movistarMinimo = bundle.getInt("payall_movistar_minimo");
digitelProvider = bundle.getInt("proveedor_digitel");
// ***********  OBTENER TIPO PRODUCTO
company = bundle.getString("EMPRESA");
        if(company.equals("digitel")){
postpagoNumber = bundle.getString("num_postpago");
digitelProduct = bundle.getString("PRODUCTO_DIGITEL");
        }

 if(company.equals("movistar")) {
movistarProduct = bundle.getString("PRODUCTO_MOVISTAR");
}
    if(company.equals("movilnet")) {
        movilnetProduct = bundle.getString("PRODUCTO_MOVILNET");
        Log.i("iii","cliclk movcilnet: "+movilnetProduct);
    }
         if(company.equals("CANTV")) {
cantvProduct = bundle.getString("PRODUCTO_CANTV");
}
// ************
String intentPhoneNumber = bundle.getString("numero_seleccionado");
if (intentPhoneNumber != null){
        numberInput.setText(intentPhoneNumber);
        }

        }catch(Exception e){
        Log.i("III","ERROR OBTENIENDO BUNDLE EN ACTIVIDAD RECARGA: "+e);
        }


        }
        contactsButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
//        abre dialogo para seleccionar contactos
        if(ContextCompat.checkSelfPermission(Actividad_recarga.this,Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
        ActivityCompat.requestPermissions(Actividad_recarga.this,new String[]{Manifest.permission.READ_CONTACTS},11);
        }
        Intent contacts = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contacts,7);  //CASE 7
        }
        });
//****************** ANIMACION MONEDA
Animation coinAnimation = AnimationUtils.loadAnimation(this, R.anim.aumento);
    // finish does not stop onCreate, so the later blocks still run; they test company for null
    // before using it.
    if(company ==null){
        Intent goToInicio = new Intent(getBaseContext(),MainActivity.class);
        startActivity(goToInicio);
        finish();
    }
        //***********   TASA
        else if(company.equals("digitel") && digitelProduct.equals("POSTPAGO")){
Log.i("III","ACTIVIDAD RECARGA | DIGITEL ");
// The postpaid rate shows MainActivity.tasa only when MainActivity.tasaElevada is non-empty,
// otherwise "0", and tasa is parsed back from that text.
tasaText.setText(!MainActivity.tasaElevada.equals("") ? MainActivity.tasa : "0");
        tasa = Double.parseDouble(tasaText.getText().toString());

        }else if(!MainActivity.tasa.equals("")){
        // Formats the shared rate with ',' for decimals and '.' for grouping; for example, "12.5"
        // parses to 12.5 and shows as "12,50".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        DecimalFormat formatter = new DecimalFormat("###,##0.00",symbols);

        tasa = Double.parseDouble(MainActivity.tasa);
        tasaText.setText(""+formatter.format(tasa));
        }else{
        // With an empty rate only the text is set, and tasa keeps its default of 0.0, so
        // totalAmount equals amount.
        tasaText.setText("0");
        }
// *************  USUARIO
        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();
        // Without a signed-in user no listener is attached and balance stays 0.0; onDestroy checks
        // balanceListener before removing anything.
        if (currentUser != null) {

        databaseRef = FirebaseDatabase.getInstance().getReference();
        // This listener stays attached until onDestroy, so balance always holds the latest
        // USERS/<uid>/money value. A missing or unparsable value keeps the previous balance.
        balanceListener = databaseRef.child("USERS").child(currentUser.getUid()).addValueEventListener(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
        try {
        // Shows the balance in the same style as the other amounts; for example, 2500.0 shows as
        // "2.500,00", and the coin animation plays on each update.
        balance = Double.parseDouble(dataSnapshot.child("money").getValue().toString());
        // MOSTRAR DINERO
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        DecimalFormat decimalFormat = new DecimalFormat("###,##0.00",symbols);
        moneyText.setText(decimalFormat.format(balance));

        moneyText.startAnimation(coinAnimation);
        } catch (Exception e) {
        Log.i("III", "Error en onDataCHange Users Actividad recarga: " + e);
        }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
        });
        }
        // The movistar product decides the hint and input limits; movistar_pospago also hides the
        // amount and rate views and swaps the recharge button for the consult button.
        if(company !=null && company.equals("movistar")){
        logoView.setImageResource(R.drawable.movistarsolo);
            if(movistarProduct.equals("MOVIL")){
numberLayout.setHint("Número móvil");
}else if(movistarProduct.equals("FIJO")){
numberLayout.setHint("Número fijo");
}else if (movistarProduct.equals("TV")){
            numberLayout.setHint("Tv movistar");
            // setFilters replaces any filters already on the input, so the 8-character limit is
            // the only filter for TV numbers.
            numberInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
            }else if(movistarProduct.equals("movistar_pospago")){
        numberLayout.setHint("Número del contrato");
        numberInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        amountSpinner.setVisibility(View.INVISIBLE);
        tasaText.setText(MainActivity.tasaElevada);
        amountLabel.setVisibility(View.INVISIBLE);
        feeLabel.setVisibility(View.INVISIBLE);
        totalLabel.setVisibility(View.INVISIBLE);
        currencyLabel.setVisibility(View.INVISIBLE);
        tasaText.setVisibility(View.INVISIBLE);
        consultButton.setVisibility(View.VISIBLE);
        rechargeButton.setVisibility(View.INVISIBLE);
// Queries a movistar postpaid contract: the number needs at least 9 characters and none of the
// separator characters. A valid number starts the query service with "consulta" as the type,
// product 45 and the product name as the operator, then hides the button until a result arrives.
// Any exception returns the user to MainActivity.
consultButton.setOnClickListener(new View.OnClickListener() {
public void onClick(View view) {
try{
String inputNumber = numberInput.getText().toString();
// The input type is changed after the text is read, so it only affects what is typed next.
numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
if(TextUtils.isEmpty(inputNumber)) {
Toast.makeText(Actividad_recarga.this, "Por favor introduce el numero a consultar", Toast.LENGTH_SHORT).show();
}else if(inputNumber.contains("-") || inputNumber.contains(" ") ||inputNumber.contains(".") || inputNumber.contains("#") ||inputNumber.contains(",") ||inputNumber.contains("+")){
Toast.makeText(Actividad_recarga.this, "Escribe solo numeros sin espacios ni guiones ", Toast.LENGTH_SHORT).show();
}else if (inputNumber.length()<9){
Toast.makeText(Actividad_recarga.this,"Numero muy corto", Toast.LENGTH_SHORT).show();
}else{
//  Consultar
loadingBar.setVisibility(View.VISIBLE);
//*************************
Log.i("iii","a punto movistar pospago onStartCommand "+" uid "+currentUser.getUid());
Intent serviceIntent = new Intent(Actividad_recarga.this, MyService_recarga_andres.class);
serviceIntent.putExtra("numero", inputNumber);
serviceIntent.putExtra("uid", currentUser.getUid());
serviceIntent.putExtra("tipo", "consulta");
serviceIntent.putExtra("producto", "45");
serviceIntent.putExtra("operadora", movistarProduct);
startService(serviceIntent);
                            Toast.makeText(Actividad_recarga.this, "Consultando", Toast.LENGTH_SHORT).show();
Log.i("iii","after init servicio");
// ****************************
consultButton.setVisibility(View.INVISIBLE);
}
// **********************************************************************
}catch (Exception e){
Log.i("iii/movistar_pospago",e.toString());
Intent goToInicio = new Intent(Actividad_recarga.this,MainActivity.class);
startActivity(goToInicio);
finish();
Toast.makeText(Actividad_recarga.this, "Error consulta ", Toast.LENGTH_SHORT).show();
}

}
});

}
//Obtener lista de montos
if(getIntent().getStringArrayListExtra("LIST_ITEMS_MOVIS") != null) {
ArrayList<String> amountList = getIntent().getStringArrayListExtra("LIST_ITEMS_MOVIS");
// get(0) needs at least one item, so the caller must never send an empty list.
if (amountList.get(0).equals("0")) {
rechargeButton.setVisibility(View.INVISIBLE);
Toast.makeText(this, "SERVICIO NO DISPONIBLE. INTENTA MAS TARDE", Toast.LENGTH_SHORT).show();

    }
ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_style, amountList);

    //DROPDOWN TEXTMONO
    arrayAdapter.setDropDownViewResource(R.layout.spinner_item_style);

        amountSpinner.setAdapter(arrayAdapter);
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
//****************** CALCULOS
try {

        //  estilo de texto seleccionado
        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.blanco));
        String montoDeco = amountSpinner.getSelectedItem().toString();
        // Turns the displayed text into a double: "1.500,00" loses its dots to give "1500,00",
        // then the comma becomes a point to give "1500.00", which parses to 1500.0. With tasa
        // 50.0, the total shows as "1.550,00".
        String montoString = montoDeco.replace(".","").replace(",",".");
        amount = Double.parseDouble(montoString);
        totalAmount = amount + tasa;
DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
symbols.setDecimalSeparator(',');
symbols.setGroupingSeparator('.');
        DecimalFormat formatter = new DecimalFormat("###,##0.00",symbols);
        totalText.setText(""+formatter.format(totalAmount));
        } catch (Exception e) {
        // A parse failure is only logged, so amount and totalAmount keep their previous values.
        Log.i("II/","Error: "+e);

        }
//******************

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

        });

        }else {
        // Without a list the spinner stays empty, amount stays 0.0, and the recharge checks
        // compare the balance against tasa alone.
        Toast.makeText(this, "ESPERANDO MONTOS", Toast.LENGTH_SHORT).show();
        }
        }else
//**************** ******** ******** ********
        if(company!=null && company.equals("digitel")){
        // Shows the company icon and the format hint above the number field for both postpaid and
        // prepaid.
        digitelIcon.setVisibility(View.VISIBLE);
        formatHintText.setVisibility(View.VISIBLE);
        // Postpaid reads the list only to check for the "0" marker and never shows it; a marked
        // list sends the user back to MainActivity.
        if(digitelProduct.equals("POSTPAGO")){
// Recibir lista list_items_digi
        ArrayList<String> amountList = getIntent().getStringArrayListExtra("LIST_ITEMS_DIGI");
        formatHintText.setText("Ingrese el número a pagar. Ej. (04120000000 ó 02120000000) ");
        if (amountList.get(0).equals("0")) {
        rechargeButton.setVisibility(View.INVISIBLE);
        consultButton.setVisibility(View.INVISIBLE);
        Toast.makeText(this, "SERVICIO NO DISPONIBLE. INTENTA MAS TARDE", Toast.LENGTH_SHORT).show();

        Intent goToInicio = new Intent(this,MainActivity.class);
        startActivity(goToInicio);
        finish();

        }
        // Postpaid hides every amount and rate view, because the amount to pay comes from the debt
        // query, not from the spinner.
        numberLayout.setHint("Número de la línea");
        amountSpinner.setVisibility(View.INVISIBLE);
        tasaText.setText(MainActivity.tasaElevada);
        amountLabel.setVisibility(View.INVISIBLE);
        feeLabel.setVisibility(View.INVISIBLE);
        totalLabel.setVisibility(View.INVISIBLE);
        currencyLabel.setVisibility(View.INVISIBLE);
        tasaText.setVisibility(View.INVISIBLE);
        consultButton.setVisibility(View.VISIBLE);
        rechargeButton.setVisibility(View.INVISIBLE);


        // Queries a postpaid debt: the number needs at least 11 characters, no separators, and a
        // 0412 or 0212 prefix. It is sent as 58 plus the number without its first zero; for
        // example, "02121234567" becomes "582121234567". The consult button is hidden while the
        // query runs.
        consultButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
// *****************  Consulta deuda digitel
try{
        String inputNumber = numberInput.getText().toString();
        numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        if(TextUtils.isEmpty(inputNumber)) {
        Toast.makeText(Actividad_recarga.this, "Por favor introduce el numero a consultar", Toast.LENGTH_SHORT).show();
        }else if(inputNumber.contains("-") || inputNumber.contains(" ") ||inputNumber.contains(".") || inputNumber.contains("#") ||inputNumber.contains(",") ||inputNumber.contains("+")){
        Toast.makeText(Actividad_recarga.this, "Escribe solo numeros sin espacios ni guiones ", Toast.LENGTH_SHORT).show();
        }else if (inputNumber.length()<11){
        Toast.makeText(Actividad_recarga.this,"Numero muy corto", Toast.LENGTH_SHORT).show();
        }else{
        if(inputNumber.startsWith("0412") || inputNumber.startsWith("0212")){
//************************* EMPIEZA CONSULTA
        loadingBar.setVisibility(View.VISIBLE);
        Toast.makeText(Actividad_recarga.this, "Consultando", Toast.LENGTH_SHORT).show();
        Intent serviceIntent = new Intent(Actividad_recarga.this, MyService_digitel_postpago.class);
        serviceIntent.putExtra("numero", "58" + inputNumber.substring(1));
        serviceIntent.putExtra("uid", currentUser.getUid());
        startService(serviceIntent);
        consultButton.setVisibility(View.INVISIBLE);

}else{
Toast.makeText(Actividad_recarga.this,"Número debe ser Digitel movil post pago", Toast.LENGTH_SHORT).show();

        }

        }
// **********************************************************************
        }catch (Exception e){
        // Any exception while building the query returns the user to MainActivity with an error
        // toast.
        Intent goToInicio = new Intent(Actividad_recarga.this,MainActivity.class);
        startActivity(goToInicio);
        finish();
        Toast.makeText(Actividad_recarga.this, "Error consulta digitel", Toast.LENGTH_SHORT).show();
        }

        }
        });





        }else {
// Si no tiene producto, se asume A PREPAGO
//**********************************************

        // ---------------------------------------------------
//Obtener lista de montos
if(getIntent().getStringArrayListExtra("LIST_ITEMS_DIGI") != null) {

       // Prepaid uses the same list handling and amount parsing as the movistar branch, driven by
       // the LIST_ITEMS_DIGI extra.
       ArrayList<String> amountList = getIntent().getStringArrayListExtra("LIST_ITEMS_DIGI");
       if (amountList.get(0).equals("0")) {
       rechargeButton.setVisibility(View.INVISIBLE);
       Toast.makeText(this, "SERVICIO NO DISPONIBLE. INTENTA MAS TARDE", Toast.LENGTH_SHORT).show();


                    }
       ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_style, amountList);

             //DROPDOWN TEXTMONO
             arrayAdapter.setDropDownViewResource(R.layout.spinner_item_style);

               amountSpinner.setAdapter(arrayAdapter);
               amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
               @Override
               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              //****************** CALCULOS
              try {

                           //  estilo de texto seleccionado
                           ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.blanco));
                           // Same conversion as above; for example, "2.000,50" becomes "2000.50",
                           // which parses to 2000.5. Parse errors are ignored silently, so amount
                           // and totalAmount keep their previous values.
                           String montoDeco = amountSpinner.getSelectedItem().toString();
                           String montoString = montoDeco.replace(".","").replace(",",".");
                           amount = Double.parseDouble(montoString);
                           totalAmount = amount + tasa;
               DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
               symbols.setDecimalSeparator(',');
               symbols.setGroupingSeparator('.');
                           DecimalFormat formatter = new DecimalFormat("###,##0.00",symbols);
                           totalText.setText(""+formatter.format(totalAmount));
                     } catch (Exception e) {

                     }
              //******************

                     }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }

                        });

                    }else {
                      Toast.makeText(this, "ESPERANDO MONTOS", Toast.LENGTH_SHORT).show();
                    }
}
}else
//**************** ******** ******** ********
if(company!= null && company.equals("movilnet")){
// movilnet_pospago gets no spinner list, so amount stays 0.0 unless it is set some other way.
logoView.setImageResource(R.drawable.movilnetsolo);
Log.i("iii","movilnet: "+movilnetProduct);
if(movilnetProduct.equals("movilnet_pospago")){
// La lista de montos de movilnet pospago no se muestra.
}else {

                // ---------------------------------------------------
//Obtener lista de montos
if(getIntent().getStringArrayListExtra("LIST_ITEMS_MOVILNET") != null) {
// Same "0" availability marker, adapter and parsing as the other list-driven branches, driven by
// LIST_ITEMS_MOVILNET.
ArrayList<String> amountList = getIntent().getStringArrayListExtra("LIST_ITEMS_MOVILNET");
        if (amountList.get(0).equals("0")) {
        rechargeButton.setVisibility(View.INVISIBLE);
        Toast.makeText(this, "SERVICIO NO DISPONIBLE. INTENTA MAS TARDE", Toast.LENGTH_SHORT).show();


        }
ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_style, amountList);

        //DROPDOWN TEXTMONO
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item_style);

        amountSpinner.setAdapter(arrayAdapter);
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //****************** CALCULOS
        try {

        //  estilo de texto seleccionado
        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.blanco));
        // For example, "500,00" gives "50000" after the dots are removed, then "500.00" after the
        // comma swap, which parses to 500.0; totalAmount is that amount plus tasa.
        String montoDeco = amountSpinner.getSelectedItem().toString();
        String montoString = montoDeco.replace(".","").replace(",",".");
        amount = Double.parseDouble(montoString);
        totalAmount = amount + tasa;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        DecimalFormat formatter = new DecimalFormat("###,##0.00",symbols);
        totalText.setText(""+formatter.format(totalAmount));
        } catch (Exception e) {

        }
        //******************

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

        });

        }else {
        Toast.makeText(this, "ESPERANDO MONTOS", Toast.LENGTH_SHORT).show();
        }



        }



        }
//      *************** CANTV *****************************************
else if (company !=null &&company.equals("CANTV")){
        // CANTV amounts come from built-in resource arrays rather than intent extras, so the "0"
        // availability marker does not apply to this company.
        logoView.setImageResource(R.drawable.cantvsolo);
        if(cantvProduct.equals("PREPAGO")){
        numberLayout.setHint("Numero CANTV Prepago");
        // PREPAGO uses the styled spinner layouts with the cantv_array resource.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(Actividad_recarga.this, R.layout.spinner_item_style, getResources().getStringArray(R.array.cantv_array));
            //DROPDOWN TEXTMONO
            arrayAdapter.setDropDownViewResource(R.layout.spinner_item_style);


        amountSpinner.setAdapter(arrayAdapter);
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //****************** CALCULOS
        try {

        //  estilo de texto seleccionado
        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.blanco));
        String montoDeco = amountSpinner.getSelectedItem().toString();
        // Drops the last three characters and then the dots; for example, "1.500,00" becomes
        // "1.500" and then "1500". Each item in the array must end with a three-character suffix
        // for this to parse.
        String montoStringCuts = montoDeco.substring(0 , montoDeco.length() - 3);
            String montoString = montoStringCuts.replace(".","");

        amount = Double.parseDouble(montoString);
        totalAmount = amount + tasa;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        DecimalFormat formatter = new DecimalFormat("###,##0.00",symbols);
        totalText.setText(""+formatter.format(totalAmount));
        } catch (Exception e) {

        }
        //******************

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

        });
        }else if(cantvProduct.equals("POSTPAGO")){
        numberLayout.setHint("Número CANTV Postpago");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_style, getResources().getStringArray(R.array.cantv_post_array));

        //DROPDOWN TEXTMONO
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item_style);

        amountSpinner.setAdapter(arrayAdapter);
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //****************** CALCULOS
        try {

        //  estilo de texto seleccionado
        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.blanco));
        String montoDeco = amountSpinner.getSelectedItem().toString();
        // POSTPAGO items only lose their dots before parsing, and the total is shown without
        // decimals; for example, 1500 plus tasa 12.5 gives 1512.5, which shows as "1.512" because
        // the formatter rounds half to even.
        String montoString = montoDeco.replace(".","");
        amount = Double.parseDouble(montoString);
        totalAmount = amount + tasa;
        DecimalFormat formatter = new DecimalFormat("#,##0");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
        formatter.setDecimalFormatSymbols(symbols);
        totalText.setText(""+ formatter.format(totalAmount));
        } catch (Exception e) {

        }
        //******************

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

        });


        }else if(cantvProduct.equals("SATELITAL")){
            // SATELITAL uses the platform spinner layouts and limits input to 10 characters; its
            // amounts are parsed the same way as POSTPAGO, so any comma left in an item makes
            // parsing fail and leaves amount unchanged.
            numberLayout.setHint("Numero Cuenta Contrato Satelilal");
        numberInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.cantv_array));
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        amountSpinner.setAdapter(arrayAdapter);
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //****************** CALCULOS
        try {

        //  estilo de texto seleccionado
        ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.blanco));
        String montoDeco = amountSpinner.getSelectedItem().toString();
            String montoString = montoDeco.replace(".","");
        amount = Double.parseDouble(montoString);
        totalAmount = amount + tasa;
            DecimalFormat formatter = new DecimalFormat("#,##0");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
            formatter.setDecimalFormatSymbols(symbols);
            totalText.setText(""+formatter.format(totalAmount));
        } catch (Exception e) {

        }
        //******************

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

        });
}

// ************************   TERMINA CANTV
}else if (company ==null){

       Intent goToInicio = new Intent(getBaseContext(),MainActivity.class);
       startActivity(goToInicio);
       finish();

       }
//  Boton recargar

rechargeButton.setOnClickListener(new View.OnClickListener() {
        // Checks the network first, then the sign-in state: a missing user gets the login prompt,
        // and a signed-in user goes on to full validation and the balance check.
        public void onClick(View view) {
        ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo  != null && netInfo.isConnectedOrConnecting()){
// *************************************************
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() == null) {
        // No hay sesión registrada, se pide iniciar sesion.
        validateAndPromptLogin();
        } else {
        // The literal text "null" in the balance view is treated as a failed load, and the user is
        // asked to retry on another network.
        String shownBalance = moneyText.getText().toString();
        if (!shownBalance.equals("null")){
        validateRecharge();
        }else {
        Toast.makeText(Actividad_recarga.this,"Problemas de conexion,intenta usar una red Wifi", Toast.LENGTH_SHORT).show();
        }

        }
// ********************************************************
        }else{
        Toast.makeText(getApplicationContext(),"Sin conexion a Internet", Toast.LENGTH_SHORT).show();
        }
        }
        });
//**************************** HELP BUTTON ******************
helpButton.setOnClickListener(new View.OnClickListener(){
// Each company replaces the default help text; the digitel and CANTV cases show a dialog only for
// the products they name, so other products of those companies get no dialog. The help button is
// set to GONE earlier in onCreate.
public void onClick(View view){
String title = "¿Necesitas ayuda?";
String message = "Escribenos por el correo de soporte o al WhatsApp: 0424-0000000";
switch (company){
case "movilnet":
title = "¿Como Recargar Movilnet?";
message = "Ingresa el numero deseado y pulsa el boton de recargar.\nAlgunos numeros movilnet no pueden ser recargados,si esto sucede el sistema te devolvera el dinero completamente";
                            showInfoDialog(Actividad_recarga.this, title, message);
                            break;
                        case "digitel":
                            if(digitelProduct.equals("PREPAGO")){
                                title = "¿Como recargar Digitel prepago?";
                                message = "Ingresa el numero digitel movil o fijo que quieras recargar ,elige el monto y pulsa el boton de recargar";
                                showInfoDialog(Actividad_recarga.this, title, message);
                            }else if(digitelProduct.equals("POSTPAGO")){
                                title = "¿Como pagar Digitel postpago?";
                                message = "Ingresa el numero digitel postpago  movil o datos (4G) y pulsa el boton de consultar. Inmediatamente recibiras el monto de la deuda y puedes pagarla si tienes los fondos necesarios en la aplicacion";
                                showInfoDialog(Actividad_recarga.this, title, message);
                            }
                            break;
                        case "CANTV":
                            if(cantvProduct.equals("SATELITAL")){
                                title = "¿Como recargar CANTV satelital?";
                                message = "Introduce los 10 números de tu Cuenta Contrato";
                                showInfoDialog(Actividad_recarga.this, title, message);
                            }
                            break;
                        default:
                            showInfoDialog(Actividad_recarga.this, title, message);
                            break;
                    }

                }
            });
        }

    //**************************  SERVICE ACTIVITY       ************************************
/*
ZONA DONDE SE RECIBE LA BANDERA DE QUE SE COMPLETO EL PROCESO DE RECARGAR O HUBO ALGUN ERROR

 */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every message carries its code in the "message" extra; "peticion_enviada" only means
            // the request went out, and any other code is a final answer.
            String code = intent.getStringExtra("message");
            Log.i("III", "MESSAGE IN ACTIVIDAD RECARGA: " + code);
            // A final answer stops the shared service class and clears waitingForResponse, so the
            // next onCreate shows the recharge button again.
            if (!code.equals("peticion_enviada")){
            // Detiene el servicio
            Intent stopService = new Intent(Actividad_recarga.this, MyService.class);
                stopService(stopService);
            // El servicio dio respuesta y se desbloquea recarga
            waitingForResponse = false;
                Log.i("iii","PETICION ENVIADA: "+waitingForResponse);
            }
// Banderas operadoras
            if (code.equals("00")) {
// Recarga exitosa
Intent goToInicio = new Intent(getBaseContext(),MainActivity.class);
                startActivity(goToInicio);
                finish();
                // ***********
                // The success message shows after 100 ms and the points message after 3000 ms,
                // once MainActivity has started.
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        x6.ToastHelper.success(Actividad_recarga.this,"RECARGA EXITOSA").show();
                    }
                }, 100);
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        x6.ToastHelper.custom(Actividad_recarga.this,"+3 PUNTOS ", Color.WHITE, Color.parseColor("#0AA3EC")).show();
                    }
                }, 3000);
            } else if (code.equals("04")) {
// Each known code from here on shows its own fixed error toast, then returns to MainActivity and
// finishes this screen.
x6.ToastHelper.error(Actividad_recarga.this,"ERROR EN RECARGA INTENTE NUEVAMENTE").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            } else if (code.equals("05")) {
x6.ToastHelper.error(Actividad_recarga.this,"RECHAZO OPERADORA").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            }else if (code.equals("56")) {
x6.ToastHelper.error(Actividad_recarga.this,"NUMERO INACTIVO O NO EXISTE").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            }else if (code.equals("57")) {
x6.ToastHelper.error(Actividad_recarga.this,"ERROR OPERADORA INTENTE MAS TARDE").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            } else if (code.equals("91")) {
x6.ToastHelper.error(Actividad_recarga.this,"NO HAY CONEXION CON EL SERVIDOR DE OPERADORA").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            } else if (code.equals("99")) {
                x6.ToastHelper.error(Actividad_recarga.this,"ERROR OPERADORA INTENTE MAS TARDE").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            } else if (code.equals("MH")) {
                x6.ToastHelper.error(Actividad_recarga.this,"CLIENTE NO POSEE DATOS DE CONTACTO").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            }else if (code.equals("E5")) {
x6.ToastHelper.error(Actividad_recarga.this,"HA EXCEDIDO EL LIMITE DIARIO PARA EL NUMERO").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            }else if (code.equals("E4")) {
                x6.ToastHelper.error(Actividad_recarga.this,"OPERADORA SIN CONEXION, INTENTE MAS TARDE").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            }else if (code.equals("E1")) {
                x6.ToastHelper.error(Actividad_recarga.this,"ERROR DE COMUNICACION CON LA OPERADORA").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            }else if (code.equals("D4")) {
x6.ToastHelper.error(Actividad_recarga.this,"ERROR PLATAFORMA OPERADORA, INTENTE MAS TARDE").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            }else if (code.equals("error")) {
x6.ToastHelper.error(Actividad_recarga.this,"ERROR CONECTANDO AL SERVIDOR").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            }else if (code.equals("A2")) {
x6.ToastHelper.error(Actividad_recarga.this,"PUNTO COMERCIAL INACTIVO").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            }else if (code.equals("RR")) {
x6.ToastHelper.error(Actividad_recarga.this,"RECARGA REPETIDA").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            }else if (code.equals("M1")) {
x6.ToastHelper.error(Actividad_recarga.this,"ERROR DE NUMERO").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            }else if (code.equals("03")) {
// Error de numero de telefono
x6.ToastHelper.error(Actividad_recarga.this,"NÚMERO INVÁLIDO").show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            } else if(code.equals("peticion_enviada")) {
                // Only a toast here; the screen stays in its waiting state until a final code
                // arrives.
                Toast.makeText(context, "ESPERANDO RESPUESTA", Toast.LENGTH_SHORT).show();

            }else if(code.startsWith("ErrorDigitelPrepago_")){
            // Strips the 20-character "ErrorDigitelPrepago_" prefix; for example,
            // "ErrorDigitelPrepago_13" leaves "13". Known codes fall into three message groups and
            // all others get the generic text. The screen stays open until the dialog's button
            // sends the user to MainActivity.
            String error = code.substring(20);

                if (error.equals("17") || error.equals("18") || error.equals("21") || error.equals("80") || error.equals("81")
                        || error.equals("83") || error.equals("84") || error.equals("10") || error.equals("16") || error.equals("95")
                        || error.equals("99") || error.equals("87") || error.equals("88") || error.equals("85")) {
                    showAlertDialog(Actividad_recarga.this, "Estimado cliente, en este momento no podemos procesar su solicitud . Por favor intente mas tarde.", "Transacción Fallida");
                } else if (error.equals("05") || error.equals("07") || error.equals("19") || error.equals("22")) {

                    showAlertDialog(Actividad_recarga.this, "Estimado cliente, en este momento no podemos procesar su solicitud. Por favor comuníquese con el 121 o 04129121121", "Transacción Fallida");

                } else if (error.equals("13") || error.equals("86")) {
                    showAlertDialog(Actividad_recarga.this, "Estimado cliente el monto a recargar debe ser 'colocar los rangoa definidos por Digitel'", "Transacción fallida");
                } else {
                    showAlertDialog(Actividad_recarga.this, "Estimado cliente, en este momento no podemos procesar su solicitud . Por favor intente mas tarde.", "Transacción Fallida");
                }

            }else{
// Any unrecognised code is shown as-is in the error toast before returning to MainActivity.
x6.ToastHelper.error(Actividad_recarga.this,"ERROR: " + code).show();
                Intent goToInicio = new Intent(Actividad_recarga.this, MainActivity.class);
                startActivity(goToInicio);
                finish();
            }
        }
    };

@Override
public void onDestroy(){
// balanceListener is set only when a user was signed in during onCreate, so that check also
// ensures databaseRef and currentUser are set; the listener is removed from the same USERS/uid
// path it was added to.
if (balanceListener != null) databaseRef.child("USERS").child(currentUser.getUid()).removeEventListener(balanceListener);
// Pairs with the EventBus registration and the broadcast receiver registration in onCreate, so no
// events or broadcasts reach this screen after it is destroyed.
EventBus.getDefault().unregister(this);
LocalBroadcastManager.getInstance(this).unregisterReceiver(responseReceiver);
super.onDestroy();
}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens MainActivity; the screen ends there unless a top-up still waits for its result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent main = new Intent(this, MainActivity.class);
            startActivity(main);
            if (!waitingForResponse) finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
//*********************** FUNCION PERMISOS
@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

// Code 11 matches the request made by the contact button; a denial only shows a toast, and a grant
// needs no extra step because the picker is already open.
if( requestCode ==11){
if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
Toast.makeText(Actividad_recarga.this,"Permiiso para acceder a contactos rechazado.", Toast.LENGTH_LONG).show();
}
}
super.onRequestPermissionsResult(requestCode, permissions, grantResults);
}

}// END
