/*
 * Shows the user's points and a two-column grid of games read once from the INVENTARIO_GAMES2
 * database node, optionally with a monthly top-5 ranking fetched over HTTP. onCreate stores the
 * points, recharges and money extras in static fields that Variedades_articulo_individual reads
 * later, then starts the database read. When that read finishes, each game gets its key as id, the
 * list is sorted, the history button is wired, and loadTop5AndSetGamesAdapter builds the adapter,
 * so the adapter is only created once dataList is filled. If the incoming intent flags an unread
 * exchange, a separate request asks the server to clear that flag.
 */
package dto.saldorapido;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import dto.saldorapido.MODELS.Game;
import dto.saldorapido.MODELS.UserRecharguesCount;
import dto.saldorapido.VIEWHOLDER.Variedades_recyclerView_adapter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.Call;

public class Variedades extends AppCompatActivity {

    /**
     * Static so other screens can read the values set in onCreate without intent extras; they hold
     * whatever the most recent Variedades instance stored.
     */
    public static int PUNTOS;
    public static int RECARGAS;
    public static String MONEY;
    /**
     * Never null after onCreate: either the intent's UserRecharguesCount or an empty default,
     * handed unchanged to the grid adapter.
     */
    private UserRecharguesCount userRecharguesCountOnlyForPassToRecyclerView;

    /**
     * Filled by the one-time database read; the adapter receives this same list instance, so it
     * must be complete before setGamesAdapter runs.
     */
    private final ArrayList<Game> dataList=new ArrayList<>();
    private DatabaseReference databaseReference;
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    private TextView tv_puntos, tv_bs;
    private ProgressBar pb_semanal, pb_mensual, pb_trimestral;

    /**
     * Reached from both the ranking-disabled path and the HTTP callbacks; the ranking list may be
     * empty when ranking is off, the request failed or the status was not successful.
     */
    private void setGamesAdapter(List<UserRecharguesCount> top5Mensual)   {
        RecyclerView  recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        Variedades_recyclerView_adapter adapter = new Variedades_recyclerView_adapter(userRecharguesCountOnlyForPassToRecyclerView,dataList,top5Mensual);
        recyclerView.setAdapter(adapter);
    }


    private ArrayList<Game> _fetchDataFromServerTest(){
        final ArrayList<Game> dataList=new ArrayList<>();
        return dataList;
    }


    private void loadTop5AndSetGamesAdapter(){

        Gson gson = new Gson();

        final List<UserRecharguesCount> top5Mensual = new ArrayList<>();

        // skip the ranking request when the ranking is disabled
        if (!MainActivity.rankingShow){
            setGamesAdapter(top5Mensual);
            return;
        }

        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("http://" + Servidor.direccion("203.0.113.10") + ":3001/user/rank/get/monthly/0")
                .build();
        // enqueue runs the callbacks on an OkHttp background thread, so each path hops to the UI
        // thread with runOnUiThread before touching the RecyclerView.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("iii/variedades", " on failure search top 5 ");

                runOnUiThread(()->setDataOnFailure(top5Mensual));

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // A non-success status skips parsing and leaves top5Mensual empty, yet the adapter
                // is still set below so the games appear without a ranking.
                if (response.isSuccessful()){
                    String responseBody = response.body().string();
                    Log.i("iii/variedades", " isSuccessful search top 5,responseBody " + responseBody);
                    // The anonymous TypeToken subclass keeps the generic element type, letting
                    // Gson build UserRecharguesCount objects rather than untyped maps.
                    Type type = new TypeToken<List<UserRecharguesCount>>() {
                    }.getType();
                    List<UserRecharguesCount> top5List = gson.fromJson(responseBody, type);

                    top5Mensual.addAll(top5List);
                }

                runOnUiThread(()->setDataOnSuccess(top5Mensual));

            }

            private void setDataOnSuccess( List<UserRecharguesCount> top5List) {

                setGamesAdapter(top5List);
            }

