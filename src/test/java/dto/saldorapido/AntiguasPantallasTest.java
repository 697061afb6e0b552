/*
 * Robolectric tests that drive the older card, SMS, rewards and Netflix-screen activities against
 * the backend prepared by Entorno and AntiguaRecargaTest.inicio. Each test taps views, confirms
 * the newest AlertDialog with aceptar, then checks toasts, the next started activity, and database
 * values read back with leer. Entorno.esperar has to run after each tap or write so that database
 * callbacks land before the asserts. The user starts with 1000.5 bs, so each expected balance is
 * that amount minus the purchases made in the test.
 */
package dto.saldorapido;

import static dto.saldorapido.AntiguaRecargaTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_comprapantallas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The earlier card, SMS, rewards and Netflix-screen screens. */
@RunWith(RobolectricTestRunner.class)
public class AntiguasPantallasTest {

    /**
     * Robolectric application; its shadow records the activities and services started during a
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Uid of the test user returned by Entorno.preparar; every database path checked here is built
     * from it.
     */
    private String uid;

    @Before
    public void preparar() throws Exception {
        uid = Entorno.preparar();
        AntiguaRecargaTest.inicio();
    }

    /**
     * Reads a Realtime Database path once. The listener writes into a one-slot array because the
     * anonymous class can only capture effectively final locals, and Entorno.esperar lets the
     * callback run before the value is returned. Returns null when the path is empty or the read
     * is cancelled, since onCancelled leaves the slot untouched.
     */
    private static Object leer(String ruta) {
        Object[] valor = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(ruta).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                valor[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        Entorno.esperar();
        return valor[0];
    }

    /**
     * Pops the next recorded activity start and returns its class name; with no pending start,
     * getNextStartedActivity gives null and this throws.
     */
    private String siguiente() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns the dialog after pressing its positive button, so callers can still read its message
     * view.
     */
    private static AlertDialog aceptar() {
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Entorno.esperar();
        return dialogo;
    }

    /**
     * With no toast recorded, the index is -1 and get throws.
     */
    private static String ultimoToast() {
        return Entorno.toasts().get(Entorno.toasts().size() - 1);
    }

    @Test
    public void compraTarjetaMovilnetYBorraLaComprada() {
        // Opens the movilnet recharge screen with 100,00 and taps buy card; the purchase screen is
        // then built from the intent that tap started, so it gets the same extras.
        AntiguaRecargaTest.abrir("movilnet", "100,00").findViewById(R.id.button_comprarTarjeta).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        Actividad_recarga_comprarTarjeta compra = Robolectric.buildActivity(Actividad_recarga_comprarTarjeta.class, intent).setup().get();
        assertEquals("1000", texto(compra, R.id.textView_money_actvRecarga4));
        compra.findViewById(R.id.imageView_tarjeta2).performClick();
        Entorno.esperar();
        assertEquals("Saldo que te otorga esta tarjeta: 100 bs\nTotal a pagar: 100 bs", texto(aceptar(), android.R.id.message));
        // 1000.5 minus the 100 bs card leaves 900.5, which comes back as a Double because it is
        // not whole.
        assertEquals(900.5, leer("USERS/" + uid + "/money"));
        Map<?, ?> tarjetas = (Map<?, ?>) leer("TARJETAS_VENDIDAS/" + uid);
        assertEquals("[TARJETA MOVILNET 100 BS]", tarjetas.values().toString());
        assertEquals("+ Compra Exitosa", ultimoToast());

        // A successful purchase also starts Tarjetas_Compradas, built here from that pending
        // start; esperar lets its list load.
        Tarjetas_Compradas compradas = Robolectric.buildActivity(Tarjetas_Compradas.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Entorno.esperar();
        assertEquals("TARJETA MOVILNET 100 BS", texto(compradas, R.id.textView43_tarjetascompradas));
        // Tapping the card row asks to delete it; once accepted, the user's node under
        // TARJETAS_VENDIDAS is gone and the row text is cleared.
        compradas.findViewById(R.id.textView43_tarjetascompradas).performClick();
        aceptar();
        assertNull(leer("TARJETAS_VENDIDAS/" + uid));
        assertEquals("", texto(compradas, R.id.textView43_tarjetascompradas));
    }

    @Test
    public void recargaPorSmsValidaYAbreLosMensajes() {
        // Amount 100 and wallet 50; a payment number starting 0212 is refused as not a mobile
        // number, and nothing is sent.
        Actividad_recarga_offline sms = Robolectric.buildActivity(Actividad_recarga_offline.class).setup().get();
        ((EditText) sms.findViewById(R.id.editText_monto_offilne)).setText("100");
        ((EditText) sms.findViewById(R.id.editText_monto_monedero)).setText("50");
        EditText pago = sms.findViewById(R.id.editText_numpago_offilne);
        pago.setText("02121234567");
        sms.findViewById(R.id.button_recarga_offline).performClick();
        assertEquals("El numero de pago debe ser un numero de celular", ultimoToast());

        // With a mobile number, the screen opens an SMS intent whose body packs the payment
        // number, wallet and amount: u- + 04141234567 + v + 50 + m + 100 + z.
        pago.setText("04141234567");
        sms.findViewById(R.id.button_recarga_offline).performClick();
        Intent mensaje = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mensaje.getAction());
        assertEquals("smsto:00000000000", mensaje.getDataString());
        assertEquals("u-04141234567v50m100z", mensaje.getStringExtra("sms_body"));
        assertEquals("Por favor envia el mensaje para que se ejecute la recarga", ultimoToast());
        // the payment number is offered next time
        sms = Robolectric.buildActivity(Actividad_recarga_offline.class).setup().get();
        // A new instance prefills the last accepted number, so it is stored beyond the activity's
        // lifetime.
        assertEquals("04141234567", texto(sms, R.id.editText_numpago_offilne));
    }

    @Test
    public void recompensaSeCanjeaConPuntosSuficientes() {
        // Points and balance go in as string extras, the form the screen reads them in.
        Intent intent = new Intent(app, Recompensas.class).putExtra("puntos", "25").putExtra("bs", "1000");
        Recompensas recompensas = Robolectric.buildActivity(Recompensas.class, intent).setup().get();
        Entorno.esperar();
        RecyclerView lista = recompensas.myrecyclerview;
        // Only rows that have been laid out have view holders, so both rows must fit on screen.
        Recompensas_viewholder primera = (Recompensas_viewholder) lista.findViewHolderForAdapterPosition(0);
        Recompensas_viewholder segunda = (Recompensas_viewholder) lista.findViewHolderForAdapterPosition(1);
        assertEquals("Recarga de Bs. 100", primera.mTitle.getText().toString());
        assertEquals("50", segunda.mDescription.getText().toString());

        // The second reward is shown with 50 in its description, and 25 points are not enough for
        // it.
        segunda.mImage.performClick();
        assertEquals("No tienes suficientes puntos", ultimoToast());

        // The first reward costs 20 points: 25 - 20 leaves 5, which is read back as a Long because
        // whole database numbers come back as Long.
        primera.mImage.performClick();
        assertEquals("Quieres canjear 20 puntos por : Recarga de Bs. 100", texto(aceptar(), android.R.id.message));
        assertEquals(5L, leer("USERS/" + uid + "/puntos"));
        // Each claim is stored as one string holding the reward title, the points used and the
        // uid.
        assertEquals("[RECOMPENSA_Recarga de Bs. 100_PUNTOS USADOS_20_UID_" + uid + "]",
                ((Map<?, ?>) leer("SISTEMA_RECOMPENSAS_RECLAMADAS")).values().toString());
        // home, then WhatsApp with the claim (the most recent start comes first)
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("https://api.whatsapp.com/send?phone=584125550000"));
        assertEquals(MainActivity.class.getName(), siguiente());

        // back on the still open screen: 5 points left
        primera.mImage.performClick();
        // The still-open screen now holds 5 points, so the same 20-point reward is refused.
        assertEquals("No tienes suficientes puntos", ultimoToast());
    }

