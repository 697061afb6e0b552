/*
 * Groups the optional records of five services and answers, by service key, whether that record
 * exists and is marked active.
 */
package dto.saldorapido.MODELS;

import java.io.Serializable;

public class OtrasOperadorasObj implements Serializable {
    public OperadoraWithoutBsAmounts FREEFIRE;
    public OperadoraWithoutBsAmounts NETFLIX;
    public OperadoraWithoutBsAmounts PLAYSTATION;
    public OperadoraWithoutBsAmounts SPOTIFY;
    public OperadoraWithoutBsAmounts PRIME;


    /**
     * Any key other than the five names falls through and returns false. A null key throws
     * NullPointerException, because switching on a String dereferences it.
     */
    public Boolean operadoraIsActive(String op){
        Boolean res=false;
        switch(op){
            // A present operadora whose active was never set (null) is not active.
            case "FREEFIRE":res=FREEFIRE!=null && Boolean.TRUE.equals(FREEFIRE.active);
                break;
            case "NETFLIX":res=NETFLIX!=null && Boolean.TRUE.equals(NETFLIX.active);
                break;
            case "PLAYSTATION": res= PLAYSTATION!=null && Boolean.TRUE.equals(PLAYSTATION.active);
                break;
            case "SPOTIFY":res=SPOTIFY!=null && Boolean.TRUE.equals(SPOTIFY.active);
                break;
            case "PRIME":res=PRIME!=null && Boolean.TRUE.equals(PRIME.active);
                break;
        }

        return res;
    }
}
