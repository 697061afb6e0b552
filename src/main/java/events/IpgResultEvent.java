/*
 * Event holding a numeric result code and a URL for an IPG step.
 */
package events;

public class IpgResultEvent {
    public int code;
    public String url;

    public IpgResultEvent(int code, String url) {
        this.code = code;
        this.url = url;
    }
}
