/*
 * Carries the outcome of an account operation: whether it succeeded, its tipo and an error text.
 */
package events;

public class AccountResultEvent {
    public boolean success;
    public String tipo;
    public String error;

    public AccountResultEvent(boolean success, String tipo, String error) {
        this.success = success;
        this.tipo = tipo;
        this.error = error;
    }
}
