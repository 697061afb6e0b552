/*
 * Robolectric tests of the recharge screen in the root package, opened from hand-built intents
 * instead of the home screen's dialogs. Each test still builds the home screen first, so the user
 * and the rate reach MainActivity's static fields, which this screen reads. The tests follow a
 * recharge through MyService and the local broadcast that carries its reply, then cover the number
 * and funds checks with the QR scan path, the postpaid consult screens, and picking a number from
 * contacts.
 */
package dto.saldorapido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The earlier recharge screen (root Actividad_recarga) with the earlier MyService. */
@RunWith(RobolectricTestRunner.class)
public class AntiguaRecargaTest {

    /**
     * The test application, used to inspect started activities and services and to back the
     * content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        // inicio runs before any screen is built, because the screen reads the statics it fills.
        inicio();
    }

    /** The home screen loads the rates and the user that the earlier screen reads from it. */
    static void inicio() {
        // Reset so the wait below only ends on this load, not on one from an earlier test.
        MainActivity.userLoaded = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Entorno.esperarHasta(() -> MainActivity.userLoaded && !MainActivity.tasa.isEmpty()));
        // Drop the home screen's own starts so tests only see what the recharge screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static Actividad_recarga abrir(String empresa, String... montos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Actividad_recarga.class);
        intent.putExtra("EMPRESA", empresa);
        intent.putExtra("PRODUCTO_MOVISTAR", "MOVIL");
        // Movistar amounts go under LIST_ITEMS_MOVIS and any other company's under
        // LIST_ITEMS_MOVILNET; PRODUCTO_MOVISTAR is MOVIL in every case.
        intent.putStringArrayListExtra("LIST_ITEMS_" + (empresa.equals("movistar") ? "MOVIS" : "MOVILNET"), new ArrayList<>(Arrays.asList(montos)));
        Actividad_recarga pantalla = Robolectric.buildActivity(Actividad_recarga.class, intent).setup().get();
        Entorno.esperar();
        return pantalla;
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String texto(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void recargaMovistarPasaPorElServicioYMuestraLaRespuesta() {
        Actividad_recarga pantalla = abrir("movistar", "50,00", "100,00");
        // Rate and balance come from what inicio loaded; the total is for the first amount, 50,00.
        assertEquals("5.5", texto(pantalla, R.id.textView_valorTasa));
        assertEquals("1000", texto(pantalla, R.id.textView_money_actvRecarga));
        assertEquals("55", texto(pantalla, R.id.textView_total));

        ((EditText) pantalla.findViewById(R.id.editText_numero)).setText("04141234567");
        pantalla.findViewById(R.id.button_recargar).performClick();
        Dialog confirmar = ShadowDialog.getLatestDialog();
        assertEquals("0414-1234567", texto(confirmar, R.id.textView_title_cardView));
        // This screen shows the amount as a whole number followed by bs.
        assertEquals("50 bs", texto(confirmar, R.id.textView71));
        confirmar.findViewById(R.id.floatingActionButton2).performClick();

        Intent servicio = shadowOf(app).peekNextStartedService();
        assertEquals(MyService.class.getName(), servicio.getComponent().getClassName());
        assertEquals("movistar", servicio.getStringExtra("empresa"));
        // The service gets the amount without decimals, 50 from 50,00, and product 01 for the
        // mobile product.
        assertEquals("50", servicio.getStringExtra("monto"));
        assertEquals("01", servicio.getStringExtra("producto"));
        // The progress bar stays up while the reply is pending.
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.progressBar_actvRecarga).getVisibility());

