/*
 * Talks to a remote JSON-over-TCP service on port 9011 for two kinds of request and posts every
 * outcome as a CantvResultEvent on the EventBus. onStartCommand stores the extras in fields and
 * maps the product name to a numeric code. It then starts a QueryThread when tipo is "consulta",
 * or otherwise a RechargeThread unless Actividad_recarga_cantv.isLoading shows a recharge already
 * under way. Each thread sends one JSON object, reads one reply, posts one result event and stops
 * the service. The query's success event carries the debt total and customer name, and the
 * recharge thread also posts PETICION_ENVIADA once its request is written.
 */
package dto.saldorapido.SERVICIOS;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_cantv;
import dto.saldorapido.MainActivity;
import dto.saldorapido.Servidor;

import events.CantvResultEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyService_cantv extends Service {
    /**
     * Both thread classes read and set this one flag, and each of their loops ends after the first
     * reply.
     */
    private boolean finished = false;
    private Socket socket;
    private String numero;
    private String uid;
    private String producto;
    private String monto;
    private String tipo;

    public MyService_cantv() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        numero= intent.getStringExtra("numero");
        uid= intent.getStringExtra("uid");
        monto= intent.getStringExtra("monto");
        tipo= intent.getStringExtra("tipo");
        producto= intent.getStringExtra("producto");


        // Known product names become codes; for example, RESIDENCIAL becomes "58". Any other value
        // is sent as given, and a null producto makes this switch throw NullPointerException.
        switch (producto) {
            case "ABA":
                producto="56";
                break;
            case "EMPRESARIAL":
                producto="57";
                break;
            case "RESIDENCIAL":
                producto="58";
                break;
            case "SATELITAL":
                producto="59";
                break;
        }

        // Queries always get a thread. Only recharges check isLoading, which RechargeThread sets
        // itself once it starts running.
        if (tipo.equals("consulta")){
            new QueryThread().start();
        } else {
            if (Actividad_recarga_cantv.isLoading) {
                Log.i("iii","IN SERVICE PETICION TRUE, NO SE ABRE EL HILO ");
            }else{
                Log.i("iii","IN SERVICE PETICION FALSE, SI SE ABRE EL HILO ");
                new RechargeThread().start();}
        }
        return START_NOT_STICKY;
    }


    class QueryThread extends Thread{
        public QueryThread() {
        }
        public void run (){
            super.run();
            try {
                Log.i("III","INTENTANDO CONECTAR SERVER GCP HILO1 CONSULTA CANTV...");
                InetAddress serverAddr = InetAddress.getByName(Servidor.direccion("203.0.113.10"));

                socket = new Socket(serverAddr, 9011);
                JSONObject json=new JSONObject();
                // A query carries number, uid, tipo and producto but no amount or token. The phone
                // number goes under the key number, not numero.
                json.put("number", numero);
                json.put("uid", uid);
                json.put("tipo", tipo);
                json.put("producto", producto);
                PrintStream output = new PrintStream(socket.getOutputStream());
                output.print(json);
                InputStream inputStream = socket.getInputStream();
                Log.i("III","ESXUCHANDO DEL SERVIDOR.....");
                while (!finished) {
                    byte[] buff = new byte[10000];
                    // Takes a single read of up to 10000 bytes; trim strips the unused zero bytes
                    // left in the buffer, so a short JSON reply parses cleanly.
                    inputStream.read(buff, 0, buff.length);
                    String line = new String(buff,"UTF-8").trim();
                    Log.i("III", "received: " + line);
                    // finished is set before parsing, so the loop runs exactly once whatever the
                    // reply contains.
                    finished = true;
                    try {
                        JSONObject json_respuesta = new JSONObject(line);
                        String codigo_respuesta = json_respuesta.getString("codigo_respuesta");
                        String mensaje_respuesta = json_respuesta.getString("mensaje_respuesta");
                        Log.i("III","codigo_respuesta: "+codigo_respuesta);

                        // "00" means success: the event carries CONSULTA_EXITOSA with the debt
                        // total, customer name and the reply's success string. All three are read
                        // with getString, so a missing key sends the whole reply to the catch. Any
                        // other code is posted together with mensaje_respuesta.
                        if (codigo_respuesta.equals("00")) {
                            String monto_deuda_total = json_respuesta.getString("monto_deuda_total");
                            String nombre_cliente = json_respuesta.getString("nombre_cliente");
                            String success = json_respuesta.getString("success");
                            EventBus.getDefault().post(new CantvResultEvent("CONSULTA_EXITOSA", "", monto_deuda_total, nombre_cliente, success));
                            stopSelf();
                            Log.i("iii","stopself");
                        } else {
                            EventBus.getDefault().post(new CantvResultEvent(codigo_respuesta, mensaje_respuesta, "", "", ""));
                            stopSelf();
                        }
                    }catch(Exception e){
                        Log.i("iii","catch error: "+e );
                        // Parse failures put the exception text in the message slot with an empty
                        // code, while the connection failures below put it in the code slot.
                        EventBus.getDefault().post(new CantvResultEvent("", e+"", "", "", ""));
                        stopSelf();
                    }
                }
                try {
                    socket.close();
                    Log.i("II", "SOCKET CERRADO");
                }catch (IOException e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                Log.i("III", "ERROR MYSERVICE_SIMPLETV HILO CONSULTA:"+e);
                EventBus.getDefault().post(new CantvResultEvent(e+"", "", "", "", ""));
                stopSelf();
            }
        }
    }


    class RechargeThread extends Thread {
        public RechargeThread() {
        }

        public void run (){
            super.run();
            // Raised before connecting, so start commands that arrive while this runs skip
            // starting another RechargeThread.
            try {  Actividad_recarga_cantv.isLoading=true;
                Log.i("III","INTENTANDO CONECTAR SERVER GCP 2...");
                InetAddress serverAddr = InetAddress.getByName(Servidor.direccion("203.0.113.10"));

                socket = new Socket(serverAddr, 9011);
                JSONObject json=new JSONObject();
                json.put("number", numero);
                json.put("uid", uid);
                json.put("monto", monto);
                json.put("tipo", tipo);
                json.put("producto", producto);
                // A recharge adds monto, and the app's messaging token under the key tok, to the
                // fields a query sends.
                json.put("tok", MainActivity.fcmToken);

                PrintStream output = new PrintStream(socket.getOutputStream());
                output.print(json);
                // Posted once the request is written and before any reply is read.
                EventBus.getDefault().post(new CantvResultEvent("PETICION_ENVIADA", "", "", "", ""));
                InputStream inputStream = socket.getInputStream();
                Log.i("III","ESXUCHANDO DEL SERVIDOR.....");

                while (!finished) {
                    byte[] buff = new byte[10000];
                    inputStream.read(buff, 0, buff.length);
                    String line = new String(buff,"UTF-8").trim();
                    Log.i("III", "received: " + line);
                    finished = true;

                    try{
                        JSONObject json_respuesta = new JSONObject(line);
                        String codigo_respuesta= json_respuesta.getString("codigo_respuesta");
                        Log.i("III","codigo_respuesta: "+codigo_respuesta);

                        // "00" becomes RECARGA_EXITOSA, and any other code is posted as is. A
                        // reply that does not parse posts the exception text as the code.
                        if (codigo_respuesta.equals("00")){
                            EventBus.getDefault().post(new CantvResultEvent("RECARGA_EXITOSA","","","",""));
                            stopSelf();
                        } else{

                            EventBus.getDefault().post(new CantvResultEvent(codigo_respuesta,"","","",""));
                            stopSelf();
                        }
                    }catch(Exception e){
                        EventBus.getDefault().post(new CantvResultEvent(e+"","","","",""));
                        stopSelf();
                    }
                }
                try {
                    socket.close();
                    Log.i("II", "SOCKET CERRADO");

                }catch (IOException e){
                    e.printStackTrace(); }
            }catch (Exception e){
                // Failures in resolving, connecting, writing or reading land here. If the failure
                // came after the write, PETICION_ENVIADA has already been posted.
                Log.i("III", "ERROR MYSERVICE_SIMPLETV:"+e);
                EventBus.getDefault().post(new CantvResultEvent(e+"","","","",""));
                stopSelf();
            }
        }}

}
