/*
 * Robolectric tests for adding funds: the IngresarFondosOpciones menu reached from MainActivity,
 * and each payment screen it leads to. These cover mobile payment, the SMS order, QR deposit,
 * transfer report, e-wallet payment and setting the payment number. Every test first runs
 * Entorno.preparar() and keeps the signed-in user's uid. Tests click through the UI and then
 * inspect what Robolectric recorded: started activities through siguiente and abrir, toasts, the
 * clipboard, and database values through leer and pendiente. Started intents come off one shared
 * queue, so the order of peek, siguiente and abrir calls decides which intent each one sees.
 */
package dto.saldorapido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Adding funds from the home screen's "añadir bolivares": the options menu and each way to pay. */
@RunWith(RobolectricTestRunner.class)
public class IngresarFondosTest {

    /**
     * uid of the first seeded user, set anew before each test.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        uid = Entorno.preparar();
    }

    @Test
    public void elMenuAbreCadaOpcion() {
        IngresarFondosOpciones menu = menu();
        menu.findViewById(R.id.button_transferencia).performClick();
        // peek leaves the intent queued, so the siguiente() on the next line can still consume and
        // check it.
        assertEquals("BANCO PLAZA", shadowOf(app()).peekNextStartedActivity().getStringExtra("pagomovil_banco"));
        assertEquals(IngresarFondos_pagoMovil.class.getName(), siguiente());
        menu.findViewById(R.id.button_sms).performClick();
        assertEquals(IngresarFondos_sms.class.getName(), siguiente());
        menu.findViewById(R.id.button_monedero).performClick();
        assertEquals(IngresarFondos_MonederoP.class.getName(), siguiente());
        menu.findViewById(R.id.button_ipg).performClick();
        assertEquals(uid, shadowOf(app()).peekNextStartedActivity().getStringExtra("uid"));
        assertEquals(IngresarFondos__boton_bdv_IPG.class.getName(), siguiente());
        menu.findViewById(R.id.button_vzla).performClick();
        assertEquals(IngresarFondos_pagoMovil_bdv.class.getName(), siguiente());
        menu.findViewById(R.id.cv_btn_binance).performClick();
        // menu() already waited for MainActivity.fcmToken to be non-null, so this compares a real
        // token.
        assertEquals(MainActivity.fcmToken, shadowOf(app()).peekNextStartedActivity().getStringExtra("token"));
        assertEquals(IngresarFondos_binance.class.getName(), siguiente());
    }

    @Test
    public void elMenuRespetaLosInterruptoresLaSesionYElEscaneo() {
        IngresarFondosOpciones menu = menu();
        // Setting each switch to "0" under MONTOS_RECARGA turns that option off; esperar lets the
        // open menu receive the change.
        for (String interruptor : new String[]{"ADDBS_MONEDERO", "ADDBS_IPG", "ADDBS_BDV", "ADDBS_BINANCE"}) {
            FirebaseDatabase.getInstance().getReference().child("MONTOS_RECARGA").child(interruptor).setValue("0");
        }
        Entorno.esperar();
        // Each of these four clicks should only show a toast and start no screen.
        for (int id : new int[]{R.id.button_monedero, R.id.button_ipg, R.id.button_vzla, R.id.cv_btn_binance}) {
            menu.findViewById(id).performClick();
        }
        assertTrue(Entorno.toasts().contains("MONEDERO PATRIA NO DISPONIBLE. INTENTA MAS TARDE"));
        // The e-wallet option has its own message and the other three share this one, so exactly 3
        // copies are expected.
        assertEquals(3, Entorno.toasts().stream().filter("OPCION NO DISPONIBLE. INTENTA MAS TARDE"::equals).count());
        IngresarFondosOpciones otro = Robolectric.buildActivity(IngresarFondosOpciones.class).setup().get();
        // A menu created after the change hides that card instead of only refusing the click.
        assertEquals(View.INVISIBLE, otro.findViewById(R.id.cv_btn_binance).getVisibility());

        // Sends a cancelled result with null data straight to onActivityResult, using the request
        // code the menu handles for scans.
        menu.onActivityResult(49374, Activity.RESULT_CANCELED, null);
        assertTrue(Entorno.toasts().contains("Cancelaste el escaneo"));

        // After signing out, every option leads to Login. Each click's intent is consumed before
        // the next click, so every assertion checks its own click.
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        for (int id : new int[]{R.id.button_transferencia, R.id.button_sms, R.id.button_monedero, R.id.button_ipg,
                R.id.button_vzla, R.id.cv_btn_binance}) {
            otro.findViewById(id).performClick();
            assertEquals(Login.class.getName(), siguiente());
        }
        assertTrue(Entorno.toasts().contains("Ingresa para poder añadir bolivares"));
    }

    @Test
    public void pagoMovilMuestraLosDatosYAbonaElPago() {
        menu().findViewById(R.id.button_transferencia).performClick();
        // abrir builds the screen from the intent the click queued, so extras such as the bank
        // name reach it.
        IngresarFondos_pagoMovil pantalla = abrir(IngresarFondos_pagoMovil.class);
        assertEquals("BANCO PLAZA", texto(pantalla, R.id.textView_banco_pagomovil));
        assertEquals("J-500000000", texto(pantalla, R.id.textView_cedula_pagomovil));
        pantalla.findViewById(R.id.imageView20).performClick();
        assertEquals("04240000000", portapapeles());
        reclamar(pantalla, "04141234567");
        // The credit is confirmed by the service that reclamar started, which finishes later,
        // hence the polling wait.
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Dinero abonado")));
        assertEquals(MainActivity.class.getName(), siguiente());
    }

    @Test
    public void pagoMovilAvisaSinNumeroValidaYRechazaUnPagoQueNoLlego() {
        // A freshly created account has no entry under NUMEROS, which causes the first toast
        // below.
        Entorno.ingresar("sinnumero@example.com", "clave123");
        IngresarFondos_pagoMovil pantalla = Robolectric.buildActivity(IngresarFondos_pagoMovil.class).setup().get();
        Entorno.esperar();
        assertTrue(Entorno.toasts().contains("No tienes número de pago asignado"));
        // Three bad numbers, each stopped by a different rule: a dash, 10 digits, and an 11-digit
        // number that is not a mobile number.
        reclamar(pantalla, "0414-123456");
        reclamar(pantalla, "0414123456");
        reclamar(pantalla, "02121234567");
        // Comparing the whole list proves that each bad number produced exactly one toast and no
        // request went out.
        assertEquals("[No tienes número de pago asignado, Escribe el numero sin puntos, comas ni espacios., "
                + "Numero debe ser de 11 digitos, Debe ser un numero celular]", Entorno.toasts().toString());
        // This number passes every format check but matches no payment, so the request runs and
        // comes back with the refusal.
        reclamar(pantalla, "04129990000");
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("No hemos recibido ningun pago asociado al numero , "
                + "asegurate de que estas ingresando el numero de celular correcto")));
        assertEquals(MainActivity.class.getName(), siguiente());
    }

    @Test
    public void pagoMovilConOtraCuentaCopiaLaCedulaMostrada() {
        // The extras replace the shown bank, ID and number. The ID is shown with a "J-" prefix but
        // copied without it.
        IngresarFondos_pagoMovil pantalla = Robolectric.buildActivity(IngresarFondos_pagoMovil.class,
                new Intent(app(), IngresarFondos_pagoMovil.class).putExtra("pagomovil_banco", "BANCO DE VENEZUELA")
                        .putExtra("pagomovil_cedula", "412345678").putExtra("pagomovil_numero", "04121112233")).setup().get();
        assertEquals("J-412345678", texto(pantalla, R.id.textView_cedula_pagomovil));
        // Tapping either the ID text or the copy icon copies the same bare value.
        for (int id : new int[]{R.id.textView_cedula_pagomovil, R.id.imageView21}) {
            pantalla.findViewById(id).performClick();
            assertEquals("412345678", portapapeles());
        }
    }

    @Test
    public void pagoMovilMuestraEnviarAlElegirElComprobante() {
        // The storage permission is granted beforehand so the pick is not held up by a permission
        // request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        IngresarFondos_pagoMovil pantalla = Robolectric.buildActivity(IngresarFondos_pagoMovil.class).setup().get();
        pantalla.pickReceiptImage();
        // The picker intent is answered with RESULT_OK and the URI of one of the app's own
        // drawables as the chosen image.
        Intent selector = shadowOf(pantalla).getNextStartedActivityForResult().intent;
        shadowOf(pantalla).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(Uri.parse("android.resource://dto.saldorapido/" + R.drawable.copiar)));
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.button_enviarreciboTransferencia).getVisibility());
    }

    @Test
    public void pagoMovilBdvMuestraLaCuentaDelBancoYAbonaElPago() {
        menu().findViewById(R.id.button_vzla).performClick();
        // reclamar takes an IngresarFondos_pagoMovil, so this screen class must extend it and
        // shares its claim dialog.
        IngresarFondos_pagoMovil_bdv pantalla = abrir(IngresarFondos_pagoMovil_bdv.class);
        assertEquals("0102 BANCO DE VENEZUELA", texto(pantalla, R.id.textView_banco_pagomovil));
        reclamar(pantalla, "04161112233");
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Dinero abonado")));
        assertEquals(MainActivity.class.getName(), siguiente());
    }

    @Test
    public void reporteDeTransferenciaQuedaPendiente() {
        IngresarFondos_Bancos_b pantalla = Robolectric.buildActivity(IngresarFondos_Bancos_b.class,
                new Intent(app(), IngresarFondos_Bancos_b.class)).setup().get();
        // "12" is refused: at least the last 4 digits of the receipt are needed.
        escribir(pantalla, R.id.editText_numComprobante, "12");
        escribir(pantalla, R.id.editText4, "350");
        escribir(pantalla, R.id.editText2, "10:30");
        pantalla.findViewById(R.id.button_enviardatos).performClick();
        // The full list shows that this was the only message, so amount and hour raised nothing at
        // this point.
        assertEquals("[Por favor introduce al menos los ultimos 4 digitos del comprobante]", Entorno.toasts().toString());
        escribir(pantalla, R.id.editText_numComprobante, "123456");
        pantalla.findViewById(R.id.radioButton_plaza).performClick();
        pantalla.findViewById(R.id.button_enviardatos).performClick();
        Entorno.esperar();
        // The pending record is one string. From hour 10:30, bank PLAZA, amount 350 and receipt
        // 123456 it reads NOIMAGEN_HORA:10:30_BANCO:PLAZA_MONTO_350_COMPROBANTE_123456UIDUSER_
        // followed by the uid.
        assertEquals("NOIMAGEN_HORA:10:30_BANCO:PLAZA_MONTO_350_COMPROBANTE_123456UIDUSER_" + uid, pendiente());
        // The pending amount comes back as the number 350L, not the typed text.
        assertEquals(350L, leer("USERS/" + uid + "/money_pendiente"));
        assertTrue(Entorno.toasts().contains("Pago en proceso"));
        assertEquals(MainActivity.class.getName(), siguiente());
    }

    @Test
    public void monederoPatriaCopiaElPagoAbreLaAppYRegistraElPago() {
        // A launcher activity is registered for the e-wallet package, so the screen finds that app
        // installed.
        ComponentName monedero = new ComponentName("jmtsolutiontechnologyca.ve.vemonedero", "ve.Inicio");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(monedero);
        IntentFilter lanzador = new IntentFilter(Intent.ACTION_MAIN);
        lanzador.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(monedero, lanzador);
        menu().findViewById(R.id.button_monedero).performClick();
        IngresarFondos_MonederoP pantalla = abrir(IngresarFondos_MonederoP.class);
        escribir(pantalla, R.id.editText8_correo, "500");
        // Generating copies a payment text that carries the amount to the clipboard and then
        // starts the app's package.
        pantalla.findViewById(R.id.button_generarqr).performClick();
        assertEquals("veMonedero:cv4f94549f57362849b35d0f58db961a91a4e521?m=VES&v=500", portapapeles());
        assertEquals(monedero.getPackageName(), shadowOf(app()).getNextStartedActivity().getPackage());
        // Only the third ID, 8 plain digits, is accepted. The first two raise the two error toasts
        // checked below.
        for (String cedula : new String[]{"1234.56", "1234567", "12345678"}) {
            pantalla.findViewById(R.id.button_enviarpago_monedero).performClick();
            confirmar(cedula);
        }
        assertTrue(Entorno.toasts().containsAll(List.of("Ingresa la cedula  sin puntos, comas ni espacios.",
                "La longitud de la cedula no es correcta", "Pago en proceso")));
        assertEquals("MONEDERO__MONTO_500_CEDULA_12345678_UIDUSER_" + uid, pendiente());
        assertEquals(500L, leer("USERS/" + uid + "/money_pendiente"));
        assertEquals(MainActivity.class.getName(), siguiente());
    }

    @Test
    public void monederoPatriaValidaElMontoYSinLaAppLlevaALaTienda() {
        // The e-wallet app is not registered here, so no launcher for it is found.
        IngresarFondos_MonederoP pantalla = Robolectric.buildActivity(IngresarFondos_MonederoP.class,
                new Intent(app(), IngresarFondos_MonederoP.class).putExtra("uid", uid)).setup().get();
        // "50.5" is refused as not a whole number. "50" is accepted, the hash is copied, and the
        // store page is opened instead of the app.
        escribir(pantalla, R.id.editText8_correo, "50.5");
        pantalla.findViewById(R.id.button_generarqr).performClick();
        escribir(pantalla, R.id.editText8_correo, "50");
        pantalla.findViewById(R.id.button_generarqr).performClick();
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().contains("id=jmtsolutiontechnologyca.ve.vemonedero"));
        // The send button stays hidden because the app was never opened.
        assertEquals(View.INVISIBLE, pantalla.findViewById(R.id.button_enviarpago_monedero).getVisibility());
        assertEquals("[Ingresa el monto a pagar , solo numeros enteros, sin puntos, comas, letras..., Copiado hash, "
                + "Debes tener instalada la aplicacion veMONEDERO]", Entorno.toasts().toString());
    }

    @Test
    public void depositoPorQrRegistraElPagoDelCarnetEscaneado() {
        IngresarFondosOpciones menu = menu();
        // Delivers a successful scan whose SCAN_RESULT becomes the ID card shown on the QR deposit
        // screen that the menu starts.
        menu.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CARNET-V12345678"));
        IngresarFondos_postQr pantalla = abrir(IngresarFondos_postQr.class);
        assertEquals("CARNET-V12345678", texto(pantalla, R.id.textView_carnet_postqr));
        // A decimal comma is refused just like a dot.
        escribir(pantalla, R.id.editText_monto_postqr, "20,5");
        pantalla.findViewById(R.id.button_enviarpago_postqr).performClick();
        assertTrue(Entorno.toasts().contains("Ingresa el monto a pagar , solo numeros enteros, sin puntos, comas, letras..."));
        escribir(pantalla, R.id.editText_monto_postqr, "200");
        pantalla.findViewById(R.id.button_enviarpago_postqr).performClick();
        Entorno.esperar();
        // The QR record puts MONEDERO_QR__MONTO_200_CARNET_ and the scanned text in front of
        // _UIDUSER_ and the uid.
        assertEquals("MONEDERO_QR__MONTO_200_CARNET_CARNET-V12345678_UIDUSER_" + uid, pendiente());
        assertEquals(200L, leer("USERS/" + uid + "/money_pendiente"));
        assertEquals(MainActivity.class.getName(), siguiente());
    }

    @Test
    public void smsAbreLaAppDeMensajesConElTextoDelBanco() {
        menu().findViewById(R.id.button_sms).performClick();
        IngresarFondos_sms pantalla = abrir(IngresarFondos_sms.class);
        Entorno.esperar();
        // Chooses the option whose order text is checked below.
        pantalla.findViewById(R.id.cardview_2).performClick();
        escribir(pantalla, R.id.editText2_getMontoSms, "150");
        pantalla.findViewById(R.id.button_sendSms).performClick();
        // Sending first asks for confirmation; aceptar presses its positive button.
        aceptar();
        Intent sms = shadowOf(app()).getNextStartedActivity();
        assertEquals("sms:1470", sms.getDataString());
        // The typed "150" appears in the message body as "150,00".
        assertEquals("TuDineroYa CTE 0138 04120000001 J300000001 150,00", sms.getStringExtra("sms_body"));
        // The send button is hidden once the message app has been started.
        assertEquals(View.INVISIBLE, pantalla.findViewById(R.id.button_sendSms).getVisibility());
    }

    @Test
    public void smsSinNumeroDePagoLlevaAEstablecerloYValidaElMonto() {
        Entorno.ingresar("smsnuevo@example.com", "clave123");
        IngresarFondos_sms pantalla = Robolectric.buildActivity(IngresarFondos_sms.class).setup().get();
        Entorno.esperar();
        // With no payment number the screen starts EstablecerNumPago as soon as it loads.
        assertEquals(EstablecerNumPago.class.getName(), siguiente());
        pantalla.findViewById(R.id.cardview_1).performClick();
        // An empty amount gives the first toast, and "1.5" gives the second.
        pantalla.findViewById(R.id.button_sendSms).performClick();
        escribir(pantalla, R.id.editText2_getMontoSms, "1.5");
        pantalla.findViewById(R.id.button_sendSms).performClick();
        assertTrue(Entorno.toasts().containsAll(List.of("Por favor introduce el monto ",
                "Escribe solo numeros sin espacios ni guiones ")));
    }

    @Test
    public void smsSinNumeroDePagoLoPideUnaVezYNoAlVolverConOmitir() {
        Entorno.ingresar("smsnuevo@example.com", "clave123");
        Robolectric.buildActivity(IngresarFondos_sms.class).setup();
        Entorno.esperar();
        // The redirect carries a flag naming where it came from, and nothing else was started, so
        // the request comes only once.
        assertTrue(shadowOf(app()).getNextStartedActivity().getBooleanExtra("abierto_desde_Ingresarfondos_sms", false));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        // back as "Omitir" sends the user
        Robolectric.buildActivity(IngresarFondos_sms.class,
                new Intent(app(), IngresarFondos_sms.class).putExtra("abierto_desde_EstablecerNum", true)).setup();
        Entorno.esperar();
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void numeroDePagoSeMuestraYSeCambia() {
        menu().findViewById(R.id.button_transferencia).performClick();
        abrir(IngresarFondos_pagoMovil.class).findViewById(R.id.textView21).performClick();
        EstablecerNumPago pantalla = abrir(EstablecerNumPago.class);
        Entorno.esperar();
        // Shows the first seeded user's number; the skip link is visible on this path.
        assertEquals("04141234567", texto(pantalla, R.id.textView_numeroAignado));
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.textView_omitir).getVisibility());
        escribir(pantalla, R.id.editText_numpago, "04267654321");
        pantalla.findViewById(R.id.button_establecerNumPago).performClick();
        // Changing the number asks for confirmation; only after it is accepted does
        // NUMEROS/<uid>/numero change.
        aceptar();
        assertEquals("04267654321", leer("NUMEROS/" + uid + "/numero"));
        assertTrue(Entorno.toasts().contains("Numero asigando correctamente"));
        assertEquals(MainActivity.class.getName(), siguiente());
    }

    @Test
    public void numeroDePagoValidaYNoTomaElDeOtroUsuario() {
        // A fresh account whose uid is kept to show that nothing gets stored for it.
        String otro = Entorno.ingresar("otronumero@example.com", "clave123");
        EstablecerNumPago pantalla = Robolectric.buildActivity(EstablecerNumPago.class).setup().get();
        // The first three numbers fail format checks (a space, 9 digits, a landline). The last is
        // the first user's number, which passes them and reaches the confirmation dialog that
        // aceptar answers.
        for (String numero : new String[]{"0414 1234567", "041412345", "02121234567", "04141234567"}) {
            escribir(pantalla, R.id.editText_numpago, numero);
            pantalla.findViewById(R.id.button_establecerNumPago).performClick();
        }
        aceptar();
        assertEquals("[Escribe el numero sin puntos, comas ni espacios., Numero debe ser de 11 digitos, "
                + "Debe ser un numero celular, El numero ya esta asignado a otro usuario]", Entorno.toasts().toString());
        // The refused number is not written, so the account still has no NUMEROS node.
        assertEquals(null, leer("NUMEROS/" + otro));
    }

    /** Opens the home screen, taps "añadir bolivares" and builds the menu it starts. */
    static IngresarFondosOpciones menu() {
        MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity.userLoaded and fcmToken are static flags set once the user data and token
        // arrive; the test waits for both before tapping.
        assertTrue(Entorno.esperarHasta(() -> MainActivity.userLoaded && MainActivity.fcmToken != null));
        inicio.findViewById(R.id.button_addbs).performClick();
        return abrir(IngresarFondosOpciones.class);
    }

