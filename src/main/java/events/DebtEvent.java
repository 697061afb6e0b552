/*
 * Holds a debt query's three amounts together with its type, id, purchase order and number. All of
 * them are set by the constructor and read as public fields.
 */
package events;

public class DebtEvent {
    public double currentDebt;
    public double overdueDebt;
    public double totalDebt;
    public String type;
    public String id;
    public String purchaseOrder;
    public String numero;

    public DebtEvent(double currentDebt, double overdueDebt, double totalDebt, String type, String id, String purchaseOrder, String numero) {
        this.currentDebt = currentDebt;
        this.overdueDebt = overdueDebt;
        this.totalDebt = totalDebt;
        this.type = type;
        this.id = id;
        this.purchaseOrder = purchaseOrder;
        this.numero = numero;
    }
}
