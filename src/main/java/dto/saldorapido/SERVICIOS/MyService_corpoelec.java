/*
 * Sends a bill query to a remote server on port 9005 as an underscore-joined string and posts the
 * parsed reply as a CorpoelecResultEvent. onStartCommand stores numero, uid and tipo and starts a
 * PaymentThread unless Actividad_recarga.waitingForResponse is already set. The thread raises that
 * flag, writes the request when tipo is "consulta", reads one reply, posts one event and stops the
 * service. It lowers the flag again on both the normal and the exception path.
 */
package dto.saldorapido.SERVICIOS;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga;
import dto.saldorapido.MainActivity;
import dto.saldorapido.Servidor;

import events.CorpoelecResultEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

import org.greenrobot.eventbus.EventBus;

public class MyService_corpoelec extends Service {
    private boolean finished = false;
    private Socket socket;
    private String numero;
    private String uid;
    private String tipo;

    public MyService_corpoelec() {
    }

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
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("iii","SERVICE ");
        numero= intent.getStringExtra("numero");
        uid= intent.getStringExtra("uid");
        tipo= intent.getStringExtra("tipo");

        // This is the same waitingForResponse flag that MyService uses, so a request in flight
        // there also stops this service from starting a thread.
        if (Actividad_recarga.waitingForResponse) {
            Log.i("iii","IN SERVICE PETICION TRUE, NO SE ABRE EL HILO ");
        }else{
            Log.i("iii","IN SERVICE PETICION FALSE, SI SE ABRE EL HILO ");
            new PaymentThread().start();}
        return START_NOT_STICKY;
    }




    class PaymentThread extends Thread{
        String servidor = Servidor.direccion("192.168.1.104");

        public PaymentThread(){
        }
        public void run (){
            super.run();
            try {
                // Raised inside the thread, so the flag covers the whole connection; it is lowered
                // after the loop or in the catch.
                Actividad_recarga.waitingForResponse=true;
                Log.i("III","INTENTANDO CONECTAR SERVER GCP...");
                InetAddress serverAddr = InetAddress.getByName(servidor);
                socket = new Socket(serverAddr, 9005);
                Log.i("II/TCP Client", "Connected to server. ");
                PrintStream output = new PrintStream(socket.getOutputStream());
                if (tipo.equals("consulta")){
                    // For example, numero 5551234, uid u1 and token t give
                    // consulta_NUM_5551234_UID_u1_TOKEN_t.
                    String petition = tipo+"_NUM_"+numero+"_UID_"+uid+"_TOKEN_"+ MainActivity.fcmToken;
                    output.print(petition);
                } else if (tipo.equals("pago")){
                    // pago: no se envía ninguna petición
                }

                InputStream inputStream = socket.getInputStream();
                Log.i("III","ESXUCHANDO DEL SERVIDOR.....");

                while (!finished) {
                    byte[] buff = new byte[256];
                    // Takes a single read of up to 256 bytes; trim removes the zero bytes that the
                    // reply did not fill.
                    inputStream.read(buff, 0, buff.length);
                    String line = new String(buff,"UTF-8").trim();

                    Log.i("III", "received: " + line);
                    // This exact text is posted as the event's first field, with "0" in three of
                    // the other slots.
                    if (line.equals("Error conectando al servidor")){
                        finished=true;
                        Log.i("III", "RECIBIDO ERROR CONECTANDO AL SERVIDOR");
                        EventBus.getDefault().post(new CorpoelecResultEvent(line, "", "0", "0", "0", ""));
                        stopSelf();
                    } else {

                        // The reply is read as
                        // codigo_aprobacion_A_codigo_respuesta_R_deuda_total_D. The first two
                        // markers are 18 characters long and _deuda_total_ is 13, so
                        // codigo_aprobacion_123_codigo_respuesta_00_deuda_total_45.6 gives A=123,
                        // R=00 and D=45.6. A missing marker makes indexOf return -1 and substring
                        // throw into the catch.
                        int index_codigo_aprobacion = line.indexOf("codigo_aprobacion_");
                        int index_codigo_respuesta = line.indexOf("_codigo_respuesta_");
                        int index_deuda_total = line.indexOf("_deuda_total_");
                        String codigo_aprobacion = line.substring(index_codigo_aprobacion + 18, index_codigo_respuesta);
                        String codigo_respuesta = line.substring(index_codigo_respuesta + 18, index_deuda_total);
                        finished = true;
                        EventBus.getDefault().post(new CorpoelecResultEvent(codigo_aprobacion, codigo_respuesta, "0", "0", line.substring(index_deuda_total + 13), "succes"));
                        stopSelf();


                    }
                }
                Actividad_recarga.waitingForResponse=false; // answered: the recharge screens may send again
                try {
                    socket.close();
                    Log.i("II", "SOCKET CERRADO");
                }catch (IOException e){
                    e.printStackTrace(); }
            }catch (Exception e){
                // Lowered here too, so a failed attempt does not block later start commands.
                Actividad_recarga.waitingForResponse=false;
                Log.i("III", "ERROR:"+e);
                // The exception text fills the first field, with the same "0" slots as the
                // server-error case.
                EventBus.getDefault().post(new CorpoelecResultEvent(e+"", "", "0", "0", "0", ""));
                stopSelf();
            }
        }
    }

}