    @Test
    public void compraPantallaNetflixYRenuevaElPerfil() {
        Actividad_recarga_comprapantallas pantallas = Robolectric.buildActivity(Actividad_recarga_comprapantallas.class).setup().get();
        Entorno.esperar();
        // The balance of 1000.5 is shown with a dot for thousands and a comma for decimals; the
        // screen price is 150.
        assertEquals("1.000,50", texto(pantallas, R.id.textView_money_disponible));
        assertEquals("150,00", texto(pantallas, R.id.textView_totalpagar_pantalla));
        pantallas.findViewById(R.id.button_generarpantalla).performClick();
        assertEquals("Confirmas la compra de una pantalla por Bs.: 150,00", texto(aceptar(), android.R.id.message));
        // 1000.5 - 150 = 850.5.
        assertEquals(850.5, leer("USERS/" + uid + "/money"));
        // The purchase leaves a completed-recharge record marked Netflix with amount 150.0 and the
        // uid, plus a message in the user's inbox.
        assertTrue(((Map<?, ?>) leer("RECARGAS_COMPLETADAS")).values().toString()
                .contains("_BANCO_MANUAL_EMPRESA_NETFLIX_NUMERO___MONTO_150.0_UID_" + uid + "__CODIGO_"));
        assertTrue(((Map<?, ?>) leer("USERS/" + uid + "/mensajes")).values().toString().contains("Pantalla de Netflix 30 Dias generada por Bs: 150.0"));
        assertTrue(Entorno.toasts().contains("+ Compra Exitosa"));
        assertEquals(MainActivity.class.getName(), siguiente());

        // renewing: the account of the typed address holds this user's profile 2
        renovar(pantallas, "ana@example.com");
        assertTrue(Entorno.toasts().contains("Renovando Perfil... 2"));
        assertEquals("Cuenta renovada por 31 Dias exitosamente", ultimoToast());
        // Looks up the Firestore account with the typed address; its profile 2 must now hold this
        // uid with renovar=true.
        Task<QuerySnapshot> cuentas = FirebaseFirestore.getInstance().collection("NETFLIX_ACCOUNTS").whereEqualTo("correo_user", "ana@example.com").get();
        assertEquals("{uid=" + uid + ", renovar=true}", ((Map<?, ?>) cuentas.getResult().iterator().next().getData().get("perfiles")).get("2").toString());

        // again: only this user's profile 2 is read, not the unrenewed profile 1 before it
        renovar(pantallas, "ana@example.com");
        // A second renewal of the same profile is refused.
        assertEquals("ERROR: este perfil ya fue renovado, por favor no intentes renovarlo de nuevo hasta el fin del mes", ultimoToast());

        // An address with no account gives its own error.
        renovar(pantallas, "nadie@example.com");
        assertEquals("Correo no existe", ultimoToast());
    }

