/*
 * Carries a query's status and its three debt amounts as numbers.
 */
package events;

public class CorpoelecResultEvent {
    public String status;
    public double currentDebt;
    public double expiredDebt;
    public double totalDebt;

    public CorpoelecResultEvent(String status, String responseCode, String currentDebt, String expiredDebt, String totalDebt, String success) {
        this.status = status;
        // Each debt string must parse as a double, e.g. "12.5"; a null or non-numeric value throws
        // from the constructor.
        this.currentDebt = Double.parseDouble(currentDebt);
        this.expiredDebt = Double.parseDouble(expiredDebt);
        this.totalDebt = Double.parseDouble(totalDebt);
    }
}
