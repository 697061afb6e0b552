/*
 * Checks each link on the support screen and shares its helpers with ReferidosTest.
 * soporteDesdeInicio builds home, taps support and builds Soporte from the started intent. tocar
 * clicks, waits and returns the next started intent, or null when none was started. The support
 * phone number is read from DATOS_BANCOS/NUMERO_SOPORTE, which each test sets before the screen is
 * built.
 */
package dto.saldorapido;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.firebase.database.FirebaseDatabase;

import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_offline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoporteTest {

    /** The home screen's support button, as the signed-in user taps it: the Soporte screen it opens. */
    static Soporte soporteDesdeInicio() {
        // Home is built first so the support intent carries what home loaded, such as the referral
        // code.
        MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
        Entorno.esperar();
        inicio.findViewById(R.id.button_soporte1).performClick();
        Soporte soporte = Robolectric.buildActivity(Soporte.class, siguiente()).setup().get();
        Entorno.esperar();
        return soporte;
    }

    /** Taps the view and returns the screen it opens. */
    static Intent tocar(Activity pantalla, int id) {
        pantalla.findViewById(id).performClick();
        Entorno.esperar();
        return siguiente();
    }

    /** The last screen the app asked to start. */
    static Intent siguiente() {
        // Each call removes the intent it returns, so repeated calls move on; null once the queue
        // is empty.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void soporteAbreCadaAyuda() throws Exception {
        Entorno.preparar();
        // Written before the screen is built, so the screen reads this number.
        FirebaseDatabase.getInstance().getReference().child("DATOS_BANCOS").child("NUMERO_SOPORTE").setValue("4149876543");
        Soporte soporte = soporteDesdeInicio();

        Intent whatsapp = tocar(soporte, R.id.imageView11);
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        // The stored number gets a 58 prefix in the phone parameter, and the message is
        // URL-encoded, so @ becomes %40 and spaces become +.
        assertEquals("https://api.whatsapp.com/send?phone=584149876543&text=Necesito+ayuda%2C+mi+usuario+es+ana%40example.com",
                whatsapp.getDataString());

        assertEquals(Actividad_recarga_offline.class.getName(), tocar(soporte, R.id.imageView_recargasms_soporte).getComponent().getClassName());

        Intent selector = tocar(soporte, R.id.imageButton_correo);
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        // The mail intent is wrapped in a chooser; its recipients and subject are in EXTRA_INTENT.
        Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@helpdesk.example"}, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject ends with the signed-in user's email.
        assertTrue(correo.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("ana@example.com"));

        assertEquals(Datos_Facturacion.class.getName(), tocar(soporte, R.id.imageView17).getComponent().getClassName());

        Intent referidos = tocar(soporte, R.id.imageView_referidos_soporte);
        assertEquals(Referidos.class.getName(), referidos.getComponent().getClassName());
        assertEquals("ANA123", referidos.getStringExtra("REFERED_CODE_EXTRA"));
    }

    @Test
    public void sinNumeroDeSoporteUsaElDeRespaldo() throws Exception {
        Entorno.preparar();
        // With the number removed, the link carries the screen's fallback number instead.
        FirebaseDatabase.getInstance().getReference().child("DATOS_BANCOS").child("NUMERO_SOPORTE").setValue(null);
        // as the profile screen opens it: no referral code
        Soporte soporte = Robolectric.buildActivity(Soporte.class, new Intent(RuntimeEnvironment.getApplication(), Soporte.class)).setup().get();
        Entorno.esperar();
        assertTrue(tocar(soporte, R.id.imageView11).getDataString().contains("phone=584125550100&"));
    }
}
