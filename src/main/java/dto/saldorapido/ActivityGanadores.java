/*
 * Loads a monthly ranking from a server one page at a time and shows it in two places: the first
 * three entries of page 0 go into a fixed LinearLayout, and all later entries go into a
 * RecyclerView adapter. Page 0 is requested in onCreate. Later pages are requested when the list
 * is scrolled to the bottom. The fields loading, reachedEnd and page are shared between the scroll
 * listener and the OkHttp callback. The callback runs on a worker thread and passes every result
 * back to the UI thread, which clears loading and advances page only after a successful page.
 */
package dto.saldorapido;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dto.saldorapido.MODELS.UserRecharguesCount;
import dto.saldorapido.VIEWHOLDER.WinnersAdapter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ActivityGanadores extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LinearLayout topWinnersLayout;
    private Gson gson;
    private WinnersAdapter winnersAdapter;
    /**
     * Index of the next page to request. It starts at 0 and is incremented only in showPage, so a
     * failed request leaves it unchanged and the same page is asked for again on the next scroll
     * to the bottom.
     */
    private int page = 0;
    /**
     * Set once a page arrives with fewer than 8 entries. After that, no further requests are made.
     */
    private boolean reachedEnd = false;
    /**
     * Set true before each request and cleared by every outcome: success, HTTP error and network
     * failure.
     */
    private boolean loading = false;

    private OkHttpClient httpClient = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ganadores);

        recyclerView = findViewById(R.id.rvWinners);
        topWinnersLayout = findViewById(R.id.llTopWinners);
        gson = new Gson();
        winnersAdapter = new WinnersAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(winnersAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1)) { // Check if we are at the bottom
                    // onScrolled fires repeatedly while the list sits at the bottom, so without
                    // the loading guard the same page would be requested several times.
                    if (!loading && !reachedEnd) {
                        loadNextPage();
                    }
                }
            }
        });

        // Starts the first request. Its result fills the top-three layout because page is still 0.
        loadNextPage();
    }

    /**
     * The page number is baked into the URL here. The server host comes from Servidor.direccion
     * and the port is fixed at 3001.
     */
    private void loadNextPage() {
        loading = true;
        Request request = new Request.Builder()
                .url("http://" + Servidor.direccion("203.0.113.10") + ":3001/user/rank/get/monthly/" + page)
                .build();

        // enqueue runs the request asynchronously and calls back on an OkHttp worker thread, so
        // every view update below goes through runOnUiThread.
        httpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) { // Check if the response is successful
                            // The body is read once into a string and then reused for parsing and
                            // logging, because an OkHttp response body can only be consumed once.
                            String responseBody = response.body().string();
                            // A TypeToken is needed because generic type arguments are erased at
                            // runtime, and Gson needs the element type to build
                            // UserRecharguesCount objects.
                            Type listType = new TypeToken<List<UserRecharguesCount>>(){}.getType();
                             List<UserRecharguesCount> winners = gson.fromJson(responseBody, listType);

                            runOnUiThread(() -> showPage(winners, responseBody));
                        } else {
                            runOnUiThread(() -> showHttpError(response));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // page stays the same on failure, so scrolling to the bottom again retries
                        // the same page.
                        runOnUiThread(() -> showError(e));
                    }

                    private void showError(IOException e) {
                        loading = false;
                        Toast.makeText(ActivityGanadores.this,
                                "Error " + e.getMessage(),
                                Toast.LENGTH_SHORT)
                                .show();
                    }

                    private void showPage(List<UserRecharguesCount> winners, String response) {
                        loading = false; // on the UI thread, with page moved on below
                        Log.i("III/ActivityGanadores", "Loaded page " + page + " with " + winners.size() + " items.");
                        Log.i("III/ActivityGanadores", "Response Body: " + response);
                        // Check if this page has fewer than 8 items, implying the end of the list
                        if (winners.size() < 8) {
                            reachedEnd = true;
                        }

                        // If the current page is the first one, show the top 3 winners in the LinearLayout
                        if (page == 0) {
                            topWinnersLayout.removeAllViews(); // Clear previous top winners if any
                            for (int i = 0; i < Math.min(winners.size(),  3 ); i++) {
                                // Inflate the top winner view and add it to the LinearLayout
                                View topWinnerView = getLayoutInflater().inflate(R.layout.item_winner_top3, topWinnersLayout, false);
                                TextView tvWinnerName = topWinnerView.findViewById(R.id.tvWinnerName);
                                TextView tvWinnerPrize = topWinnerView.findViewById(R.id.tvWinnerAmount);
                                TextView tvWinnerPosition = topWinnerView.findViewById(R.id.tvWinnerPosition);
                                tvWinnerPosition.setText("" + (i + 1));
                                tvWinnerName.setText(winners.get(i).getPreEmail());
                                tvWinnerPrize.setText(String.valueOf(winners.get(i).getMonthly()));
                                topWinnersLayout.addView(topWinnerView);
                            }

                            // Add the remaining winners to the RecyclerView adapter
                            List<UserRecharguesCount> remainingWinners = new ArrayList<>();
                            for (int i = 3; i < winners.size(); i++) {
                                remainingWinners.add(winners.get(i));
                            }
                            // Set up the RecyclerView adapter with only the winners after the top 3
                            winnersAdapter.setWinners(remainingWinners);
                        } else {
                            // For all other pages, add all winners to the RecyclerView
                            winnersAdapter.addWinners(winners);
                        }
                        // Incremented only after the page == 0 check and the log above have used
                        // the current value, so the next request asks for the following page.
                        page++;
                        Log.i("III/ActivityGanadores", "Adapter data size: " + winnersAdapter.getItemCount());
                    }

                    private void showHttpError(Response response) {
                        loading = false;
                        Toast.makeText(ActivityGanadores.this,
                                response.message(),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }
}
