package dto.saldorapido;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** The host's part for the tests and the start: the backend stand-in, the server setting and the seed data. */
public class Entorno {

    /** Starts the backend, loads stubs/semilla.json into the database and signs in its first user; returns its uid. */
    public static String preparar() throws Exception {
        // Set first, so everything started after this line sees the loopback address.
        System.setProperty("saldorapido.servidor", "127.0.0.1");
        // a new process has a new event bus: a delivery left queued by an earlier test would hold up all later ones
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // and a new broadcast manager: screens of earlier tests, never destroyed, would take this test's results
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Backend.iniciar();
        // Android creates the providers that the manifest declares when the app's process starts
        Context app = RuntimeEnvironment.getApplication();
        // Without GET_PROVIDERS, paquete.providers is null.
        PackageInfo paquete = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo proveedor : paquete.providers) {
            Robolectric.setupContentProvider(Class.forName(proveedor.name).asSubclass(ContentProvider.class), proveedor.authority);
        }
        // The path is relative to the working directory, so the tests must run from the module
        // directory.
        JSONObject semilla = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/semilla.json")), StandardCharsets.UTF_8));
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // Setting the root replaces the whole database, which drops anything earlier tests wrote.
        db.setValue(mapa(semilla.getJSONObject("base")));
        String primero = null;
        JSONArray usuarios = semilla.getJSONArray("usuarios");
        for (int i = 0; i < usuarios.length(); i++) {
            JSONObject usuario = usuarios.getJSONObject(i);
            String uid = ingresar(usuario.getString("correo"), usuario.getString("clave"));
            db.child("USERS").child(uid).setValue(mapa(usuario.getJSONObject("datos")));
            db.child("NUMEROS").child(uid).child("numero").setValue(usuario.getString("numero"));
            if (primero == null) primero = uid;
        }
        // The loop leaves the last seed user signed in. Signing the first one in again makes it
        // the current user that the uid belongs to.
        ingresar(usuarios.getJSONObject(0).getString("correo"), usuarios.getJSONObject(0).getString("clave"));
        esperar();
        return primero;
    }

    /** Creates the account when it does not exist yet and signs it in, as a user would; returns its uid. */
    public static String ingresar(String correo, String clave) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The result of creating the account is not checked, so an account that already exists
        // still goes on to sign in.
        esperar(auth.createUserWithEmailAndPassword(correo, clave));
        esperar(auth.signInWithEmailAndPassword(correo, clave));
        // Throws NullPointerException if the sign-in did not finish within the rounds that
        // esperar(Task) allows.
        return auth.getCurrentUser().getUid();
    }

    /** Runs the main looper until the task is done (Tasks.await may not run on the main thread). */
    public static <T> Task<T> esperar(Task<T> task) {
        // At most 100 rounds of about 20 ms each. The task is returned even when it is still
        // running, so callers must check it themselves.
        for (int i = 0; i < 100 && !task.isComplete(); i++) esperar();
        return task;
    }

    /** Runs the looper, letting the app's network threads answer, until the condition holds (at most ~10 s). */
    public static boolean esperarHasta(BooleanSupplier condicion) {
        // 500 rounds of a 20 ms sleep come to about 10 s, plus looper time.
        for (int i = 0; i < 500; i++) {
            if (condicion.getAsBoolean()) return true;
            esperar();
        }
        // One last check after the final round, so a condition met during that round still counts.
        return condicion.getAsBoolean();
    }

    /** Creates, as Android would, each service the app has asked to start since the last call. */
    public static void iniciarServicios() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                // Each service is created and then started with flags 0 and startId 1.
                Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The value at a path of the database stand-in, read as the app reads it (null when absent). */
    public static Object leer(String ruta) {
        // One-element arrays let the anonymous listener write. leido tells "read, value null"
        // apart from "no answer yet".
        Object[] valor = new Object[1];
        boolean[] leido = new boolean[1];
        FirebaseDatabase.getInstance().getReference().child(ruta).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) {
                valor[0] = snapshot.getValue();
                leido[0] = true;
            }
            @Override public void onCancelled(DatabaseError error) { }
        });
        // If no answer comes within about 10 s, null is returned, the same as for an absent path.
        esperarHasta(() -> leido[0]);
        return valor[0];
    }

    /** The texts a user sees in a view tree (text views, buttons, fields), one per line. */
    public static String textos(View vista) {
        StringBuilder textos = new StringBuilder();
        // isShown also needs every ancestor to be visible. Empty texts are left out.
        if (vista.isShown() && vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            textos.append(((TextView) vista).getText()).append('\n');
        }
        if (vista instanceof ViewGroup) {
            // Depth first, so the lines follow the child order of the layout.
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) textos.append(textos(((ViewGroup) vista).getChildAt(i)));
        }
        return textos.toString();
    }

    /** The texts of the toasts shown so far. */
    public static List<String> toasts() {
        List<String> textos = new ArrayList<>();
        for (Toast toast : shadowOf((Application) RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The cast selects String.valueOf(Object); the generic result of getField could
            // otherwise be taken as char[] and fail with a cast error. A toast with no text gives
            // "null".
            textos.add(String.valueOf((Object) ReflectionHelpers.getField(shadowOf(toast), "text")));
        }
        return textos;
    }

    /** Lets posted work and the app's network threads move on. */
    public static void esperar() {
        // The first idle runs work already posted. The sleep lets network threads answer and post
        // their callbacks. The second idle runs those callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, Object> mapa(JSONObject json) throws JSONException {
        Map<String, Object> mapa = new HashMap<>();
        for (Iterator<String> claves = json.keys(); claves.hasNext(); ) {
            String clave = claves.next();
            // Keys starting with "_" are skipped at every depth, because valor recurses back into
            // mapa.
            if (!clave.startsWith("_")) mapa.put(clave, valor(json.get(clave)));
        }
        return mapa;
    }

    private static Object valor(Object valor) throws JSONException {
        if (valor instanceof JSONObject) return mapa((JSONObject) valor);
        if (valor instanceof JSONArray) {
            List<Object> lista = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) valor).length(); i++) lista.add(valor(((JSONArray) valor).get(i)));
            return lista;
        }
        // Other values stay as org.json parsed them.
        return valor;
    }

    /** A server for one request on 127.0.0.2 (point the app there): it sends the reply in the given pieces, a moment
     *  apart, then closes its side or keeps it open; the latch opens once the app has closed the connection. */
    public static CountDownLatch servidor(int puerto, boolean cerrar, String... piezas) throws IOException {
        ServerSocket server = new ServerSocket(puerto, 1, InetAddress.getByName("127.0.0.2"));
        CountDownLatch cerrada = new CountDownLatch(1);
        Thread hilo = new Thread(() -> {
            try (Socket socket = server.accept()) {
                // The listening socket is closed after the first accept, so a second connection is
                // refused.
                server.close();
                // A single read takes whatever part of the request has arrived. The reply is sent
                // without parsing it.
                socket.getInputStream().read(new byte[10000]);
                for (String pieza : piezas) {
                    socket.getOutputStream().write(pieza.getBytes(StandardCharsets.UTF_8));
                    // The pause also follows the last piece.
                    Thread.sleep(300);
                }
                // Ends the reply stream but keeps the read side open.
                if (cerrar) socket.shutdownOutput();
                // Reads until the app closes its side; only then does the latch open. After an
                // error the latch never opens.
                while (socket.getInputStream().read() != -1) { }
                cerrada.countDown();
            } catch (IOException | InterruptedException e) {
                System.err.println("servidor de prueba: " + e);
            }
        });
        // Daemon, so a server nobody connects to does not keep the JVM alive.
        hilo.setDaemon(true);
        hilo.start();
        return cerrada;
    }
}