        // the service sends the request to the backend named by the address setting; its reply is broadcast
        // and the screen shows it, unlocks recharges and goes home
        int antes = Entorno.toasts().size();
        Entorno.iniciarServicios();
        assertTrue(Entorno.esperarHasta(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // loading is a static flag shared by every instance of the screen.
        assertFalse(Actividad_recarga.loading);
        assertTrue(Entorno.toasts().size() > antes);
    }

    @Test
    public void numeroSaldoFondosYEscaneo() {
        Actividad_recarga pantalla = abrir("movistar", "2.000,00");
        EditText numero = pantalla.findViewById(R.id.editText_numero);
        View recargar = pantalla.findViewById(R.id.button_recargar);
        // A short number and then a wrong prefix are each rejected by a toast.
        numero.setText("0414123");
        recargar.performClick();
        numero.setText("04161234567");
        recargar.performClick();
        assertEquals(Arrays.asList("Numero muy corto", "N\u00famero debe empezar con 0414 o 0424"),
                Entorno.toasts().subList(Entorno.toasts().size() - 2, Entorno.toasts().size()));

        // 2.000 + 5 is more than the balance: the funds dialog; its bank option opens pago movil
        numero.setText("04141234567");
        recargar.performClick();
        Dialog fondos = ShadowDialog.getLatestDialog();
        fondos.findViewById(R.id.imageView_bancos_icon).performClick();
        assertEquals(IngresarFondos_pagoMovil.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // its QR option asks about Billetera Movil, then starts the zxing scan
        recargar.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView_qr_icon).performClick();
        AlertDialog registro = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive answer is what leads to the scan.
        registro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Entorno.esperar();
        Intent escaneo = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", escaneo.getAction());

        // the scan result opens the funds screen with the scanned code
        Intent resultado = new Intent().putExtra("SCAN_RESULT", "CARNET-123");
        // Deliver the scan result back to the screen the way the scanner would.
        shadowOf(pantalla).receiveResult(escaneo, Activity.RESULT_OK, resultado);
        assertEquals(IngresarFondos_postQr.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The screen keeps the code in a static field of IngresarFondos_postQr as well as opening
        // that screen.
        assertEquals("CARNET-123", IngresarFondos_postQr.scannedCode);
    }

    @Test
    public void alVolverALaPantallaRecibeLaRespuesta() {
        Intent intent = new Intent(app, Actividad_recarga.class).putExtra("EMPRESA", "movilnet")
                .putStringArrayListExtra("LIST_ITEMS_MOVILNET", new ArrayList<>(Arrays.asList("100,00")));
        ActivityController<Actividad_recarga> pantalla = Robolectric.buildActivity(Actividad_recarga.class, intent).setup();
        // The screen goes to the background and back before the reply, so its receiver must still
        // get broadcasts after resume.
        pantalla.pause().stop().restart().start().resume();
        Actividad_recarga.loading = true;
        // Send the reply broadcast directly: action custom-event-name with message 00, which the
        // screen reports as a success.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("custom-event-name").putExtra("message", "00"));
        Entorno.esperar();
        assertFalse(Actividad_recarga.loading);
        assertEquals("RECARGA EXITOSA", Entorno.toasts().get(Entorno.toasts().size() - 1));
    }

    @Test
    public void postpagoDigitelEInterSinListaDeMontosOfrecenLaConsulta() {
        // Postpaid intents carry no amount list; num_postpago and postpago are still supplied.
        Intent digitel = new Intent(app, Actividad_recarga.class).putExtra("EMPRESA", "digitel")
                .putExtra("PRODUCTO_DIGITEL", "POSTPAGO").putExtra("num_postpago", "0");
        Intent inter = new Intent(app, Actividad_recarga.class).putExtra("EMPRESA", "INTER")
                .putExtra("PRODUCTO_INTER", "POSTPAGO").putExtra("postpago", "0");
        for (Intent intent : Arrays.asList(digitel, inter)) {
            Actividad_recarga pantalla = Robolectric.buildActivity(Actividad_recarga.class, intent).setup().get();
            assertEquals(View.VISIBLE, pantalla.findViewById(R.id.button_consultar).getVisibility());
        }
    }

    @Test
    public void contactoConDosNumerosAbreUnaSolaPantalla() {
        Actividad_recarga pantalla = abrir("movilnet", "100,00");
        // Content URI for contact 1; the two cursors answer the contact query and the phone query.
        Uri contacto = Uri.parse("content://com.android.contacts/contacts/1");
        RoboCursor fila = new RoboCursor();
        fila.setColumnNames(Arrays.asList(ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER));
        fila.setResults(new Object[][]{{"1", "1"}});
        RoboCursor numeros = new RoboCursor();
        numeros.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
        numeros.setResults(new Object[][]{{"04161234567"}, {"04261234567"}});
        shadowOf(app.getContentResolver()).setCursor(contacto, fila);
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, numeros);

        // contacts were refused once: asked again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.READ_CONTACTS, true);
        pantalla.findViewById(R.id.button_frecuentes).performClick();
        assertTrue(shadowOf(pantalla).getLastRequestedPermission() != null);
        // Read the pick intent, then clear the queue, so only screens started by the result
        // remain.
        Intent elegir = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(pantalla).receiveResult(elegir, Activity.RESULT_OK, new Intent().setData(contacto));
        // Only the first of the two numbers is used, sent as numero_seleccionado to a single new
        // screen.
        assertEquals("04161234567", shadowOf(app).getNextStartedActivity().getStringExtra("numero_seleccionado"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ayudaYContactos() {
        Actividad_recarga pantalla = abrir("movilnet", "100,00");
        // Help opens an AlertDialog, and its positive button closes it.
        pantalla.findViewById(R.id.imageButton_help).performClick();
        AlertDialog ayuda = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("\u00bfComo Recargar Movilnet?", texto(ayuda, androidx.appcompat.R.id.alertTitle));
        ayuda.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Entorno.esperar();
        assertFalse(ayuda.isShowing());

        // Setup cleared earlier starts, so the next started activity is the pick from this tap.
        pantalla.findViewById(R.id.button_frecuentes).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(app).getNextStartedActivity().getAction());
    }
}
