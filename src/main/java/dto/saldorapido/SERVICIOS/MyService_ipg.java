/*
 * Asks a payment gateway backend for a payment URL over TCP and reports the result as an
 * IpgResultEvent made of an int code and a string. onStartCommand copies six extras into fields
 * and starts a worker thread. The thread sends those values as one underscore-delimited text line
 * and reads a single JSON reply. A responseCode of 0 posts the urlPayment value; any other code
 * posts the responseDescription. Any exception posts code -1 along with the exception text.
 */
package dto.saldorapido.SERVICIOS;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import dto.saldorapido.Servidor;
import events.IpgResultEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class MyService_ipg extends Service {
    private Socket socket;
    /**
     * Set before the event is posted in either branch, so the loop runs only once.
     */
    private boolean finished = false;
    private String idNumber,amount,letter,phone,email,uid;


    public MyService_ipg() {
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
         idNumber= intent.getStringExtra("cedula");
         amount= intent.getStringExtra("monto");
         letter= intent.getStringExtra("letra");
         email= intent.getStringExtra("correo");
         phone= intent.getStringExtra("telefono");
         uid= intent.getStringExtra("uid");
        Log.i("iii","Cedula:"+idNumber);


        Log.i("III","SERVICIO ONstarcomnad");
        // The worker thread reads the fields that were set just above.
        new IpgConnectThread().start();

        return Service.START_NOT_STICKY;
    }

    class IpgConnectThread extends Thread {
        public IpgConnectThread(){
        }

        public void run() {
            super.run();
            try {
                Log.i("III","INTENTANDO CONECTAR SERVER GCP...");
                InetAddress serverAddr = InetAddress.getByName(Servidor.direccion("203.0.113.30"));
                // The payment gateway server uses port 9000.
                socket = new Socket(serverAddr, 9000);
                Log.i("II/TCP Client", "Connected to server. ");

                PrintStream ps = new PrintStream(socket.getOutputStream());
                // Sends plain text, not JSON. For example, cedula "123", monto "50", letra "X",
                // telefono "555", correo "a@b" and uid "u1" are sent as
                // "123_MONTO_50_LETRA_X_TELEFONO_555_CORREO_a@b_UID_u1". A missing extra appears
                // as the text "null".
                ps.print(idNumber+"_MONTO_"+amount+"_LETRA_"+ letter+"_TELEFONO_"+phone
                        +"_CORREO_"+email+"_UID_"+uid);

                InputStream inputstream = socket.getInputStream();
                Log.i("III","ESCUCHANDO DEL SERVIDOR.....");

                while(!finished) {
                    byte[] buffer= new byte[256];

                    // A single read of at most 256 bytes. Only the bytes that arrive in this one
                    // call are parsed, and the return value is not checked.
                    inputstream.read(buffer, 0, buffer.length);

                    // The whole buffer is decoded. trim then strips the zero bytes left in the
                    // unused tail, since these are below the space character.
                    String textreceived= new String(buffer,"UTF-8").trim();

                    Log.i("III","received: "+ textreceived);

                    JSONObject response= new JSONObject(textreceived);
                    // getInt throws if responseCode is missing or not numeric, and the catch then
                    // posts -1.
                    int responseCode = response.getInt("responseCode");

                    Log.i("III","response:"+responseCode);

                    // Only 0 counts as success. Any other value is passed through as the event
                    // code, together with the server's description.
                    if(responseCode==0){
                        finished=true;
                        String urlPayment = response.getString("urlPayment");
                        Log.i("III","Recibido 00,sendMessage");
                         EventBus.getDefault().post(new IpgResultEvent(0,urlPayment));
                         stopSelf();
                    }else{
                        finished=true;
                        String details = response.getString("responseDescription");
                        Log.i("III","Recibido else: "+textreceived);
                        EventBus.getDefault().post(new IpgResultEvent(responseCode,details));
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
                // -1 covers every local failure (lookup, connect, I/O, JSON), and the exception
                // text takes the place of the URL or description.
                EventBus.getDefault().post(new IpgResultEvent(-1, e+""));
                stopSelf();
            }
        }
    }
}
