/*
 * Event holding a TV account's balance, code, days and monthly rent as text; fechaDesconexion and
 * success are accepted but not kept.
 */
package events;

public class SimpletvEvent {
    public String saldoActual;
    public String codigo;
    public String dias;
    public String rentaMensual;

    public SimpletvEvent(String saldoActual, String codigo, String dias, String fechaDesconexion, String rentaMensual, String success) {
        this.saldoActual = saldoActual;
        this.codigo = codigo;
        this.dias = dias;
        this.rentaMensual = rentaMensual;
    }
}
