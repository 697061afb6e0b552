/*
 * Robolectric test of the monthly ranking in ActivityGanadores, opened from the rewards screen
 * built by VariedadesTest. The first three places go into their own LinearLayout and the rest into
 * a RecyclerView that loads more entries when scrolled to its end. The tall screen qualifier lets
 * many rows be laid out at once.
 */
package dto.saldorapido;

import static dto.saldorapido.VariedadesTest.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The monthly ranking, opened from the ranking card of the rewards hub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GanadoresTest {

    @Test
    public void rankingShowsTopThreeThenPagesOfTheRest() throws Exception {
        Variedades variedades = VariedadesTest.abrirVariedades();
        VariedadesTest.fila(variedades.findViewById(R.id.recyclerView), "Tu posición: 6").performClick();
        ActivityGanadores ganadores = VariedadesTest.abrir(ActivityGanadores.class);
        LinearLayout top = ganadores.findViewById(R.id.llTopWinners);
        RecyclerView lista = ganadores.findViewById(R.id.rvWinners);
        // Both parts are filled asynchronously, so the test waits until each has content.
        assertTrue(Entorno.esperarHasta(() -> top.getChildCount() == 3 && lista.getChildCount() > 0));
        assertEquals(Arrays.asList("1", "luis", "30", "2", "marta", "25", "3", "jose", "21"), textos(top));
        assertEquals(Arrays.asList("4", "carla", "18"), textos(lista.getChildAt(0)));

        lista.scrollToPosition(lista.getAdapter().getItemCount() - 1);
        // Scrolling to the last item loads the next page; 8 adapter items cover places 4 to 11.
        assertTrue(Entorno.esperarHasta(() -> lista.getAdapter().getItemCount() == 8));
        Entorno.esperar();
        // Each row gives three texts (place, name, points), so offset 6 skips places 4 and 5; the
        // 18 texts are places 6 to 11.
        assertEquals(Arrays.asList("6", "ana", "12", "7", "rosa", "10", "8", "juan", "9",
                "9", "elena", "7", "10", "diego", "5", "11", "sofia", "3"), textos(lista).subList(6, 24));
    }
}
