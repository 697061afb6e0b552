/*
 * Shows the user's points and a two-column grid of INVENTARIO items loaded seven at a time as the
 * list is scrolled to the bottom. Pages are read in key order, and each page starts at the last
 * key of the previous one, so that boundary item is held back from every page but the final one.
 * loadLastKey fetches the very last key once, and loadNextPage compares against it to detect the
 * end; both reads are asynchronous and started from onCreate.
 */
package dto.saldorapido;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import dto.saldorapido.MODELS.User_model;

import java.util.ArrayList;
import java.util.List;

public class Variedades_canjepuntos  extends AppCompatActivity {
    public static int puntos;
    private TextView textViewPuntos;
    private ImageView closeButton;

    private DatabaseReference databaseReference;
    private FirebaseAuth mAuth;
    private FirebaseUser user;

    private RecyclerView recyclerView;
    private CanjeAdapter adapter;
    /**
     * reachedEnd stops further queries; loading keeps the scroll listener from starting a second
     * query while one is pending.
     */
    private boolean reachedEnd = false;
    private boolean loading = false;
    private int pageSize = 7;
    /**
     * Empty until loadLastKey's read returns; the end check in loadNextPage only matches once it
     * holds the real last key.
     */
    String last_key_of_all = "";
    String nextPageKey = "";
    private final List<User_model> items = new ArrayList<>();


    private void loadLastKey() {
        // limitToLast(1) on key order returns at most one child, so the loop sets the field once,
        // or not at all for an empty node.
        FirebaseDatabase.getInstance().getReference().child("INVENTARIO").orderByKey().limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot categorySnapshot : dataSnapshot.getChildren()) {
                    last_key_of_all = categorySnapshot.getKey();
                    Log.i("iii", "last_key_of_all: " + last_key_of_all);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void loadNextPage() {
        // If we've reached the end of the list of data, return immediately
        if (reachedEnd) {
            return;
        }
        loading = true;

        Query query;
        // An empty key means the first page; startAt is inclusive, so later pages begin with the
        // item the previous page held back.
        if (TextUtils.isEmpty(nextPageKey)) {
            query = FirebaseDatabase.getInstance().getReference().child("INVENTARIO").orderByKey();
        } else {
            query = FirebaseDatabase.getInstance().getReference().child("INVENTARIO").orderByKey().startAt(nextPageKey);
        }

        query.limitToFirst(pageSize).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                loading = false;
                if (dataSnapshot.hasChildren()) {

                    List<User_model> articulos = new ArrayList<User_model>();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        User_model articulo = snapshot.getValue(User_model.class);
                        articulos.add(articulo);

                    }
                    // Uses the model's id as the next start key, so it must equal the node key.
                    // Example: keys a to g with page size 7: g becomes the start, is removed, and
                    // a to f are shown; the next query starts at g. When the last item is the
                    // final key, it is kept and paging ends.
                    nextPageKey = articulos.get(articulos.size() - 1).getId();
                    Log.i("iii", "Last node: " + nextPageKey);
                    if (!nextPageKey.equals(last_key_of_all)) {
                        articulos.remove(articulos.size() - 1);
                    } else {
                        nextPageKey = "end";
                        reachedEnd = true;
                    }

                    items.addAll(articulos);
                    // The adapter is handed the whole accumulated list each time, then fully
                    // redrawn.
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                } else {
                    // A page with no children also ends paging.
                    reachedEnd = true;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void onCloseClicked(View view)
    {
        finish();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_variedades_canjepuntos);

        textViewPuntos=findViewById(R.id.textView_puntos);
        closeButton=findViewById(R.id.imageView9);

        /* Database reference for firebase */
        databaseReference = FirebaseDatabase.getInstance().getReference();

        /* Getting the current firebase user with init Auth */
        mAuth = FirebaseAuth.getInstance();
        user=mAuth.getCurrentUser();

        Bundle bundle=getIntent().getExtras();

        textViewPuntos.setText(bundle.getString("puntos"));
        // puntos must be a decimal integer string; parseInt throws otherwise.
        puntos =Integer.parseInt(bundle.getString("puntos"));

        closeButton.setOnClickListener(view -> onCloseClicked(view));




        recyclerView = findViewById(R.id.recyclerviewvv);
        loadLastKey();
        // Set up the RecyclerView
        GridLayoutManager listLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(listLayoutManager);
        adapter = new CanjeAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Direction 1 means downward; with the loading check, repeated scroll events at
                // the bottom start at most one query at a time.
                if (!recyclerView.canScrollVertically(1) && !loading) { // at the bottom: the next page
                    loadNextPage();
                }
            }
        });

        // Loads the first page directly rather than waiting for the scroll listener.
        loadNextPage();
        Log.i("iii", "Start getUsers vareidades.java");


    }
}
