/*
 * Tests the profile screen under Robolectric, and every test reaches it through the home screen
 * via abrir, so it sees the settings the home screen loads. Entorno.preparar returns the signed-in
 * uid, which keys the stored history. The tests click profile buttons, answer the confirmation
 * dialog through confirmar, and check which activity the application was asked to start next and
 * with which extras. The shadow application's queue of started activities is shared across steps,
 * so abrir empties it before tapping the profile button.
 */
package dto.saldorapido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PerfilUserTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Signed-in user's id from Entorno.preparar; the history below is saved under it so the
     * profile finds it.
     */
    private String uid;

    @Before
    public void preparar() throws Exception {
        uid = Entorno.preparar();
    }

    @Test
    public void muestraYBorraElHistorial() {
        // Saved oldest first, while the screen lists newest first, so child 0 must be "recarga
        // nueva" and child 1 "recarga vieja".
        new HistoryStore(app).saveMessages(uid, new ArrayList<>(Arrays.asList("recarga vieja", "recarga nueva")));
        Perfil_user perfil = abrir();
        assertEquals("ana@example.com", ((TextView) perfil.findViewById(R.id.textView81)).getText().toString());
        LinearLayout historial = perfil.findViewById(R.id.linearlayout_vertical);
        assertEquals("recarga nueva", ((TextView) historial.getChildAt(0)).getText().toString());
        assertEquals("recarga vieja", ((TextView) historial.getChildAt(1)).getText().toString());

        // Clearing asks for confirmation first; after a yes the screen finishes and starts itself
        // again.
        perfil.findViewById(R.id.textView23).performClick();
        confirmar("¿Borrar historial?");
        assertTrue(perfil.isFinishing());
        // Building the restarted profile from its intent gives a fresh screen, whose history list
        // must now have no children.
        perfil = Robolectric.buildActivity(Perfil_user.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(0, ((LinearLayout) perfil.findViewById(R.id.linearlayout_vertical)).getChildCount());
    }

    @Test
    public void cierraSesion() {
        Perfil_user perfil = abrir();
        perfil.findViewById(R.id.button_cerrarSesion).performClick();
        confirmar("Cerrar Sesion");
        // A null current user shows sign-out ran before the login screen was requested.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void abreLasOpcionesDelPerfil() {
        Perfil_user perfil = abrir();
        perfil.findViewById(R.id.button_numeroPago).performClick();
        assertEquals(EstablecerNumPago.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        perfil.findViewById(R.id.button_soporte1).performClick();
        Intent soporte = shadowOf(app).getNextStartedActivity();
        assertEquals(Soporte.class.getName(), soporte.getComponent().getClassName());
        // Support receives the user's referral code as REFERED_CODE_EXTRA, which Referidos later
        // reads.
        assertEquals("ANA123", soporte.getStringExtra("REFERED_CODE_EXTRA"));

        perfil.findViewById(R.id.button_addbs).performClick();
        // The funds screen is only started once the bank data has been read, so the wait comes
        // before reading the queue.
        Entorno.esperar();
        Intent fondos = shadowOf(app).getNextStartedActivity();
        assertEquals(IngresarFondosOpciones.class.getName(), fondos.getComponent().getClassName());
        assertEquals("BANCO PLAZA", fondos.getStringExtra("pagomovil_banco"));
        assertEquals("500000000", fondos.getStringExtra("pagomovil_cedula"));
        assertEquals("04240000000", fondos.getStringExtra("pagomovil_numero"));
        // a later change of the bank data opens nothing by itself
        FirebaseDatabase.getInstance().getReference().child("DATOS_BANCOS/PAGOMOVIL/banco").setValue("BANCO NUEVO");
        Entorno.esperar();
        // Null means the write above started no second funds screen, so the bank-data read only
        // acts for the tap that asked for it.
        assertNull(shadowOf(app).getNextStartedActivity());

        perfil.findViewById(R.id.button_recompensas).performClick();
        Entorno.esperar();
        Variedades variedades = Robolectric.buildActivity(Variedades.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Building the rewards screen checks the points it shows, 25, and the balance it received
        // as the text "1000.5".
        assertEquals("25", ((TextView) variedades.findViewById(R.id.textView_puntos)).getText().toString());
        assertEquals("1000.5", variedades.getIntent().getStringExtra("bs"));
    }

    @Test
    public void fondosNoDisponibles() {
        // An ADDBS value of "0" must make the funds button toast and start nothing.
        FirebaseDatabase.getInstance().getReference().child("MONTOS_RECARGA").child("ADDBS").setValue("0");
        Perfil_user perfil = abrir();
        perfil.findViewById(R.id.button_addbs).performClick();
        Entorno.esperar();
        assertTrue(Entorno.toasts().contains("SERVICIO NO DISPONIBLE. INTENTA MAS TARDE"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The profile as a user reaches it: from the home screen, which loads the settings it reads. */
    private Perfil_user abrir() {
        // Written with commit, which is synchronous, so MainActivity reads both flags as it is
        // built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("execute_first", true).putBoolean("execute_miniTutorial", true).commit();
        MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
        Entorno.esperar();
        // Drops whatever the home screen started on its own, so the next read is the intent the
        // profile button starts.
        shadowOf(app).clearNextStartedActivities();
        inicio.findViewById(R.id.button_perfil).performClick();
        return Robolectric.buildActivity(Perfil_user.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Checks the question shown and answers yes. */
    private static void confirmar(String titulo) {
        // Takes the most recent dialog, so the click that opens it must come just before this
        // call.
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        assertEquals(titulo, ((TextView) dialogo.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button is the yes; the wait that follows lets its effects land before the
        // caller checks them.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Entorno.esperar();
    }
}
