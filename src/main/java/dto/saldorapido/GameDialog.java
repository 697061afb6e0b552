/*
 * A title-less dialog that fills its text views from the Game given at construction. The prizes
 * are joined into one block of text, and the close button only dismisses the dialog.
 */
package dto.saldorapido;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import dto.saldorapido.MODELS.Game;

/**
 * Muestra un juego: nombre, cuando se juega, sus premios y las recargas que pide.
 */
public class GameDialog extends Dialog {
    private final Game game;

    public GameDialog(Context context, Game game) {
        super(context);
        this.game = game;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_game);

        ((TextView) findViewById(R.id.textView_game_nombre)).setText(game.getName());
        ((TextView) findViewById(R.id.textView_game_periodo)).setText(game.getCardPeriodText());
        StringBuilder premios = new StringBuilder();
        // Each prize becomes one line, for example "1. Name: text (loteria X)". An empty prize
        // list leaves the text empty, and trim() removes the last newline.
        for (Game.Premio premio : game.getPremios()) {
            premios.append(premio.getPosition()).append(". ").append(premio.getName()).append(": ").append(premio.getDescription())
                    .append(" (loteria ").append(premio.getLoteria()).append(")\n");
        }
        ((TextView) findViewById(R.id.textView_game_premios)).setText(premios.toString().trim());
        ((TextView) findViewById(R.id.textView_game_recargas)).setText("Recargas necesarias: " + game.getAmountRechargues()
                + (game.getCanBuyMultipleTickets() ? " por número" : ""));
        // Dismissing keeps no state, so the same GameDialog can be shown again.
        findViewById(R.id.button_game_cerrar).setOnClickListener(view -> dismiss());
    }
}
