/*
 * Shows lottery tickets as cards. RecyclerView inflates one card per ticket, and each holder tints
 * its card red once, when it is created. Binding fills the prize name, play date and lottery from
 * the first prize, plus the chosen number padded with zeros. The list comes from setTickets, which
 * replaces it, or from addTickets, which appends to it; both refresh every row.
 */
package dto.saldorapido.VIEWHOLDER;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import dto.saldorapido.MODELS.Game;
import dto.saldorapido.MODELS.Ticket;
import dto.saldorapido.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryTicketsAdapter extends RecyclerView.Adapter<HistoryTicketsAdapter.TicketViewHolder> {
    private List<Ticket> tickets = new ArrayList<>();
    private boolean miniTicketAdapterForGridOnVariedades = false;

    static class TicketViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView descriptionText;
        TextView positionText;

        public TicketViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvTicketName);
            descriptionText = itemView.findViewById(R.id.tvTicketDescription);
            positionText = itemView.findViewById(R.id.tvTicketPosition);

            //change cardview color
            CardView cardView = itemView.findViewById(R.id.cardview_history_tickets);
            // Done once per holder, so every recycled card keeps the red background without being
            // set again on bind.
            cardView.setCardBackgroundColor(Color.RED);
        }
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history_tickets, parent, false);
        return new TicketViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {
        Ticket ticket = tickets.get(position);

        // Only the first prize is read, so each ticket must carry at least one prize or get(0)
        // throws.
        holder.nameText.setText("Premio " + ticket.getPremios().get(0).getName());

        holder.descriptionText.setText("Juega el " + ticket.getFechaPlay() +
        ", "+"lotería "+ticket.getPremios().get(0).getLoteria());

        holder.nameText.setTextColor(Color.BLACK);
        holder.descriptionText.setTextColor(Color.BLACK);

        // Pad the chosen number with leading zeros
        holder.positionText.setText(" #"+_padWithZeros(String.valueOf(ticket.getAmountNumbers()).length() - 1,ticket.getNumberChoosen()));

    }

    /**
     * Left-pads inputNumber with zeros up to size characters; a value already that long, or a size
     * of zero or less, returns the digits unchanged. The caller passes one less than the digit
     * count of amountNumbers: for 100 numbers that is 3 - 1 = 2, so 7 becomes "07" and 42 stays
     * "42".
     */
    public String _padWithZeros(int size, int inputNumber) {
        String s = String.valueOf(inputNumber);
        if (s.length() >= size) return (s);
        else {
            int n = size - s.length();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < n; i++) {
                sb.append('0');
            }
            sb.append(s);
            return (sb.toString());
        }
    }

    public void addTickets(List<Ticket> ticketsToAdd) {
        Log.i("iii/TicketsAdapter", "addTickets: " + ticketsToAdd.size());
        tickets.addAll(ticketsToAdd);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    public void setTickets(List<Ticket> tickets) {
        Log.i("iii/TicketsAdapter", "setTickets: " + tickets.size());
        // Keeps the caller's list itself rather than a copy, so a later addTickets appends into
        // that same list.
        this.tickets = tickets;
        notifyDataSetChanged();
    }
}
