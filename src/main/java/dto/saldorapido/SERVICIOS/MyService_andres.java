/*
 * Runs account and balance requests against a remote JSON-over-TCP server and reports each outcome
 * on the EventBus. Every start command snapshots its extras into a new AccountThread, whose run
 * picks one of three paths by tipo. crear_cuenta first creates a Firebase email/password user and,
 * on success, continues with the new user's uid; crear_cuenta_google takes the already signed-in
 * Firebase user; anything else goes straight to makeConsulta. makeConsulta sends one JSON object,
 * reads one JSON reply and, matched on the reply's tipo, turns it into an AccountResultEvent,
 * PaymentResultEvent or ActionResultEvent before stopping the service.
 */
package dto.saldorapido.SERVICIOS;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import events.AccountResultEvent;
import events.ActionResultEvent;
import events.PaymentResultEvent;
import dto.saldorapido.Servidor;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyService_andres extends Service {
    private String tipo;
    private String uid;
    private String version;
    private String referedBy;
    private String idRecompensa;
    private String numero;

    public MyService_andres() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // These extras sit in fields only so that the AccountThread built below can copy them in
        // its field initialisers. The email and password are passed to its constructor instead.
        idRecompensa=intent.getStringExtra("idRecompensa");
        numero=intent.getStringExtra("numero");
        uid= intent.getStringExtra("uid");
        tipo= intent.getStringExtra("tipo");
        version= intent.getStringExtra("version");
        referedBy= intent.getStringExtra("referedBy");
        Log.i("III","onStartCommand tipo"+tipo+" referedBy"+referedBy);
        String email= intent.getStringExtra("correo");
        // The password lives only in this intent and the thread's field; it goes to Firebase and
        // is never put into the JSON request.
        String password= intent.getStringExtra("contraseña");
        new AccountThread(email, password).start();
        return START_NOT_STICKY;
    }

    class AccountThread extends Thread {
        private String email;
        private final String password;
        // each request keeps its own copy: a later start command overwrites the service's fields while this one runs
        private String tipo = MyService_andres.this.tipo, uid = MyService_andres.this.uid, version = MyService_andres.this.version,
                referedBy = MyService_andres.this.referedBy, idRecompensa = MyService_andres.this.idRecompensa, numero = MyService_andres.this.numero;
        /**
         * Each thread has its own flag, so one request finishing does not end another thread's
         * read loop.
         */
        private boolean finished = false;

        public void createAccount(){
            Log.i("III/CAAndMakeConsulta","createAccountAndMakeConsulta ");
            Log.i("III/CAAndMakeConsulta","Thread ID: " + Thread.currentThread().getId());
            // Firebase finishes this task later and calls onComplete on the main thread by
            // default. createAccount therefore returns at once, and the rest of the flow continues
            // in the listener.
            FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            Log.i("III","createUserWithEmailAndPassword addOnCompleteListener ");
                            if (task.isSuccessful()) {
                                Log.i("III/CAAndMakeConsulta","oncomplete continue Thread ID: " + Thread.currentThread().getId());
                                // On success Firebase has signed the new user in, which
                                // fetchCurrentUser relies on to read the uid and email.
                                fetchCurrentUser(); }
                            else {
                                Log.i("CREAR_CUENTA", "sign in fails");
                                try{
                                    // If getException returns null, toString throws and the catch
                                    // below posts the generic "Error desconocido" message instead.
                                    String error = task.getException().toString();
                                    // This matches Firebase's English message text. Any other
                                    // failure is passed through with the raw exception string
                                    // appended to the prefix.
                                    if (error.contains("The email address is already in use")) {
                                        Log.i("III/CREAR_CUENTA", "The email address is already in use");
                                        error="El correo que ingresaste ya esta registrado";
                                    }
                                    // On this path makeConsulta never runs, so the server is told
                                    // nothing about the failed sign-up.
                                    EventBus.getDefault().post(new AccountResultEvent(false,tipo, "Error al crear usuario nuevo:  "+error));
                                } catch (Exception e){
                                    Log.i("III/CREAR_CUENTA", "sign in fails catch" +e.toString());
                                    EventBus.getDefault().post(new AccountResultEvent(false,tipo, "Error al crear usuario nuevo:  "+"Error desconocido"));
                                }
                            }}});}

        public void makeConsulta() {

            try {
                Log.i("III/Makeconsulta","Thread ID: " + Thread.currentThread().getId());
                Log.i("III","INTENTANDO CONECTAR SERVER TOMAS tipo"+tipo);
                InetAddress serverAddr = InetAddress.getByName(Servidor.direccion("203.0.113.10"));
                // Each call opens its own socket on port 3002 and holds it in a local variable, so
                // parallel threads never share one.
                Socket socket = new Socket(serverAddr, 3002);
                JSONObject json=new JSONObject();
                // Every request carries tipo, version and uid, and a null value leaves its key out
                // because JSONObject.put with null removes the key. The branches below add the one
                // extra field each listed tipo needs; for example, abonar_pago with numero 5551234
                // adds "numero":"5551234".
                json.put("tipo", tipo);
                json.put("version", version);
                json.put("uid", uid);

                // Other tipo values, such as referidos_reclamar, send only the three common
                // fields.
                if (tipo.equals("crear_cuenta")) {
                    json.put("referedBy", referedBy);
                    json.put("correo", email);

                } else if(tipo.equals("abonar_pago")){
                    json.put("numero", numero);
                } else if(tipo.equals("abonar_recompensa")){
                    json.put("idRecompensa", idRecompensa);
                } else if(tipo.equals("compra")){
                    json.put("idRecompensa", idRecompensa);
                }
                PrintStream output = new PrintStream(socket.getOutputStream());
                // PrintStream adds no line end here, and the stream stays open for the reply, so
                // the request ends exactly where the JSON text ends.
                output.print(json);
                Log.i("III", "json: " + json);
                InputStream inputStream = socket.getInputStream();
                Log.i("III", "ESXUCHANDO DEL SERVIDOR TOMAS");
                while (!finished) {
                    byte[] buff = new byte[5000];
                    String line = Servidor.respuesta(inputStream, buff); // the reply may come in several reads
                    // An empty result is taken to mean the server closed without replying, and it
                    // goes to the catch below as an IOException.
                    if (line.isEmpty()) throw new IOException("conexion cerrada sin respuesta");

                    if(!line.isEmpty()){
                        Log.i("III", "Received: " + line);
                        // The reply must be a JSON object with a boolean ok and a string tipo; a
                        // missing key makes getBoolean or getString throw into the catch.
                        JSONObject json_respuesta = new JSONObject(line);
                        boolean ok = json_respuesta.getBoolean("ok");
                        String tipo_respuesta = json_respuesta.getString("tipo");

                        // The reply's tipo, not the request's, picks the event. crear_cuenta gives
                        // an AccountResultEvent, abonar_pago a PaymentResultEvent, and the three
                        // reward and purchase types an ActionResultEvent. Any unlisted tipo leaves
                        // finished false, so the loop reads again.
                        switch (tipo_respuesta) {
                            case "crear_cuenta":
                                Log.i("III", "Recieved "+tipo_respuesta);
                                String error = null;
                                if (!ok) {
                                    // The error text is read only when ok is false; on success the
                                    // event carries null.
                                    error = json_respuesta.getString("error");
                                }
                                EventBus.getDefault().post(new AccountResultEvent(ok, tipo_respuesta, error));
                                finished = true;
                                // stopSelf stops the service, not this thread, which still closes
                                // the socket after the loop.
                                stopSelf();
                                break;
                            case "abonar_pago":
                                Log.i("III", "Recieved "+tipo_respuesta);
                                EventBus.getDefault().post(new PaymentResultEvent(ok, tipo_respuesta));
                                finished = true;
                                stopSelf();
                                break;

                            case "abonar_recompensa":
                                Log.i("III", "Recieved "+tipo_respuesta);
                                EventBus.getDefault().post(new ActionResultEvent(ok, tipo_respuesta));
                                finished = true;
                                stopSelf();
                                break;

                            case "referidos_reclamar":
                                Log.i("III", "Recieved "+tipo_respuesta);
                                EventBus.getDefault().post(new ActionResultEvent(ok, tipo_respuesta));
                                finished = true;
                                stopSelf();
                                break;
                            case "compra":
                                Log.i("III", "Recieved "+tipo_respuesta);
                                EventBus.getDefault().post(new ActionResultEvent(ok, tipo_respuesta));
                                finished = true;
                                stopSelf();
                                break;
                        }
                    }
                }
                try {
                    socket.close();
                    Log.i("II", "SOCKET CERRADO");
                }catch (IOException e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                // Any failure in resolving, connecting, writing, reading or parsing ends up here.
                // The event is chosen from the request's tipo, since no reply tipo is known.
                Log.i("III", "ERROR:"+e);
                // the screen waiting for this request hears that it failed
                if (tipo.equals("crear_cuenta")) EventBus.getDefault().post(new AccountResultEvent(false, tipo, "Error al crear usuario nuevo:  " + e));
                else if (tipo.equals("abonar_pago")) EventBus.getDefault().post(new PaymentResultEvent(false, tipo));
                else EventBus.getDefault().post(new ActionResultEvent(false, tipo));
                stopSelf();
            }
        }
        public void fetchCurrentUser(){
            // getCurrentUser is used without a null check, so a user must already be signed in: by
            // the sign-up above, or before the service was started for crear_cuenta_google.
            uid=FirebaseAuth.getInstance().getCurrentUser().getUid();
            // tipo is forced to crear_cuenta, so a crear_cuenta_google request reaches the server
            // as crear_cuenta with the Firebase uid and email.
            tipo= "crear_cuenta";
            email=FirebaseAuth.getInstance().getCurrentUser().getEmail();
            Log.i("III/CAAndMakeConsulta","new uid "+uid);
            // makeConsulta does blocking socket work, and this method can run on the Firebase
            // callback thread. The work is moved to a new thread because Android forbids network
            // calls on the main thread.
            new Thread(() -> proceedToConsulta()).start();
        }

        private void proceedToConsulta(){
            Log.i("III/CAAndMakeConsulta","oncomplete continue Thread ID: " + Thread.currentThread().getId());
            Log.i("III/CAAndMakeConsulta","A PUNTO MAKE CONSULTA");
            makeConsulta();
        }

        public AccountThread(String email,String password) {
            this.email = email;
            this.password = password;
        }

        public void run (){
            super.run();
            Log.i("III","run tipo"+tipo);
            // Objects.equals lets a missing tipo fall through to makeConsulta instead of throwing
            // here.
            if (Objects.equals(tipo, "crear_cuenta")) {
                createAccount();
            } else if (Objects.equals(tipo, "crear_cuenta_google")) {
                fetchCurrentUser();
            } else {
                makeConsulta();
            }
        }
    }


}
