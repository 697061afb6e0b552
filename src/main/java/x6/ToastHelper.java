/*
 * Builds Android toasts that show white or caller-chosen text on a colored background. Every
 * colored variant ends in the private five-argument custom method, which normalizes the duration
 * and swaps the toast's view for a padded TextView. The two-argument makeText is the one exception
 * and returns a plain platform toast. Nothing here shows a toast; callers must call show() on the
 * result.
 */
package x6;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {

    /**
     * Fixed tints parsed once when the class loads; each named helper pairs one with white text.
     */
    private static final int SUCCESS = Color.parseColor("#388E3C");
    private static final int ERROR = Color.parseColor("#D32F2F");
    private static final int WARNING = Color.parseColor("#FFA900");
    private static final int INFO = Color.parseColor("#3F51B5");

    public static Toast success(Context context, String message) {
        return custom(context, message, Color.WHITE, SUCCESS, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, String message) {
        return error(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, String message, int duration) {
        return custom(context, message, Color.WHITE, ERROR, duration);
    }

    public static Toast warning(Context context, String message) {
        return custom(context, message, Color.WHITE, WARNING, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, String message, int duration) {
        return custom(context, message, Color.WHITE, INFO, duration);
    }

    public static Toast custom(Context context, String message, int textColor, int tintColor) {
        return custom(context, message, textColor, tintColor, Toast.LENGTH_SHORT);
    }

    /**
     * make, colored and the four-argument makeText are aliases of the four-argument custom, so
     * they always use the short duration.
     */
    public static Toast make(Context context, String message, int textColor, int tintColor) {
        return custom(context, message, textColor, tintColor);
    }

    public static Toast colored(Context context, String message, int textColor, int tintColor) {
        return custom(context, message, textColor, tintColor);
    }

    public static Toast makeText(Context context, String message, int textColor, int tintColor) {
        return custom(context, message, textColor, tintColor);
    }

    public static Toast makeText(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Toast only knows LENGTH_SHORT (about 2 s) and LENGTH_LONG (about 3.5 s); a duration given in
     * milliseconds goes to the nearer of the two.
     */
    private static Toast custom(Context context, String message, int textColor, int tintColor, int duration) {
        // LENGTH_SHORT and LENGTH_LONG are 0 and 1 and pass through unchanged; any other value is
        // read as milliseconds and split at 2750, halfway between 2000 and 3500, so 3000 becomes
        // LENGTH_LONG and 1000 becomes LENGTH_SHORT.
        if (duration != Toast.LENGTH_SHORT && duration != Toast.LENGTH_LONG) {
            duration = duration < 2750 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        }
        Toast toast = Toast.makeText(context, message, duration);
        // The message goes on this view as well, because the view set below replaces the one
        // makeText filled.
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(textColor);
        view.setBackgroundColor(tintColor);
        view.setPadding(32, 16, 32, 16);
        toast.setView(view);
        return toast;
    }
}
