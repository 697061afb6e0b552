/*
 * Robolectric tests of the SMS recharge screen. A valid form hands the messaging app an
 * ACTION_SENDTO intent whose text packs the payment number, the target number and the amount, and
 * each invalid form starts nothing and leaves its reason as the latest toast. enviar clears
 * earlier started screens first, so the intent it returns belongs to that one tap.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import static dto.saldorapido.ACTIVIDADES_RECARGAS.RecargaTest.siguiente;
import static dto.saldorapido.ACTIVIDADES_RECARGAS.RecargaTest.ultimoToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dto.saldorapido.Entorno;
import dto.saldorapido.MainActivity;
import dto.saldorapido.R;

@RunWith(RobolectricTestRunner.class)
public class RecargaOfflineTest {

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
    }

    @Test
    public void recargaPorSms() {
        // Reach the screen through the home screen's SMS card, then build it from the intent that
        // tap started.
        MainActivity inicio = Robolectric.buildActivity(MainActivity.class).setup().get();
        Entorno.esperar();
        inicio.findViewById(R.id.cv_recargasmsmain).performClick();
        Activity sms = Robolectric.buildActivity(Actividad_recarga_offline.class, siguiente(Actividad_recarga_offline.class)).setup().get();
        Intent mensaje = enviar(sms, "04141234567", "04241234567", "100");
        assertEquals(Intent.ACTION_SENDTO, mensaje.getAction());
        assertEquals("smsto:04240000000", mensaje.getDataString());
        // The body is u- + payment number + v + target number + m + amount + z.
        assertEquals("u-04141234567v04241234567m100z", mensaje.getStringExtra("sms_body"));
        assertEquals("Por favor envia el mensaje para que se ejecute la recarga", ultimoToast());
    }

    @Test
    public void reglasDeLaRecargaPorSms() {
        Activity sms = Robolectric.buildActivity(Actividad_recarga_offline.class).setup().get();
        // Each row is payment number, target number, amount and expected toast, and each breaks
        // one rule.
        String[][] casos = {{"04141234567", "", "100", "Debes ingresar el numero a recargar"},
                {"04141234567", "04241234567", "", "Monto a recargar debe ser mayor a 1 Bs"},
                {"04141234567", "04241234567", "1-0", "Monto a recargar solo debe contener numeros"},
                {"0414123", "04241234567", "100", "El numero de pago debe ser de 11 digitos"},
                {"0414.234567", "04241234567", "100", "El numero de pago no debe contener puntos, espacios ,comas ni simbolos"},
                {"02121234567", "04241234567", "100", "El numero de pago debe ser un numero de celular"},
                {"04141234567", "0424123", "100", "Numero a recargar debe ser un numero celular de 11 digitos"},
                {"04141234567", "02121234567", "100", "Solo puedes recargar Movilnet, Movistar y digitel por sms"}};
        for (String[] caso : casos) {
            // null means the tap started no activity.
            assertEquals(null, enviar(sms, caso[0], caso[1], caso[2]));
            assertEquals(caso[3], ultimoToast());
        }
        // An 8-digit target is still accepted and packed the same way; the toast before the last
        // one reads MOVISTAR TV.
        assertEquals("u-04141234567v12345678m100z", enviar(sms, "04141234567", "12345678", "100").getStringExtra("sms_body"));
        assertEquals("MOVISTAR TV", Entorno.toasts().get(Entorno.toasts().size() - 2));
    }

    /** Fills the form, taps the button and gives the screen the app then opened, if any. */
    private static Intent enviar(Activity sms, String pago, String numero, String monto) {
        // Drain every pending start so that what is read after the click, an intent or null, comes
        // from this click.
        while (shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        ((EditText) sms.findViewById(R.id.editText_numpago_offilne)).setText(pago);
        ((EditText) sms.findViewById(R.id.editText8_correo)).setText(numero);
        ((EditText) sms.findViewById(R.id.editText_monto_offilne)).setText(monto);
        sms.findViewById(R.id.button_recarga_offline).performClick();
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
