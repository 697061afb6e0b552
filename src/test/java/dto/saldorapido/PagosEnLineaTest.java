/*
 * Robolectric tests for adding funds online through two screens, IngresarFondos__boton_bdv_IPG and
 * IngresarFondos_binance. Each screen is either reached from the home menu or built directly with
 * a "uid" extra. Each test fills fields through the helpers imported from IngresarFondosTest and
 * clicks button_service. It then lets Entorno run the services that were started and polls until
 * an expected toast, view state or started intent appears. Tests that point the system property
 * saldorapido.servidor elsewhere put it back in a finally block, because a system property
 * outlives the test that set it.
 */
package dto.saldorapido;

import static dto.saldorapido.IngresarFondosTest.abrir;
import static dto.saldorapido.IngresarFondosTest.app;
import static dto.saldorapido.IngresarFondosTest.escribir;
import static dto.saldorapido.IngresarFondosTest.menu;
import static dto.saldorapido.IngresarFondosTest.siguiente;
import static dto.saldorapido.IngresarFondosTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Adding funds through the BDV payment button (IPG) and Binance Pay. */
@RunWith(RobolectricTestRunner.class)
public class PagosEnLineaTest {

    /**
     * Returned by Entorno.preparar and passed as the "uid" extra whenever a screen is built
     * directly instead of through the menu.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        uid = Entorno.preparar();
    }

    @Test
    public void botonBdvCargaLaPaginaDePagoYVuelveAlInicio() {
        // Reaching the screen through the menu click covers the menu's wiring as well as the
        // screen itself.
        menu().findViewById(R.id.button_ipg).performClick();
        IngresarFondos__boton_bdv_IPG pantalla = abrir(IngresarFondos__boton_bdv_IPG.class);
        WebView web = pantalla.findViewById(R.id.webview222);
        pagar(pantalla, "12345678", "150", "04141234567");
        // The WebView only becomes visible once the payment request has been answered; the error
        // test below shows it staying INVISIBLE when the request fails.
        assertTrue(Entorno.esperarHasta(() -> web.getVisibility() == View.VISIBLE));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:9002/pago?ref="));
        // The WebViewClient is called by hand to simulate the bank page finishing on the
        // paymentConfirmation path; the screen must then toast the return URL and start
        // MainActivity.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:9002/paymentConfirmation?ref=1");
        assertTrue(Entorno.toasts().contains("URL retorno"));
        assertEquals(MainActivity.class.getName(), siguiente());
    }

    @Test
    public void botonBdvValidaYMuestraElErrorDelBanco() {
        // Built directly with only the uid extra, so the failing payments start from a fresh
        // screen with nothing carried over from the menu.
        IngresarFondos__boton_bdv_IPG pantalla = Robolectric.buildActivity(IngresarFondos__boton_bdv_IPG.class,
                new Intent(app(), IngresarFondos__boton_bdv_IPG.class).putExtra("uid", uid)).setup().get();
        // Each call is one form. The first four are rejected on the device: dots in the cedula, a
        // 6-digit cedula, an empty amount and a short phone. The fifth, an amount of 0, reaches
        // the server and gets the bank's error 2.
        pagar(pantalla, "12.345.678", "150", "04141234567");
        pagar(pantalla, "123456", "150", "04141234567");
        pagar(pantalla, "12345678", "", "04141234567");
        pagar(pantalla, "12345678", "150", "0414123");
        pagar(pantalla, "12345678", "0", "04141234567");
        // Exactly the first four toasts must be these messages, in this order; the cedula with
        // dots is reported with the payment-number message.
        assertEquals("[El numero de pago no debe contener puntos, espacios ,comas ni simbolos, Longitud cedula incorrecta, "
                + "Longitud monto incorrecta, Longitud telefono incorrecta]", Entorno.toasts().subList(0, 4).toString());
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Error: 2, > Monto invalido")));
        // After a server error the pay button stays visible and the WebView stays hidden, so the
        // user can try again.
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.button_service).getVisibility());
        assertEquals(View.INVISIBLE, pantalla.findViewById(R.id.webview222).getVisibility());
        System.setProperty("saldorapido.servidor", "127.0.0.2"); // nothing listens there
        try {
            // The same valid form now fails while connecting, and the screen reports code -1
            // followed by the exception text.
            pagar(pantalla, "12345678", "150", "04141234567");
            assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Error: -1, > java.net.ConnectException: Connection refused")));
        } finally {
            System.setProperty("saldorapido.servidor", "127.0.0.1");
        }
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.button_service).getVisibility());
    }

    @Test
    public void binanceMuestraLoQueRecibiraYAbreElPago() {
        menu().findViewById(R.id.cv_btn_binance).performClick();
        IngresarFondos_binance pantalla = abrir(IngresarFondos_binance.class);
        escribir(pantalla, R.id.editText9_monto, "10");
        // The receive label updates while typing, before any click; an amount of 10 is expected to
        // show 365,00 Bs.
        assertEquals("Recibirás: 365,00 Bs", texto(pantalla, R.id.textView_binance_recibiras));
        pantalla.findViewById(R.id.button_service).performClick();
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Por favor completa el pago en binance")));
        // getNextStartedActivity removes the intent it returns, so the later call sees only
        // intents started after this bnc: link.
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().startsWith("bnc://app.binance.com/payment/secpay?prepayId="));
        // Advancing the main looper 2.5 s lets the screen's delayed second intent fire, which is
        // the https page for the same payment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().startsWith("https://app.binance.com/payment/secpay?"));
    }

    @Test
    public void binanceSinLaAppDeBinanceAbreElPagoEnLaWeb() {
        // the device has a browser but no app for the bnc: link
        ComponentName navegador = new ComponentName("org.example.navegador", "org.example.navegador.Web");
        // A browser activity is registered for https. With checkActivities(true), Robolectric
        // rejects intents that match no activity, so the bnc: link fails to resolve as it would on
        // a device without that app.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(navegador);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(navegador, web);
        shadowOf(app()).checkActivities(true);
        IngresarFondos_binance pantalla = Robolectric.buildActivity(IngresarFondos_binance.class,
                new Intent(app(), IngresarFondos_binance.class).putExtra("uid", uid).putExtra("token", "tok-1")).setup().get();
        escribir(pantalla, R.id.editText9_monto, "10");
        pantalla.findViewById(R.id.button_service).performClick();
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Por favor completa el pago en binance")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Even though the app link could not open, the https link still starts after the delay.
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().startsWith("https://app.binance.com/payment/secpay?"));
    }

    @Test
    public void binanceValidaElMontoYMuestraLosErrores() {
        IngresarFondos_binance pantalla = Robolectric.buildActivity(IngresarFondos_binance.class,
                new Intent(app(), IngresarFondos_binance.class).putExtra("uid", uid).putExtra("token", "tok-1")).setup().get();
        // "1.2.3" cannot be read as an amount, so the label shows the error text at once, with no
        // click needed.
        escribir(pantalla, R.id.editText9_monto, "1.2.3");
        assertEquals("Monto no válido", texto(pantalla, R.id.textView_binance_recibiras));
        escribir(pantalla, R.id.editText9_monto, "");
        pantalla.findViewById(R.id.button_service).performClick();
        // An empty amount is caught on click and shown as the field error; this message is spelled
        // without the accent used by the label.
        assertEquals("Monto no valido", ((TextInputLayout) pantalla.findViewById(R.id.textInputLayout_monto)).getError());
        // An amount of 1000 passes the on-screen checks, and the request then ends in the #402
        // toast.
        escribir(pantalla, R.id.editText9_monto, "1000");
        pantalla.findViewById(R.id.button_service).performClick();
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains(
                "Error #402 si el problema persiste por favor comunicate con soporte técnico")));
        // Without the "token" extra the payment check fails with #32.
        IngresarFondos_binance sinToken = Robolectric.buildActivity(IngresarFondos_binance.class,
                new Intent(app(), IngresarFondos_binance.class).putExtra("uid", uid)).setup().get();
        escribir(sinToken, R.id.editText9_monto, "10");
        sinToken.findViewById(R.id.button_service).performClick();
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Error en el servidor al momento de comprobar el pago #32")));
        // No intent was started, so the failed check never opens a payment link.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    /**
     * Types the cedula, amount and phone, taps button_service, then has Entorno start any pending
     * services so that a valid form's request actually runs before the test polls for its result.
     */
    private static void pagar(IngresarFondos__boton_bdv_IPG pantalla, String cedula, String monto, String telefono) {
        escribir(pantalla, R.id.editText8_cedula, cedula);
        escribir(pantalla, R.id.editText8_monto, monto);
        escribir(pantalla, R.id.editText9_telefono, telefono);
        pantalla.findViewById(R.id.button_service).performClick();
        Entorno.iniciarServicios();
    }
}
