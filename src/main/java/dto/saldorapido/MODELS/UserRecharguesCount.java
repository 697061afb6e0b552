/*
 * Holds a user's recharge counters for five periods, with matching ranks, recharges still to
 * redeem, the last recharge time, an optional email and a list of game entries.
 * getAmountRecharguesThisPeriod picks a counter by period name, and getGameResumeWithId filters
 * the game entries. UserRecharguesCountParser builds instances from JSON.
 */
package dto.saldorapido.MODELS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserRecharguesCount implements Serializable {
    /**
     * daily and recargas_por_canjear start at 0. Every other Integer, the Long and the list start
     * null until a setter runs, so unboxing them without a check can throw.
     */
    private Integer daily=0;
    private Integer weekly;
    private Integer monthly;
    private Integer bimonthly;
    private Integer trimonthly;
    private String uid;
    private Integer recargas_por_canjear=0;
    private Long lastRecargaTimestamp;
    private List<GameResume> games;
   private String pre_email;
   private Integer rankDaily;
    private Integer rankTrimonthly;
    private Integer rankBimonthly;
    private Integer rankWeekly;
    private Integer rankMonthly;

    /**
     * Compares with Objects.equals, so a null period is allowed and, like any unknown name,
     * returns 0. A known name returns that field as it is, which can be null for any period except
     * daily. For example, "weekly" on a fresh object gives null, while "daily" gives 0.
     */
    public Integer getAmountRecharguesThisPeriod(String period){
        if(Objects.equals(period, "trimonthly")){
            return trimonthly;
        }
        if(Objects.equals(period, "bimonthly")){
            return bimonthly;
        }
        if(Objects.equals(period, "monthly")){
            return monthly;
        }
        if(Objects.equals(period, "weekly")){
            return weekly;
        }
        if(Objects.equals(period, "daily")){
            return daily;
        }
        return 0;
    }

    public Integer getBimonthly() {
        return bimonthly;
    }

    public Integer getDaily() {
        return daily;
    }

    /**
     * Returns null when the list is null and also when it is empty, but returns a new, possibly
     * empty list when entries exist and none match, so callers must handle both cases. Each
     * entry's idGame must be non-null, since equals is called on it; a null argument simply
     * matches nothing.
     */
    public List<GameResume> getGameResumeWithId(String idGame){
    if(games!=null){
        if(!games.isEmpty()){
            List<GameResume> matches= new ArrayList<>();
            for(GameResume g:games){
                if(g.getIdGame().equals(idGame)) matches.add(g);
            }
            return matches;
        }else{
            return null;
        }
    }else{
        return null;
    }


}

    public List<GameResume> getGames() {
        return games;
    }

    public Long getLastRecargaTimestamp() {
        return lastRecargaTimestamp;
    }

    public Integer getMonthly() {
        return monthly;
    }

    /**
     * Falls back to the fixed label "Anónimo" when no email was set, so this never returns null.
     */
    public String getPreEmail() {
        if(pre_email!=null){
          return pre_email;
        }else{
            return "Anónimo";
        }
    }

    public Integer getRankBimonthly() {
        return rankBimonthly;
    }

    public Integer getRankDaily() {
        return rankDaily;
    }

    public Integer getRankMonthly() {
        return rankMonthly;
    }

    public Integer getRankTrimonthly() {
        return rankTrimonthly;
    }

    public Integer getRankWeekly() {
        return rankWeekly;
    }

    /**
     * Read through this name but written through setRecargas_por_canjear.
     */
    public Integer getRecargarPorCanjear() {
        return recargas_por_canjear;
    }

    public Integer getTrimonthly() {
        return trimonthly;
    }

    public String getUid() {
        return uid;
    }

    public Integer getWeekly() {
        return weekly;
    }

    public void setGames(List<GameResume> games) {
        this.games = games;
    }

    public void setLastRecargaTimestamp(Long lastRecargaTimestamp) {
        this.lastRecargaTimestamp = lastRecargaTimestamp;
    }

    public void setMonthly(Integer monthly) {
        this.monthly = monthly;
    }

    public void setBimonthly(Integer bimonthly) {
        this.bimonthly = bimonthly;
    }

    public void setDaily(Integer daily) {
        this.daily = daily;
    }

    public void setPreEmail(String pre_email){
        this.pre_email=pre_email;
    }

    public void setRankBimonthly(Integer rankBimonthly) {
        this.rankBimonthly = rankBimonthly;
    }

    public void setRankDaily(Integer rankDaily) {
        this.rankDaily = rankDaily;
    }

    public void setRankMonthly(Integer rankMonthly) {
        this.rankMonthly = rankMonthly;
    }

    public void setRankTrimonthly(Integer rankTrimonthly) {
        this.rankTrimonthly = rankTrimonthly;
    }

    public void setRankWeekly(Integer rankWeekly) {
        this.rankWeekly = rankWeekly;
    }

    public void setRecargas_por_canjear(Integer recargas_por_canjear) {
        this.recargas_por_canjear = recargas_por_canjear;
    }

    public void setTrimonthly(Integer trimonthly) {
        this.trimonthly = trimonthly;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWeekly(Integer weekly) {
        this.weekly = weekly;
    }
}
