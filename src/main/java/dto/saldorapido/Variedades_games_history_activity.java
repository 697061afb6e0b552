/*
 * Builds the ticket history from the game ids passed in the intent. For each id it reads the game
 * once and finds the numbers chosen by the uid from the intent. Each of those numbers becomes a
 * Ticket that copies the game's date, number count and prizes. Each reply appends its own tickets,
 * so the list grows as the replies arrive.
 */
package dto.saldorapido;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import dto.saldorapido.MODELS.Game;
import dto.saldorapido.MODELS.Ticket;
import dto.saldorapido.VIEWHOLDER.HistoryTicketsAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tickets del usuario en los juegos actuales: cada numero que eligio en la partida de un juego
 * (INVENTARIO_GAMES2/<idGame>/match/uidPlayersAndTakenNumbers/<uid>) es un ticket con los datos del juego.
 */
public class Variedades_games_history_activity extends AppCompatActivity {
    /**
     * Created once in onCreate and shared by every game's callback, each of which appends to it.
     */
    private HistoryTicketsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_variedades_games_history);

        RecyclerView recyclerView = findViewById(R.id.recyclerView_games_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryTicketsAdapter();
        recyclerView.setAdapter(adapter);

        String uid = getIntent().getStringExtra("uid");
        for (String idGame : getIntent().getStringArrayListExtra("listIdsActualGames")) {
            FirebaseDatabase.getInstance().getReference().child("INVENTARIO_GAMES2").child(idGame)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            Game game = snapshot.getValue(Game.class);
                            // A game without a match, or without taken numbers, adds no tickets.
                            if (game.getMatch() == null || game.getMatch().getUidPlayersAndTakenNumbers() == null) return;
                            // The player's entry maps keys to chosen numbers, and only the values
                            // are used. For example, {k1: 7, k2: 15} gives two tickets, one for 7
                            // and one for 15.
                            Map<String, Integer> numeros = game.getMatch().getUidPlayersAndTakenNumbers().get(uid);
                            // A user who took no number in this game gets no tickets from it.
                            if (numeros == null) return;
                            List<Ticket> tickets = new ArrayList<>();
                            for (Integer numero : numeros.values()) {
                                Ticket ticket = new Ticket();
                                ticket.setIdGame(idGame);
                                ticket.setFechaPlay(game.getFechaPlay());
                                ticket.setAmountNumbers(game.getAmountNumbers());
                                ticket.setPremios(game.getPremios());
                                ticket.setNumberChoosen(numero);
                                tickets.add(ticket);
                            }
                            // The tickets are added in one call per game, so one game's tickets
                            // arrive together.
                            adapter.addTickets(tickets);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
        }
    }
}
