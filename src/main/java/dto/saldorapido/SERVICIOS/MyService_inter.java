/*
 * Handles two kinds of request to one backend endpoint, chosen by the "tipo" extra: a balance
 * query, or a recharge for any other value. Both requests go to the same host and port 9012. The
 * "producto" extra is mapped to a numeric product code before it is sent. Each worker thread sends
 * one JSON object, reads one reply, and posts an InterResultEvent of nine strings, then stops the
 * service. A recharge is sent only while the static flag Actividad_recarga_inter.requestPending is
 * false. The recharge thread sets that flag before it connects, posts "PETICION_ENVIADA" once the
 * request is written, and adds the MainActivity.fcmToken value to the request.
 */
package dto.saldorapido.SERVICIOS;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_inter;
import dto.saldorapido.MainActivity;
import dto.saldorapido.Servidor;

import events.InterResultEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class MyService_inter extends Service {


    private String uid;
    private String amount;
    private String phoneNumber;
    /**
     * After onStartCommand runs, product holds "11" or "12" for the two known names; any other
     * value is kept exactly as received.
     */
    private String type,product;

    /**
     * Shared by both worker classes; each thread that runs assigns its own connection to this
     * field.
     */
    private Socket socket;
    /**
     * Shared by both worker classes and set after the first reply is handled, which ends the read
     * loop after one pass.
     */
    private boolean finished = false;


    public MyService_inter() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        phoneNumber=intent.getStringExtra("numero");
        uid=intent.getStringExtra("uid");
        amount=intent.getStringExtra("monto");
        type=intent.getStringExtra("tipo");

        product=intent.getStringExtra("producto");

        // Switching on a String throws a NullPointerException when the value is null, so a missing
        // "producto" extra fails here on the main thread.
        switch (product){
            case "postpago":
                product="11";
                break;
            case "prepago":
                product="12";
                break;
        }

        // Calling equals on the value throws if "tipo" is missing. Any non-null value other than
        // "consulta" takes the recharge path.
        if (type.equals("consulta")) {
            new InterQueryThread().start();
        } else {
            //Si es diferente a consulta, es porque vamos a hacer una recarga
            if (Actividad_recarga_inter.requestPending) { //bandera que activa cuando se envia una peticion al servidor, se esta esperando ver
                // si devuelve resultado.
                Log.i("iii","IN SERVICE PETICION TRUE, NO SE ABRE EL HILO ");
            } else {
                Log.i("iii","IN SERVICE PETICION FALSE, SI SE ABRE EL HILO ");
                // requestPending is read here on the main thread and set to true by
                // InterRechargeThread once it starts running.
                new InterRechargeThread().start();
            }
        }

        // START_NOT_STICKY: if the process is killed, the service is not recreated until it is
        // started again explicitly.
        return Service.START_NOT_STICKY;
    }


    /**
     * Runs the balance query and reports the amounts and the customer name from the reply.
     */
    class InterQueryThread extends Thread {
        public void run() {
            super.run();
            try {
                Log.i("III", "INTENTANDO CONECTAR SERVER GCP CONSULTA INTER ...");
                InetAddress serverAddr = InetAddress.getByName(Servidor.direccion("203.0.113.20"));
                // Both kinds of request use the same host and port; the server tells them apart by
                // the "tipo" field.
                socket = new Socket(serverAddr, 9012);

                JSONObject data=new JSONObject();
                data.put("number",phoneNumber);
                data.put("uid",uid);
                data.put("tipo",type);
                data.put("producto",product);


                PrintStream ps = new PrintStream(socket.getOutputStream());
                ps.print(data);

                InputStream inputstream = socket.getInputStream();
                Log.i("III", "ESXUCHANDO DEL SERVIDOR.....");
                while (!finished) {
                    byte[] buffer = new byte[10000];

                    String textreceived = Servidor.respuesta(inputstream, buffer); // the reply may come in several reads

                    Log.i("III", "received: " + textreceived);
                    // This inner catch traps parse errors and missing keys. It posts the exception
                    // text as the status, then still sets finished and reaches the socket close.
                    try {

                        JSONObject response = new JSONObject(textreceived);

                        String codigo_respuesta = response.getString("codigo_respuesta");
                        String message = response.getString("mensaje");
                        Log.i("III", "codigo_respuesta: " + codigo_respuesta);

                        // Only "00" means success. On success, all six fields must be present,
                        // because getString throws on a missing key and that throw lands in the
                        // inner catch.
                        if (codigo_respuesta.equals("00")) {
                            String importe_dia = response.getString("importe_dia");
                            String importe_dia_continuo = response.getString("importe_dia_continuo");
                            String importe_renta_basica = response.getString("importe_renta_basica");
                            String total_recargar = response.getString("total_recargar");
                            String total_saldo = response.getString("total_saldo");
                            String nombre_cliente = response.getString("nombre_cliente");


                            // Argument order is: status, server message, the three charges, total
                            // to recharge, total balance, customer name, and an empty last field.
                            EventBus.getDefault().post(new InterResultEvent(
                                    "CONSULTA_EXITOSA",
                                    message,
                                    importe_dia,
                                    importe_dia_continuo,
                                    importe_renta_basica,
                                    total_recargar,
                                    total_saldo,
                                    nombre_cliente,
                                    ""
                            ));
                            stopSelf();
                            Log.i("iii", "stopself");
                        } else {
                            // On failure, the server's own code goes in the status slot and its
                            // message goes in the second slot; every other field is empty.
                            EventBus.getDefault().post(new InterResultEvent(
                                    codigo_respuesta,
                                    message,
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    ""
                            ));
                            stopSelf();
                        }

                    } catch (Exception e) {
                        EventBus.getDefault().post(new InterResultEvent(
                                "" + e,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                ""
                        ));
                        stopSelf();
                    }
                    finished = true; // one reply per request: the server may close once it has answered
                }
                try {
                    socket.close();
                    Log.i("II", "SOCKET CERRADO");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.i("III", "ERROR MYSERVICE_SIMPLETV HILO CONSULTA:" + e);
                // Reached by name lookup, connect or write failures, before any reply has been
                // read. The exception text becomes the status field.
                EventBus.getDefault().post(new InterResultEvent("" + e, "", "", "", "", "", "", "", ""));
                stopSelf();
            }
        }
    }



    /**
     * Sends the recharge request and reports the result. It posts two events: first
     * "PETICION_ENVIADA", then the final result.
     */
    class InterRechargeThread extends Thread{

        public void run() {
            super.run();
            try {
                // Set before connecting, so a recharge start command that arrives during this
                // request is skipped in onStartCommand.
                Actividad_recarga_inter.requestPending=true;
                Log.i("III", "INTENTANDO CONECTAR SERVER INTER RECARGA GCP 2...");
                InetAddress serverAddr = InetAddress.getByName(Servidor.direccion("203.0.113.20"));
                socket = new Socket(serverAddr, 9012);

                JSONObject data=new JSONObject();
                data.put("number",phoneNumber);
                data.put("uid",uid);
                // The amount is sent as the original string from the "monto" extra.
                data.put("monto",amount);
                data.put("tipo",type);
                data.put("producto",product);
                // Reads a static field of MainActivity; its value depends on what MainActivity has
                // stored there by this point.
                data.put("tok", MainActivity.fcmToken);



                PrintStream ps = new PrintStream(socket.getOutputStream());
                ps.print(data);


                // Posted right after the request is written and before any reply, so a subscriber
                // sees two events for each recharge.
                EventBus.getDefault().post(new InterResultEvent(
                        "PETICION_ENVIADA",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        ""
                ));

                InputStream inputstream = socket.getInputStream();
                Log.i("III", "ESXUCHANDO DEL SERVIDOR.....");
                while (!finished) {
                    byte[] buffer = new byte[10000];

                    String textreceived = Servidor.respuesta(inputstream, buffer); // the reply may come in several reads

                    Log.i("III", "received: " + textreceived);
                    try {
                        JSONObject response = new JSONObject(textreceived);

                        String codigo_respuesta = response.getString("codigo_respuesta");

                        Log.i("III", "codigo_respuesta: " + codigo_respuesta);


                        // A reply of "00" posts "RECARGA_EXITOSA". Any other code is passed on
                        // unchanged as the status. The "mensaje" key is not read in this thread.
                        if (codigo_respuesta.equals("00")) {

                            EventBus.getDefault().post(new InterResultEvent(
                                    "RECARGA_EXITOSA",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                     ""
                            ));
                            stopSelf();
                        }else{
                            EventBus.getDefault().post(new InterResultEvent(
                                    codigo_respuesta,
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    ""
                            ));
                            stopSelf();
                        }


                    } catch (Exception e) {

                        EventBus.getDefault().post(new InterResultEvent(
                                "" + e,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                ""
                        ));

                        stopSelf();
                    }
                    finished = true; // one reply per request: the server may close once it has answered
                }
                try {
                    socket.close();
                    Log.i("II", "SOCKET CERRADO");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.i("III", "ERROR MYSERVICE_inter:" + e);
                // Connection and write failures end up here. The exception text is posted as the
                // status, just as in the query thread.
                EventBus.getDefault().post(new InterResultEvent("" + e, "", "", "", "", "", "", "", ""));
                stopSelf();
            }
        }
    }
}
