/*
 * Feeds a grid of lottery games, followed by one ranking card in the slot after the last game when
 * MainActivity.rankingShow is true. Each game card is bound from the shared UserRecharguesCount.
 * _modifyCardItemByUserRecharguesInfo picks the status text and progress bar from the game's rules
 * and the user's recharges, and an AsyncTask loads the game image. The holder's click repeats the
 * eligibility checks before opening the match screen or a GameDialog. The ranking card shows the
 * top-five list in a nested list with the user's monthly rank, and opens the winners screen when
 * tapped.
 */
package dto.saldorapido.VIEWHOLDER;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import dto.saldorapido.ActivityGanadores;
import dto.saldorapido.Activity_loteria_match;
import dto.saldorapido.GameDialog;
import dto.saldorapido.MODELS.Game;
import dto.saldorapido.MODELS.GameResume;
import dto.saldorapido.MODELS.UserRecharguesCount;
import dto.saldorapido.MainActivity;
import dto.saldorapido.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Variedades_recyclerView_adapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType; onCreateViewHolder maps each one to its own layout.
     */
    private static final int VIEW_TYPE_GAME = 0;
    private static final int VIEW_TYPE_SPECIAL_CARD = 1;
    private final List<Game> dataList;
    private final UserRecharguesCount userRecharguesCount;
    /**
     * The same user object and top-five list are handed to every holder on bind.
     */
    private final List<UserRecharguesCount> top5UsersToShowRankingCard;


    public Variedades_recyclerView_adapter(UserRecharguesCount userRecharguesCount, List<Game> dataList, List<UserRecharguesCount> top5UsersToShowRankingCard) {
        //set dataList type game
        this.dataList = dataList;
        //set userRecharguesCount
        this.userRecharguesCount = userRecharguesCount;
        this.top5UsersToShowRankingCard = top5UsersToShowRankingCard;
    }

    @Override
    public int getItemCount() {
        //add  1 if show ranking card if else same size as dataList
        return dataList.size() + (MainActivity.rankingShow ? 1 : 0);

    }

    @Override
    public int getItemViewType(int position) {
        // The index equal to dataList.size() is the slot after the last game, and it exists only
        // when the ranking row is counted; with 6 games, position 6 is the ranking card.
        if (position == dataList.size()) {
            return VIEW_TYPE_SPECIAL_CARD;
        } else {
            return VIEW_TYPE_GAME;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {


        Log.i("iii/Variedades_recycl", "game position " + position);



        // The cast matches because onCreateViewHolder built this holder from the same
        // getItemViewType result.
        if (getItemViewType(position) == VIEW_TYPE_SPECIAL_CARD) {
            Log.i("iii/Variedades_recycl", "getItemViewType(position) == VIEW_TYPE_SPECIAL_CARD");
            SpecialCardViewHolder specialCardViewHolder = (SpecialCardViewHolder) viewHolder;
            //set userRecharguesCount to specialCardViewHolder
            specialCardViewHolder.userRecharguesCount = userRecharguesCount;
            specialCardViewHolder.top5UsersToShowRankingCard = top5UsersToShowRankingCard;
            specialCardViewHolder.bind(userRecharguesCount, top5UsersToShowRankingCard);
        } else {
            Log.i("iii/Variedades_recycl", "position no special  " + position);
            // Game positions map one-to-one onto dataList, since the ranking slot comes after all
            // of them.
            Game game = dataList.get(position);
            Log.i("iii/Variedades_recycl", "game  " + game);
            // Initial State Config ------------------------------------------------------------------------------------------
            GameViewHolder gameViewHolder = (GameViewHolder) viewHolder;
            // Status text and progress bar are set first; bind afterwards only repeats the game
            // name and stores the game and user for the click handler.
            _modifyCardItemByUserRecharguesInfo(gameViewHolder, game);

            // Load Image Resource -------------------------------------------------------------------------------------------
            new ImageDownloadTask(gameViewHolder.imageView_variedades_game).execute(new String[]{game.getImageUrl()});
            gameViewHolder.currentGame = game;
            gameViewHolder.userRecharguesCount = userRecharguesCount;
            gameViewHolder.bind(game,userRecharguesCount);
        }


    }


    /**
     * Chooses the card's status from three cases. Inactive games show a fixed message.
     * Multi-ticket games compare the user's redeemable balance (getRecargarPorCanjear) with the
     * game's price in recharges, then show the numbers already picked. Single-ticket games show
     * the picked number if one exists; otherwise they fall through to compare this period's
     * recharge count. Every path writes both the status text and the reset-date text.
     */
    private void _modifyCardItemByUserRecharguesInfo(GameViewHolder gameViewHolder, Game game) {

        // The count is computed before the inactive check, so userRecharguesCount must be non-null
        // even for inactive games.
        // A counter not yet known (null) counts as no recharges.
        Integer recharguesThisPeriod = userRecharguesCount.getAmountRecharguesThisPeriod(game.getCalculateByInterval());
        int amountRecharguesThisPeriod = recharguesThisPeriod == null ? 0 : recharguesThisPeriod;
        Log.i("III/game", "amountRecharguesThisPeriod " + amountRecharguesThisPeriod);

        // textView_variedades_calculateByInterval
        gameViewHolder.textView_variedades_calculateByInterval.setText(game.getName());

        if(game.isActive() == false) {
            Log.i("III/game", "Game no activo");
            gameViewHolder.textView_variedades_recharguesUserAndFaltantes.setTextSize(11);
            gameViewHolder.textView_variedades_recharguesUserAndFaltantes.setText("Sin números disponibles");
            gameViewHolder.textView_variedades_resetDate.setText("");
            return;
        }
        // A recycled card may come from a game whose pick hid the bar.
        gameViewHolder.progressBar.setVisibility(View.VISIBLE);

        // CAN BUY MULTIPLE TICKETS ------------------------------------------------------------------------------------------------------------------------------------------------------

        if (game.getCanBuyMultipleTickets() == true) {

            // Game Period Time until next reset ------------------------------------------------------------------------------
            // Set reset time ---------------------------------------------------------------------------------------------
            gameViewHolder.textView_variedades_resetDate.setText(game.getCardPeriodText());
            // set progress bar value ---------------------------------------------------------------------------------------
            // Check if recargas por canjear >= game.getAmountRechargues()
            if (userRecharguesCount.getRecargarPorCanjear() >= game.getAmountRechargues()) {
                Log.i("III/game", "game.getAmountRechargues " + game.getAmountRechargues());
                gameViewHolder.textView_variedades_recharguesUserAndFaltantes.setText("¡Pulsa para elegir un número!");
                // text size 10
                gameViewHolder.textView_variedades_recharguesUserAndFaltantes.setTextSize(10);
                __setFullAndpaintProgressBarGreenChanguingDrawable(gameViewHolder);
            } else {
                // Below the price, the bar shows the balance as a share: a balance of 3 for a game
                // costing 8 animates to 38 and reads "3 / 8".
                this.__setProgressBarValue(gameViewHolder.progressBar, __calculateProgressPercentage(userRecharguesCount.getRecargarPorCanjear(), game.getAmountRechargues()));
                // Set text to the TextView ---------------------------------------------------------------------------------------
                gameViewHolder.textView_variedades_recharguesUserAndFaltantes.setText(userRecharguesCount.getRecargarPorCanjear() + " / " + game.getAmountRechargues());

            }

            // ---------------------------------------------------------------------------------------------------------------
            // Show the numbers already chosen
            if (userRecharguesCount.getGameResumeWithId(game.getIdGame()) != null && !userRecharguesCount.getGameResumeWithId(game.getIdGame()).isEmpty()) {
                // text size 12
                gameViewHolder.textView_variedades_recharguesUserAndFaltantes.setTextSize(12);
                // More than four picks collapse to a count, e.g. "( 6 números elegidos )". Up to
                // four are listed as padded numbers: for a 100-number game, " #07 #42" is trimmed
                // to "#07 #42". This text replaces the progress text set above, while the bar
                // keeps its value.
                if (userRecharguesCount.getGameResumeWithId(game.getIdGame()).size() > 4) {
                    Log.i("III/vareidades_recycl", "mas de 4 numeros elegidos");
                    gameViewHolder.textView_variedades_recharguesUserAndFaltantes.setText("( " + userRecharguesCount.getGameResumeWithId(game.getIdGame()).size() + " números elegidos )");
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (GameResume gameResume : userRecharguesCount.getGameResumeWithId(game.getIdGame())) {
                        sb.append(" #" + _padWithZeros(String.valueOf(game.getAmountNumbers()).length() - 1, gameResume.getNumberChoosen()));
                    }

                    gameViewHolder.textView_variedades_recharguesUserAndFaltantes.setText(sb.toString().trim());
                }

            }

            // Multi-ticket games never reach the period-count check at the end.
            return;


        } else if (game.getCanBuyMultipleTickets() == false) {
            // Game Period Time until next reset
            // ------------------------------------------------------------------------------------------

            gameViewHolder.textView_variedades_resetDate.setText(game.getCardPeriodText());

            if (userRecharguesCount.getGameResumeWithId(game.getIdGame()) != null && !userRecharguesCount.getGameResumeWithId(game.getIdGame()).isEmpty()) {
                // Check if user already have a ticket for this number
                // ------------------------------------------------------------------------------------------

                Log.i("III/game", "Usario ya tiene un ticket de este número");
                gameViewHolder.textView_variedades_recharguesUserAndFaltantes.setTextSize(12);
                // Shows the first resume's number without padding, e.g. "Tu número es el #7", and
                // hides the progress bar.
                gameViewHolder.textView_variedades_recharguesUserAndFaltantes.setText("Tu número es el #" + userRecharguesCount.getGameResumeWithId(game.getIdGame()).get(0).getNumberChoosen());
                gameViewHolder.progressBar.setVisibility(View.INVISIBLE);
                return;
            }
            // -------------------------------------------------------
        }

        // -------------------------------------------------------
        if (amountRecharguesThisPeriod >= game.getAmountRechargues()) {
            Log.i("III/game", "game.getAmountRechargues " + game.getAmountRechargues());
            gameViewHolder.textView_variedades_recharguesUserAndFaltantes.setText("¡Pulsa para elegir tu número!");
            // text size 10
            gameViewHolder.textView_variedades_recharguesUserAndFaltantes.setTextSize(10);
            __setFullAndpaintProgressBarGreenChanguingDrawable(gameViewHolder);
        } else {
            this.__setProgressBarValue(gameViewHolder.progressBar, __calculateProgressPercentage(amountRecharguesThisPeriod, game.getAmountRechargues()));
            // Set text to the TextView ---------------------------------------------------------------------------------------
            gameViewHolder.textView_variedades_recharguesUserAndFaltantes.setText(amountRecharguesThisPeriod + " / " + game.getAmountRechargues());
        }
    }

    /**
     * Percent of amount over total clamped to 0..100, with zero returned before any division: 3 of 8
     * gives round(37.5) = 38.
     */
    public static int __calculateProgressPercentage(float amount, float total) {
        if (amount <= 0) return 0;
        // Also returns 100 when total is zero or negative and amount is positive, so no division by
        // zero reaches the ratio.
        if (amount >= total) return 100;

        return Math.round(amount / total * 100f);
    }


    /**
     * Animates the bar's progress from its current value to value over 1250 ms, easing in and out;
     * the animator runs on its own, so the method returns at once.
     */
    private void __setProgressBarValue(final ProgressBar progressBar, final int value) {
        ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", value);
        anim.setDuration(1250);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    /**
     * Fills the bar and tints only the layer tagged android.R.id.progress green with SRC_IN,
     * leaving the other layers' colours alone. A progress drawable that is not a LayerDrawable, or
     * that has no such layer, is filled but not tinted.
     */
    private void __setFullAndpaintProgressBarGreenChanguingDrawable(GameViewHolder holder) {
        __setProgressBarValue(holder.progressBar, 100);

        Drawable drawable = holder.progressBar.getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable progressDrawable = (LayerDrawable) drawable;
            int count = progressDrawable.getNumberOfLayers();
            int progressLayerIndex = -1;

            for (int i = 0; i < count; i++) {
                if (progressDrawable.getId(i) == android.R.id.progress) {
                    progressLayerIndex = i;
                    break;
                }
            }

            if (progressLayerIndex != -1) {
                Drawable progressLayer = progressDrawable.getDrawable(progressLayerIndex);
                progressLayer.setColorFilter(Color.parseColor("#5cb85c"), PorterDuff.Mode.SRC_IN);
            }

            holder.progressBar.setProgressDrawable(progressDrawable);
        }
    }


    /**
     * Same zero padding as the ticket history list uses: with size 2, 7 becomes "07", and values
     * already size digits or longer are returned as they are.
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

    /**
     * Any type other than the ranking type gets the game card layout; both layouts are inflated
     * without attaching to parent, since RecyclerView adds the views itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_SPECIAL_CARD) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_variedades_special_card_item, parent, false);

            return new SpecialCardViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_variedades_card_item, parent, false);
            return new GameViewHolder(itemView);
        }


    }


    /**
     * Ranking card holder: a nested vertical list of the top five users, plus a line with the
     * user's monthly rank. Both the whole card and the nested list open the winners screen.
     */
    public static class SpecialCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private List<UserRecharguesCount> top5UsersToShowRankingCard = new ArrayList<>();
        private UserRecharguesCount userRecharguesCount;
        RecyclerView recyclerViewTop5;
        // ranking text
        TextView textViewRankingUser;
        WinnersAdapter adapter;


        public SpecialCardViewHolder(@NonNull View itemView) {
            super(itemView);

            // The rank text uses the reset-date id inside the ranking card layout.
            textViewRankingUser = itemView.findViewById(R.id.textView_variedades_resetDate);
            recyclerViewTop5 = itemView.findViewById(R.id.variedades_specialcard_rvWinners);



            // At construction nothing has been bound yet: the user field is still null and the
            // list is empty, so the winners adapter starts with those. bind later passes the real
            // top-five list through setWinners.
            adapter = new WinnersAdapter();
            adapter.setMiniWinnerAdapterForGridOnVariedades(true, userRecharguesCount);

            adapter.setWinners(top5UsersToShowRankingCard);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            recyclerViewTop5.setLayoutManager(layoutManager);
            recyclerViewTop5.setAdapter(adapter);
            // Clicks on the nested list and on the card itself both go to onClick.
            recyclerViewTop5.setOnClickListener(this);



            itemView.setOnClickListener(this);
        }

        /**
         * Stores the user and list for onClick and refreshes the nested list. A null monthly rank
         * shows an invitation to start recharging instead of a position. userRecharguesCount must
         * be non-null.
         */
        public void bind(UserRecharguesCount userRecharguesCount, List<UserRecharguesCount> top5UsersToShowRankingCard) {
            Log.i("iii/variedades_Rec","bind userRecharguesCount "+userRecharguesCount+" top5UsersToShowRankingCard "+top5UsersToShowRankingCard);
            this.userRecharguesCount = userRecharguesCount;
            this.top5UsersToShowRankingCard = top5UsersToShowRankingCard;

            adapter.setWinners(top5UsersToShowRankingCard);

            textViewRankingUser.setText(userRecharguesCount.getRankMonthly() != null ? "Tu posición: " + userRecharguesCount.getRankMonthly() : "Realiza recargas para comenzar a participar en el ranking");
            textViewRankingUser.setPadding(25,0,25,8);

        }

        @Override
        public void onClick(View view) {
            Log.i("III/GAME_ADAPTER", "on userRecharguesCount " + userRecharguesCount);
            Context context = this.itemView.getContext();
            Intent intent = new Intent(context, ActivityGanadores.class);
            // This putExtra overload only takes a Parcelable or Serializable value, so
            // UserRecharguesCount must be one of them for the winners screen to receive it.
            intent.putExtra("userRecharguesCount", userRecharguesCount);
            context.startActivity(intent);
        }
    }


    /**
     * Game card holder: the bound views, plus the game and user from the last bind, which onClick
     * uses to choose between a message, a GameDialog and the match screen.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView_variedades_calculateByInterval;
        TextView textView_variedades_recharguesUserAndFaltantes;
        TextView textView_variedades_resetDate;
        ImageView imageView_variedades_game;
        ProgressBar progressBar;
        private Game currentGame;
        private UserRecharguesCount userRecharguesCount;

        public GameViewHolder(View itemView) {
            super(itemView);
            textView_variedades_calculateByInterval = itemView.findViewById(R.id.textView_variedades_calculateByInterval);
            textView_variedades_recharguesUserAndFaltantes = itemView.findViewById(R.id.textView_variedades_recharguesUserAndFaltantes);
            textView_variedades_resetDate = itemView.findViewById(R.id.textView_variedades_resetDate);
            imageView_variedades_game = itemView.findViewById(R.id.imageView_variedades_game);

            progressBar = itemView.findViewById(R.id.variedades_card_item_progressBar);

            itemView.setOnClickListener(this);
        }


        /**
         * Stores the state that onClick depends on; it must run before the card can be tapped,
         * since onClick reads currentGame without a null check.
         */
        public void bind(Game game, UserRecharguesCount userRecharguesCount) {
            this.userRecharguesCount = userRecharguesCount;
            this.currentGame = game;

            // Game name
            textView_variedades_calculateByInterval.setText(game.getName());


        }

        /**
         * Checks run in this order: inactive game, single-ticket game already played, then not
         * enough recharges under the game's rule. The first check that fails shows a message and
         * stops; only a game passing all of them opens Activity_loteria_match.
         */
        @Override
        public void onClick(View view) {
            if (!currentGame.isActive()) {
                Snackbar.make(itemView, "No se encuentra disponible", Snackbar.LENGTH_SHORT).show();
                return;
             }

             Integer userHasToReloadStill = 0;
             Boolean userPlaysThisPeriod = false;
             // For single-ticket games, an existing pick ends the click here; otherwise the period
             // check below applies.
             if (!currentGame.getCanBuyMultipleTickets()) {
                 // Means user already played
                 if (userRecharguesCount.getGameResumeWithId(currentGame.getIdGame()) != null && !userRecharguesCount.getGameResumeWithId(currentGame.getIdGame()).isEmpty()) {
                     Snackbar.make(itemView, "Ya tienes un ticket para este juego", Snackbar.LENGTH_SHORT).show();
                     return;
                 } else {
                     userPlaysThisPeriod = true;
                 }
             }

             // STATIC amount of recharges by interval
             if (userPlaysThisPeriod) {
                 if (!currentGame.getCanBuyMultipleTickets()) {
                     // A null period count skips this check, so the click goes on to the match
                     // screen. With 3 of 5 recharges, the toast says 2 remain and the game dialog
                     // opens.
                     if (userRecharguesCount.getAmountRecharguesThisPeriod(currentGame.getCalculateByInterval()) != null && userRecharguesCount.getAmountRecharguesThisPeriod(currentGame.getCalculateByInterval()) < currentGame.getAmountRechargues()) {
                         userHasToReloadStill = currentGame.getAmountRechargues() - userRecharguesCount.getAmountRecharguesThisPeriod(currentGame.getCalculateByInterval());
                         Toast.makeText(view.getContext(), "No tienes suficientes recargas, recargas restantes: " + userHasToReloadStill, Toast.LENGTH_LONG).show();
                         new GameDialog(view.getContext(), currentGame).show();
                         return;
                     } // -------------------------------------------------
                 }
             }
             // STATIC  canBuyMultipleTickets
             if (currentGame.getCanBuyMultipleTickets()) {
                 // Multi-ticket games are checked against the redeemable balance instead: a
                 // balance of 1 for a price of 4 reports 3 remaining.
                 if (userRecharguesCount.getRecargarPorCanjear() < currentGame.getAmountRechargues()) {
                     userHasToReloadStill = currentGame.getAmountRechargues() - userRecharguesCount.getRecargarPorCanjear();
                     Toast.makeText(view.getContext(), "No tienes suficientes recargas, recargas restantes: " + userHasToReloadStill, Toast.LENGTH_LONG).show();
                     new GameDialog(view.getContext(), currentGame).show();
                     return;
                 } // -------------------------------------------------
             }



             // -------------------------------------------------------------------------------------------------------------
             Log.i("III/GAME", "on clicked game and user can play " + currentGame);
             Log.i("III/GAME", "on clicked game match " + currentGame.getMatch());


             // Explicit intent to open the match activity
             Context context = this.itemView.getContext();
             // The match screen receives the game's match, number count, id, period text and the
             // first prize's lottery, so getPremios must hold at least one prize.
             Intent intent = new Intent(context, Activity_loteria_match.class);
             intent.putExtra("MATCH_EXTRA", currentGame.getMatch());
             intent.putExtra("amountNumbers_EXTRA", currentGame.getAmountNumbers());
             intent.putExtra("idGame_EXTRA", currentGame.getIdGame());
             intent.putExtra("cardPeriodText", currentGame.getCardPeriodText());
             intent.putExtra("loteria", currentGame.getPremios().get(0).getLoteria());
             context.startActivity(intent);
        }
    }


    /**
     * Loads one image per bind off the main thread. doInBackground reads the first URL and decodes
     * it, and onPostExecute, back on the main thread, puts the result into the ImageView the task
     * was created with.
     */
    private class ImageDownloadTask extends AsyncTask {
        ImageView imageView;

        public ImageDownloadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Object doInBackground(Object[] urls) {
            return downloadBitmap((String[]) urls);
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            showBitmap((Bitmap) bitmap);
        }

        protected void showBitmap(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }

        protected Bitmap downloadBitmap(String[] urls) {
            String url = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bitmap;
        }
    }
}
