/*
 * Robolectric tests for the rewards screen (Variedades), its game cards, the number-picking screen
 * and the tickets history. Each test reaches the rewards screen in one of two ways: through the
 * home activity with deInicio, or by building the activity directly with its extras. It then reads
 * what is shown by collecting every TextView's text. Activities are opened with abrir, which takes
 * intents from the application's queue of started activities, so intents left in that queue must
 * be drained first. Values written to the database are read back with leer.
 */
package dto.saldorapido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The rewards hub, its game cards, the number picker and the tickets history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class VariedadesTest {

    /** The seed user's home screen, once its recharges arrived, then its rewards button: Variedades, grid loaded. */
    static Variedades abrirVariedades() throws Exception {
        // Entorno.preparar runs before any activity is built; the counts the tests expect depend
        // on the state it leaves.
        Entorno.preparar();
        return deInicio(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * The home's recharge count reaching "12" is taken as the sign that the home finished loading,
     * and only then is the rewards button clicked. The method returns once the rewards grid has an
     * adapter and at least one laid-out card.
     */
    static Variedades deInicio(MainActivity home) {
        TextView recargas = home.findViewById(R.id.textView_recargasuser);
        // esperarHasta's result is asserted, so a home that never shows 12 fails here instead of
        // clicking a button on a half-loaded screen.
        assertTrue(Entorno.esperarHasta(() -> "12".equals(recargas.getText().toString())));
        // getNextStartedActivity removes each intent it returns, so this empty loop empties the
        // queue; without it the abrir call below would read an intent the home started earlier and
        // fail its class check.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        home.findViewById(R.id.button_recompensas).performClick();
        Variedades variedades = abrir(Variedades.class);
        RecyclerView grid = variedades.findViewById(R.id.recyclerView);
        assertTrue(Entorno.esperarHasta(() -> grid.getAdapter() != null && grid.getChildCount() > 0));
        return variedades;
    }

    /** Builds, as Android would, the next activity the app started, which must be of that class. */
    static <T extends Activity> T abrir(Class<T> clase) {
        // The intent is taken off the queue, so each started activity can be opened once. With
        // nothing queued, intent is null and the next line throws a NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        // Building with the same intent gives the activity the extras the app put on it, and setup
        // drives it through its lifecycle up to resumed.
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /**
     * Collects texts depth-first, a view's own text before its children's, in child order. Every
     * TextView counts, including empty ones and its subclasses such as Button. For example, a card
     * holding a title and a layout with two labels gives [title, label1, label2].
     */
    static List<String> textos(View vista) {
        List<String> textos = new ArrayList<>();
        if (vista instanceof TextView) textos.add(((TextView) vista).getText().toString());
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            textos.addAll(textos(((ViewGroup) vista).getChildAt(i)));
        }
        return textos;
    }

    /** The row or card of the list that shows that text. */
    static View fila(ViewGroup lista, String texto) {
        // Only the first direct child that matches counts, and the text must be equal, not merely
        // contained. A RecyclerView has children only for the rows it laid out, so a row scrolled
        // off screen is not found; the 2000dp-tall screen set in @Config leaves room for more
        // rows.
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (textos(lista.getChildAt(i)).contains(texto)) return lista.getChildAt(i);
        }
        throw new AssertionError(texto + " not in " + textos(lista));
    }

    /**
     * Splits the path on "/" into one child per segment and returns whatever getValue gives: a Map
     * for an object and a Long for an integer. It returns null when the path is empty, when the
     * read is cancelled, or when the listener has not run by the time Entorno.esperar returns.
     */
    static Object leer(String ruta) {
        // A one-element array lets the anonymous listener hand back a value, since it can only
        // capture effectively final locals.
        Object[] valor = new Object[1];
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String parte : ruta.split("/")) ref = ref.child(parte);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { valor[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        Entorno.esperar();
        return valor[0];
    }

    @Test
    public void hubShowsPointsRechargesGamesByPlayTimeAndRanking() throws Exception {
        Entorno.preparar();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The flag is set before the home is built, so it is already on when the home loads; the
        // last check then waits for the icon to go back to the plain drawable.
        FirebaseDatabase.getInstance().getReference().child("USERS").child(uid).child("hasUnreadCanje").setValue(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Variedades variedades = deInicio(home);

        assertEquals("25", ((TextView) variedades.findViewById(R.id.textView_puntos)).getText().toString());
        assertEquals("5", ((TextView) variedades.findViewById(R.id.textView_variedades_amount_recargas_acumuladas)).getText().toString());
        List<String> grid = textos(variedades.findViewById(R.id.recyclerView));
        // The first twelve texts are four cards of three TextViews each: name, status and play
        // day. The Christmas card's third text is empty. They are followed by the user's ranking
        // position and the first ranking row: place, name, value.
        assertEquals(Arrays.asList("Sorteo del dia", "Tu número es el #3", "Juega hoy",
                "Numeros de la semana", "¡Pulsa para elegir un número!", "Juega el domingo",
                "Sorteo navideño", "Sin números disponibles", "",
                "Gran sorteo mensual", "12 / 20", "Juega el 30/12",
                "Tu posición: 6", "1", "luis", "30"), grid.subList(0, 16));
        // The remaining ranking rows are checked only for presence, not for their position.
        assertTrue(grid.containsAll(Arrays.asList("8", "juan", "9")));
        // hasUnreadCanje: the app asked the server to clear it, and the home's rewards icon is the plain one again
        ImageView premios = home.findViewById(R.id.imageView_icon_premios);
        // This is polled because the change arrives only after the server clears the flag.
        // getCreatedFromResId tells which resource the drawable was loaded from.
        assertTrue(Entorno.esperarHasta(() -> shadowOf(premios.getDrawable()).getCreatedFromResId() == R.drawable.canje));
    }

    @Test
    public void gameCardRules() throws Exception {
        Variedades variedades = abrirVariedades();
        RecyclerView grid = variedades.findViewById(R.id.recyclerView);
        View raiz = variedades.getWindow().getDecorView();

        // The card of a game with a pick, recycled for a game without one, shows that game's bar again
        RecyclerView.ViewHolder tarjeta = grid.getChildViewHolder(fila(grid, "Sorteo del dia"));
        // Binding position 3 (the monthly game, bar "12 / 20") into the card that showed a pick
        // stands in for recycling. Rebinding position 0 afterwards restores the card, so the later
        // click on "Sorteo del dia" finds it.
        grid.getAdapter().onBindViewHolder(tarjeta, 3);
        assertEquals(View.VISIBLE, tarjeta.itemView.findViewById(R.id.variedades_card_item_progressBar).getVisibility());
        grid.getAdapter().onBindViewHolder(tarjeta, 0);

        fila(grid, "Sorteo navideño").performClick();
        Entorno.esperar();
        assertTrue(textos(raiz).contains("No se encuentra disponible"));

        fila(grid, "Sorteo del dia").performClick();
        Entorno.esperar();
        assertTrue(textos(raiz).contains("Ya tienes un ticket para este juego"));

        // The monthly game needs 20 recharges and the home showed 12, so the toast reports 20 − 12
        // = 8 remaining. A dialog opens instead of any activity.
        fila(grid, "Gran sorteo mensual").performClick();
        Entorno.esperar();
        assertTrue(Entorno.toasts().contains("No tienes suficientes recargas, recargas restantes: 8"));
        List<String> dialogo = textos(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialogo.containsAll(Arrays.asList("Gran sorteo mensual", "Recargas necesarias: 20")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        fila(grid, "Numeros de la semana").performClick();
        // peek leaves the intent queued, so the abrir call below can still take it.
        Intent match = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(100, match.getIntExtra("amountNumbers_EXTRA", 0));
        assertEquals("g2", match.getStringExtra("idGame_EXTRA"));
        assertEquals("Triple Zulia", match.getStringExtra("loteria"));
        assertEquals("Numeros de la semana", abrir(Activity_loteria_match.class)
                .<TextView>findViewById(R.id.textView_loteria_match_nombre).getText().toString());
    }

    @Test
    public void matchShowsFreeNumbersAndRecordsThePick() throws Exception {
        Variedades variedades = abrirVariedades();
        fila(variedades.findViewById(R.id.recyclerView), "Numeros de la semana").performClick();
        Activity_loteria_match match = abrir(Activity_loteria_match.class);

        List<String> numeros = textos(match.findViewById(R.id.grid_container));
        // Of the 100 numbers the game offers, 97 are shown. The list starts 02, 03, 05, so 04 is
        // among the numbers left out.
        assertEquals(97, numeros.size());
        assertEquals(Arrays.asList("02", "03", "05"), numeros.subList(0, 3));
        assertTrue(textos(match.getWindow().getDecorView()).contains("*Juega el domingo por la loteria Triple Zulia"));

        // The tag looked up is the Integer 3, not the text "03", so the button's tag must be an
        // Integer to match.
        fila(match.findViewById(R.id.grid_container), "03").findViewWithTag(3).performClick();
        Entorno.esperar();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> tickets = (Map<?, ?>) leer("INVENTARIO_GAMES2/g2/match/uidPlayersAndTakenNumbers/" + uid);
        // After one pick, the user's entry under the game holds a single value: 3, read back as a
        // Long.
        assertEquals(Arrays.asList(3L), new ArrayList<>(tickets.values()));
        assertTrue(textos(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Tu número es el #03 por la lotería Triple Zulia"));

        // back on a new home: the pick shows on its card and spent the game's 3 recharges
        variedades = deInicio(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Accumulated recharges drop from 5 to 2, which is the 3 this game costs ("0 / 3" for a
        // new user).
        assertEquals("2", ((TextView) variedades.findViewById(R.id.textView_variedades_amount_recargas_acumuladas)).getText().toString());
        assertTrue(textos(fila(variedades.findViewById(R.id.recyclerView), "Numeros de la semana")).contains("#03"));
    }

    @Test
    public void historyListsTheUsersTickets() throws Exception {
        Variedades variedades = abrirVariedades();
        variedades.findViewById(R.id.image_variedades_history).performClick();
        Variedades_games_history_activity historial = abrir(Variedades_games_history_activity.class);
        RecyclerView lista = historial.findViewById(R.id.recyclerView_games_history);
        assertTrue(Entorno.esperarHasta(() -> lista.getChildCount() > 0));
        assertEquals(Arrays.asList("Premio Bs. 50", "Juega el 12/12, lotería Triple Chance", " #3"), textos(lista));
    }

    @Test
    public void aNewUserBeforeItsRechargesArriveSeesTheGames() throws Exception {
        Entorno.preparar();
        // A new address on each run means no earlier run has already made an account for it.
        Entorno.ingresar("nuevo" + System.nanoTime() + "@example.com", "clave123");
        // The rewards screen is built directly with its extras, without the home, so nothing waits
        // for the user's recharges to arrive.
        Variedades variedades = Robolectric.buildActivity(Variedades.class, new Intent(RuntimeEnvironment.getApplication(), Variedades.class)
                .putExtra("puntos", "10").putExtra("bs", "0,00").putExtra("recargas", "0")).setup().get();
        RecyclerView grid = variedades.findViewById(R.id.recyclerView);
        assertTrue(Entorno.esperarHasta(() -> grid.getChildCount() >= 4));
        // With zero recharges, the cards still show their bars, counting from 0.
        assertTrue(textos(grid).containsAll(Arrays.asList("0 / 20", "0 / 3")));
        fila(grid, "Sorteo del dia").performClick();
        assertFalse(textos(variedades.getWindow().getDecorView()).contains("Ya tienes un ticket para este juego"));
    }
}
