/*
 * Carries a query result's status, debt and customer name as the strings it received.
 */
package events;

public class CantvResultEvent {
    public String status;
    public String debt;
    public String customerName;

    public CantvResultEvent(String status, String message, String debt, String customerName, String success) {
        this.status = status;
        this.debt = debt;
        this.customerName = customerName;
    }
}
