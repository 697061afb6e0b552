/*
 * Carries the status, prepaid amount, postpaid debt and client name of a query result, each kept
 * as the string passed to the constructor.
 */
package events;

public class InterResultEvent {
    public String status;
    public String prepayAmount;
    public String postpayDebt;
    public String clientName;

    public InterResultEvent(String status, String message, String dailyAmount, String continuousDailyAmount, String prepayAmount,
                            String postpayDebt, String totalBalance, String clientName, String success) {
        this.status = status;
        this.prepayAmount = prepayAmount;
        this.postpayDebt = postpayDebt;
        this.clientName = clientName;
    }
}
