/*
 * Turns a list of User_model items into rows inflated from item_canje. On each bind it hands the
 * item and the context kept from construction to UserRVViewHolder.setData.
 */
package dto.saldorapido;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dto.saldorapido.MODELS.User_model;
import dto.saldorapido.VIEWHOLDER.UserRVViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Articulos del catalogo (INVENTARIO) que se canjean o compran; cada fila la llena UserRVViewHolder.
 */
public class CanjeAdapter extends RecyclerView.Adapter<UserRVViewHolder> {
    private final Context context;
    /**
     * Starts empty, so the list shows no rows until setItems is called.
     */
    private List<User_model> items = new ArrayList<>();

    public CanjeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and does not notify the adapter, so callers must notify it
     * themselves for the rows to refresh.
     */
    public void setItems(List<User_model> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public UserRVViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_canje, parent, false);
        return new UserRVViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserRVViewHolder holder, int position) {
        holder.setData(items.get(position), context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
