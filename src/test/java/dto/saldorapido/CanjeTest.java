/*
 * Robolectric tests for the points catalogue opened from the rewards hub, the single-item screen,
 * and the MRW office purchase screen. abrirCatalogo and abrirArticulo chain these screens by
 * tapping a view and opening the next screen with VariedadesTest.abrir. comprarYConfirmar then
 * confirms a purchase and runs the service it queued. The user has 25 points and 1000.5 bs, and
 * those amounts decide whether each item is refused or accepted. Item screens subscribe to
 * EventBus, so the tests unregister each one before another is opened or the test ends.
 */
package dto.saldorapido;

import static dto.saldorapido.VariedadesTest.abrir;
import static dto.saldorapido.VariedadesTest.fila;
import static dto.saldorapido.VariedadesTest.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The catalogue, an item, and the MRW office purchase, from the rewards hub's "Canjear puntos". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CanjeTest {

    /**
     * Last item screen opened by abrirArticulo, kept so cerrar can unregister it.
     */
    private Variedades_articulo_individual articulo;

    /**
     * The isRegistered check covers tests that opened no item and tests that already unregistered
     * it themselves.
     */
    @After
    public void cerrar() {
        // the item screen stays subscribed to results while it lives; later tests' results are not its own
        if (articulo != null && EventBus.getDefault().isRegistered(articulo)) EventBus.getDefault().unregister(articulo);
    }

    /**
     * Package-visible and static so other tests can reach the catalogue the same way; it also
     * checks that the catalogue shows the 25 points.
     */
    static RecyclerView abrirCatalogo() throws Exception {
        VariedadesTest.abrirVariedades().findViewById(R.id.button_canjearpuntos).performClick();
        Variedades_canjepuntos catalogo = abrir(Variedades_canjepuntos.class);
        assertEquals("25", ((TextView) catalogo.findViewById(R.id.textView_puntos)).getText().toString());
        RecyclerView lista = catalogo.findViewById(R.id.recyclerviewvv);
        // Rows arrive from the database asynchronously, so this polls; asserting the result makes
        // a list that never loads fail here.
        assertTrue(Entorno.esperarHasta(() -> lista.getChildCount() > 0));
        return lista;
    }

    /**
     * The row is picked by its visible name, and the screen it opens replaces the articulo field.
     */
    private Variedades_articulo_individual abrirArticulo(String nombre) throws Exception {
        fila(abrirCatalogo(), nombre).findViewById(R.id.item_image).performClick();
        return articulo = abrir(Variedades_articulo_individual.class);
    }

    /** Taps the buy button of the screen, then confirms its dialog and runs the service it starts. */
    private static void comprarYConfirmar(android.app.Activity pantalla, String pregunta) {
        // The item screen and the MRW screen both use button_consultar2 as their buy button, so
        // one helper serves both. The question is searched across the dialog's whole view tree.
        pantalla.findViewById(R.id.button_consultar2).performClick();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(textos(dialogo.getWindow().getDecorView()).contains(pregunta));
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Entorno.esperar();
        // Confirming queues a service, and Robolectric does not run it until iniciarServicios.
        Entorno.iniciarServicios();
    }

    private static Intent siguiente() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void catalogueShowsPricesInPointsOrBolivaresAndOpensAnItem() throws Exception {
        RecyclerView lista = abrirCatalogo();
        // Each row gives a name followed by a price: points items show "Puntos N", while bolivar
        // items show "Bs." with comma decimals.
        assertEquals(Arrays.asList("Saldo bs. 10", "Puntos 50", "Audifonos", "Bs. 438,00", "Saldo bs. 4", "Puntos 20",
                "Gorra", "Bs. 182,50", "Telefono", "Bs. 2190,00"), textos(lista));
        fila(lista, "Audifonos").findViewById(R.id.item_image).performClick();
        Intent item = siguiente();
        assertEquals(Variedades_articulo_individual.class.getName(), item.getComponent().getClassName());
        // The item intent carries the database key and the price as a double.
        assertEquals("k2", item.getStringExtra("push_key"));
        assertEquals(438.0, item.getDoubleExtra("precio", 0), 0.001);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void catalogueLoadsItsNextPages() throws Exception {
        VariedadesTest.abrirVariedades().findViewById(R.id.button_canjearpuntos).performClick();
        // Copies the Gorra record k4 into k6 to k9, which are four more items. With the five
        // existing items, the adapter must reach 9, which only happens if pages after the first
        // are loaded.
        for (int i = 6; i <= 9; i++) {
            Map<String, Object> gorra = new HashMap<>((Map<String, Object>) Entorno.leer("INVENTARIO/k4"));
            gorra.put("id", "k" + i);
            FirebaseDatabase.getInstance().getReference().child("INVENTARIO/k" + i).setValue(gorra);
        }
        RecyclerView lista = abrir(Variedades_canjepuntos.class).findViewById(R.id.recyclerviewvv);
        assertTrue(Entorno.esperarHasta(() -> lista.getAdapter().getItemCount() == 9));
    }

    @Test
    public void itemRedeemedWithEnoughPoints() throws Exception {
        Variedades_articulo_individual pantalla = abrirArticulo("Saldo bs. 4");
        assertTrue(textos(pantalla.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Saldo bs. 4", "Puntos requeridos: ", "Puntos 20.0", "Canjea tus puntos por saldo")));
        // This item has one image, so the pager has a single page.
        assertEquals(1, ((ViewPager) pantalla.findViewById(R.id.view_pager)).getAdapter().getCount());

        // The price is shown as 20.0 because it is a double; 25 points are enough.
        comprarYConfirmar(pantalla, "Quieres canjear 20.0 puntos por : Saldo bs. 4");
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Recompensa Canjeada")));
        assertEquals(MainActivity.class.getName(), siguiente().getComponent().getClassName());
    }

    @Test
    public void itemRules() throws Exception {
        // This item needs 50 points, more than the 25 available, so no dialog opens.
        Variedades_articulo_individual pantalla = abrirArticulo("Saldo bs. 10");
        pantalla.findViewById(R.id.button_consultar2).performClick();
        assertTrue(Entorno.toasts().contains("No tienes suficientes puntos"));
        // Unregistered here because the next abrirArticulo replaces the field, and cerrar would
        // only see the second screen.
        EventBus.getDefault().unregister(pantalla);

        pantalla = abrirArticulo("Audifonos");
        assertEquals(2, ((ViewPager) pantalla.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertTrue(textos(pantalla.getWindow().getDecorView()).contains("Bs 438,00"));
        // A bolivar-priced item opens the office picker instead of a dialog, passing the balance
        // and the price.
        pantalla.findViewById(R.id.button_consultar2).performClick();
        Intent mrw = siguiente();
        assertEquals(SelectMrwOficina.class.getName(), mrw.getComponent().getClassName());
        assertEquals(1000.5, mrw.getDoubleExtra("bs", 0), 0.001);
        assertEquals(438.0, mrw.getDoubleExtra("precio", 0), 0.001);
    }

    @Test
    public void mrwOfficePurchase() throws Exception {
        abrirArticulo("Audifonos").findViewById(R.id.button_consultar2).performClick();
        SelectMrwOficina mrw = abrir(SelectMrwOficina.class);
        AutoCompleteTextView oficinas = mrw.findViewById(R.id.auto_compete_txt);
        // The office autocomplete offers three offices.
        assertEquals(3, oficinas.getAdapter().getCount());
        assertEquals("Caracas Centro", oficinas.getAdapter().getItem(0));

        comprarYConfirmar(mrw, "¿Quieres comprar: Audifonos, por Bs. 438.0?");
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Compra exitosa, recibiras el producto en 3 dias habiles")));
        // the most recent first: WhatsApp with the purchase, over the home screen
        assertTrue(siguiente().getData().toString().startsWith("https://api.whatsapp.com/send?phone=584120000000"));
        assertEquals(MainActivity.class.getName(), siguiente().getComponent().getClassName());
    }

    @Test
    public void mrwOfficeRules() throws Exception {
        // 2190 is more than 1000.5, so the purchase is refused before any dialog.
        abrirArticulo("Telefono").findViewById(R.id.button_consultar2).performClick();
        abrir(SelectMrwOficina.class).findViewById(R.id.button_consultar2).performClick();
        assertTrue(Entorno.toasts().contains("No tienes suficientes Bolivares"));
        // Same reason as in itemRules: the next abrirArticulo replaces the field.
        EventBus.getDefault().unregister(articulo);

        // the server has no more of this article
        abrirArticulo("Gorra").findViewById(R.id.button_consultar2).performClick();
        // Gorra at 182.5 is affordable and confirmed, but the server refuses it; the flow still
        // returns to MainActivity.
        comprarYConfirmar(abrir(SelectMrwOficina.class), "¿Quieres comprar: Gorra, por Bs. 182.5?");
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Error operacion no exitosa")));
        assertEquals(MainActivity.class.getName(), siguiente().getComponent().getClassName());
    }
}
