/*
 * Extends the base operator record with amounts that include a Bs value and builds a display label
 * for each amount.
 */
package dto.saldorapido.MODELS;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class Operadora extends OperadoraWithoutBsAmounts implements Serializable  {

    /**
     * This field hides the inherited montos rather than replacing it, so code typed as the base
     * class still sees the other list.
     */
    public ArrayList<OperadoraMontoObj> montos;

    public static class OperadoraMontoObj implements Serializable{
        public Double montoBs;
        public Double montoCop;
        public String descripcion;
        public String producto;

        public String getName(){
        // Italian symbols give '.' for grouping and ',' for decimals, with exactly two decimal
        // places. For example, montoBs 1234.5 with descripcion "Pack" gives "1.234,50 (Pack)".
        DecimalFormat bsFormat=new DecimalFormat("###,##0.00", new DecimalFormatSymbols(Locale.ITALY));
        return bsFormat.format(montoBs)+" ("+descripcion+")";
        }

        @Override
        public String toString() {
            return getName();
        }
    }
}
