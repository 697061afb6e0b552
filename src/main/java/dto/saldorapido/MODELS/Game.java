/*
 * Models a game listing and the round played in it. Game keeps display data such as the name,
 * three image URLs, period text, dates and timestamps, along with how many numbers and recharges
 * it uses, a prize list and one Match. Match holds the round state, chiefly a map from each player
 * uid to that player's taken numbers, and getTakenNumbers flattens that map into one list. Match
 * and Premio are Parcelable, and Match writes its prizes through Premio.CREATOR, so the two parcel
 * layouts must stay in step. Game itself is not Parcelable.
 */
package dto.saldorapido.MODELS;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Game {

    private String cardPeriodText;
    private boolean active;
    private int amountNumbers;
    private int amountRechargues;

    /**
     * The full constructor does not set this; it is filled only through setIdGame, so a Game built
     * that way has a null id until that call.
     */
    private String idGame;

    private String calculateByInterval;
    private String fechaPlay;
    private String fechaAdded;
    private String imageUrl;

    private String imageUrl2;
    private String imageUrl3;

    private String name;

    private long timestampAdded;
    private long timestampPlay;

    /**
     * The round attached to this game. Its amountNumbers, fechaPlay and premios are separate
     * fields from the similar Game fields, and nothing here keeps them in sync.
     */
    private Match match;

    /**
     * Defaults to false and changes only through the full constructor, since there is no setter
     * for it.
     */
    private boolean canBuyMultipleTickets=false;

    /**
     * Handed out by reference: getPremios returns this same list, so changes made through it show
     * up in this Game.
     */
    private List<Premio> premios;

    public Game() {

    }

    /**
     * Assigns every argument straight to its field without checks, so null strings, a null match
     * or a null prize list are kept as given. idGame is not among the parameters.
     */
    public Game(boolean active, int amountNumbers, int amountRechargues, String calculateByInterval, String fechaPlay, String cardPeriodText, String fechaAdded, String imageUrl, String imageUrl2, String imageUrl3, String name, long timestampAdded, long timestampPlay, Match match, List<Premio> premios, boolean canBuyMultipleTickets) {
        this.active = active;
        this.amountNumbers = amountNumbers;
        this.cardPeriodText=cardPeriodText;
        this.amountRechargues = amountRechargues;
        this.calculateByInterval = calculateByInterval;
        this.fechaPlay = fechaPlay;
        this.fechaAdded = fechaAdded;
        this.imageUrl = imageUrl;
        this.imageUrl2 = imageUrl2;
        this.imageUrl3 = imageUrl3;
        this.name = name;
        this.canBuyMultipleTickets=canBuyMultipleTickets;
        this.timestampAdded = timestampAdded;
        this.timestampPlay = timestampPlay;
        this.match = match;
        this.premios = premios;
    }

    public boolean isActive() {
        return active;
    }

    public int getAmountNumbers() {
        return amountNumbers;
    }

    public int getAmountRechargues() {
        return amountRechargues;
    }

    public String getCalculateByInterval() {
        return calculateByInterval;
    }

    public boolean getCanBuyMultipleTickets() {
        return canBuyMultipleTickets;
    }

    public String getCardPeriodText() {
        return cardPeriodText;
    }

    public String getFechaAdded() {
        return fechaAdded;
    }

    public String getFechaPlay() {
        return fechaPlay;
    }
    public String getIdGame() {
        return idGame;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public String getImageUrl3() {
        return imageUrl3;
    }

    public String getName() {
        return name;
    }

    public long getTimestampAdded() {
        return timestampAdded;
    }

    public long getTimestampPlay() {
        return timestampPlay;
    }

    public Match getMatch() {
        return match;
    }

    public List<Premio> getPremios() {
        return premios;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAmountNumbers(int amountNumbers) {
        this.amountNumbers = amountNumbers;
    }

    public void setAmountRechargues(int amountRechargues) {
        this.amountRechargues = amountRechargues;
    }

    public void setCalculateByInterval(String calculateByInterval) {
        this.calculateByInterval = calculateByInterval;
    }

    public void setCardPeriodText(String cardPeriodText) {
        this.cardPeriodText = cardPeriodText;
    }

    public void setFechaAdded(String fechaAdded) {
        this.fechaAdded = fechaAdded;
    }

    public void setFechaPlay(String fechaPlay) {
        this.fechaPlay = fechaPlay;
    }

    public void setIdGame(String idGame) {
        this.idGame = idGame;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPremios(List<Premio> premios) {
        this.premios = premios;
    }

    public void setTimestampAdded(long timestampAdded) {
        this.timestampAdded = timestampAdded;
    }

    public void setTimestampPlay(long timestampPlay) {
        this.timestampPlay = timestampPlay;
    }

    /**
     * Round state: amounts, play date, creation and last-added timestamps, whether the round is
     * full or finished, its prizes, and which numbers each player took. Its parcel layout is
     * defined by writeToParcel and read back field by field in the Parcel constructor.
     */
    public static class Match implements Parcelable {

        private int amountNumbers;
        private String fechaPlay;
        private long timestampPlay;
        private long timestampCreated;
        private String calculateByInterval;
        private String name;
        /**
         * The outer key is a player uid, and the inner map's values are the numbers that player
         * holds. Code here reads only the inner values, never the inner keys.
         */
        private Map<String, Map<String,Integer>> uidPlayersAndTakenNumbers;
        private boolean full;
        private boolean finalizado;
        private List<Premio> premios;
        private long lastAddedTimestamp;
        private boolean canBuyMultipleTickets=false;

        /**
         * Reads in the order writeToParcel writes: amountNumbers, fechaPlay, the two timestamps,
         * calculateByInterval, name, the map, two flag bytes, prizes, then lastAddedTimestamp.
         * Changing one side without the other shifts every later value.
         */
        protected Match(Parcel in) {
            amountNumbers = in.readInt();
            fechaPlay = in.readString();
            timestampPlay = in.readLong();
            timestampCreated = in.readLong();
            calculateByInterval = in.readString();
            name = in.readString();
            // readMap fills an existing map, so a fresh HashMap is created first. The class loader
            // of Match is passed to resolve the values read back.
            uidPlayersAndTakenNumbers=new HashMap<String, Map<String,Integer>>();
            in.readMap(uidPlayersAndTakenNumbers,this.getClass().getClassLoader());
            // Booleans travel as single bytes; any non-zero byte reads as true, which matches the
            // 1 or 0 written in writeToParcel.
            full = in.readByte() != 0;
            finalizado = in.readByte() != 0;
            // Builds each prize with Premio.CREATOR; a prize list written as null comes back as
            // null.
            premios = in.createTypedArrayList(Premio.CREATOR);
            lastAddedTimestamp = in.readLong();
        }

        public static final Creator<Match> CREATOR = new Creator<Match>() {
            @Override
            public Match createFromParcel(Parcel in) {
                return new Match(in);
            }

            @Override
            public Match[] newArray(int size) {
                return new Match[size];
            }
        };

        public Match() {

        }

        public int getAmountNumbers() {
            return amountNumbers;
        }

        public String getCalculateByInterval() {
            return calculateByInterval;
        }

        public boolean getCanBuyMultipleTickets() {
            return canBuyMultipleTickets;
        }

        public String getFechaPlay() {
            return fechaPlay;
        }

        public long getLastAddedTimestamp() {
            return lastAddedTimestamp;
        }

        public String  getName() {
            return name;
        }

        public List<Premio> getPremios() {
            return premios;
        }

        /**
         * Gathers every player's numbers into one new list by appending all values of each inner
         * map, in the outer map's iteration order, keeping duplicates. For example, {u1:{a:3,b:7},
         * u2:{c:12}} yields 3, 7 and 12, in the order the maps iterate. A null map gives an empty
         * list, so callers never get null. Editing the returned list does not touch the map.
         */
        public List<Integer> getTakenNumbers(){
            List<Integer> res=new ArrayList<>();
            if(uidPlayersAndTakenNumbers!=null){
                List<Integer> listNumbers=new ArrayList<>();
                for(Map<String,Integer> map:uidPlayersAndTakenNumbers.values()){
                    listNumbers.addAll(map.values());
                }
                res=listNumbers;

                // Logs the whole flattened list on every call.
                Log.i("iii/game","takenNumbers res= "+res);


            }
            return res;
        }

        public long getTimestampCreated() {
            return timestampCreated;
        }

        public long getTimestampPlay() {
            return timestampPlay;
        }

        public Map<String, Map<String,Integer>> getUidPlayersAndTakenNumbers() {
            return uidPlayersAndTakenNumbers;
        }


        public boolean isFinalizado() {
            return finalizado;
        }

        public boolean isFull() {
            return full;
        }

        public void setAmountNumbers(int amountNumbers) {
            this.amountNumbers = amountNumbers;
        }

        public void setCalculateByInterval(String calculateByInterval) {
            this.calculateByInterval = calculateByInterval;
        }

        public void setFechaPlay(String fechaPlay) {
            this.fechaPlay = fechaPlay;
        }

        public void setFinalizado(boolean finalizado) {
            this.finalizado = finalizado;
        }

        public void setFull(boolean full) {
            this.full = full;
        }

        public void setLastAddedTimestamp(long lastAddedTimestamp) {
            this.lastAddedTimestamp = lastAddedTimestamp;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPremios(List<Premio> premios) {
            this.premios = premios;
        }

        public void setTimestampCreated(long timestampCreated) {
            this.timestampCreated = timestampCreated;
        }

        public void setTimestampPlay(long timestampPlay) {
            this.timestampPlay = timestampPlay;
        }

        public void setUidPlayersAndTakenNumbers(Map<String, Map<String,Integer>> uidPlayersAndTakenNumbers) {
            this.uidPlayersAndTakenNumbers = uidPlayersAndTakenNumbers;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(amountNumbers);
            dest.writeString(fechaPlay);
            dest.writeLong(timestampPlay);
            dest.writeLong(timestampCreated);
            dest.writeString(calculateByInterval);
            dest.writeString(name);
            // Written with writeMap and read back into a HashMap, so a map of any other type comes
            // back as a HashMap after a round trip.
            dest.writeMap(uidPlayersAndTakenNumbers);
            dest.writeByte((byte) (full ? 1 : 0));
            dest.writeByte((byte) (finalizado ? 1 : 0));
            // Pairs with createTypedArrayList(Premio.CREATOR) in the Parcel constructor.
            dest.writeTypedList(premios);
            dest.writeLong(lastAddedTimestamp);
        }
    }

    /**
     * A prize with a position, description, image URL, the loteria string and a name. Apart from
     * its constructors it is read-only, and Match parcels a list of these.
     */
    public static class Premio implements Parcelable {

        private int position;
        private String description;
        private String imageUrl;
        private String loteria;
        private String name;

        public Premio(int position, String description, String imageUrl, String loteria, String name) {
            this.position = position;
            this.description = description;
            this.imageUrl = imageUrl;
            this.loteria = loteria;
            this.name = name;
        }

        public Premio() {

        }

        /**
         * Reads position, then four strings, in writeToParcel's order. Swapping two of the strings
         * would silently exchange their values.
         */
        protected Premio(Parcel in) {
            position = in.readInt();
            description = in.readString();
            imageUrl = in.readString();
            loteria = in.readString();
            name = in.readString();
        }

        public static final Creator<Premio> CREATOR = new Creator<Premio>() {
            @Override
            public Premio createFromParcel(Parcel in) {
                return new Premio(in);
            }

            @Override
            public Premio[] newArray(int size) {
                return new Premio[size];
            }
        };

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLoteria() {
            return loteria;
        }

        public String getName() {
            return name;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(position);
            dest.writeString(description);
            dest.writeString(imageUrl);
            dest.writeString(loteria);
            dest.writeString(name);
        }
    }
}
