/*
 * Reads the match, the number count and the game id from the intent extras, fills the grid with
 * them, and sends each grid tap to chooseNumber. chooseNumber writes one ticket to the database,
 * then shows a dialog whose button finishes the screen on success, or a toast on failure.
 */
package dto.saldorapido;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import dto.saldorapido.MODELS.Game;

/**
 * Elegir un numero del juego: la grilla muestra los numeros libres de la partida y el numero
 * elegido se guarda como un ticket del usuario en
 * INVENTARIO_GAMES2/<idGame>/match/uidPlayersAndTakenNumbers/<uid>/<ticket> y se le muestra.
 */
public class Activity_loteria_match extends AppCompatActivity {
    private ColumnGridLotteryAndNumbersChoosen grid;
    /**
     * Blocks repeat taps while a write is pending. It is reset only on failure, so after a success
     * further taps do nothing until the dialog finishes the screen.
     */
    private boolean eligiendo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loteria_match);

        // The match extra must be present, since its name and taken numbers are read straight
        // away; a missing "amountNumbers_EXTRA" gives 0.
        Game.Match match = getIntent().getParcelableExtra("MATCH_EXTRA");
        int amountNumbers = getIntent().getIntExtra("amountNumbers_EXTRA", 0);
        String idGame = getIntent().getStringExtra("idGame_EXTRA");

        ((TextView) findViewById(R.id.textView_loteria_match_nombre)).setText(match.getName());
        grid = findViewById(R.id.columnGrid_loteria_match);
        grid.setNumsInGrid(amountNumbers);
        grid.setListNumbersTaken(match.getTakenNumbers());
        // Each grid cell carries its number as an Integer tag, which is unboxed into
        // chooseNumber's int parameter.
        grid.setOnChooseNumber(view -> chooseNumber(idGame, (Integer) view.getTag(), amountNumbers));
        grid.showSelection(getIntent().getStringExtra("cardPeriodText"), getIntent().getStringExtra("loteria"));
    }

    private void chooseNumber(String idGame, int number, int amountNumbers) {
        if (eligiendo) return;
        eligiendo = true;
        // The pad width is the digit count of amountNumbers minus one: 100 numbers gives width 2,
        // 1000 gives 3.
        String numero = grid.padNumber(String.valueOf(amountNumbers).length() - 1, number);
        // push() makes a new child key under the user's uid, so every choice adds a ticket. The
        // stored value is the raw number, while the padded text is only used in the dialog.
        FirebaseDatabase.getInstance().getReference().child("INVENTARIO_GAMES2").child(idGame)
                .child("match").child("uidPlayersAndTakenNumbers")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .push().setValue(number)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        new AlertDialog.Builder(this)
                                .setTitle("¡Número elegido!")
                                .setMessage("Tu número es el #" + numero + " por la lotería " + getIntent().getStringExtra("loteria"))
                                .setCancelable(false)
                                .setPositiveButton("Ok", (dialog, which) -> finish())
                                .create().show();
                    } else {
                        eligiendo = false;
                        Toast.makeText(this, "Error al elegir el número, intenta de nuevo", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
