/*
 * Binds a list of UserRecharguesCount to rows of item_winner_row, showing each one's rank,
 * getPreEmail and getMonthly. The adapter owns its own list: setWinners replaces its contents and
 * addWinners appends to them, and both refresh the whole list. The mini flag only changes the rank
 * offset.
 */
package dto.saldorapido.VIEWHOLDER;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dto.saldorapido.MODELS.UserRecharguesCount;
import dto.saldorapido.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filas del ranking mensual: posicion, inicio del correo y recargas del mes. En ActivityGanadores
 * la lista empieza despues de los 3 primeros (posicion 4); en la tarjeta de Variedades (mini)
 * empieza en 1.
 */
public class WinnersAdapter extends RecyclerView.Adapter<WinnersAdapter.WinnerViewHolder> {
    /**
     * A private copy: the elements of callers' lists are copied in, so later changes to those
     * lists do not reach the adapter unless they are passed again.
     */
    private final List<UserRecharguesCount> winners = new ArrayList<>();
    /**
     * False by default, so a new adapter numbers its rows from 4.
     */
    private boolean miniWinnerAdapterForGridOnVariedades = false;

    static class WinnerViewHolder extends RecyclerView.ViewHolder {
        TextView positionText;
        TextView nameText;
        TextView amountText;

        public WinnerViewHolder(View itemView) {
            super(itemView);
            positionText = itemView.findViewById(R.id.tvWinnerPosition);
            nameText = itemView.findViewById(R.id.tvWinnerName);
            amountText = itemView.findViewById(R.id.tvWinnerAmount);
        }
    }

    @NonNull
    @Override
    public WinnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_winner_row, parent, false);
        return new WinnerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WinnerViewHolder holder, int position) {
        UserRecharguesCount winner = winners.get(position);
        // The rank is position plus 1 in mini mode or plus 4 otherwise. For example, the first row
        // shows 1 in mini mode and 4 in the full ranking.
        holder.positionText.setText("" + (position + (miniWinnerAdapterForGridOnVariedades ? 1 : 4)));
        holder.nameText.setText(winner.getPreEmail());
        holder.amountText.setText(String.valueOf(winner.getMonthly()));
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    public void setWinners(List<UserRecharguesCount> winners) {
        this.winners.clear();
        this.winners.addAll(winners);
        notifyDataSetChanged();
    }

    public void addWinners(List<UserRecharguesCount> winners) {
        this.winners.addAll(winners);
        notifyDataSetChanged();
    }

    public void setMiniWinnerAdapterForGridOnVariedades(boolean mini, UserRecharguesCount userRecharguesCount) {
        this.miniWinnerAdapterForGridOnVariedades = mini;
        // Every row is rebound so the ranks pick up the new offset.
        notifyDataSetChanged();
    }
}
