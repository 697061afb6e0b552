/*
 * Builds a UserRecharguesCount from a JSON object: optional ranks first, then the required
 * counters, uid and timestamp, then the optional games array. Any JSONException is logged, and the
 * partly filled object is still returned, so the result is never null.
 */
package dto.saldorapido.MODELS;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRecharguesCountParser {

    public static UserRecharguesCount parseFromJson(JSONObject json) {
        UserRecharguesCount recharguesCount = new UserRecharguesCount();
        try {
            Log.i("iii/userRecharguesCount", "inicio ");
            // isNull is true for a missing key as well as for JSON null. Absent ranks therefore
            // leave those fields null, and an absent recargas_por_canjear keeps its default of 0.
            if(!json.isNull("rank_daily"))recharguesCount.setRankDaily(json.getInt("rank_daily"));
            if(!json.isNull("rank_weekly"))recharguesCount.setRankWeekly(json.getInt("rank_weekly"));
            if(!json.isNull("rank_monthly"))recharguesCount.setRankMonthly(json.getInt("rank_monthly"));
            if(!json.isNull("rank_bimonthly"))recharguesCount.setRankBimonthly(json.getInt("rank_bimonthly"));
            if(!json.isNull("rank_trimonthly"))recharguesCount.setRankTrimonthly(json.getInt("rank_trimonthly"));
            if(!json.isNull("recargas_por_canjear")) recharguesCount.setRecargas_por_canjear(json.getInt("recargas_por_canjear"));
            // These keys are required: getInt throws when one is missing or not numeric, and every
            // later step is skipped. For example, if "weekly" is missing, daily is set, but
            // weekly, the remaining fields and games stay unset.
            recharguesCount.setDaily(json.getInt("daily"));
            recharguesCount.setWeekly(json.getInt("weekly"));
            recharguesCount.setMonthly(json.getInt("monthly"));
            recharguesCount.setBimonthly(json.getInt("bimonthly"));
            recharguesCount.setTrimonthly(json.getInt("trimonthly"));
            recharguesCount.setUid(json.getString("uid"));
            recharguesCount.setLastRecargaTimestamp(json.getLong("lastRecargaTimestamp"));

            if(json.has("games")) {
                JSONArray gameJSONArray = json.getJSONArray("games");
                // Entries are collected in a local list that is attached only after the loop. One
                // entry lacking idGame, numberChoosen or idTicket therefore leaves games null for
                // the whole object.
                List<GameResume> games=new ArrayList<>();
                for (int i=0;i<gameJSONArray.length();i++) {
                    JSONObject gameJson=gameJSONArray.getJSONObject(i);
                    GameResume g=new GameResume();
                    g.setIdGame(gameJson.getString("idGame"));
                    g.setNumberChoosen(gameJson.getInt("numberChoosen"));
                    g.setIdTicket(gameJson.getString("idTicket"));
                    games.add(g);
                }
                recharguesCount.setGames(games);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("III/parsingJson", e.toString());
        }
        return recharguesCount;
    }
}
