/*
 * Runs each recharge flow through real screens. inicio builds home and waits for the balance
 * 1.000,50. A button or dialog then starts the next activity, siguiente takes that intent off the
 * shadow application's queue, and abrir builds it. Replies come from services that only run after
 * Entorno.iniciarServicios, so each step that needs a reply calls it and then polls with
 * Entorno.esperarHasta. Amounts are compared as display text, so comma decimals and dot thousands
 * are part of what is checked.
 */
package dto.saldorapido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_consulta_recarga_andres;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_andres;
import dto.saldorapido.SERVICIOS.MyService_recarga_andres;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Movistar/Movilnet postpaid consults and payments, PIN products and the other-operators menu, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class RecargasAndresTest {

    /**
     * Every controller built by abrir; cerrar takes each through pause, stop and destroy after the
     * test so no screen carries into the next.
     */
    private final List<ActivityController<?>> abiertas = new ArrayList<>();

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
    }

    @After
    public void cerrar() {
        for (ActivityController<?> c : abiertas) c.pause().stop().destroy();
    }

    @Test
    public void movistarPospagoConsultaYPaga() {
        // Home opens the carrier's dialog; its postpaid image starts the consult screen.
        clic(inicio(), R.id.button_movistar);
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView_movistar_pospago).performClick();
        Intent intent = siguiente(Actividad_consulta_recarga_andres.class);
        assertEquals("45", intent.getStringExtra("PRODUCTO"));
        Activity consulta = abrir(intent);

        escribir(consulta, R.id.editText_numero, "04141234567");
        clic(consulta, R.id.button_consultar);
        Entorno.iniciarServicios();
        // The debt label shows the backend's figure with a leading space and a comma decimal: the
        // reply "350.75" served in the next test becomes " Bs. 350,75".
        assertTrue(Entorno.esperarHasta(() -> texto(consulta, R.id.textView_deudatotal_Cantv).equals(" Bs. 350,75")));

        // A comma decimal is accepted. The confirmation shows Bs. 16,00 for 10,5, so the total
        // runs 5,50 above the amount, as 150,00 gives 155,50 and 2000 gives 2005.5 elsewhere in
        // this class.
        escribir(consulta, R.id.editText_monto_cantv, "10,5");
        clic(consulta, R.id.button_recargar_cantv);
        Dialog confirmar = ShadowDialog.getLatestDialog();
        assertEquals("Bs. 16,00", ((TextView) confirmar.findViewById(R.id.textView_total_bs)).getText().toString());
        confirmar.findViewById(R.id.floatingActionButton2).performClick();
        // Confirming closes the dialog only when the balance covers the total;
        // pospagoReglasDelPago shows it staying open otherwise.
        assertFalse(confirmar.isShowing());
        Entorno.iniciarServicios();
        assertExito();
    }

    @Test
    public void pospagoConServidorQueCierraONoResponde() throws Exception {
        clic(inicio(), R.id.button_movistar);
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView_movistar_pospago).performClick();
        Activity consulta = abrir(siguiente(Actividad_consulta_recarga_andres.class));
        // serverHost is a static field, read and swapped through reflection; the finally block
        // restores it so later tests use the usual host.
        String servidor = ReflectionHelpers.getStaticField(MyService_recarga_andres.class, "serverHost");
        ReflectionHelpers.setStaticField(MyService_recarga_andres.class, "serverHost", "127.0.0.2");
        try {
            // Serves the reply on port 9014 split across two strings, so the client must join two
            // reads before parsing. The returned latch is awaited below before checking that the
            // screen outlived the close.
            CountDownLatch cerrada = Entorno.servidor(9014, true,
                    "{\"codigo_respuesta\":\"00\",\"mensaje_respuesta\":\"\",", "\"deuda_total\":\"350.75\",\"success\":\"true\"}"); // in two reads
            escribir(consulta, R.id.editText_numero, "04141234567");
            clic(consulta, R.id.button_consultar);
            Entorno.iniciarServicios();
            assertTrue(Entorno.esperarHasta(() -> texto(consulta, R.id.textView_deudatotal_Cantv).equals(" Bs. 350,75")));
            assertTrue(cerrada.await(5, TimeUnit.SECONDS));
            Entorno.esperar();
            assertFalse(consulta.isFinishing()); // the server's close is no error after the reply

            // nothing answers the payment: the user is told, and later top-ups are not held back
            escribir(consulta, R.id.editText_monto_cantv, "10");
            clic(consulta, R.id.button_recargar_cantv);
            ShadowDialog.getLatestDialog().findViewById(R.id.floatingActionButton2).performClick();
            Entorno.iniciarServicios();
            // The server is gone by now, so the payment's connection is refused and the exception
            // text reaches the toast.
            assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Error en recarga: java.net.ConnectException: Connection refused")));
            // waitingForResponse is a static on Actividad_recarga, so it is read straight after
            // the failure, not through a later top-up.
            assertFalse(Actividad_recarga.waitingForResponse);
        } finally {
            ReflectionHelpers.setStaticField(MyService_recarga_andres.class, "serverHost", servidor);
        }
    }

    @Test
    public void pospagoReglasDelPago() {
        Activity consulta = consultar(R.id.imageView_movilnet_pospago, "04161234567");
        assertEquals(" Bs. 120,40", texto(consulta, R.id.textView_deudatotal_Cantv));

        clic(consulta, R.id.button_recargar_cantv);
        // Only the toasts for the empty field and for "1.2,5", which has two separators, are
        // asserted; 2000 passes the format checks and opens the confirmation.
        escribir(consulta, R.id.editText_monto_cantv, ",");
        clic(consulta, R.id.button_recargar_cantv);
        escribir(consulta, R.id.editText_monto_cantv, "1.2,5");
        clic(consulta, R.id.button_recargar_cantv);
        escribir(consulta, R.id.editText_monto_cantv, "2000");
        clic(consulta, R.id.button_recargar_cantv);
        Dialog confirmar = ShadowDialog.getLatestDialog();
        confirmar.findViewById(R.id.floatingActionButton2).performClick();
        // 2000 plus 5,50 needs Bs. 2005.5, above the 1.000,50 balance, so confirming leaves the
        // dialog up and toasts the shortfall.
        assertTrue(confirmar.isShowing());
        assertTrue(Entorno.toasts().containsAll(List.of("Por favor ingresa el monto a recargar ",
                "Por favor ingresa solo un decimal", "No tienes fondos suficientes, necesitas Bs. 2005.5")));
        confirmar.findViewById(R.id.floatingActionButton).performClick();

        // the backend refuses a payment of nothing: its code is shown and the user goes home
        escribir(consulta, R.id.editText_monto_cantv, "0");
        clic(consulta, R.id.button_recargar_cantv);
        ShadowDialog.getLatestDialog().findViewById(R.id.floatingActionButton2).performClick();
        Entorno.iniciarServicios();
        // The backend's refusal code appears verbatim after "Error en recarga: ".
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Error en recarga: 13")));
        siguiente(MainActivity.class);
    }

    @Test
    public void pospagoSinDeudaYNumeroDesconocido() {
        Activity consulta = consultar(R.id.imageView_movistar_pospago, "04147654321");
        // A zero debt keeps the answer area but hides the pay button as INVISIBLE, not GONE, and
        // toasts instead.
        assertEquals(" Bs. 0,00", texto(consulta, R.id.textView_deudatotal_Cantv));
        assertEquals(View.INVISIBLE, consulta.findViewById(R.id.button_recargar_cantv).getVisibility());
        assertTrue(Entorno.toasts().contains("No posee deuda"));
        // Advances the main looper four seconds before looking for the home intent, which this
        // flow starts only after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        siguiente(MainActivity.class);
        // The first screens are torn down by hand and the list emptied, so the @After pass does
        // not destroy them twice.
        cerrar();
        abiertas.clear();

        // consultar does not assert its wait for the answer area, so it returns even when, as
        // here, the area never shows.
        Activity otra = consultar(R.id.imageView_movilnet_pospago, "04160000000");
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Error en recarga: 56")));
        // An unknown number gets a backend code and the answer area stays GONE, unlike the
        // zero-debt case above.
        assertEquals(View.GONE, otra.findViewById(R.id.contraint_respuesta_consulta).getVisibility());
        siguiente(MainActivity.class);
    }

    @Test
    public void laPantallaQueLlevaAInicioTermina() {
        Activity consulta = consultar(R.id.imageView_movilnet_pospago, "04167654321");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        siguiente(MainActivity.class);
        // Having sent the user home, the consult screen must also finish, so Back cannot return to
        // it.
        assertTrue(consulta.isFinishing());
        clic(inicio(), R.id.button_spotify);
        Activity pin = abrir(siguiente(Actividad_recarga_andres.class));
        clic(pin, R.id.textView_home);
        siguiente(MainActivity.class);
        // The PIN screen's home link must likewise finish the screen it leaves.
        assertTrue(pin.isFinishing());
    }

    @Test
    public void spotifyDesdeInicio() {
        clic(inicio(), R.id.button_spotify);
        Intent intent = siguiente(Actividad_recarga_andres.class);
        assertEquals("SPOTIFY", intent.getStringExtra("OperadoraName"));
        Activity pin = abrir(intent);
        Spinner montos = montos(pin);
        // The list is filled from the backend; each item pairs a price with a length in months,
        // and the first is preselected.
        assertEquals("150,00 (1 mes)", montos.getSelectedItem().toString());
        assertEquals("1.500,00 (12 meses)", montos.getItemAtPosition(1).toString());
        // The frequent-numbers button shows for this product.
        assertEquals(View.VISIBLE, pin.findViewById(R.id.button_frecuentes).getVisibility());

        escribir(pin, R.id.editText_numero, "04141234567");
        clic(pin, R.id.button_recargar);
        Dialog confirmar = ShadowDialog.getLatestDialog();
        assertEquals("Bs. 155,50", ((TextView) confirmar.findViewById(R.id.textView_total_bs)).getText().toString());
        confirmar.findViewById(R.id.floatingActionButton2).performClick();
        assertFalse(confirmar.isShowing());
        // the price goes out as the screen has it ("18000.0"); the backend refuses any other amount
        Entorno.iniciarServicios();
        assertExito();
    }

    @Test
    public void otrasOperadoras() {
        Activity menu = abrir(abrirOtras());
        clic(menu, R.id.button_playstation);
        // This operator is not active in MONTOS_RECARGA/OTRAS_OPERADORAS until pinReglasYRechazo
        // sets it, so the tap only toasts.
        assertTrue(Entorno.toasts().contains("La operadora que seleccionaste no se encuentra disponible actualmente"));
        clic(menu, R.id.imageView_helprewards);
        assertEquals("Informacion", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());

        clic(menu, R.id.button_netflix);
        Intent intent = siguiente(Actividad_recarga_andres.class);
        // The balance travels on as the formatted home text, "1.000,50", not as a number.
        assertEquals("1.000,50", intent.getStringExtra("BS"));
        // The list only fills after montos starts the services and waits for the reply.
        assertEquals("208,33 (1 mes)", montos(abrir(intent)).getSelectedItem().toString());

        // Back from the operators menu starts home, which siguiente checks.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        siguiente(MainActivity.class);
    }

    @Test
    public void pinReglasYRechazo() {
        // the operator is switched on in the app's settings, but the backend does not sell it
        FirebaseDatabase.getInstance().getReference().child("MONTOS_RECARGA").child("OTRAS_OPERADORAS")
                .child("PLAYSTATION").child("active").setValue(true);
        Activity menu = abrir(abrirOtras());
        clic(menu, R.id.button_playstation);
        // With the operator active the menu now opens the PIN screen; the amounts query fails with
        // the backend's message and the screen sends the user home.
        abrir(siguiente(Actividad_recarga_andres.class));
        Entorno.iniciarServicios();
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts()
                .contains("Error al momento de consultar los montos: Operadora desconocida: PLAYSTATION")));
        siguiente(MainActivity.class);

        clic(menu, R.id.button_freefire);
        Activity pin = abrir(siguiente(Actividad_recarga_andres.class));
        Spinner montos = montos(pin);
        // A four-digit number is refused before any dialog opens.
        escribir(pin, R.id.editText_numero, "0414");
        clic(pin, R.id.button_recargar);
        assertTrue(Entorno.toasts().contains("Por favor ingresa el número de teléfono al que recibirás el código "));
        // The second amount leaves a total of Bs. 1255.5, above the 1.000,50 balance, so
        // confirming only toasts.
        montos.setSelection(1);
        Entorno.esperar();
        escribir(pin, R.id.editText_numero, "04141234567");
        clic(pin, R.id.button_recargar);
        ShadowDialog.getLatestDialog().findViewById(R.id.floatingActionButton2).performClick();
        assertTrue(Entorno.toasts().contains("No tienes fondos suficientes, necesitas Bs. 1255.5"));
    }

    // ---- helpers

    /** The home screen with the signed-in user's balance shown. */
    private Activity inicio() {
        // Waiting for the balance text ensures the user's data is loaded before any later screen
        // is opened.
        Activity main = abrir(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(Entorno.esperarHasta(() -> texto(main, R.id.textView_money_actvMain).equals("1.000,50")));
        // Drains every activity home started on its own, so siguiente sees only what the test's
        // next click starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        return main;
    }

    private Intent abrirOtras() {
        clic(inicio(), R.id.button_otras_operadoras);
        return siguiente(ActivityAnotherOperadoras.class);
    }

    /** Opens a postpaid consult from the home screen's carrier dialog and consults the number. */
    private Activity consultar(int opcion, String numero) {
        // The image id chooses the home button, since each postpaid image lives in its own
        // carrier's dialog.
        clic(inicio(), opcion == R.id.imageView_movistar_pospago ? R.id.button_movistar : R.id.button_movilnet);
        ShadowDialog.getLatestDialog().findViewById(opcion).performClick();
        Activity consulta = abrir(siguiente(Actividad_consulta_recarga_andres.class));
        clic(consulta, R.id.button_consultar);
        // An empty number is refused first; the prompt must be the latest toast.
        assertEquals("Por favor introduce el numero a recargar", Entorno.toasts().get(Entorno.toasts().size() - 1));
        escribir(consulta, R.id.editText_numero, numero);
        clic(consulta, R.id.button_consultar);
        Entorno.iniciarServicios();
        View respuesta = consulta.findViewById(R.id.contraint_respuesta_consulta);
        // The wait's result is ignored so callers can also test answers that keep the area hidden.
        Entorno.esperarHasta(() -> respuesta.getVisibility() == View.VISIBLE);
        return consulta;
    }

    /** The PIN screen's amount list once the backend has answered. */
    private Spinner montos(Activity pin) {
        // The list is only filled after the backend answers, so the services are started before
        // polling the adapter.
        Entorno.iniciarServicios();
        Spinner montos = pin.findViewById(R.id.spinner);
        assertTrue(Entorno.esperarHasta(() -> montos.getAdapter() != null && montos.getAdapter().getCount() > 0));
        return montos;
    }

    /** Success: home, then the success and points toasts. */
    private void assertExito() {
        // peek, not get, leaves the home intent queued for siguiente; the toast marks that the
        // payment was sent.
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("ESPERANDO RESPUESTA")
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        siguiente(MainActivity.class);
        // The success and points toasts appear only after a delay, hence the four seconds of
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(Entorno.toasts().containsAll(List.of("RECARGA EXITOSA", "+3 PUNTOS ")));
    }

    private Activity abrir(Intent intent) {
        // setup runs the full start-up lifecycle through resume and makes the screen visible; the
        // controller is kept for teardown.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(actividad(intent), intent).setup();
        abiertas.add(c);
        Entorno.esperar();
        return c.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> actividad(Intent intent) {
        try {
            // The class comes from the intent's component, so only explicit intents can be opened.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen the app started, skipping the onboarding screen, which must be the given one. */
    private static Intent siguiente(Class<? extends Activity> pantalla) {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && i.getComponent().getClassName().equals(SliderActivity.class.getName()));
        // If the queue runs dry, i is null and the assert fails naming the expected screen instead
        // of throwing a NullPointerException.
        assertEquals(pantalla.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    private static void clic(Activity a, int id) {
        a.findViewById(id).performClick();
        // The wait lets the click's posted work run before the caller reads the screen.
        Entorno.esperar();
    }

    private static void escribir(Activity a, int id, String texto) {
        ((TextView) a.findViewById(id)).setText(texto);
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
