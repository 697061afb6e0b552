/*
 * Tests the referral screen: its code label, the share intent, and the reward claim, which starts
 * MyService_andres with the claim type and the user id. The tap-and-read helpers come from
 * SoporteTest. The screen subscribes to the default EventBus and stays registered after a failed
 * claim, so soltar unregisters it after each test. The claim button reads the static
 * MainActivity.moneyPorReclamar, which tests set directly before clicking.
 */
package dto.saldorapido;

import static dto.saldorapido.SoporteTest.siguiente;
import static dto.saldorapido.SoporteTest.tocar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dto.saldorapido.SERVICIOS.MyService_andres;

@RunWith(RobolectricTestRunner.class)
public class ReferidosTest {

    /**
     * Kept in a field so soltar can reach whichever screen the test built last.
     */
    private Referidos referidos;

    @After
    public void soltar() {
        // the screen stays subscribed after a failed claim; later tests must not get its toasts and screens
        if (referidos != null && EventBus.getDefault().isRegistered(referidos)) EventBus.getDefault().unregister(referidos);
    }

    private String texto(int id) {
        return ((TextView) referidos.findViewById(id)).getText().toString();
    }

    @Test
    public void invitaYReclamaLaRecompensa() throws Exception {
        String uid = Entorno.preparar();
        // Reached from home through support, so the referral code arrives as REFERED_CODE_EXTRA.
        Intent intent = tocar(SoporteTest.soporteDesdeInicio(), R.id.imageView_referidos_soporte);
        referidos = Robolectric.buildActivity(Referidos.class, intent).setup().get();
        assertEquals("Código de referido: ANA123", texto(R.id.referidos_code_text));
        // The claimable amount shows with a comma decimal.
        assertEquals("6,00", texto(R.id.referidos_bs_reclamar));

        // The invite tap starts a chooser; the text to share sits in the intent inside its
        // EXTRA_INTENT.
        Intent compartir = tocar(referidos, R.id.referidos_button_invitar).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=dto.saldorapido&referrer=utm_source%3Drefer%26utm_content%3DANA123",
                compartir.getStringExtra(Intent.EXTRA_TEXT));

        referidos.findViewById(R.id.button_reclamar_recompensa_referidos).performClick();
        // peek leaves the service intent queued so Entorno.iniciarServicios can start it below.
        Intent servicio = shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(MyService_andres.class.getName(), servicio.getComponent().getClassName());
        assertEquals("referidos_reclamar", servicio.getStringExtra("tipo"));
        assertEquals(uid, servicio.getStringExtra("uid"));
        // The button hides as soon as the claim is sent, so it cannot be pressed again while
        // waiting.
        assertEquals(View.INVISIBLE, referidos.findViewById(R.id.button_reclamar_recompensa_referidos).getVisibility());
        Entorno.iniciarServicios();
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Recompensa Canjeada")));
        assertEquals(MainActivity.class.getName(), siguiente().getComponent().getClassName());
    }

    @Test
    public void sinCodigoNiSaldoNiRecompensa() throws Exception {
        Entorno.preparar();
        Entorno.ingresar("sin.referidos@example.com", "clave123");
        // Soporte opened from the profile screen passes on no code
        referidos = Robolectric.buildActivity(Referidos.class, new Intent(RuntimeEnvironment.getApplication(), Referidos.class)).setup().get();
        // Without a code the invite tap starts nothing, so tocar returns null and an error toast
        // is shown instead.
        assertNull(tocar(referidos, R.id.referidos_button_invitar));
        assertTrue(Entorno.toasts().contains("Hubo un error al momento de obtener tu código de invitación, por favor comunicate con soporte"));

        // 5.0 is turned down before any service starts, with the minimum toast; 10.0 below gets
        // past this check.
        MainActivity.moneyPorReclamar = 5.0;
        referidos.findViewById(R.id.button_reclamar_recompensa_referidos).performClick();
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertTrue(Entorno.toasts().get(Entorno.toasts().size() - 1).startsWith("Debes tener almenos 5 Bs para reclamarlos"));

        // this account has nothing to claim on the server
        MainActivity.moneyPorReclamar = 10.0;
        referidos.findViewById(R.id.button_reclamar_recompensa_referidos).performClick();
        Entorno.iniciarServicios();
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Error operacion no exitosa")));
        assertEquals(MainActivity.class.getName(), siguiente().getComponent().getClassName());
    }

    @Test
    public void unaPantallaCerradaNoTomaElResultadoDeOtra() throws Exception {
        Entorno.preparar();
        Entorno.ingresar("sin.referidos@example.com", "clave123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Referidos.class);
        // A first screen is built and destroyed; were it still subscribed, the claim's result
        // would be toasted twice.
        Robolectric.buildActivity(Referidos.class, intent).setup().destroy();
        referidos = Robolectric.buildActivity(Referidos.class, intent).setup().get();
        MainActivity.moneyPorReclamar = 10.0;
        referidos.findViewById(R.id.button_reclamar_recompensa_referidos).performClick();
        Entorno.iniciarServicios();
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Error operacion no exitosa")));
        // An extra wait lets any second delivery arrive before counting exactly one toast.
        Entorno.esperar();
        assertEquals(1, Entorno.toasts().stream().filter("Error operacion no exitosa"::equals).count());
    }
}
