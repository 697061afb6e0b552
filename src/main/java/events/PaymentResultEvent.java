/*
 * Event holding only whether a payment succeeded; the tipo argument is not kept.
 */
package events;

public class PaymentResultEvent {
    public boolean success;

    public PaymentResultEvent(boolean success, String tipo) {
        this.success = success;
    }
}
