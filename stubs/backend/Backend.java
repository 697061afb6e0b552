// Stand-in for the app's own backend: the servers that carry out top-ups, payments and accounts with carriers and banks,
// which cannot be had here. It listens on 127.0.0.1 on the ports the app names, reads each request the way the client
// frames it and answers in the form the client reads, with values computed from the request and from its own small data
// file (stubs/backend/datos.json). The tests and the start run it in process, and there the account, user and
// notification services also read and write the app's database as the real ones do;
// `java -cp <classpath> backend.Backend` runs it by itself, without the database.
package backend;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class Backend {

    /** The stand-in's own data: known accounts, numbers, contracts, debts and names. */
    static JsonObject datos;
    private static boolean iniciado;

    public static synchronized void iniciar() {
        if (iniciado) return;
        iniciado = true;
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/backend/datos.json"), StandardCharsets.UTF_8)) {
            datos = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stubs/backend/datos.json", e);
        }
        Cuentas cuentas = new Cuentas();
        json(3002, false, cuentas::responder);
        http(3001, "/user/", new Usuarios());
        http(3001, "/user/rank/get/monthly/", new Ranking());
        http(3001, "/user/notifications/setFalseHasUnreadChangue/", new Notificaciones());
        http(3001, "/imagenes/", new Imagenes());
        json(9014, true, RecargasAndres::consulta);
        json(9013, false, RecargasAndres::recarga);
        json(9011, false, new Cantv()::responder);
        json(9012, true, new Inter()::responder);
        json(9010, false, new Simpletv()::responder);
        texto(9005, false, new Corpoelec()::responder);
        Digitel digitel = new Digitel();
        json(8033, false, digitel::recargar);
        json(8037, true, digitel::consultar);
        json(8038, false, digitel::pagar);
        // with the address setting the BDV button's payment service and the top-up text service share port 9000
        Ipg ipg = new Ipg();
        Recargas recargas = new Recargas();
        texto(9000, false, pedido -> pedido.contains("_LETRA_") ? ipg.responder(pedido) : recargas.responder(pedido));
        http(80, "/user/createPayment/binance", new Binance());
    }

    public static void main(String[] args) throws InterruptedException {
        iniciar();
        System.out.println("backend escuchando en 127.0.0.1");
        Thread.currentThread().join();
    }

    /** The database of the app's process when the stand-in runs in it (the tests, the start); null when it runs by itself. */
    static DatabaseReference baseDeDatos() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app == null ? null : FirebaseDatabase.getInstance().getReference();
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    /** What the app's database holds at the path, read as the app reads it; null by itself or with no answer in 10 s. */
    static DataSnapshot leer(String ruta) {
        DatabaseReference base = baseDeDatos();
        if (base == null) return null;
        DataSnapshot[] valor = new DataSnapshot[1];
        CountDownLatch leido = new CountDownLatch(1);
        base.child(ruta).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) {
                valor[0] = snapshot;
                leido.countDown();
            }
            @Override public void onCancelled(DatabaseError error) {
                leido.countDown();
            }
        });
        try {
            leido.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return valor[0];
    }

    /** A TCP service whose client writes one JSON object with no newline and reads one reply in a single read. */
    static void json(int puerto, boolean mantenerAbierto, Function<JsonObject, String> servicio) {
        tcp(puerto, mantenerAbierto, in -> servicio.apply(JsonParser.parseString(leerJson(in)).getAsJsonObject()));
    }

    /** A TCP service whose client writes one text line with no newline: the first read holds it. */
    static void texto(int puerto, boolean mantenerAbierto, Function<String, String> servicio) {
        tcp(puerto, mantenerAbierto, in -> {
            byte[] buffer = new byte[4096];
            int n = in.read(buffer);
            return n <= 0 ? null : servicio.apply(new String(buffer, 0, n, StandardCharsets.UTF_8).trim());
        });
    }

    interface Conversacion { String responder(InputStream in) throws IOException; }

    private static void tcp(int puerto, boolean mantenerAbierto, Conversacion conversacion) {
        ServerSocket server;
        try {
            server = new ServerSocket(puerto, 50, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            return; // already served by this process (another test sandbox started it)
        } catch (IOException e) {
            throw new IllegalStateException("puerto " + puerto, e);
        }
        hilo(() -> {
            while (true) {
                Socket socket = server.accept();
                hilo(() -> {
                    try (Socket s = socket) {
                        String respuesta = conversacion.responder(s.getInputStream());
                        if (respuesta == null) return;
                        // one write: the client reads its reply with a single read
                        s.getOutputStream().write(respuesta.getBytes(StandardCharsets.UTF_8));
                        s.getOutputStream().flush();
                        // clients that keep reading after the reply would take a close as an empty reply
                        if (mantenerAbierto) while (s.getInputStream().read() != -1) { }
                    }
                });
            }
        });
    }

    /** Reads until the JSON object's braces balance: the client neither ends the line nor closes its output. */
    static String leerJson(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int profundidad = 0;
        boolean enTexto = false, escape = false, empezado = false;
        for (int c; (c = in.read()) != -1; ) {
            bytes.write(c);
            if (enTexto) {
                if (escape) escape = false;
                else if (c == '\\') escape = true;
                else if (c == '"') enTexto = false;
            } else if (c == '"') {
                enTexto = true;
            } else if (c == '{') {
                profundidad++;
                empezado = true;
            } else if (c == '}' && --profundidad == 0 && empezado) {
                break;
            }
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** The HTTP servers started so far, by port: each route of a port is a context of one server. */
    private static final Map<Integer, HttpServer> servidores = new HashMap<>();

    static void http(int puerto, String ruta, HttpHandler handler) {
        try {
            HttpServer server = servidores.get(puerto);
            if (server == null) {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), puerto), 0);
                server.start();
                servidores.put(puerto, server);
            }
            server.createContext(ruta, handler);
        } catch (BindException e) {
            // already served by this process
        } catch (IOException e) {
            throw new IllegalStateException("puerto " + puerto, e);
        }
    }

    static void responder(HttpExchange exchange, int codigo, String cuerpo) throws IOException {
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void hilo(TareaIO tarea) {
        Thread t = new Thread(() -> {
            try {
                tarea.correr();
            } catch (IOException | RuntimeException e) {
                System.err.println("backend: " + e);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    interface TareaIO { void correr() throws IOException; }
}