    @Test
    public void dosComprasSeguidasYPantallaCerrada() {
        // The controller is kept so the activity can later be taken through pause, stop and
        // destroy.
        ActivityController<Actividad_recarga_comprapantallas> controlador = Robolectric.buildActivity(Actividad_recarga_comprapantallas.class).setup();
        Actividad_recarga_comprapantallas pantallas = controlador.get();
        Entorno.esperar();
        for (int i = 0; i < 2; i++) { // both confirmed before the database answers
            pantallas.findViewById(R.id.button_generarpantalla).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Entorno.esperar();
        // Two purchases of 150 leave 1000.5 - 300 = 700.5 in the database and on screen, so the
        // second deduction starts from the first's result instead of overwriting it.
        assertEquals(700.5, leer("USERS/" + uid + "/money"));
        assertEquals("700,50", texto(pantallas, R.id.textView_money_disponible));
        // a closed screen no longer follows the balance
        controlador.pause().stop().destroy();
        // After destroy, writing 5 straight to the balance leaves the label at 700,50, which shows
        // the screen stopped listening.
        FirebaseDatabase.getInstance().getReference().child("USERS").child(uid).child("money").setValue(5);
        Entorno.esperar();
        assertEquals("700,50", texto(pantallas, R.id.textView_money_disponible));
    }

    /** Renew, the typed address, confirm. */
    private static void renovar(Activity pantallas, String correo) {
        // The renew dialog takes the address and is confirmed by its floating action button;
        // esperar lets the lookup finish before the toasts are read.
        pantallas.findViewById(R.id.button_renovar).performClick();
        Dialog renovar = ShadowDialog.getLatestDialog();
        ((EditText) renovar.findViewById(R.id.editTextTextEmailAddress)).setText(correo);
        renovar.findViewById(R.id.floatingActionButton2).performClick();
        Entorno.esperar();
    }
}
