/*
 * Shows the first-run slides one at a time. The button advances the ViewFlipper, and its text
 * becomes "Comenzar" on the last slide. A press on the last slide marks the presentation as done
 * and closes the activity.
 */
package dto.saldorapido;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Presentacion de la primera vez: pasa las laminas y al final guarda "execute_first" para que
 * MainActivity no la vuelva a abrir.
 */
public class SliderActivity extends AppCompatActivity {
    /**
     * The flag is set together with the stored preference, so code in the same process can read it
     * without going to the preferences.
     */
    public static boolean executeFirst;
    private ViewFlipper laminas;
    private Button siguienteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);
        laminas = findViewById(R.id.viewFlipper_slider);
        siguienteButton = findViewById(R.id.button_slider_siguiente);
        siguienteButton.setOnClickListener(view -> siguienteLamina());
    }

    private void siguienteLamina() {
        // With 3 slides: on child 0 or 1 showNext runs, moving to child 2 renames the button, and
        // a press on child 2 finishes the activity.
        if (laminas.getDisplayedChild() < laminas.getChildCount() - 1) {
            laminas.showNext();
            if (laminas.getDisplayedChild() == laminas.getChildCount() - 1) siguienteButton.setText("Comenzar");
        } else {
            executeFirst = true;
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("execute_first", true).apply();
            finish();
        }
    }
}
