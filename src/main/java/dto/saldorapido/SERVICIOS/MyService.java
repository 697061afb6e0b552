/*
 * Sends one top-up request to a remote server over a plain TCP socket and relays the server's
 * reply to the app as a local broadcast. onStartCommand copies the request extras into fields and,
 * unless the shared Actividad_recarga.waitingForResponse flag is already up, starts a
 * PurchaseThread. That thread reads those fields, writes the request, broadcasts
 * "peticion_enviada", waits for one reply and then stops the service. Listeners learn every
 * outcome only through the "message" extra of a "custom-event-name" broadcast: the reply text
 * itself, or "error" if anything throws.
 */
package dto.saldorapido.SERVICIOS;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga;
import dto.saldorapido.MainActivity;
import dto.saldorapido.Servidor;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

public class MyService extends Service {
    /**
     * Set once a reply has been read, so the loop in PurchaseThread ends after its first pass
     * whatever the reply says.
     */
    private boolean finished = false;
    private Socket socket;
    private String empresa;
    private String numero;
    private String monto;
    private String uid;
    private String producto;

    /////////
    // MANDAR MENSAJE
    /////////
    private void broadcastMessage(String message) {
        Log.d("sender", "Broadcasting message");
        // Receivers must register for the action "custom-event-name" with LocalBroadcastManager
        // and read the "message" extra; the broadcast stays inside this app's process.
        Intent intent = new Intent("custom-event-name");
        // on además de incluir el mensaje, se pueden añadir más datos a traves de extras
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public MyService() {
    }

    /**
     * Binding is not offered, so callers must start this service with startService and the extras
     * read in onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("III","SERVICIO DESTRUIDO");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       // PurchaseThread reads these fields when it builds the request, so they must be set before
       // the thread is started below.
       empresa= intent.getStringExtra("empresa");
       numero= intent.getStringExtra("numero");
       monto= intent.getStringExtra("monto");
       uid= intent.getStringExtra("uid");
       producto= intent.getStringExtra("producto");
        // While a request is in flight, the new command is dropped: no thread starts and nothing
        // is broadcast for it.
        if (Actividad_recarga.waitingForResponse) {
            Log.i("iii","IN SERVICE PETICION TRUE, NO SE ABRE EL HILO ");
        }else{
            Log.i("iii","IN SERVICE PETICION FALSE, SI SE ABRE EL HILO ");
            Actividad_recarga.waitingForResponse =true; // set before the thread runs: a second start command waits
            new PurchaseThread().start();}
        // With START_NOT_STICKY, the system does not restart the service to redeliver this intent
        // if the process is killed.
        return START_NOT_STICKY;
    }



    class PurchaseThread extends Thread {
        String servidor = Servidor.direccion("203.0.113.10");
        public PurchaseThread() {
        }

        public void run (){
            super.run();
            try {
                Log.i("III","INTENTANDO CONECTAR SERVER GCP...");
                InetAddress serverAddr = InetAddress.getByName(servidor);
                socket = new Socket(serverAddr, 9000);
                Log.i("II/TCP Client", "Connected to server. ");
                PrintStream output = new PrintStream(socket.getOutputStream());
                // The request is one underscore-joined string. For example, empresa X, numero
                // 5551234, monto 10, uid u1, producto p and token t give
                // X_NUMERO_5551234_MONTO_10_UID_u1_PRODUCTO_p_TOKEN_t.
                String petition = empresa+"_NUMERO_"+numero+"_MONTO_"+monto+"_UID_"+uid+"_PRODUCTO_"+producto+"_TOKEN_"+MainActivity.fcmToken;
                output.print(petition);
                broadcastMessage("peticion_enviada");
                InputStream inputStream = socket.getInputStream();
                Log.i("III","ESXUCHANDO DEL SERVIDOR.....");
                while (!finished) {
                    // Takes a single read of up to 256 bytes. trim removes the unused zero bytes
                    // at the end of the buffer along with whitespace, so a reply of 00 compares
                    // equal to "00".
                    byte[] buff = new byte[256];
                    inputStream.read(buff, 0, buff.length);
                    String line = new String(buff,"UTF-8").trim();
                    Log.i("III", "received: " + line);

                    // Either outcome ends after one reply: the text is broadcast as is and the
                    // service stops. Listeners tell "00" apart from other codes by the message
                    // value.
                    if (line.equals("00")){
                        finished = true;
                        Log.i("III", "Reibido 00,sendMessage");
                        broadcastMessage(line);
                        // stopSelf ends the service but not this thread, which goes on to close
                        // the socket after the loop.
                        stopSelf();
                    } else{
                        finished = true;
                        Log.i("III", "Reibido: "+line);
                        broadcastMessage(line);
                        stopSelf();
                    }
                }
                try {
                    socket.close();
                    Log.i("II", "SOCKET CERRADO");
                }catch (IOException e){
                    e.printStackTrace(); }
            }catch (Exception e){
                // Any failure while resolving, connecting, writing or reading is reported to
                // listeners as the single message "error", with the details only in the log.
                Log.i("III", "ERROR:"+e);
                broadcastMessage("error");

            }
        }
    }
}
