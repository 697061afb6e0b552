/*
 * Holds one entry of a user's game list: the game id, the chosen number and the ticket id.
 * UserRecharguesCountParser fills one of these from each element of the games array, and
 * UserRecharguesCount filters them by game id.
 */
package dto.saldorapido.MODELS;

import java.io.Serializable;

public class GameResume implements Serializable {
 private String idGame;
 private int numberChoosen;
 private String idTicket;

    public String getIdGame() {
        return idGame;
    }

    public String getIdTicket() {
        return idTicket;
    }
    public int getNumberChoosen() {
        return numberChoosen;
    }

    public void setIdGame(String idGame) {
        this.idGame = idGame;
    }

    public void setIdTicket(String idTicket) {
        this.idTicket = idTicket;
    }

    public void setNumberChoosen(int numberChoosen) {
        this.numberChoosen = numberChoosen;
    }
}
