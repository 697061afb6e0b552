/*
 * Robolectric tests of the postpaid debt screen reached from the home screen. A consult fills
 * actual, overdue and total debt, a radio choice plus the pay button pays, and the backend replies
 * through services that Entorno starts by hand. RecargaTest's helpers open the screen, drain
 * started activities and read toasts, while the local consultar helpers type a number and wait for
 * the debts card. One test serves its replies split over two reads from its own sockets; others
 * check the payment rules and the error and no-debt dialogs.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import static dto.saldorapido.ACTIVIDADES_RECARGAS.RecargaTest.abrir;
import static dto.saldorapido.ACTIVIDADES_RECARGAS.RecargaTest.respuesta;
import static dto.saldorapido.ACTIVIDADES_RECARGAS.RecargaTest.siguiente;
import static dto.saldorapido.ACTIVIDADES_RECARGAS.RecargaTest.texto;
import static dto.saldorapido.ACTIVIDADES_RECARGAS.RecargaTest.ultimoToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dto.saldorapido.Entorno;
import dto.saldorapido.MainActivity;
import dto.saldorapido.R;

@RunWith(RobolectricTestRunner.class)
public class DigitelPostpagoTest {

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
    }

    @Test
    public void consultaYPagoDeFactura() {
        Actividad_recarga pantalla = consultar("04125551111");
        assertTrue(Entorno.toasts().contains("Consultando"));
        // Amounts use comma decimals and the total is the sum of the other two: 120,50 + 80,00 =
        // 200,50.
        assertEquals("120,50", texto(pantalla.findViewById(R.id.textView_deudaActual)));
        assertEquals("80,00", texto(pantalla.findViewById(R.id.textView_deudaVencida)));
        assertEquals("200,50", texto(pantalla.findViewById(R.id.textView_deudaTotal)));
        pantalla.findViewById(R.id.radioButton_deuda_total).performClick();
        pantalla.findViewById(R.id.button_postpago_pay).performClick();
        // respuesta starts the payment service and waits until the screen opens another activity;
        // on success that is the home screen.
        respuesta();
        assertTrue(Entorno.toasts().contains("Pago de factura exitoso"));
        siguiente(MainActivity.class);
    }

    @Test
    public void deudaEnVariasPartesYPagoQueCierra() throws Exception {
        Actividad_recarga pantalla = abrir(R.id.button_digitel, R.id.imageView_postpago);
        System.setProperty("saldorapido.servidor", "127.0.0.2");
        String deudas = "{\"CalculateBillingAmountPostPaidResponse\":{\"customerOrder\":{\"id\":\"1\",\"purchaseOrderNumber\":\"OC9\","
                + "\"customerOrderItem\":[{\"customerAccountInteractionRole\":{\"customerAccount\":{\"customerBill\":[{\"billAmount\":120.5},"
                + "{\"billAmount\":80},{\"billAmount\":200.5}]}}}]},\"functionalMessage\":{\"code\":\"BCRM-03013-OM0000\"}}}";
        // The JSON is cut at character 90, so the debts only show if the app joins both reads
        // before parsing; billAmount 120.5, 80 and 200.5 must still come out as 200,50 total.
        Entorno.servidor(8037, true, deudas.substring(0, 90), deudas.substring(90));
        consultar(pantalla, "04125551111");
        // Wait on the card rather than a fixed delay, because this reply comes over a real socket.
        Entorno.esperarHasta(() -> pantalla.findViewById(R.id.cardview_deudas).getVisibility() == View.VISIBLE);
        assertEquals("200,50", texto(pantalla.findViewById(R.id.textView_deudaTotal)));
        // A second socket on 8038 answers the payment, again in two pieces.
        CountDownLatch pago = Entorno.servidor(8038, false, "{\"ApplyBillPaymentOrchestratorResponse\":{\"code\":\"PFDT-O137",
                "24-OM0000\",\"message\":\"Operacion Exitosa\"}}"); // the success marks come in the second read
        pantalla.findViewById(R.id.radioButton_deuda_total).performClick();
        pantalla.findViewById(R.id.button_postpago_pay).performClick();
        respuesta();
        assertTrue(Entorno.toasts().contains("Pago de factura exitoso"));
        assertTrue(pago.await(5, TimeUnit.SECONDS)); // the app ends the connection the server keeps open
    }

    @Test
    public void reglasDelPago() {
        // A new user with a balance of 100 cannot cover the 200,50 total, which gives the funds
        // toast further down.
        String uid = Entorno.ingresar("postpago.saldo@example.com", "clave123");
        FirebaseDatabase.getInstance().getReference().child("USERS").child(uid).child("money").setValue(100);
        Actividad_recarga pantalla = consultar("04125551111");
        View pagar = pantalla.findViewById(R.id.button_postpago_pay);
        pagar.performClick();
        // Paying with no option checked is refused.
        assertEquals("Debes elegir una opcion", ultimoToast());
        // The actual-debt option on its own is refused while overdue debt exists, and the tap
        // leaves it unchecked.
        pantalla.findViewById(R.id.radioButton_deuda_actual).performClick();
        assertEquals("Debes pagar primero la deuda Vencida, o pagar la deuda Total", ultimoToast());
        assertFalse(((RadioButton) pantalla.findViewById(R.id.radioButton_deuda_actual)).isChecked());
        pantalla.findViewById(R.id.radioButton_deuda_total).performClick();
        pagar.performClick();
        assertEquals("No tienes suficientes bolivares", ultimoToast());
        // This number's reply has no overdue debt, so choosing that option is refused when paying.
        Actividad_recarga sinVencida = consultar("02125550000");
        sinVencida.findViewById(R.id.radioButton_deuda_vencida).performClick();
        sinVencida.findViewById(R.id.button_postpago_pay).performClick();
        assertEquals("El numero no tiene deuda vencida", ultimoToast());
    }

    @Test
    public void consultasSinDeudaYConError() {
        Actividad_recarga pantalla = abrir(R.id.button_digitel, R.id.imageView_postpago);
        // Input checks give a toast each: empty, 7 digits, and a number outside the postpaid
        // range.
        String[][] casos = {{"", "Por favor introduce el numero a consultar"}, {"0412555", "Numero muy corto"},
                {"04141234567", "Número debe ser Digitel movil post pago"}};
        for (String[] caso : casos) {
            ((EditText) pantalla.findViewById(R.id.editText_numero)).setText(caso[0]);
            pantalla.findViewById(R.id.button_consultar).performClick();
            assertEquals(caso[1], ultimoToast());
        }
        // This number gets an error reply: the consult button shows again and the reason appears
        // in a dialog.
        consultar(pantalla, "04120000000");
        Entorno.esperarHasta(() -> pantalla.findViewById(R.id.button_consultar).getVisibility() == View.VISIBLE);
        assertEquals("En este momento no podemos procesar su solicitud. Por favor comuniquese con el 121 ó 04129121121", mensaje());
        // The debts card still shows for a line with no debt, but the pay button stays invisible.
        Actividad_recarga sinDeuda = consultar("04125552222");
        assertEquals("Estimado Cliente, en este momento no posee deuda en su línea", mensaje());
        assertEquals(View.INVISIBLE, sinDeuda.findViewById(R.id.button_postpago_pay).getVisibility());
    }

    /** Opens Digitel postpaid from the home screen and consults the line until its debts show. */
    private static Actividad_recarga consultar(String numero) {
        Actividad_recarga pantalla = abrir(R.id.button_digitel, R.id.imageView_postpago);
        consultar(pantalla, numero);
        Entorno.esperarHasta(() -> pantalla.findViewById(R.id.cardview_deudas).getVisibility() == View.VISIBLE);
        return pantalla;
    }

    /**
     * Types the number, taps consult and starts the services the tap queued; it does not wait for
     * the reply.
     */
    private static void consultar(Actividad_recarga pantalla, String numero) {
        ((EditText) pantalla.findViewById(R.id.editText_numero)).setText(numero);
        pantalla.findViewById(R.id.button_consultar).performClick();
        Entorno.iniciarServicios();
    }

    /**
     * Body text of the most recent dialog, where the error and no-debt notices appear.
     */
    private static String mensaje() {
        return texto(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }
}
