package dto.saldorapido.MODELS;

import java.io.Serializable;

public class OtrasOperadorasObj implements Serializable {
    public OperadoraWithoutBsAmounts FREEFIRE;
    public OperadoraWithoutBsAmounts NETFLIX;
    public OperadoraWithoutBsAmounts PLAYSTATION;
    public OperadoraWithoutBsAmounts SPOTIFY;
    public OperadoraWithoutBsAmounts PRIME;


    /**
     * Only the five names in the switch match exactly and case-sensitively; any other string gives
     * false, and a null op throws NullPointerException.
     */
    public Boolean operadoraIsActive(String op){
        Boolean res=false;
        switch(op){
            // The null check guards the operadora, not active; a present operadora whose active is
            // null throws when unboxed.
            case "FREEFIRE":res=FREEFIRE!=null && FREEFIRE.active;
                break;
            case "NETFLIX":res=NETFLIX!=null && NETFLIX.active;
                break;
            case "PLAYSTATION": res= PLAYSTATION!=null && PLAYSTATION.active;
                break;
            case "SPOTIFY":res=SPOTIFY!=null && SPOTIFY.active;
                break;
            case "PRIME":res=PRIME!=null && PRIME.active;
                break;
        }

        return res;
    }
}
