/*
 * Pays a postpaid bill on the backend over a TCP socket and reports the outcome as a DebtEvent
 * whose three amounts are always zero. onStartCommand copies the order id, phone number, purchase
 * order number, uid and amount from the Intent into fields, then starts a worker thread. The
 * thread sends these values as one JSON object to port 8038 and reads one reply. A reply that
 * contains a known confirmation text is treated as success; any other reply is parsed for an error
 * code. After posting the event, the thread stops the service and closes the socket.
 */
package dto.saldorapido.SERVICIOS;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

import org.json.JSONObject;

import dto.saldorapido.Servidor;
import events.DebtEvent;
import org.greenrobot.eventbus.EventBus;

public class MyService_digitel_postpago_2 extends Service {

    private String orderId,purchaseOrderNumber,phoneNumber,uid;
    /**
     * Read with a default of 0 when the "monto" extra is missing, and sent as a JSON number.
     */
    private double amount;


    private Socket socket;
    /**
     * Set after the first reply is handled, which ends the loop after one pass.
     */
    private boolean finished = false;


    public MyService_digitel_postpago_2() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        orderId= intent.getStringExtra("id");
        phoneNumber=intent.getStringExtra("numero");
        purchaseOrderNumber=intent.getStringExtra("purchaseOrder");
        uid=intent.getStringExtra("uid");
        // A missing "monto" extra gives 0 rather than an exception.
        amount=intent.getDoubleExtra("monto",0);

        Log.i("iii","AQUI SERVICIO POSTPAGO 2 MONTO : "+amount);

        new Postpaid2ConnectThread().start();
        return Service.START_NOT_STICKY;
    }

    class Postpaid2ConnectThread extends Thread{
        public Postpaid2ConnectThread(){
        }
        public void run() {
            super.run();
            try {
                Log.i("III","INTENTANDO CONECTAR SERVER GCP POSTPAGO 2...");

                InetAddress serverAddr = InetAddress.getByName(Servidor.direccion("203.0.113.10"));
                socket = new Socket(serverAddr, 8038);

                JSONObject data=new JSONObject();
                // The order id is sent under the key "date".
                data.put("date",orderId);
                data.put("purchaseOrderNumber",purchaseOrderNumber);
                data.put("uid",uid);
                data.put("amount",amount);
                data.put("number",phoneNumber);



                PrintStream ps = new PrintStream(socket.getOutputStream());
                ps.print(data);


                Log.i("III","json: "+data);

                InputStream inputstream = socket.getInputStream();
                Log.i("III","ESXUCHANDO DEL SERVIDOR2.....");
                while(!finished) {
                    byte[] buffer= new byte[5000];
                    String textreceived= Servidor.respuesta(inputstream, buffer); // the reply may come in several reads
                    Log.i("III","Received: "+ textreceived);


                    // This is a plain substring test on the raw reply text, done before any JSON
                    // parsing, so a success reply does not need to be valid JSON. The single "|"
                    // evaluates both contains calls, but the boolean result is the same as with
                    // "||".
                    if(textreceived.contains("PFDT-O13724-OM0000")
                    |textreceived.contains("Operacion Exitosa") ){ // confirmacion de pago
                        // "nada" takes the place of the purchase order number in the event.
                        EventBus.getDefault().post(new DebtEvent(0, 0, 0, "Operacion postpago2 Exitosa",orderId,"nada",phoneNumber));
                        stopSelf();
                    }else{
                        JSONObject response=new JSONObject(textreceived);
                        // A reply that does not match must carry
                        // ApplyBillPaymentOrchestratorResponse.errorMessage.code. If it is not
                        // JSON of that shape, the parse throws and the outer catch posts
                        // "ERRORPOSTPAGO2_Error generico".
                        JSONObject applyMessage=response.getJSONObject("ApplyBillPaymentOrchestratorResponse");
                        JSONObject errorMessage=applyMessage.getJSONObject("errorMessage");
                        String errorCode=errorMessage.getString("code");

                        // For example, error code "E7" posts the message "ERRORPOSTPAGO2_E7".
                        EventBus.getDefault().post(new DebtEvent(0, 0, 0, "ERRORPOSTPAGO2_"+errorCode,orderId,"nada",phoneNumber));
                        stopSelf();
                    }
                    finished = true; // one reply per payment


                }
                try {
                    socket.close();
                    Log.i("II", "SOCKET CERRADO");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.i("III","ERROR:"+e);
                // Covers failures in name lookup, connecting, I/O and parsing alike. orderId comes
                // from the Intent, so it is still available in this event.
                EventBus.getDefault().post(new DebtEvent(0, 0, 0, "ERRORPOSTPAGO2_Error generico",orderId,"nada",phoneNumber));
            }
        }
    }
}
