// Stand-in for FirebaseUI Database (not served here: it needs the Firebase Realtime Database): a RecyclerView adapter
// over the children of a query, each read into the model class; while listening it follows every change.
package com.firebase.ui.database;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final FirebaseRecyclerOptions<T> options;
    private final List<T> items = new ArrayList<>();
    private boolean registered, listening;

    public FirebaseRecyclerAdapter(@NonNull FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        listening = true;
        if (registered) return;
        registered = true;
        options.query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!listening) return;
                items.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    items.add(child.getValue(options.modelClass));
                }
                notifyDataSetChanged();
            }

            // Cancellation errors are dropped silently here, where FirebaseUI passes them to
            // onError, which logs them.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * FirebaseUI removes its listener here and then reports no items, but this stub only stops
     * applying updates, so the last list stays in getItemCount.
     */
    public void stopListening() {
        listening = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, items.get(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);
}
