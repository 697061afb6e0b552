/*
 * Base operator record: an active flag and a list of amounts that carry montoCop, a description
 * and a product, but no Bs value.
 */
package dto.saldorapido.MODELS;

import java.io.Serializable;
import java.util.ArrayList;

class OperadoraWithoutBsAmounts implements Serializable {
    public Boolean active;
    public ArrayList<OperadoraMontoObjWithoutBs> montos;


    private static class OperadoraMontoObjWithoutBs implements Serializable{
        public Double montoCop;
        public String descripcion;
        public String producto;
    }
}
