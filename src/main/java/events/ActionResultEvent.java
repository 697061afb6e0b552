/*
 * Carries whether an action succeeded and which action it was.
 */
package events;

public class ActionResultEvent {
    public boolean success;
    public String action;

    public ActionResultEvent(boolean success, String action) {
        this.success = success;
        this.action = action;
    }
}