            private void setDataOnFailure(List<UserRecharguesCount> top5List) {

                setGamesAdapter(top5List);
            }
        });
    }

    private void setUpRecyclerViewWithDataFromServer(){


        databaseReference.child("INVENTARIO_GAMES2")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Each child node is one game; its key becomes the game's id, which
                        // openGamesHistory later sends to the history screen.
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            Log.i("III/Game", "gameeee: "+snapshot.getValue().toString());
                            Game game = snapshot.getValue(Game.class);
                            if (game!=null)
                            game.setIdGame(snapshot.getKey());
                            dataList.add(game);
                        }

                        // List.sort needs API 24; on older devices the list keeps snapshot order.
                        // The comparator orders ascending by timestampPlay: for values 5 and 9, 5
                        // − 9 rounds to −4, so the game with 5 comes first.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        dataList.sort((game1, game2) ->
                                Math.round(game1.getTimestampPlay() - game2.getTimestampPlay()));



                        // Wired only after the read, so the ids collected on click come from the
                        // loaded games.
                        findViewById(R.id.image_variedades_history).setOnClickListener(view ->
                            openGamesHistory(view)
                        );

                        // Chained here rather than in onCreate so the adapter is built only after
                        // dataList is filled.
                        loadTop5AndSetGamesAdapter();
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {Log.i("III/GameError",databaseError.toString());}

                    private void openGamesHistory(View view) {
                        // Stays empty below API 24, where streams are unavailable, so the history
                        // screen then receives an empty id list.
                        ArrayList<String> listIdsActualGames = new ArrayList<>();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            listIdsActualGames.addAll(
                                    dataList.stream()
                                            .map(Game::getIdGame)
                                            .collect(Collectors.toList())
                            );
                        }

                        Intent intent = new Intent(Variedades.this, Variedades_games_history_activity.class);

                        // Requires a signed-in user; the uid identifies whose history the next
                        // screen shows.
                        intent.putExtra("uid", user.getUid());
                        intent.putStringArrayListExtra("listIdsActualGames", listIdsActualGames);
                        Log.i("III/variedads", "A punto pushear Variedades_games_history_activity, listIdsActualGames "+listIdsActualGames);

                        startActivity(intent);
                    }
                });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_variedades);

        tv_puntos=findViewById(R.id.textView_puntos);
        Button button_canjepuntos=findViewById(R.id.button_canjearpuntos);

        /* Database reference for firebase */
        databaseReference = FirebaseDatabase.getInstance().getReference();

        /* Getting the current firebase user with init Auth */
        mAuth = FirebaseAuth.getInstance();
        user=mAuth.getCurrentUser();

        // The extras must include puntos and recargas as decimal integer strings such as "150";
        // Integer.parseInt throws NumberFormatException otherwise, ending onCreate.
        Bundle bundle=getIntent().getExtras();

        tv_puntos.setText(bundle.getString("puntos"));
        PUNTOS =Integer.parseInt(bundle.getString("puntos"));
        RECARGAS =Integer.parseInt(bundle.getString("recargas"));

        MONEY =bundle.getString("bs");

        boolean hasUnreadCanje=bundle.getBoolean("hasUnreadCanje");
        Log.i("iii/Variedades", "hasUnreadCanje "+hasUnreadCanje);
        // The request is only enqueued, so onCreate does not wait for it; the checked IOException
        // is rethrown unchecked.
        if (hasUnreadCanje)
            try {
                runSetFalseHasUnreadCanje();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        // When no recharge count was passed, a default object is created so the adapter always
        // gets a non-null value, and the accumulated-recharges label keeps its layout text.
        UserRecharguesCount userRecharguesCount = (UserRecharguesCount) getIntent().getSerializableExtra("userRecharguesCount");

        if (userRecharguesCount!=null){
            Log.i("III/game", "userRecharguesCount is not null:" + userRecharguesCount);
            Log.i("III/game", "userRecharguesCount.recargas_por_canjear :" + userRecharguesCount.getRecargarPorCanjear());
            userRecharguesCountOnlyForPassToRecyclerView = userRecharguesCount;

            ((TextView)findViewById(R.id.textView_variedades_amount_recargas_acumuladas)).setText(userRecharguesCount.getRecargarPorCanjear().toString());
        }else {
            userRecharguesCountOnlyForPassToRecyclerView = new UserRecharguesCount();
            Log.i("III/game", "userRecharguesCount was null, and now its :" + userRecharguesCountOnlyForPassToRecyclerView +
                    " amount recargas trimonthly " +
                    userRecharguesCountOnlyForPassToRecyclerView.getWeekly()
            );
        }

        // Starts the asynchronous chain: database read, then ranking request, then adapter.
        setUpRecyclerViewWithDataFromServer();



        button_canjepuntos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent=new Intent(Variedades.this, Variedades_canjepuntos.class);
                // Forwards the original puntos string, not the parsed PUNTOS value.
                intent.putExtra("puntos", bundle.getString("puntos"));
                startActivity(intent);

            }
        });





        findViewById(R.id.imageView9).setOnClickListener((view -> {

            finish();
        }));

    }

    /**
     * Uses the com.squareup.okhttp client, whose Callback signatures differ from okhttp3; the
     * result is only logged, so a failure leaves the server flag unchanged. Needs a signed-in user
     * for the uid path segment.
     */
    void runSetFalseHasUnreadCanje() throws IOException {

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://" + Servidor.direccion("203.0.113.10") + ":3001/user/notifications/setFalseHasUnreadChangue/"+user.getUid())
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                e.printStackTrace();
                Log.i("iii", "HTTP FAILURE");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.i("III", "Variedades callback remove has  ");
                Log.i("III", "Variedades callback remove has "+response.body().string());}
        });
    }



}
