/*
 * Asks a backend server for the postpaid debt of one phone number over a plain TCP socket and
 * reports the result as a DebtEvent on the default EventBus. onStartCommand copies the "numero"
 * and "uid" extras into fields, then starts a worker thread that reads those fields. The thread
 * sends one JSON query, parses one nested JSON reply, and posts either three bill amounts or an
 * error code. After posting, the thread stops the service and closes the socket. Any exception
 * along the way posts a generic error event instead, with "nada" as the order id and purchase
 * order number.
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

import org.json.JSONArray;
import org.json.JSONObject;

import dto.saldorapido.Servidor;
import events.DebtEvent;
import org.greenrobot.eventbus.EventBus;

public class MyService_digitel_postpago extends Service {
    /**
     * Assigned by the worker thread; each start command launches a new thread that overwrites this
     * field.
     */
    private Socket socket;
    /**
     * Set to true once the first reply has been handled, which ends the read loop after a single
     * pass.
     */
    private boolean finished = false;
    private String uid;
    private String phoneNumber;

    public MyService_digitel_postpago() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so this service can be started but not bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // getStringExtra returns null for a missing extra. These fields are written on the main
        // thread before the worker thread that reads them is started.
        phoneNumber= intent.getStringExtra("numero");
        uid= intent.getStringExtra("uid");

        Log.i("III","numero recibido: "+phoneNumber);

        Log.i("III","conect onstartcomand...");
        new PostpaidConnectThread().start();

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until it is started again explicitly.
        return Service.START_NOT_STICKY;
    }



    class PostpaidConnectThread extends Thread {
        public PostpaidConnectThread(){
        }
        public void run() {
            super.run();
            try {
                Log.i("III","INTENTANDO CONECTAR SERVER GCP...");

                InetAddress serverAddr = InetAddress.getByName(Servidor.direccion("203.0.113.10"));
                // The debt query uses port 8037. The payment step in MyService_digitel_postpago_2
                // uses port 8038.
                socket = new Socket(serverAddr, 8037);

                JSONObject consulta=new JSONObject();
                consulta.put("number",phoneNumber);
                consulta.put("uid",uid);

                PrintStream ps= new PrintStream(socket.getOutputStream());
                // Writes the JSON text of the query with no newline or length prefix after it.
                ps.print(consulta);

                InputStream inputstream = socket.getInputStream();
                Log.i("III","ESXUCHANDO DEL SERVIDOR.....");
                while(!finished) {
                    byte[] buffer= new byte[10000];
                    String textreceived= Servidor.respuesta(inputstream, buffer); // the reply may come in several reads

                    Log.i("III","received: "+ textreceived);

                    JSONObject response= new JSONObject(textreceived);

                    // The reply must contain CalculateBillingAmountPostPaidResponse.customerOrder.
                    // If it does not, getJSONObject throws, and the outer catch posts the generic
                    // error.
                    JSONObject responseObject=response.getJSONObject("CalculateBillingAmountPostPaidResponse");

                    JSONObject customerOrder=responseObject.getJSONObject("customerOrder");

                    String id= customerOrder.getString("id");
                    // Both values are read before the code is checked, so an error reply that
                    // lacks them also ends in the generic error event.
                    String purchaseOrderNumber= customerOrder.getString("purchaseOrderNumber");

                    String code=responseObject.getJSONObject("functionalMessage").getString("code");
                    // Only this functional message code counts as success. Any other code is
                    // appended to "ERRORPOSTPAGO1_"; for example, code "X1" posts
                    // "ERRORPOSTPAGO1_X1".
                    if(code.equals("BCRM-03013-OM0000")) {
                        JSONArray customerOrderItem = customerOrder.getJSONArray("customerOrderItem");

                        JSONObject orderItem = customerOrderItem.getJSONObject(0);
                        JSONObject customerAccountRole = orderItem.getJSONObject("customerAccountInteractionRole");
                        JSONObject customerAccount = customerAccountRole.getJSONObject("customerAccount");
                        JSONArray customerBillArray = customerAccount.getJSONArray("customerBill");
                        JSONObject bill0 = customerBillArray.getJSONObject(0);
                        JSONObject bill1 = customerBillArray.getJSONObject(1);
                        // At least three bills are required. With only two, getJSONObject(2)
                        // throws a JSONException and the generic error event is posted.
                        JSONObject bill2 = customerBillArray.getJSONObject(2);

                        double deuda0Mes = bill0.getDouble("billAmount");
                        double deuda1Mes = bill1.getDouble("billAmount");
                        double deuda2Mes = bill2.getDouble("billAmount");

                        // The amounts keep the order of the customerBill array: index 0, then 1,
                        // then 2.
                        EventBus.getDefault().post(new DebtEvent(deuda0Mes, deuda1Mes, deuda2Mes, "Operacion Exitosa",id,purchaseOrderNumber,phoneNumber));
                        // stopSelf only asks the service to stop. This thread keeps running
                        // afterwards and still closes the socket below.
                        stopSelf();
                    }
                    else {
                        EventBus.getDefault().post(new DebtEvent(0, 0, 0, "ERRORPOSTPAGO1_" + code,id,purchaseOrderNumber,phoneNumber));
                        stopSelf();
                    }
                    finished = true; // one reply per query

                }
                try {
                    // Reached only when the loop ends without an exception.
                    socket.close();
                    Log.i("II", "SOCKET CERRADO");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.i("III","ERROR POSTPAGO1:"+e);
                // Both the order id and the purchase order number are "nada" here, because an
                // exception may be thrown before either value is read.
                EventBus.getDefault().post(new DebtEvent(0,0,0,"ERRORPOSTPAGO1_Error generico","nada","nada",phoneNumber));
            }
        }
    }


}
