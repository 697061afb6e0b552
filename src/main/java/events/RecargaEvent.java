/*
 * Event reporting a recharge as status and message text, optionally with an amount, or carrying
 * the result of an Operadora lookup.
 */
package events;

import dto.saldorapido.MODELS.Operadora;

public class RecargaEvent {
    public String status;
    public String message;
    public String valor;
    public Operadora operadora;

    public RecargaEvent(String status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Only valor is added here; the success argument is not kept.
     */
    public RecargaEvent(String status, String message, String valor, String success) {
        this(status, message);
        this.valor = valor;
    }

    /**
     * Lookup events get status consultar_operadora and an empty message.
     */
    public RecargaEvent(Operadora operadora) {
        this("consultar_operadora", "");
        this.operadora = operadora;
    }
}
