/*
 * Robolectric tests for bill-payment screens that first consult a number and then pay:
 * Actividad_recarga_cantv, Actividad_recarga_inter and Actividad_recarga_simpletv, plus the
 * consult on Actividad_recarga_corpoelec. Most tests start through desdeInicio. It opens
 * MainActivity, waits until the user and tasa2 have loaded, clicks an operator and its dialog
 * option, and opens the screen from the intent the app started. The steps consultar, pagar and
 * aceptar each let the main looper run and start pending services; the tests then assert on views,
 * dialogs and toasts. assertToasts remembers in vistos how many toasts it has already consumed, so
 * each call checks only the toasts that came after. abrir tears down the screens opened before, as
 * if the user had left them.
 */
package dto.saldorapido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_cantv;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_corpoelec;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_inter;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_simpletv;

/** Bill payments: CANTV, Inter, SimpleTV (consult, then pay amount + tasa2) and the Corpoelec consult. */
@RunWith(RobolectricTestRunner.class)
public class PagosServiciosTest {

    /**
     * Controllers of the screens opened by abrir. They are paused, stopped and destroyed both
     * before the next screen opens and after each test, so an old screen stops reacting to data,
     * as the saldo check in cantvRevisaNumeroMontoYRespuesta relies on.
     */
    private final List<ActivityController<?>> abiertas = new ArrayList<>();
    /**
     * Home screen opened by the latest desdeInicio call; corpoelecConsultaUnContrato reads its
     * views.
     */
    private Activity inicio;
    /**
     * Number of entries in Entorno.toasts() already consumed by assertToasts; it starts at 0
     * because JUnit creates a new instance for each test.
     */
    private int vistos;

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
    }

    @After
    public void cerrar() {
        // Also called from abrir, which clears the list right after, so each controller is torn
        // down only once.
        for (ActivityController<?> c : abiertas) c.pause().stop().destroy();
    }

    @Test
    public void cantvConsultaYPago() {
        Activity cantv = desdeInicio(R.id.button_cantv, R.id.imageView_prepagoCantv, Actividad_recarga_cantv.class);
        consultar(cantv, "02121112233");
        assertTrue(esperarRespuesta(cantv));
        assertEquals("MARIA PEREZ", texto(cantv, R.id.textView_nombrecliente));
        assertEquals(" Bs. 150,75", texto(cantv, R.id.textView_deudatotal_Cantv));
        // The amount is typed with a comma as the decimal mark. The expected total of 106,00 is
        // 100,5 plus 5,5, the same gap as the 2005.5 required for 2000 in the next test.
        Dialog confirmar = pagar(cantv, R.id.editText_monto_cantv, R.id.button_recargar_cantv, "100,5");
        assertEquals("Bs. 106,00", texto(confirmar, R.id.textView_total_bs));
        aceptar(confirmar);
        assertExito();
    }

    @Test
    public void cantvRevisaNumeroMontoYRespuesta() {
        Activity cantv = desdeInicio(R.id.button_cantv, R.id.imageView_prepagoCantv, Actividad_recarga_cantv.class);
        // Three numbers rejected on the device: too short, not one of this operator's numbers, and
        // containing a hyphen. None reaches the server, so no service is started.
        consultar(cantv, "0212111");
        consultar(cantv, "04141234567");
        consultar(cantv, "0212-111223");
        assertToasts("Numero muy corto", "Número ingresado no pertenece a CANTV", "Escribe solo numeros sin espacios ni guiones ");
        assertNull(shadowOf(app()).getNextStartedService());

        // This number consults to a debt of 0,00, which makes a payment count as a top-up.
        consultar(cantv, "02417654321");
        assertTrue(esperarRespuesta(cantv));
        assertEquals(" Bs. 0,00", texto(cantv, R.id.textView_deudatotal_Cantv));
        // "," counts as no amount, and "1.000,5" as more than one decimal mark. Only "2000" opens
        // the confirmation; accepting it with too little balance leaves the dialog open and starts
        // no service.
        pagar(cantv, R.id.editText_monto_cantv, R.id.button_recargar_cantv, ",");
        pagar(cantv, R.id.editText_monto_cantv, R.id.button_recargar_cantv, "1.000,5");
        Dialog confirmar = pagar(cantv, R.id.editText_monto_cantv, R.id.button_recargar_cantv, "2000");
        aceptar(confirmar);
        assertTrue(confirmar.isShowing());
        assertNull(shadowOf(app()).getNextStartedService());
        assertToasts("Por favor ingresa el monto a recargar ", "Por favor ingresa solo un decimal",
                "No tienes deuda, si ejecutas una recarga quedara como saldo a favor", "No tienes fondos suficientes, necesitas Bs. 2005.5");
        // The number of dialogs shown is recorded here, so that an unchanged count below proves
        // the click opened no dialog.
        int dialogos = ShadowDialog.getShownDialogs().size();
        String tasa2 = MainActivity.tasa2;
        // MainActivity.tasa2 is static, so it is restored right after the click to keep the later
        // steps and tests working.
        MainActivity.tasa2 = ""; // the charge has not loaded: no confirmation
        pagar(cantv, R.id.editText_monto_cantv, R.id.button_recargar_cantv, "100");
        MainActivity.tasa2 = tasa2;
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size());
        assertToasts("Error tasa");
        // contacts were refused once: asked again
        shadowOf(cantv.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        cantv.findViewById(R.id.button_frecuentes).performClick();
        // Clicking frecuentes after a refused permission must ask for it again, so a permission
        // request is recorded.
        assertNotNull(shadowOf(cantv).getLastRequestedPermission());

        // The PRODUCTO_CANTV extra selects the satellite mode; abrir destroys the cantv screen
        // first.
        Activity satelital = abrir(Actividad_recarga_cantv.class,
                new Intent(app(), Actividad_recarga_cantv.class).putExtra("PRODUCTO_CANTV", "SATELITAL"));
        // The balance is read before writing money = 5 to USERS/<uid>/money, so any update to the
        // destroyed screen would change the text being compared.
        String saldo = texto(cantv, R.id.textView_money_actvRecarga);
        FirebaseDatabase.getInstance().getReference().child("USERS").child(FirebaseAuth.getInstance().getUid()).child("money").setValue(5);
        Entorno.esperar();
        assertEquals(saldo, texto(cantv, R.id.textView_money_actvRecarga)); // the closed screen no longer follows it
        consultar(satelital, "123456789");
        // In this mode the number must have exactly 10 digits: 9 is rejected locally, while the
        // 10-digit number goes to the server, which answers with error 14 and the screen returns
        // home.
        assertToasts("Numero debe tener 10 digitos");
        consultar(satelital, "1234567899");
        assertNotNull(pantalla(MainActivity.class));
        assertToasts("Solicitud fallida : 14");
    }

    @Test
    public void interPrepagoMuestraRentaYPaga() {
        Activity inter = desdeInicio(R.id.button_inter, R.id.cv_inter_prepago, Actividad_recarga_inter.class);
        consultar(inter, "1012345678");
        assertTrue(esperarRespuesta(inter));
        assertEquals("CARMEN DIAZ", texto(inter, R.id.textView_nombrecliente));
        assertEquals("Renta básica", texto(inter, R.id.textView36));
        assertEquals(" Bs. 600,00", texto(inter, R.id.textView_deudatotal_Cantv));
        // Even with a debt shown, "," is rejected as an empty amount before any dialog; 600 is
        // then accepted and confirmed.
        pagar(inter, R.id.editText_monto_cantv, R.id.button_recargar_cantv, ",");
        assertToasts("Por favor ingresa el monto a recargar ");
        aceptar(pagar(inter, R.id.editText_monto_cantv, R.id.button_recargar_cantv, "600"));
        assertExito();
    }

    @Test
    public void interPostpagoMuestraDeudaYSusErrores() {
        Activity inter = desdeInicio(R.id.button_inter, R.id.cv_inter_postpago, Actividad_recarga_inter.class);
        consultar(inter, "2012345678");
        assertTrue(esperarRespuesta(inter));
        assertEquals("ANDRES LOPEZ", texto(inter, R.id.textView_nombrecliente));
        assertEquals(" Bs. 320,50", texto(inter, R.id.textView_deudatotal_Cantv));
        // An amount of 0 passes the screen and the dialog; the server's error 13 sends the user
        // back home.
        aceptar(pagar(inter, R.id.editText_monto_cantv, R.id.button_recargar_cantv, "0"));
        assertNotNull(pantalla(MainActivity.class));
        assertToasts("Error en recarga: 13");

        // The same postpago intent opens two fresh screens below: one whose number has no debt and
        // one whose number the server does not know.
        Intent postpago = new Intent(app(), Actividad_recarga_inter.class).putExtra("PRODUCTO_INTER", "postpago");
        Activity sinDeuda = abrir(Actividad_recarga_inter.class, postpago);
        consultar(sinDeuda, "2098765432");
        assertTrue(esperarRespuesta(sinDeuda));
        assertEquals(" Bs. 0,00", texto(sinDeuda, R.id.textView_deudatotal_Cantv));
        // With no debt the screen toasts it and hides the pay button. Advancing the looper 4 s
        // lets the screen start MainActivity on its own.
        assertToasts("No posee deuda");
        assertEquals(View.INVISIBLE, sinDeuda.findViewById(R.id.button_recargar_cantv).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(pantalla(MainActivity.class));

        Activity desconocido = abrir(Actividad_recarga_inter.class, postpago);
        consultar(desconocido, "2000000000");
        assertNotNull(pantalla(MainActivity.class));
        assertToasts("Error en recarga: 14");
    }

    @Test
    public void interServidorQueCierraTrasResponder() throws Exception {
        Activity inter = desdeInicio(R.id.button_inter, R.id.cv_inter_prepago, Actividad_recarga_inter.class);
        // The property is not restored in this test. The consult and the payment go to this
        // address, where each Entorno.servidor call on port 9012 serves the reply in the pieces
        // given.
        System.setProperty("saldorapido.servidor", "127.0.0.2");
        CountDownLatch consulta = Entorno.servidor(9012, true, "{\"codigo_respuesta\":\"00\",\"mensaje\":\"\",\"importe_dia\":\"20.00\",",
                "\"importe_dia_continuo\":\"20.00\",\"importe_renta_basica\":\"600.00\",\"total_recargar\":\"0.00\","
                + "\"total_saldo\":\"150.00\",\"nombre_cliente\":\"CARMEN DIAZ\"}");
        consultar(inter, "1012345678");
        assertTrue(esperarRespuesta(inter));
        assertTrue(consulta.await(5, TimeUnit.SECONDS)); // the app ends the connection after the reply
        CountDownLatch pago = Entorno.servidor(9012, true, "{\"codigo_respuesta\":", "\"00\"}"); // each reply comes in two reads
        aceptar(pagar(inter, R.id.editText_monto_cantv, R.id.button_recargar_cantv, "600"));
        assertExito();
        assertTrue(pago.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void simpletvConsultaYRecarga() {
        Activity simpletv = desdeInicio(R.id.button_simpletv, 0, Actividad_recarga_simpletv.class);
        consultar(simpletv, "123456789012");
        assertTrue(esperarRespuesta(simpletv));
        assertEquals(" Bs. 150,00", texto(simpletv, R.id.textView_saldoactua));
        assertEquals("15 dias", texto(simpletv, R.id.textView_diasdisponibles));
        assertEquals(" Bs. 300,00", texto(simpletv, R.id.textView_rentamensual));
        assertEquals(" Bs. 70,00", texto(simpletv, R.id.textView_recargaminima));
        // The dialog count proves that neither of the next two amounts opens a confirmation.
        int dialogos = ShadowDialog.getShownDialogs().size();
        // 50 is below the plan's minimum of 70,00 that the consult showed, and "," is an empty
        // amount.
        pagar(simpletv, R.id.editText_monto_simpletv, R.id.button_recargar_simpletv, "50");
        pagar(simpletv, R.id.editText_monto_simpletv, R.id.button_recargar_simpletv, ",");
        assertToasts("El monto minimo a recargar para tu plan es de Bs. 70,00", "Por favor ingresa el monto a recargar ");
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size()); // nothing to confirm
        // Exactly the minimum amount is accepted.
        aceptar(pagar(simpletv, R.id.editText_monto_simpletv, R.id.button_recargar_simpletv, "70"));
        assertExito();
        // the server closed after each reply: the service read no more, so a screen opened later gets no stray result
        abrir(Actividad_recarga_simpletv.class, new Intent(app(), Actividad_recarga_simpletv.class));
        Entorno.esperar();
        // Any toast beginning with "Error" would mean a leftover answer reached the newly opened
        // screen.
        for (String t : Entorno.toasts()) assertFalse(t, t.startsWith("Error"));
    }

    @Test
    public void simpletvRevisaNumeroYRespuesta() {
        Activity simpletv = desdeInicio(R.id.button_simpletv, 0, Actividad_recarga_simpletv.class);
        // 11 digits is too short, while the 12-digit number used in the other tests is accepted.
        consultar(simpletv, "12345678901");
        assertToasts("Numero muy corto");
        assertNull(shadowOf(app()).getNextStartedService());
        consultar(simpletv, "999999999999");
        assertNotNull(pantalla(MainActivity.class));
        assertToasts("Error en recarga: 14");
    }

    @Test
    public void simpletvSinServidorAvisaElError() {
        Activity simpletv = desdeInicio(R.id.button_simpletv, 0, Actividad_recarga_simpletv.class);
        consultar(simpletv, "123456789012");
        assertTrue(esperarRespuesta(simpletv));
        sinServidor(() -> aceptar(pagar(simpletv, R.id.editText_monto_simpletv, R.id.button_recargar_simpletv, "70")));
        assertToasts("Error en recarga: java.net.ConnectException: Connection refused");
        // The static flag must be back to false after the failure; otherwise a later screen would
        // still see a top-up in progress.
        assertFalse(Actividad_recarga_simpletv.recargaEnCurso);
        Activity otra = abrir(Actividad_recarga_simpletv.class, new Intent(app(), Actividad_recarga_simpletv.class));
        // A new screen's consult, not only a payment, must also report the connection failure and
        // go home.
        sinServidor(() -> consultar(otra, "123456789012"));
        assertToasts("Error en recarga: java.net.ConnectException: Connection refused");
    }

    @Test
    public void cantvSinServidorAvisaElError() {
        Activity cantv = desdeInicio(R.id.button_cantv, R.id.imageView_prepagoCantv, Actividad_recarga_cantv.class);
        sinServidor(() -> consultar(cantv, "02121112233"));
        assertToasts("Solicitud fallida : java.net.ConnectException: Connection refused");
        Activity otra = desdeInicio(R.id.button_cantv, R.id.imageView_prepagoCantv, Actividad_recarga_cantv.class);
        consultar(otra, "02121112233");
        assertTrue(esperarRespuesta(otra));
        sinServidor(() -> aceptar(pagar(otra, R.id.editText_monto_cantv, R.id.button_recargar_cantv, "100")));
        assertToasts("Solicitud fallida : java.net.ConnectException: Connection refused");
        // The static loading flag must be cleared after the failed payment.
        assertFalse(Actividad_recarga_cantv.isLoading);
    }

    @Test
    public void corpoelecConsultaUnContrato() {
        // Passing 0 as the button only opens home. The Corpoelec button is hidden there, so the
        // consult screen is built directly.
        desdeInicio(0, 0, null);
        assertEquals(View.INVISIBLE, inicio.findViewById(R.id.button_corpoelec).getVisibility());
        Activity corpoelec = abrir(Actividad_recarga_corpoelec.class, new Intent(app(), Actividad_recarga_corpoelec.class));
        // Empty, 12 digits and 13 digits: only the 13-digit number is consulted, which the
        // "Consultando" toast confirms.
        consultar(corpoelec, "");
        consultar(corpoelec, "123456789012");
        consultar(corpoelec, "1234567890123");
        assertToasts("Por favor introduce el numero a consultar", "Numero muy corto", "Consultando");
        View deudas = corpoelec.findViewById(R.id.cardview_deudas);
        assertTrue(Entorno.esperarHasta(() -> deudas.getVisibility() == View.VISIBLE));
        assertEquals("540,30", texto(corpoelec, R.id.textView_deudaTotal));
        // After a successful consult the number field is locked.
        assertFalse(corpoelec.findViewById(R.id.editText_numero).isEnabled());
        // the consult no longer leaves the top-up screens waiting for an answer
        assertTrue(Entorno.esperarHasta(() -> !Actividad_recarga.waitingForResponse));

        Activity otro = abrir(Actividad_recarga_corpoelec.class, new Intent(app(), Actividad_recarga_corpoelec.class));
        consultar(otro, "9999999999999");
        // After a failed consult the Consultar button shows again, so the user can retry.
        assertTrue(Entorno.esperarHasta(() -> otro.findViewById(R.id.button_consultar).getVisibility() == View.VISIBLE));
        assertToasts("Consultando", "Error consulta corpoelec");
    }

    /** Opens home as the launcher does, clicks the operator and its dialog's option; returns the screen that opens. */
    private Activity desdeInicio(int boton, int opcion, Class<? extends Activity> pantalla) {
        inicio = abrir(MainActivity.class, new Intent(app(), MainActivity.class));
        // Both conditions are needed because the payment screens read the static tasa2 when
        // confirming; without it they toast "Error tasa".
        assertTrue(Entorno.esperarHasta(() -> MainActivity.userLoaded && !MainActivity.tasa2.isEmpty()));
        // boton == 0 returns home without clicking anything.
        if (boton == 0) return inicio;
        inicio.findViewById(boton).performClick();
        // opcion == 0 skips the operator dialog, for screens such as the SimpleTV one that open
        // directly.
        if (opcion != 0) ShadowDialog.getLatestDialog().findViewById(opcion).performClick();
        // pantalla consumes the intent the click started, and abrir builds the screen from it.
        return abrir(pantalla, pantalla(pantalla));
    }

    /** Opens the screen as Android would; the user has left the screens opened before, and they are closed. */
    private Activity abrir(Class<? extends Activity> cls, Intent intent) {
        cerrar();
        abiertas.clear();
        // The empty loop drains every intent started so far, so a later pantalla call only matches
        // intents started by this screen.
        while (shadowOf(app()).getNextStartedActivity() != null) { }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        abiertas.add(c);
        Entorno.esperar();
        return c.get();
    }

    /** Waits for the app to start that screen and gives its intent (null when it does not within ~10 s). */
    private Intent pantalla(Class<?> cls) {
        Intent[] hallada = new Intent[1];
        Entorno.esperarHasta(() -> {
            // Intents for other classes are consumed and dropped while searching, and the loop
            // stops at the first match.
            for (Intent i; hallada[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) hallada[0] = i;
            }
            return hallada[0] != null;
        });
        return hallada[0];
    }

    /** Takes the step with nothing listening at the server's address; the screen tells the user and goes home. */
    private void sinServidor(Runnable paso) {
        // The finally block puts the address back even when the step or the home check fails.
        System.setProperty("saldorapido.servidor", "127.0.0.2");
        try {
            paso.run();
            assertNotNull(pantalla(MainActivity.class));
        } finally {
            System.setProperty("saldorapido.servidor", "127.0.0.1");
        }
    }

    /** Types the number, clicks Consultar and lets the service the screen asked for run. */
    private void consultar(Activity a, String numero) {
        ((EditText) a.findViewById(R.id.editText_numero)).setText(numero);
        a.findViewById(R.id.button_consultar).performClick();
        // The looper runs first so the click can queue its service; iniciarServicios then runs
        // that service.
        Entorno.esperar();
        Entorno.iniciarServicios();
    }

    private boolean esperarRespuesta(Activity a) {
        // This panel becomes visible when a consult answer arrives; the method returns false if it
        // never does.
        View respuesta = a.findViewById(R.id.contraint_respuesta_consulta);
        return Entorno.esperarHasta(() -> respuesta.getVisibility() == View.VISIBLE);
    }

    /** Types the amount and clicks Recargar; returns the confirmation dialog. */
    private Dialog pagar(Activity a, int campo, int boton, String monto) {
        ((EditText) a.findViewById(campo)).setText(monto);
        a.findViewById(boton).performClick();
        Entorno.esperar();
        // If the click showed no dialog, this returns an older dialog, which is why some tests
        // compare dialog counts instead.
        return ShadowDialog.getLatestDialog();
    }

    private void aceptar(Dialog confirmar) {
        // floatingActionButton2 is the confirm button inside the confirmation dialog.
        confirmar.findViewById(R.id.floatingActionButton2).performClick();
        Entorno.esperar();
        Entorno.iniciarServicios();
    }

    /** The request went out, the backend approved it: home opens and tells the user. */
    private void assertExito() {
        assertNotNull(pantalla(MainActivity.class));
        // Advancing the looper 3.1 s lets the toasts that follow "ESPERANDO RESPUESTA" appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertToasts("ESPERANDO RESPUESTA", "RECARGA EXITOSA", "+3 PUNTOS ");
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String texto(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The toasts shown since the last call include these, in this order. */
    private void assertToasts(String... esperados) {
        // vistos is updated before matching, so even a failed check consumes these toasts.
        List<String> toasts = Entorno.toasts(), nuevos = toasts.subList(vistos, toasts.size());
        vistos = toasts.size();
        // Other toasts may appear in between, but order is enforced. For example, with new toasts
        // [A, X, B] and expected A, B: A is found at 0 and desde becomes 1; B is found at index 1
        // of [X, B] and desde becomes 3.
        int desde = 0;
        for (String esperado : esperados) {
            int i = nuevos.subList(desde, nuevos.size()).indexOf(esperado);
            assertTrue(esperado + " in " + nuevos, i >= 0);
            desde += i + 1;
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
