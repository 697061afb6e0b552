/*
 * Robolectric tests of the recharge screen for each carrier option, plus helpers that the postpaid
 * and SMS tests import. A test opens the home screen, taps a carrier button and then an option in
 * its dialog, builds the recharge screen from the intent that started, types a number and confirms
 * in a second dialog. respuesta then starts the queued services and waits until the screen
 * launches its next activity. Replies come from the backend named by the saldorapido.servidor
 * property, and Entorno keeps a list of every toast shown for tests to check.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dto.saldorapido.Entorno;
import dto.saldorapido.IngresarFondos__boton_bdv_IPG;
import dto.saldorapido.IngresarFondos_pagoMovil;
import dto.saldorapido.MainActivity;
import dto.saldorapido.R;
import dto.saldorapido.SERVICIOS.MyService;
import dto.saldorapido.SERVICIOS.MyService_digitel_prepago;

@RunWith(RobolectricTestRunner.class)
public class RecargaTest {

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
    }

    @Test
    public void recargaMovistarMovil() {
        // imageView6 is the mobile option; its first amount, 50,00, already gives a 55,50 total
        // before any number is typed.
        Actividad_recarga recarga = abrir(R.id.button_movistar, R.id.imageView6);
        assertEquals("55,50", texto(recarga.findViewById(R.id.textView_total)));
        confirmar(recarga, "04141234567");
        // The confirmation dialog writes the number as four digits, a dash, then seven.
        assertEquals("0414-1234567", texto(ShadowDialog.getLatestDialog().findViewById(R.id.textView_title_cardView)));
        assertEquals("Bs. 50,00", texto(ShadowDialog.getLatestDialog().findViewById(R.id.textView71)));
        // floatingActionButton2 confirms in that dialog and queues the recharge service.
        ShadowDialog.getLatestDialog().findViewById(R.id.floatingActionButton2).performClick();
        respuesta();
        // The toasts can come in any order; the points text ends in a space.
        assertTrue(Entorno.toasts().containsAll(Arrays.asList("ESPERANDO RESPUESTA", "RECARGA EXITOSA", "+3 PUNTOS ")));
        siguiente(MainActivity.class);
    }

    @Test
    public void respuestaTrasSalirYVolver() {
        ActivityController<Actividad_recarga> pantalla = pantalla(R.id.button_movistar, R.id.imageView6);
        // Pause, stop and come back before sending, so the reply must reach a screen that has been
        // in the background.
        pantalla.pause().stop().restart().resume(); // another screen in front, then back
        recargar(pantalla.get(), "04141234567");
        assertTrue(Entorno.toasts().contains("RECARGA EXITOSA"));
        // a screen that sent the user home, or that Back left with nothing pending, is done and takes no later result
        assertTrue(pantalla.get().isFinishing());
        // A new screen with nothing pending finishes on Back.
        Actividad_recarga otra = abrir(R.id.button_movistar, R.id.imageView6);
        otra.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(otra.isFinishing());
    }

    @Test
    public void codigosDeRespuesta() {
        // imageView7 takes landline numbers; the backend reports this one as inactive, and the
        // user still goes home.
        recargar(abrir(R.id.button_movistar, R.id.imageView7), "02129999999");
        assertTrue(Entorno.toasts().contains("NUMERO INACTIVO O NO EXISTE"));
        siguiente(MainActivity.class);
        Actividad_recarga recarga = abrir(R.id.button_movistar, R.id.imageView7);
        System.setProperty("saldorapido.servidor", "127.0.0.2"); // nothing answers there
        // The address is restored in finally so a failed recharge cannot leave later tests pointed
        // at a host with no server.
        try {
            recargar(recarga, "02121234567");
        } finally {
            System.setProperty("saldorapido.servidor", "127.0.0.1");
        }
        assertTrue(Entorno.toasts().contains("ERROR CONECTANDO AL SERVIDOR"));
        siguiente(MainActivity.class);
    }

    @Test
    public void reglasDelNumero() {
        Actividad_recarga movil = abrir(R.id.button_movistar, R.id.imageView6);
        // Each row breaks one rule of the mobile option: empty, a dash, only 7 digits, and a
        // prefix the option does not take.
        String[][] casos = {{"", "Por favor introduce el numero a recargar"},
                {"0414-123456", "Escribe solo numeros sin espacios ni guiones "},
                {"0414123", "Numero muy corto"}, {"04161234567", "Número debe empezar con 0414 o 0424"}};
        for (String[] caso : casos) {
            confirmar(movil, caso[0]);
            assertEquals(caso[1], ultimoToast());
        }
        // Each other option rejects a number from another range with its own message.
        confirmar(abrir(R.id.button_movistar, R.id.imageView7), "04241234567");
        assertEquals("Número introducido no es de telefono fijo", ultimoToast());
        confirmar(abrir(R.id.button_movilnet, R.id.imageView_movilnet_prepago), "04141234567");
        assertEquals("Número debe empezar con 0416 o 0426", ultimoToast());
        confirmar(abrir(R.id.button_digitel, R.id.imageView_prepago), "04161234567");
        assertEquals("Número debe ser Digitel movil o fijo", ultimoToast());
    }

    @Test
    public void saldoMenorQueMontoMasTasaPideFondos() {
        // Entorno.ingresar signs in a new user and returns its uid; a balance of 53 is below the
        // 55,50 total, so confirming opens the funds dialog instead of the summary.
        String uid = Entorno.ingresar("recarga.saldo@example.com", "clave123");
        FirebaseDatabase.getInstance().getReference().child("USERS").child(uid).child("money").setValue(53);
        Actividad_recarga recarga = abrir(R.id.button_movistar, R.id.imageView6);
        confirmar(recarga, "04141234567");
        // The bank icon leads to mobile payment; confirming again brings the dialog back, and its
        // QR icon opens the IPG screen with the user's uid.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView_bancos_icon).performClick();
        siguiente(IngresarFondos_pagoMovil.class);
        confirmar(recarga, "04141234567");
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView_qr_icon).performClick();
        assertEquals(uid, siguiente(IngresarFondos__boton_bdv_IPG.class).getStringExtra("uid"));
    }

    @Test
    public void recargaMovilnet() {
        // Written before the home screen loads, so it reaches the recharge screen as the
        // payall_movilnet_minimo extra.
        FirebaseDatabase.getInstance().getReference().child("MONTOS_RECARGA").child("PAYALL_MOVILNET").setValue(3);
        Actividad_recarga recarga = abrir(R.id.button_movilnet, R.id.imageView_movilnet_prepago);
        assertEquals(3, recarga.getIntent().getIntExtra("payall_movilnet_minimo", -1));
        recargar(recarga, "04161234567");
        assertTrue(Entorno.toasts().contains("RECARGA EXITOSA"));
        siguiente(MainActivity.class);
    }

    @Test
    public void recargaDigitelPrepago() {
        confirmar(abrir(R.id.button_digitel, R.id.imageView_prepago), "04121234567");
        ShadowDialog.getLatestDialog().findViewById(R.id.floatingActionButton2).performClick();
        // peekNextStartedService leaves the service queued, so respuesta can still start it.
        Intent servicio = shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(MyService_digitel_prepago.class.getName(), servicio.getComponent().getClassName());
        // The leading 0 becomes 58: 04121234567 turns into 584121234567.
        assertEquals("584121234567", servicio.getStringExtra("numero"));
        respuesta();
        assertTrue(Entorno.toasts().contains("RECARGA EXITOSA"));
        siguiente(MainActivity.class);
    }

    @Test
    public void digitelPrepagoRespuestaEnDosPartes() throws Exception {
        Actividad_recarga recarga = abrir(R.id.button_digitel, R.id.imageView_prepago);
        System.setProperty("saldorapido.servidor", "127.0.0.2");
        // Code 00 is cut between the two reads, so the success only shows if the app joins them
        // before reading the code.
        Entorno.servidor(8033, true, "{\"code\":\"0", "0\",\"number\":\"584121234567\"}");
        recargar(recarga, "04121234567");
        assertTrue(Entorno.toasts().contains("RECARGA EXITOSA"));
    }

    @Test
    public void digitelPorProveedorYErrores() {
        // This number gets an error dialog rather than a toast, so the wait is on that dialog's
        // message view.
        confirmar(abrir(R.id.button_digitel, R.id.imageView_prepago), "04129999999");
        ShadowDialog.getLatestDialog().findViewById(R.id.floatingActionButton2).performClick();
        Entorno.iniciarServicios();
        Entorno.esperarHasta(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals("Estimado cliente, en este momento no podemos procesar su solicitud. Por favor comuníquese con el 121 o 04129121121",
                texto(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        // With this value set to 2 the same kind of number goes through MyService with product 14
        // instead of the prepaid service.
        FirebaseDatabase.getInstance().getReference().child("MONTOS_RECARGA").child("PROVEEDOR_DIGITEL_D1_P2").setValue(2);
        confirmar(abrir(R.id.button_digitel, R.id.imageView_prepago), "04121234567");
        ShadowDialog.getLatestDialog().findViewById(R.id.floatingActionButton2).performClick();
        Intent servicio = shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(MyService.class.getName(), servicio.getComponent().getClassName());
        assertEquals("14", servicio.getStringExtra("producto"));
        respuesta();
        assertTrue(Entorno.toasts().contains("RECARGA EXITOSA"));
    }

    @Test
    public void numeroDesdeContactos() {
        // Registering Contactos under the contacts authority sends the screen's contact queries to
        // the fake below.
        Robolectric.setupContentProvider(Contactos.class, ContactsContract.AUTHORITY);
        Actividad_recarga recarga = abrir(R.id.button_movistar, R.id.imageView6);
        shadowOf(recarga.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true); // denied once
        recarga.findViewById(R.id.button_frecuentes).performClick();
        ShadowActivity pantalla = shadowOf(recarga);
        // The tap requests READ_CONTACTS; the picker checked below was started for a result.
        assertEquals(Manifest.permission.READ_CONTACTS, pantalla.getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Intent elegir = pantalla.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, elegir.getAction());
        // Contact 7 comes back as if the user picked it.
        pantalla.receiveResult(elegir, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // the contact has two numbers: one screen, with the first, takes this one's place
        List<Intent> pantallas = new ArrayList<>();
        // Drain every started screen, keeping only recharge screens so they can be counted.
        for (Intent i; (i = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(Actividad_recarga.class.getName())) pantallas.add(i);
        }
        assertEquals(1, pantallas.size());
        assertTrue(recarga.isFinishing());
        Actividad_recarga otra = Robolectric.buildActivity(Actividad_recarga.class, pantallas.get(0)).setup().get();
        // The first phone, +58-414-1234567, arrives as 04141234567: dashes dropped and +58
        // replaced by a leading 0.
        assertEquals("04141234567", ((EditText) otra.findViewById(R.id.editText_numero)).getText().toString());
    }

    /** Android's contacts as the picker leaves them: one contact, with two phones, the first in international form. */
    public static class Contactos extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Routes on the URI prefix: phone lookups get the two numbers, and any other query gets
         * contact 7 with its has-phone flag set to 1.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor;
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                cursor.addRow(new Object[]{"+58-414-1234567"});
                cursor.addRow(new Object[]{"0424-7654321"});
            } else {
                cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                cursor.addRow(new Object[]{"7", "1"});
            }
            return cursor;
        }
        /**
         * The screen only reads contacts, so the other operations do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Types the number, confirms the top-up and lets the backend answer. */
    static void recargar(Actividad_recarga recarga, String numero) {
        confirmar(recarga, numero);
        ShadowDialog.getLatestDialog().findViewById(R.id.floatingActionButton2).performClick();
        respuesta();
    }

    /**
     * Works on any activity with these view ids; Entorno.esperar lets what the tap started settle
     * before the caller reads dialogs or toasts.
     */
    static void confirmar(Activity recarga, String numero) {
        ((EditText) recarga.findViewById(R.id.editText_numero)).setText(numero);
        recarga.findViewById(R.id.button_recargar).performClick();
        Entorno.esperar();
    }

    /** Starts the services the screen asked for and lets it take the backend's reply and move on. */
    static void respuesta() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // Clear earlier starts so the wait below only ends on a screen opened after the reply.
        while (app.getNextStartedActivity() != null) { }
        Entorno.iniciarServicios();
        Entorno.esperarHasta(() -> app.peekNextStartedActivity() != null);
        // Run main-looper tasks posted up to 3 s ahead, so delayed steps after the reply have
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The recharge screen the home screen opens with that button and that option of its dialog. */
    static Actividad_recarga abrir(int boton, int opcion) {
        return pantalla(boton, opcion).get();
    }

    static ActivityController<Actividad_recarga> pantalla(int boton, int opcion) {
        MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen must have loaded the user before its buttons are tapped.
        Entorno.esperarHasta(() -> MainActivity.userLoaded);
        Entorno.esperar();
        inicio.findViewById(boton).performClick();
        ShadowDialog.getLatestDialog().findViewById(opcion).performClick();
        // Returns the controller so a test can drive the lifecycle; abrir only takes the activity.
        return Robolectric.buildActivity(Actividad_recarga.class, siguiente(Actividad_recarga.class)).setup();
    }

    /** The next screen the app asked for of that class, skipping the others. */
    static Intent siguiente(Class<? extends Activity> clase) {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(clase.getName())) return i;
        }
        throw new AssertionError("no se abrio " + clase.getSimpleName());
    }

    /**
     * Fails with an index error when no toast has been recorded.
     */
    static String ultimoToast() {
        return Entorno.toasts().get(Entorno.toasts().size() - 1);
    }

    /**
     * The view must be a TextView, or the cast throws ClassCastException.
     */
    static String texto(Object vista) {
        return ((TextView) vista).getText().toString();
    }
}
