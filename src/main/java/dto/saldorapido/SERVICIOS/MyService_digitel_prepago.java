/*
 * Sends a prepaid recharge request for a phone number to the backend over TCP and reports progress
 * through local broadcasts with the action "custom-event-name". The static flag
 * Actividad_recarga.waitingForResponse acts as a gate: onStartCommand starts the worker thread
 * only while the flag is false, and the thread sets the flag to true before it connects. The
 * thread sends the uid, amount and number as JSON, broadcasts "peticion_enviada", and reads one
 * reply. It then broadcasts "00" on success, "ErrorDigitelPrepago_" plus a code on a failed reply,
 * or "error" on any exception.
 */
package dto.saldorapido.SERVICIOS;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga;
import dto.saldorapido.Servidor;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

import org.json.JSONObject;

public class MyService_digitel_prepago extends Service {
    private Socket socket;
    /**
     * Set to true after the first reply is handled, which ends the loop after one pass.
     */
    private boolean finished=false;
    private String phoneNumber;
    /**
     * Kept as the string from the "monto" extra and sent as a JSON string, not as a number.
     */
    private String amount;
    private String uid;


    public MyService_digitel_prepago() {
    }


    // Broadcasts the status locally with the action "custom-event-name".
    private void broadcastStatus(String message) {

        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("message", message);
        // LocalBroadcastManager delivers the intent only to receivers registered inside this app's
        // process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so this service can be started but not bound.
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
        phoneNumber= intent.getStringExtra("numero");
        amount= intent.getStringExtra("monto");
        uid= intent.getStringExtra("uid");
        Log.i("iii","monto: "+amount);


        // The flag is read here on the main thread and set on the worker thread when it starts.
        // While the flag is true, a start command only logs and returns without sending anything.
        if(Actividad_recarga.waitingForResponse){//verifica si se esta esperando respuesta de alguna actividad o no
            Log.i("iii","IN SERVICE PETICION TRUE, NO SE ABRE EL HILO ");

        }else {
            Log.i("iii","IN SERVICE PETICION FALSE, SI SE ABRE EL HILO ");
            new PrepaidConnectThread().start(); //si no se está esperando respuesta abre un hilo para enviar flujo al servidor
        }


        return Service.START_NOT_STICKY;
    }
    class PrepaidConnectThread extends Thread {

        public PrepaidConnectThread(){
        }
        public void run() {
            super.run();
            try {
                // Set before the socket is opened, so the flag is already true while the
                // connection is still being made.
                Actividad_recarga.waitingForResponse=true;
                Log.i("III","INTENTANDO CONECTAR SERVER GCP (digitel prepago)...");
                InetAddress serverAddr = InetAddress.getByName(Servidor.direccion("203.0.113.10"));
                // The prepaid recharge uses port 8033.
                socket = new Socket(serverAddr, 8033);
                Log.i("II/TCP Client", "Connected to server. ");

                JSONObject data= new JSONObject();
                data.put("uid",uid);
                data.put("monto",amount);
                data.put("number",phoneNumber);


                PrintStream ps = new PrintStream(socket.getOutputStream());
                ps.print(data);

                Log.i("III","json enviado: "+data);

                Log.i("III","json monto: "+amount);


                // Sent right after the request is written and before any reply arrives, so a
                // receiver can tell the request has gone out.
                broadcastStatus("peticion_enviada");


                InputStream inputstream = socket.getInputStream();
                Log.i("III","ESXUCHANDO DEL SERVIDOR.....");
                while(!finished) {
                    byte[] buffer= new byte[4000];
                    String textreceived= Servidor.respuesta(inputstream, buffer); // the reply may come in several reads

                    Log.i("III","received prepago: "+ textreceived);

                    JSONObject response= new JSONObject(textreceived);

                   String code;

                   // A top-level "code" of "00" means success. Any other value sends the parser
                   // down to
                   // info.customerOrder.customerOrderItem[0].customerAccountInteractionRole.customerAccount.functionalMessage.code.
                   // For example, top code "05" with inner code "X9" broadcasts
                   // "ErrorDigitelPrepago_X9". If that path is missing, the parse throws and
                   // "error" is broadcast instead.
                   if(!response.getString("code").equals("00")){

                       code= response.getJSONObject("info").getJSONObject("customerOrder")
                                .getJSONArray("customerOrderItem").getJSONObject(0).getJSONObject("customerAccountInteractionRole")
                                .getJSONObject("customerAccount").getJSONObject("functionalMessage")
                                .getString("code");

                   }else{
                        code="00";
                  }

                    Log.i("III","code recibido en prepago: "+ code);

                    // If the top code is not "00" but the inner code is "00", this branch still
                    // reports success.
                    if(code.equals("00")){

                        finished=true;
                        broadcastStatus("00");//envio de resultados a la actividad
                        // stopSelf only asks the service to stop. This thread continues and still
                        // closes the socket below.
                        stopSelf();

                    }else{
                        finished=true;
                        broadcastStatus("ErrorDigitelPrepago_"+code);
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
                Log.i("III","ERROR:"+e);
                // Reports connection, I/O and JSON failures the same way, as the single message
                // "error".
                broadcastStatus("error"); //envio de mensaje de error a la actividad
            }
        }
    }
}
