/*
 * Runs one test that follows the app from its launcher intent. Each of 40 passes builds every
 * queued activity and then starts the queued services, so screens started by a service reply are
 * picked up on the next pass. Afterwards each activity built, then each dialog still showing, is
 * drawn to a numbered PNG in carpeta with its visible texts printed under the file name, and every
 * toast is printed last.
 */
package dto.saldorapido;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: `mvn -q test -Dtest=Start`. Plays the host's part only: starts the backend stand-in, sets the server
 * setting, loads the seed data, runs the launcher activity from the manifest as Android would, creates each activity
 * and service the app starts, and saves a PNG and the visible texts of each screen under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class Start {

    private final File carpeta = new File("target/start");
    /**
     * Counter for the file names, so the PNGs sort in the order they were drawn.
     */
    private int pantallas;

    @Test
    public void start() throws Exception {
        Entorno.preparar();
        carpeta.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> actividades = new ArrayList<>();
        actividades.add(abrir(lanzador));
        // 40 passes with a 50 ms sleep each bound the run; anything that arrives later is not
        // captured.
        for (int vuelta = 0; vuelta < 40; vuelta++) {
            Entorno.esperar();
            Thread.sleep(50);
            // Drains the whole queue on every pass, since one screen may start several others.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) actividades.add(abrir(i));
            Entorno.iniciarServicios();
        }
        for (Activity actividad : actividades) mostrar(actividad.getLocalClassName(), actividad.getWindow().getDecorView(), true);
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            if (dialogo.isShowing()) mostrar("dialogo", dialogo.getWindow().getDecorView(), false);
        }
        for (String toast : Entorno.toasts()) System.out.println("toast: " + toast);
    }

    @SuppressWarnings("unchecked")
    private Activity abrir(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    private void mostrar(String nombre, View raiz, boolean pantallaCompleta) throws Exception {
        // Screens are measured at exactly 360 by 720, matching the qualifier; dialogs keep the
        // width but take at most 720 in height, so they wrap their content.
        int ancho = 360, alto = 720, modo = pantallaCompleta ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        raiz.measure(View.MeasureSpec.makeMeasureSpec(ancho, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(alto, modo));
        raiz.layout(0, 0, raiz.getMeasuredWidth(), raiz.getMeasuredHeight());
        // Math.max(1, …) keeps createBitmap, which rejects a zero size, working when a view
        // measures empty.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, raiz.getMeasuredWidth()), Math.max(1, raiz.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(bitmap));
        File png = new File(carpeta, (++pantallas) + "-" + nombre + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + png);
        // The multiline ^ anchor indents every line of the text by three spaces under its file
        // name.
        System.out.print(Entorno.textos(raiz).replaceAll("(?m)^", "   "));
    }
}
