/*
 * Holds one ticket: its game, the chosen number, an image, timestamps, and the game settings and
 * prizes carried with it. It has only the implicit no-argument constructor, so every value arrives
 * through a setter, and fields that are never set stay null or zero.
 */
package dto.saldorapido.MODELS;

import java.util.List;

public class Ticket {
    private String fechaPlay;
    private String idGame;
    private String idGameNumberChoosen;
    private String imageUrl;
    private int numberChoosen;
    /**
     * The ticket's own timestamp, kept apart from timestampPlay; the two are set independently and
     * never compared here.
     */
    private long timestamp;
    private long timestampPlay;

    /**
     * These mirror the same-named fields on Game, but nothing in this class copies them across.
     */
    private int amountRechargues;
    private int amountNumbers;
    private String calculateByInterval;
    /**
     * Reuses Game.Premio, so prizes on a ticket have the same shape and parcel layout as prizes on
     * a game.
     */
    private List<Game.Premio> premios;

    public int getAmountNumbers() {
        return amountNumbers;
    }

    public int getAmountRechargues() {
        return amountRechargues;
    }

    public String getCalculateByInterval() {
        return calculateByInterval;
    }

    public String getFechaPlay() {
        return fechaPlay;
    }

    public String getIdGame() {
        return idGame;
    }

    public String getIdGameNumberChoosen() {
        return idGameNumberChoosen;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNumberChoosen() {
        return numberChoosen;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect this ticket.
     */
    public List<Game.Premio> getPremios() {
        return premios;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTimestampPlay() {
        return timestampPlay;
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

    public void setFechaPlay(String fechaPlay) {
        this.fechaPlay = fechaPlay;
    }

    public void setIdGame(String idGame) {
        this.idGame = idGame;
    }

    public void setIdGameNumberChoosen(String idGameNumberChoosen) {
        this.idGameNumberChoosen = idGameNumberChoosen;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNumberChoosen(int numberChoosen) {
        this.numberChoosen = numberChoosen;
    }

    public void setPremios(List<Game.Premio> premios) {
        this.premios = premios;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestampPlay(long timestampPlay) {
        this.timestampPlay = timestampPlay;
    }
}
