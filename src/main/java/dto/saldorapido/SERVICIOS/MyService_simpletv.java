/*
 * Runs a second started service that sends a query or a top-up as JSON to port 9010 and reports
 * the reply as a SimpletvEvent on EventBus. onStartCommand stores the numero, uid, monto and tipo
 * extras. It runs a query thread when tipo is "consulta" and a top-up thread for anything else.
 * Each thread reads one chunk of up to 10000 bytes, parses it, posts an event and calls stopSelf.
 * The static flag Actividad_recarga_simpletv.recargaEnCurso is set by the top-up thread and only
 * checks top-ups; this class never clears it.
 */
package dto.saldorapido.SERVICIOS;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_simpletv;
import dto.saldorapido.MainActivity;
import dto.saldorapido.Servidor;

import events.SimpletvEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyService_simpletv extends Service {

  /**
   * Kept as the raw extra string and forwarded unchanged in the JSON.
   */
  private String monto;
  private String numero;
  private String uid;
  private Socket socket;
  /**
   * Once a thread sets it after its read, it stays true for this service instance. A later thread
   * on the same instance then skips reading entirely.
   */
  private boolean finished = false;
  private String tipo;

  public MyService_simpletv() {
  }

  @Override
  public IBinder onBind(Intent intent) {
    throw new UnsupportedOperationException("Not yet implemented");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    Log.i("iii", "onDestroy");
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {


    Thread hilo;
    this.numero = intent.getStringExtra("numero");
    this.uid = intent.getStringExtra("uid");
    this.monto = intent.getStringExtra("monto");

    this.tipo = intent.getStringExtra("tipo");


    // Queries are not checked against the top-up flag.
    if (tipo.equals("consulta")) {


        hilo = new ConsultaSimpletvThread();



    } else { // CASO RECARGA

      // While the flag is set, the top-up is dropped without an event or stopSelf.
      if (Actividad_recarga_simpletv.recargaEnCurso) {
        Log.i("iii", "IN SERVICE PETICION TRUE, NO SE ABRE EL HILO ");
        return START_NOT_STICKY;
      }
      Log.i("iii", "IN SERVICE PETICION FALSE, SI SE ABRE EL HILO ");
      hilo = new RecargaSimpletvThread();
    }


    hilo.start();


    return START_NOT_STICKY;
  }


  /**
   * On code "00", the reply's balance, dias_programacion, fecha_desconexion, renta_mensual and
   * success are posted, with CONSULTA_EXITOSA in the code position.
   */
  class ConsultaSimpletvThread extends Thread {
    @Override
    public void run() {
      super.run();
      try {


        Log.i("III", "INTENTANDO CONECTAR SERVER GCP HILO1...");
        InetAddress serverAddr = InetAddress.getByName(Servidor.direccion("203.0.113.10"));
        socket = new Socket(serverAddr, 9010);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("number", numero);
        jsonObject.put("uid", uid);

        jsonObject.put("tipo", tipo);


        PrintStream out = new PrintStream(socket.getOutputStream());
        out.print(jsonObject);


        InputStream inputStream = socket.getInputStream();


        Log.i("III", "ESXUCHANDO DEL SERVIDOR.....");
        while (true) {

          try {

            if (finished) {
              break;
            }

            byte[] buffer = new byte[10000];
            // The count returned by read is ignored, and bytes past the reply stay zero. Those
            // trailing NULs are removed by trim, which drops characters up to U+0020. For example,
            // a 40-byte reply leaves 9960 NULs to trim.
            inputStream.read(buffer, 0, 10000);
            finished = true; // one reply per request: the server may close once it has replied
            String received = new String(buffer, "UTF-8").trim(); /// LIMPIAR BASURA DEL BUFFER !!!!
            Log.i("III", "received: " + received);

            try {
              JSONObject resultObj = new JSONObject(received);
              String codigo_respuesta = resultObj.getString("codigo_respuesta");
              Log.i("III", "codigo_respuesta: " + codigo_respuesta);

              // Any other code is posted alone, with the other fields empty.
              if (codigo_respuesta.equals("00")) {
                String balance = resultObj.getString("balance");
                String dias_programacion = resultObj.getString("dias_programacion");
                String fecha_desconexion = resultObj.getString("fecha_desconexion");
                String renta_mensual = resultObj.getString("renta_mensual");
                String success_consulta = resultObj.getString("success");
                EventBus
                    .getDefault()
                    .post(new SimpletvEvent(balance, "CONSULTA_EXITOSA", dias_programacion, fecha_desconexion, renta_mensual, success_consulta));
                stopSelf();
              } else {

                EventBus
                    .getDefault()
                    .post(new SimpletvEvent("", codigo_respuesta, "", "", "", ""));
                stopSelf();
              }
              Log.i("iii", "stopself");


            } catch (Exception e) {

              // Text that is not JSON, or a missing key, is posted with the exception text as the
              // code.
              EventBus
                  .getDefault()
                  .post(new SimpletvEvent("", e + "", "", "", "", ""));

              stopSelf();
            }


          } catch (Exception e) {

            // Read or reporting failure: the socket is left open
            Log.i("III", "ERROR MYSERVICE_SIMPLETV HILO CONSULTA:" + e);
            EventBus.getDefault().post(new SimpletvEvent("", e + "", "", "", "", ""));
            stopSelf();
            return;
          }
        }

        try {
          socket.close();
          Log.i("II", "SOCKET CERRADO");
        } catch (IOException e) {
          e.printStackTrace();
        }


      } catch (Exception e1) {


        Log.i("III", "ERROR MYSERVICE_SIMPLETV HILO CONSULTA:" + e1);
        EventBus.getDefault().post(new SimpletvEvent("", e1 + "", "", "", "", ""));
        stopSelf();

      }
    }
  }


  /**
   * Sends number, uid, monto, tipo and the MainActivity token. It posts PETICION_ENVIADA, then
   * RECARGA_EXITOSA on "00" or the raw code otherwise.
   */
  class RecargaSimpletvThread extends Thread {
    @Override
    public void run() {
      super.run();
      try {


        // Raised before connecting, so a top-up started meanwhile is refused.
        Actividad_recarga_simpletv.recargaEnCurso = true;


        Log.i("III", "INTENTANDO CONECTAR SERVER GCP 2...");
        InetAddress serverAddr = InetAddress.getByName(Servidor.direccion("203.0.113.10"));
        socket = new Socket(serverAddr, 9010);

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("number", numero);
        jsonObject.put("uid", uid);
        jsonObject.put("monto", monto);
        jsonObject.put("tipo", tipo);
        jsonObject.put("tok", MainActivity.fcmToken);


        PrintStream out = new PrintStream(socket.getOutputStream());
        out.print(jsonObject);

        EventBus
            .getDefault()
            .post(new SimpletvEvent("", "PETICION_ENVIADA", "", "", "", ""));

        InputStream inputStream = socket.getInputStream();


        Log.i("III", "ESXUCHANDO DEL SERVIDOR.....");
        // The body sets finished after its first read, so the loop runs at most once.
        while (!finished) {

          byte[] buffer = new byte[10000];
          inputStream.read(buffer, 0, 10000);
          finished = true; // one reply per request: the server may close once it has replied
          String received = new String(buffer, "UTF-8").trim(); /// LIMPIAR BASURA DEL BUFFER !!!!
          Log.i("III", "received: " + received);


          try {
            JSONObject resultObj = new JSONObject(received);
            String codigo_respuesta = resultObj.getString("codigo_respuesta");

            Log.i("III", "codigo_respuesta: " + codigo_respuesta);

            // Only "00" is success; other codes are forwarded as they are.
            if (codigo_respuesta.equals("00")) {
              EventBus
                  .getDefault()
                  .post(new SimpletvEvent("", "RECARGA_EXITOSA", "", "", "", ""));

              stopSelf();

            } else {

              EventBus
                  .getDefault()
                  .post(new SimpletvEvent("", codigo_respuesta, "", "", "", ""));

              stopSelf();


            }


          } catch (Exception e) {

            EventBus
                .getDefault()
                .post(new SimpletvEvent("", e + "", "", "", "", ""));

            stopSelf();
          }


        }


        try {
          socket.close();
          Log.i("II", "SOCKET CERRADO");
        } catch (IOException e) {
          e.printStackTrace();
        }


      } catch (Exception e1) {


        Log.i("III", "ERROR MYSERVICE_SIMPLETV:" + e1);
        EventBus.getDefault().post(new SimpletvEvent("", e1 + "", "", "", "", ""));
        stopSelf();

      }
    }
  }
}
