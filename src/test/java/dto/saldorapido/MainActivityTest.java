/*
 * Runs MainActivity and the push-message service under Robolectric. Entorno.preparar() sets up
 * each test, and its returned uid builds every USERS/ path the tests read or write. Most tests
 * open the home screen through abrirInicio, then act on buttons, dialogs and database nodes. They
 * check toasts, started activities, the local message history and values in the database.
 * dialogoCon finds dialogs by their visible text, and aceptar presses the positive button and
 * waits, so tests never depend on the order in which dialogs open.
 */
package dto.saldorapido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_consulta_recarga_andres;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_andres;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_cantv;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_inter;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_offline;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_simpletv;

/** The home screen: first start, the user's data, in-app messages, its buttons, no network, and push messages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The signed-in test user's id, refreshed before each test and used in every USERS/ path.
     */
    private String uid;

    @Before
    public void preparar() throws Exception {
        uid = Entorno.preparar();
    }

    /** The home screen as a returning user sees it: the slides and the tutorial already seen. */
    private MainActivity abrirInicio() {
        // commit writes synchronously, so both flags are stored before the activity is built and
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("execute_first", true).putBoolean("execute_miniTutorial", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Entorno.esperar();
        return main;
    }

    private String texto(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String textos(Dialog dialogo) {
        // Collects the texts of every view in the dialog's window, so callers can search one
        // string.
        return Entorno.textos(dialogo.getWindow().getDecorView());
    }

    /** The showing dialog whose texts contain the given text, or null. */
    private static Dialog dialogoCon(String texto) {
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            // The isShowing check skips dialogs that were shown and have since closed. The first
            // match in shown order wins.
            if (dialogo.isShowing() && textos(dialogo).contains(texto)) return dialogo;
        }
        return null;
    }

    private static void aceptar(Dialog dialogo) {
        ((AlertDialog) dialogo).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar();
    }

    @Test
    public void primerInicio_muestraLaPresentacionYElTutorialUnaSolaVez() {
        // No flags are preset here, so this counts as a first start and must open SliderActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Entorno.esperar();
        Intent siguiente = shadowOf(app).getNextStartedActivity();
        assertEquals(SliderActivity.class.getName(), siguiente.getComponent().getClassName());
        SliderActivity slider = Robolectric.buildActivity(SliderActivity.class, siguiente).setup().get();
        // Clicks are capped at ten, so a slider that never finishes fails the assertion instead of
        // looping forever.
        for (int i = 0; i < 10 && !slider.isFinishing(); i++) slider.findViewById(R.id.button_slider_siguiente).performClick();
        assertTrue(slider.isFinishing());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("execute_first", false));

        Dialog tutorial = dialogoCon("TUTORIAL");
        // The home content stays invisible until both tutorial dialogs are accepted and
        // execute_miniTutorial is stored.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.linear_layout_insrollview).getVisibility());
        aceptar(tutorial);
        Dialog comoAnadir = dialogoCon("¿Como añadir bolivares?");
        aceptar(comoAnadir);
        assertTrue(prefs.getBoolean("execute_miniTutorial", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_layout_insrollview).getVisibility());

        // With both flags stored, a second start must open neither the slides nor the tutorial.
        Robolectric.buildActivity(MainActivity.class).setup();
        Entorno.esperar();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(dialogoCon("TUTORIAL"));
    }

    @Test
    public void usuarioConSesion_veSuSaldoPuntosRecargasYMensajeGlobal() {
        MainActivity main = abrirInicio();
        // Waiting for the recharge count to read 12 shows the user data has loaded. The balance is
        // then formatted with a dot for thousands and a comma for decimals, so 1000.5 shows as
        // 1.000,50.
        assertTrue(Entorno.esperarHasta(() -> texto(main, R.id.textView_recargasuser).equals("12")));
        assertEquals("1.000,50", texto(main, R.id.textView_money_actvMain));
        assertEquals("25", texto(main, R.id.textView_puntos));
        assertEquals("Bienvenido a Saldo Rapido: recargas al instante", texto(main, R.id.first));
        assertEquals(View.VISIBLE, main.findViewById(R.id.first).getVisibility());
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Opening the screen must write the messaging token and MainActivity.VERSION under the
        // user's node.
        assertEquals(token, Entorno.leer("USERS/" + uid + "/token"));
        assertEquals(MainActivity.VERSION, Entorno.leer("USERS/" + uid + "/version"));
    }

    @Test
    public void datosIncompletos_avisanYElMensajeGlobalVacioNoSeMuestra() {
        // A global message of vacio must stay hidden. With RANKING_SHOW removed, the amounts fail
        // to load and a toast reports it.
        FirebaseDatabase.getInstance().getReference().child("A-MENSAJE_GLOBAL/mensaje").setValue("vacio");
        FirebaseDatabase.getInstance().getReference().child("MONTOS_RECARGA/RANKING_SHOW").setValue(null);
        MainActivity main = abrirInicio();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.first).getVisibility());
        assertTrue(Entorno.toasts().contains("Error cargando montos de recarga"));
    }

    @Test
    public void mensajeNuevo_seGuardaEnElHistorialYSeBorra_yLaNotificacionAbreVariedades() {
        MainActivity main = abrirInicio();
        Dialog mensaje = dialogoCon("¡Mensaje nuevo!");
        assertTrue(textos(mensaje).contains("Tu recarga de Bs. 100,00 al 04141234567 fue exitosa"));
        aceptar(mensaje);
        List<String> historial = new HistoryStore(app).getMessages(uid);
        // The newest history entry ends with two spaces followed by the message text. Once
        // accepted, node -m1 is deleted from the database.
        assertTrue(historial.get(historial.size() - 1).endsWith("  Tu recarga de Bs. 100,00 al 04141234567 fue exitosa"));
        assertNull(Entorno.leer("USERS/" + uid + "/mensajes/-m1"));

        // A NOTIFINAPP_ value shows as a card. The assertions below expect the text before _SUX_
        // as its title and the text after it as its link.
        FirebaseDatabase.getInstance().getReference().child("USERS/" + uid + "/mensajes/-n1")
                .setValue("NOTIFINAPP_Nuevo juego disponible_SUX_https://example.com/juego");
        Entorno.esperar();
        View tarjeta = main.findViewById(R.id.cardView5);
        assertEquals(View.VISIBLE, tarjeta.getVisibility());
        assertEquals("Nuevo juego disponible", texto(main, R.id.textView51));
        assertEquals("https://example.com/juego", texto(main, R.id.textView52));
        // Tapping the card deletes the message node and opens Variedades.
        tarjeta.performClick();
        Entorno.esperar();
        assertNull(Entorno.leer("USERS/" + uid + "/mensajes/-n1"));
        assertEquals(Variedades.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mensajeDeRecargaDigitel_muestraSuPrefijoYSeGuardaSinFecha() {
        // Clearing the messages first leaves the Digitel message as the only history entry, at
        // index 0.
        FirebaseDatabase.getInstance().getReference().child("USERS/" + uid + "/mensajes").setValue(null);
        abrirInicio();
        // The dialog shows the number, two spaces and the text between MENSAJE: and TOK. History
        // stores the same text behind a leading dash, -04121234567  Bs. 200,00 acreditados, with
        // no date.
        FirebaseDatabase.getInstance().getReference().child("USERS/" + uid + "/mensajes/-d1")
                .setValue("04121234567 RECARGA DIGITEL REALIZADAMENSAJE:Bs. 200,00 acreditadosTOKabc");
        Entorno.esperar();
        Dialog mensaje = dialogoCon("04121234567  Bs. 200,00 acreditados");
        aceptar(mensaje);
        assertEquals("-04121234567  Bs. 200,00 acreditados", new HistoryStore(app).getMessages(uid).get(0));
        // the carrier's name in another case: shown and deleted as well
        FirebaseDatabase.getInstance().getReference().child("USERS/" + uid + "/mensajes/-d2")
                .setValue("04121234567 RECARGA Digitel REALIZADAMENSAJE:Bs. 80,00 acreditadosTOKabc");
        Entorno.esperar();
        aceptar(dialogoCon("04121234567  Bs. 80,00 acreditados"));
        assertNull(Entorno.leer("USERS/" + uid + "/mensajes/-d2"));
    }

    @Test
    public void tasaEnteraYAnadirFondosAntesDeCargarElUsuario() {
        // tasa_bemovil is stored as a long, 6, and read as the double 6.0. tasa is a string and
        // stays 7.25.
        FirebaseDatabase.getInstance().getReference().child("TASA/tasa_bemovil").setValue(6L);
        FirebaseDatabase.getInstance().getReference().child("TASA/tasa").setValue("7.25");
        // userLoaded is false and the activity is only created, not resumed, so the add-funds
        // click comes before any user data has loaded.
        MainActivity.userLoaded = false;
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("execute_first", true).putBoolean("execute_miniTutorial", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // the balance still shows its default 0: the one on the server stays
        main.findViewById(R.id.button_addbs).performClick();
        Entorno.esperar();
        // The screen still holds its default balance of 0, yet the server value 1000.5 must not be
        // overwritten.
        assertEquals(1000.5, Entorno.leer("USERS/" + uid + "/money"));
        assertEquals("7.25", MainActivity.tasa);
        assertEquals(6.0, MainActivity.tasaBemovil, 0);
    }

    @Test
    public void botonesDeInicio_abrenSusDialogosYCadaOpcionSuPantalla() {
        MainActivity main = abrirInicio();
        // Each row holds the button; the option inside its dialog, or 0 when the button opens a
        // screen directly; the expected activity; an extra key, or null to skip it; and that
        // extra's expected value.
        Object[][] casos = {
                {R.id.button_movistar, R.id.imageView6, Actividad_recarga.class, "PRODUCTO_MOVISTAR", "MOVIL"},
                {R.id.button_movistar, R.id.imageView7, Actividad_recarga.class, "PRODUCTO_MOVISTAR", "FIJO"},
                {R.id.button_movistar, R.id.imageView_movistar_pospago, Actividad_consulta_recarga_andres.class, "PRODUCTO", "45"},
                {R.id.button_movilnet, R.id.imageView_movilnet_prepago, Actividad_recarga.class, "PRODUCTO_MOVILNET", "PREPAGO"},
                {R.id.button_movilnet, R.id.imageView_movilnet_pospago, Actividad_consulta_recarga_andres.class, "PRODUCTO", "63"},
                {R.id.button_digitel, R.id.imageView_prepago, Actividad_recarga.class, "PRODUCTO_DIGITEL", "PREPAGO"},
                {R.id.button_digitel, R.id.imageView_postpago, Actividad_recarga.class, "PRODUCTO_DIGITEL", "POSTPAGO"},
                {R.id.button_cantv, R.id.imageView_prepagoCantv, Actividad_recarga_cantv.class, "PRODUCTO_CANTV", "RESIDENCIAL"},
                {R.id.button_cantv, R.id.imageView_empresarial, Actividad_recarga_cantv.class, "PRODUCTO_CANTV", "EMPRESARIAL"},
                {R.id.button_cantv, R.id.imageView_cantvsatelital, Actividad_recarga_cantv.class, "PRODUCTO_CANTV", "SATELITAL"},
                {R.id.button_cantv, R.id.imageView_aba, Actividad_recarga_cantv.class, "PRODUCTO_CANTV", "ABA"},
                {R.id.button_inter, R.id.cv_inter_prepago, Actividad_recarga_inter.class, "PRODUCTO_INTER", "prepago"},
                {R.id.button_inter, R.id.cv_inter_postpago, Actividad_recarga_inter.class, "PRODUCTO_INTER", "postpago"},
                {R.id.button_simpletv, 0, Actividad_recarga_simpletv.class, null, null},
                {R.id.button_spotify, 0, Actividad_recarga_andres.class, "OperadoraName", "SPOTIFY"},
                {R.id.button_otras_operadoras, 0, ActivityAnotherOperadoras.class, null, null},
                {R.id.button_addbs, 0, IngresarFondosOpciones.class, "pagomovil_banco", "BANCO PLAZA"},
                {R.id.button_perfil, 0, Perfil_user.class, null, null},
                {R.id.button_soporte1, 0, Soporte.class, "REFERED_CODE_EXTRA", "ANA123"},
                {R.id.button_recompensas, 0, Variedades.class, "puntos", "25"},
                {R.id.cv_recargasmsmain, 0, Actividad_recarga_offline.class, null, null},
        };
        for (Object[] caso : casos) {
            main.findViewById((int) caso[0]).performClick();
            Entorno.esperar();
            // Picking an option must close the dialog it came from.
            if ((int) caso[1] != 0) {
                Dialog dialogo = ShadowDialog.getLatestDialog();
                assertTrue(dialogo.isShowing());
                dialogo.findViewById((int) caso[1]).performClick();
                assertFalse(dialogo.isShowing());
            }
            Intent siguiente = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) caso[2]).getName(), siguiente.getComponent().getClassName());
            // String.valueOf lets number extras compare as text; PRODUCTO holding 45 matches "45".
            if (caso[3] != null) assertEquals(caso[4], String.valueOf(siguiente.getExtras().get((String) caso[3])));
        }
        main.findViewById(R.id.button_movistar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView6).performClick();
        Intent movistar = shadowOf(app).getNextStartedActivity();
        // The Movistar mobile screen gets eight amounts, and the seventh reads 1.000,00.
        ArrayList<String> montos = movistar.getStringArrayListExtra("LIST_ITEMS_MOVIS");
        assertEquals(8, montos.size());
        assertEquals("1.000,00", montos.get(6));
    }

    @Test
    public void invitado_losBotonesQuePidenSesionLlevanALogin() {
        FirebaseAuth.getInstance().signOut();
        MainActivity main = abrirInicio();
        // For a guest, each of these buttons opens Login and shows the same sign-in toast.
        int[] botones = {R.id.button_cantv, R.id.button_inter, R.id.button_simpletv, R.id.button_otras_operadoras,
                R.id.button_perfil, R.id.button_soporte1, R.id.button_recompensas};
        for (int boton : botones) {
            main.findViewById(boton).performClick();
            assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertEquals("Debes ingresar primero con tu correo", Entorno.toasts().get(Entorno.toasts().size() - 1));
        }
        main.findViewById(R.id.button_digitel).performClick();
        // Digitel postpago opens Login too, but with the shorter toast checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView_postpago).performClick();
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Entorno.toasts().contains("Debes ingresar primero"));
    }

    @Test
    public void sinRed_conSesionVaALaRecargaPorSmsYSinSesionALogin() {
        ConnectivityManager red = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline.
        shadowOf(red).setActiveNetworkInfo(null);
        abrirInicio();
        assertTrue(Entorno.toasts().contains("Sin conexion a Internet"));
        // Offline with a session, the home screen shows a toast and moves to the SMS recharge
        // screen.
        assertEquals(Actividad_recarga_offline.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Offline without a session, the home screen sends the user to Login instead.
        FirebaseAuth.getInstance().signOut();
        abrirInicio();
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mensajePush_publicaUnaNotificacionQueAbreElInicio() {
        Bundle mensaje = new Bundle();
        // Keys under gcm.notification make this a notification message, and the MESSAGING_EVENT
        // intent delivers it to the service.
        mensaje.putString("gcm.notification.title", "Recarga exitosa");
        mensaje.putString("gcm.notification.body", "Tu recarga de Bs. 50,00 fue procesada");
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, MyFirebaseMessagingService.class).putExtras(mensaje);
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager notificaciones = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> publicadas = shadowOf(notificaciones).getAllNotifications();
        // Exactly one notification must be posted, carrying the message's title and body.
        assertEquals(1, publicadas.size());
        Notification notificacion = publicadas.get(0);
        assertEquals("Recarga exitosa", notificacion.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tu recarga de Bs. 50,00 fue procesada", notificacion.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open MainActivity.
        Intent abre = shadowOf(notificacion.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), abre.getComponent().getClassName());

        // a message with data only: nothing to show, and the service goes on
        Bundle datos = new Bundle();
        datos.putString("tipo", "saldo");
        push = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, MyFirebaseMessagingService.class).putExtras(datos);
        // A separate start id delivers the data-only message, and the notification count must stay
        // at one.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 2);
        assertEquals(1, shadowOf(notificaciones).getAllNotifications().size());
    }
}