    /** Builds, as Android would, the latest started activity of that class (Robolectric hands them out newest first). */
    static <T extends Activity> T abrir(Class<T> clase) {
        // Drains the started-activity queue, dropping intents for other classes and intents with
        // no component, until one matches. If none matches, the test fails.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(clase.getName())) {
                return Robolectric.buildActivity(clase, i).setup().get();
            }
        }
        throw new AssertionError("no se abrio " + clase.getSimpleName());
    }

    static String siguiente() {
        // Consumes the next started intent; it throws if nothing was started or the intent has no
        // component.
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    static String texto(Activity pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    static void escribir(Activity pantalla, int id, String texto) {
        ((EditText) pantalla.findViewById(id)).setText(texto);
    }

    private static void reclamar(IngresarFondos_pagoMovil pantalla, String numero) {
        pantalla.findViewById(R.id.button_reclamarrpago).performClick();
        // The claim dialog is the most recently shown one.
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.edittext_buscarpago)).setText(numero);
        dialogo.findViewById(R.id.button_buscarpago).performClick();
        // Robolectric only records started services, so this builds and starts them, letting the
        // claim request actually run.
        Entorno.iniciarServicios();
    }

    /** Presses the open dialog's positive button (the dialog hands the click on through the looper). */
    private static void aceptar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog passes the click on through the looper, so esperar is needed before any
        // result shows.
        Entorno.esperar();
    }

    /** Types into the open dialog's only field and presses its positive button. */
    private static void confirmar(String texto) {
        // The dialog's field is found by searching its decor view rather than by id.
        campo(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(texto);
        aceptar();
    }

    /**
     * Depth-first search that returns the first EditText found, or null when the tree has none.
     */
    private static EditText campo(View vista) {
        if (vista instanceof EditText) return (EditText) vista;
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            EditText campo = campo(((ViewGroup) vista).getChildAt(i));
            if (campo != null) return campo;
        }
        return null;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String portapapeles() {
        // Reads the text of the first item in the primary clip; it throws if nothing has been
        // copied.
        return ((ClipboardManager) app().getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The one pending deposit recorded under INGRESOS_PENDIENTES/BANCOS. */
    private static String pendiente() {
        Map<?, ?> pendientes = (Map<?, ?>) leer("INGRESOS_PENDIENTES/BANCOS");
        // Exactly one pending entry must exist; its value is returned whatever its generated key
        // is.
        assertEquals(1, pendientes.size());
        return (String) pendientes.values().iterator().next();
    }

    static Object leer(String ruta) {
        // A single esperar with no polling, unlike Entorno.leer, so an answer that arrives later
        // leaves null.
        Object[] valor = {null};
        FirebaseDatabase.getInstance().getReference().child(ruta).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot datos) { valor[0] = datos.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        Entorno.esperar();
        return valor[0];
    }
}
