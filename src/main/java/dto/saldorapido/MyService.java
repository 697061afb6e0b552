/*
 * Sends a recharge request to a TCP server off the main thread and reports progress back to the
 * app through local broadcasts. onStartCommand stores the intent extras in fields and, unless
 * Actividad_recarga.loading is already set, starts a ServerThread that reads those fields. The
 * thread sets that flag, connects, writes one request and broadcasts "peticion_enviada". It then
 * waits for one reply, broadcasts it and stops the service; any exception is broadcast as "error".
 * Receivers register for the "custom-event-name" action and read the "message" extra.
 */
package dto.saldorapido;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

public class MyService extends Service   {
    private Socket socket;
    private String company;
    private String number;
    private String amount;
    private String uid;
    private String product;


    private boolean finished = false;

    /**
     * LocalBroadcastManager delivers only inside this app's process, to receivers registered with
     * it for this action.
     */
    private void broadcastMessage(String data)
    {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("custom-event-name");
        // Adding some data
        intent.putExtra("message", data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }



    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is used only through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("III", "SERVICIO DESTRUIDO");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        company = intent.getStringExtra("empresa");
        number = intent.getStringExtra("numero");
        amount = intent.getStringExtra("monto");
        uid = intent.getStringExtra("uid");
        product = intent.getStringExtra("producto");

        // The static flag, which the thread sets, keeps a further start command from opening
        // another connection while it stays true.
        if(Actividad_recarga.loading)
        {
            Log.i("iii", "IN SERVICE PETICION TRUE, NO SE ABRE EL HILO ");
        }else{
            Log.i("iii", "IN SERVICE PETICION FALSE, SI SE ABRE EL HILO ");
            new ServerThread().start();
        }



        // START_NOT_STICKY means the system does not recreate the service after killing it, so an
        // interrupted request is not retried.
        return Service.START_NOT_STICKY;
    }


    class ServerThread extends Thread {

        @Override
        public void run() {
            super.run();
            try {

                 Actividad_recarga.loading = true;


                Log.i("III", "INTENTANDO CONECTAR SERVER GCP...");

                InetAddress serverAddr = InetAddress.getByName(Servidor.direccion("203.0.113.10"));
                socket = new Socket(serverAddr, 9000);
                Log.i("II/TCP Client", "Connected to server. ");
                PrintStream printStream;
                printStream = new PrintStream(socket.getOutputStream());
                // Fields are joined with text markers: company X, number 7, amount 10, uid u and
                // product p give "X_NUMERO_7_MONTO_10_UID_u_PRODUCTO_p_TOKEN_" followed by the
                // token held in MainActivity.fcmToken.
                printStream.print(company+"_NUMERO_"+ number+"_MONTO_"+ amount+"_UID_"+ uid+"_PRODUCTO_"+ product+"_TOKEN_"+  MainActivity.fcmToken    );
                broadcastMessage("peticion_enviada");

                InputStream is = socket.getInputStream();
                Log.i("III", "ESXUCHANDO DEL SERVIDOR.....");


                while (!finished) {
                    byte[] buffer = new byte[256];
                    is.read(buffer, 0, buffer.length);
                    // Buffer bytes past what the server wrote stay zero and decode to NUL
                    // characters; trim strips them because they are below the space character.
                    String incoming = new String(buffer, "UTF-8"); // Or whatever encoding
                    incoming = incoming.trim();

                    Log.i("III", "received: " + incoming);


                    // Both branches end the loop after the first reply and forward it unchanged,
                    // so "00" and any other answer reach receivers the same way.
                    if(incoming.equals("00")){
                        finished = true;
                        Log.i("III", "Reibido 00,sendMessage");
                        broadcastMessage(incoming);
                        stopSelf();
                    }
                    else {
                        finished = true;
                        Log.i("III", "Reibido: " + incoming);
                        broadcastMessage(incoming);
                        stopSelf();
                    }
                }

                try {
                    socket.close();
                    Log.i("II", "SOCKET CERRADO");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.i("III", "ERROR:"+e);
                broadcastMessage("error");
            }
        }
    }




}
