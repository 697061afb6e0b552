/*
 * Runs a started Android service that sends one JSON request over a TCP socket and reports the
 * server's answer to the screens as a RecargaEvent on EventBus. onStartCommand copies the intent
 * extras into instance fields and picks one of three worker threads by "tipo": an operator lookup,
 * a debt query or a top-up. Each thread connects to its own port on the same host, writes the
 * fields as JSON, reads one response through Servidor.respuesta, posts an event and calls
 * stopSelf. The threads read the instance fields when they run, not copies. The static flag
 * Actividad_recarga.waitingForResponse is shared with the screen and keeps a query or top-up from
 * starting while a top-up is waiting for its reply.
 */
package dto.saldorapido.SERVICIOS;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga;
import dto.saldorapido.MODELS.Operadora;
import dto.saldorapido.MainActivity;
import dto.saldorapido.Servidor;

import events.RecargaEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyService_recarga_andres extends Service {

  /**
   * Resolved once, when the class loads, through Servidor.direccion; all three threads connect to
   * this host.
   */
  static String serverHost = Servidor.direccion("203.0.113.10");
  /**
   * Set only for top-ups, after commas in the "monto" extra are turned into dots.
   */
  private double monto;
  private String numero;
  private String uid;
  private Socket socket;
  /**
   * Nothing in this class sets it to true, so each thread always goes on to read its single
   * response.
   */
  private boolean finished = false;
  private String tipo;
  private String producto;
  private String operadora;
  private String operadoraName;
  /**
   * Each request kind has its own port: top-ups 9013, debt queries 9014, operator lookups 3002.
   */
  static int recargaPort = 9013;
  static int consultaPort = 9014;
  static int operadoraPort = 3002;

  public MyService_recarga_andres() {
  }

  /**
   * Copies four keys into a new object. A missing key or a value of the wrong type is printed and
   * the partly filled object is still returned. For example, with "producto" missing, descripcion
   * and montoCop are set, and producto and montoBs keep their defaults.
   */
  private static Operadora.OperadoraMontoObj parseMonto(JSONObject monto) {
    Operadora.OperadoraMontoObj montoInstance = new Operadora.OperadoraMontoObj();


    try {
      montoInstance.descripcion = monto.getString("descripcion");

      montoInstance.montoCop = monto.getDouble("montoCop");
      montoInstance.producto = monto.getString("producto");
      montoInstance.montoBs = monto.getDouble("montoBs");

    } catch (Exception e) {
      e.printStackTrace();
    }

    return montoInstance;
  }

  /**
   * Reads "active", then fills a fresh montos list from the "montos" array. A bad entry inside one
   * monto does not stop the loop, because parseMonto catches its own errors. An array element that
   * is not an object throws here instead, which ends the loop with the earlier entries kept.
   */
  private Operadora parseOperadora(JSONObject operadora) {

    Operadora operadoraInstance = new Operadora();
    Log.i("III", "_createOperadoraInstance operadoraInstance operadoraInstance.montos "+operadoraInstance.montos);

    try {

      operadoraInstance.active = operadora.getBoolean("active");
      operadoraInstance.montos = new ArrayList<>();


      JSONArray montosArray = operadora.getJSONArray("montos");
      Log.i("III", "_createOperadoraInstance  montosArray.montos "+montosArray);

      for (int i = 0; i < montosArray.length(); i++) {
        JSONObject monto = montosArray.getJSONObject(i);
        Operadora.OperadoraMontoObj montoInstance = parseMonto(monto);
        operadoraInstance.montos.add(montoInstance);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return operadoraInstance;
  }


  /**
   * Binding is refused, so the service can only be used through startService.
   */
  @Override
  public IBinder onBind(Intent intent) {
    throw new UnsupportedOperationException("Not yet implemented");
  }


  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {


    // Every start command overwrites these fields, including for a thread that may still be
    // running.
    this.numero = intent.getStringExtra("numero");
    this.uid = intent.getStringExtra("uid");
    this.tipo = intent.getStringExtra("tipo");
    this.producto = intent.getStringExtra("producto");
    this.operadora = intent.getStringExtra("operadora");
    this.operadoraName = intent.getStringExtra("operadoraName");
     
    Log.i("iii", "MyService_recarga_andres onStartCommand " + this.tipo+" numero"+this.numero);

    Thread hilo;


    // The check is exact, so any other tipo, such as a top-up kind, falls to the last branch.
    if (this.tipo.equals("consultar_operadora")) {
      hilo = new ConsultarOperadoraThread();
    } else if (this.tipo.equals("consulta")) {

      // While a top-up waits, the query is dropped without posting an event or calling stopSelf.
      if(Actividad_recarga.waitingForResponse) {
        Log.i("iii", "IN SERVICE PETICION TRUE, NO SE ABRE EL HILO ");
        return START_NOT_STICKY;
      }
      Log.i("iii", "IN SERVICE PETICION FALSE, SI SE ABRE EL HILO ");
      hilo = new ConsultaThread();




    } else {
      // "monto" is parsed before the busy check, so a missing or malformed amount throws even when
      // the request would be refused. For example, "12,50" becomes "12.50" and then 12.5.
      String montoStr = intent.getStringExtra("monto");
      montoStr = montoStr.replace(",", ".");
      monto = Double.parseDouble(montoStr);

      if (Actividad_recarga.waitingForResponse) {
        Log.i("iii", "IN SERVICE PETICION TRUE, NO SE ABRE EL HILO ");
        return START_NOT_STICKY;
      }
      Log.i("iii", "IN SERVICE PETICION FALSE, SI SE ABRE EL HILO ");
      hilo = new RecargaThread();
    }


    hilo.start();


    // If the process is killed, the service is not recreated to redo the request.
    return START_NOT_STICKY;
  }


  /**
   * Sends number, uid, tipo, producto and operadora to the query port. Code "00" gives
   * CONSULTA_EXITOSA with the deuda_total and success strings; any other code is forwarded with
   * the server's message.
   */
  class ConsultaThread extends Thread {
    @Override
    public void run() {
      super.run();
      try {


        Log.i("III", "INTENTANDO CONECTAR SERVER GCP HILO1 CONSULTA ...");
        InetAddress serverAddr = InetAddress.getByName(serverHost);
        socket = new Socket(serverAddr, consultaPort);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("number", numero);
        jsonObject.put("uid", uid);
        jsonObject.put("tipo", tipo);
        jsonObject.put("producto", producto);
        jsonObject.put("operadora", operadora);


        PrintStream out = new PrintStream(socket.getOutputStream());
        out.print(jsonObject);


        InputStream inputStream = socket.getInputStream();


        Log.i("III", "ESXUCHANDO DEL SERVIDOR.....");
        try {

          // A single response is read
          if (!finished) {

            byte[] buffer = new byte[10000];
            String received = Servidor.respuesta(inputStream, buffer); /// LIMPIAR BASURA DEL BUFFER !!!!
            Log.i("III", "received: " + received);

            // A reply that is not JSON, or that lacks a key read below, jumps to the catch that
            // posts an error.
            JSONObject resultObj = new JSONObject(received);
            String codigo_respuesta = resultObj.getString("codigo_respuesta");
            String mensaje = resultObj.getString("mensaje_respuesta");


            Log.i("III", "codigo_respuesta: " + codigo_respuesta);
            if (codigo_respuesta.equals("00")) {


              String deuda_total = resultObj.getString("deuda_total");


              String success_consulta = resultObj.getString("success");

              EventBus
                  .getDefault()
                  .post(new RecargaEvent("CONSULTA_EXITOSA", "", deuda_total, success_consulta));


              stopSelf();

              Log.i("iii", "stopself");

            } else {

              EventBus
                  .getDefault()
                  .post(new RecargaEvent(codigo_respuesta, mensaje));
              stopSelf();
            }


          }

        } catch (Exception e) {

          Log.i("iii", "catch error: " + e);
          stopSelf();
          // An error whose text contains "org.", such as an org.json parse error, is shown as a
          // generic retry message. Any other exception is shown as its own text.
          EventBus
              .getDefault()
              .post(new RecargaEvent("Error: " + (e.toString().contains("org.") ? " Por favor intenta más tarde" : e), ""));
        }

        // Closing happens only after the inner try; a failure while resolving, connecting or
        // writing goes straight to the outer catch.
        try {
          socket.close();
          Log.i("II", "SOCKET CERRADO");
        } catch (IOException e) {
          e.printStackTrace();
        }


      } catch (Exception e1) {


        Log.i("III", "ERROR MYSERVICE_SIMPLETV HILO CONSULTA:" + e1);
        stopSelf();
        EventBus
            .getDefault()
            .post(new RecargaEvent("Error: " + (e1.toString().contains("org.") ? " Por favor intenta más tarde" : e1), ""));

      }
    }
  }

  /**
   * Sends operadoraName and tipo to the operator port. A reply with ok true carries an
   * "operadoraObj" that is turned into an Operadora and posted as its own event.
   */
  class ConsultarOperadoraThread extends Thread {
    @Override
    public void run() {
      super.run();
      try {


        Log.i("III", "INTENTANDO CONECTAR HiloConector_consulta_operadora_bemovil ...");
        InetAddress serverAddr = InetAddress.getByName(serverHost);
        socket = new Socket(serverAddr, operadoraPort);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("operadoraName", operadoraName);
        jsonObject.put("tipo", tipo);


        PrintStream out = new PrintStream(socket.getOutputStream());
        out.print(jsonObject);


        InputStream inputStream = socket.getInputStream();


        Log.i("III", "ESXUCHANDO DEL MINISERVIDOR.....");
        try {

          // A single response is read
          if (!finished) {

            byte[] buffer = new byte[10000];


            String received = Servidor.respuesta(inputStream, buffer); /// LIMPIAR BASURA DEL BUFFER !!!!
            Log.i("III", "received: " + received);

            // Parse problems are caught here, so the screen gets a fixed message under
            // "consultar_operadora" rather than the raw exception.
            try {
              JSONObject resultObj = new JSONObject(received);
              boolean ok = resultObj.getBoolean("ok");

              if (ok) {
                Operadora operadoraInstance = parseOperadora(resultObj.getJSONObject("operadoraObj"));
                Log.i("III", "operadoraInstance RESULT: " + operadoraInstance);
                EventBus
                    .getDefault()
                    .post(new RecargaEvent(operadoraInstance));
                stopSelf();
                Log.i("iii", "stopself");
              } else {
                // When ok is false, the server's "error" text is forwarded as it is.
                String error = resultObj.getString("error");
                EventBus
                    .getDefault()
                    .post(new RecargaEvent("consultar_operadora", error));
                stopSelf();

              }
            } catch (Exception e) {

              Log.i("III", "consultar_operadora try catch error " + e);


              EventBus
                  .getDefault()
                  .post(new RecargaEvent("consultar_operadora", "Error al consultar operadora "));


              stopSelf();

            }


          }


        } catch (Exception e) {

          Log.i("iii", "catch error: " + e);
          stopSelf();
          EventBus
              .getDefault()
              .post(new RecargaEvent("operadoraObj", "Error: " + (e.toString().contains("org.") ? " Por favor intenta más tarde" : e)));

        }


        try {
          socket.close();
          Log.i("II", "SOCKET CERRADO");
        } catch (IOException e) {
          e.printStackTrace();
        }


      } catch (Exception e1) {


        Log.i("III", "ERROR MYSERVICE_SIMPLETV HILO CONSULTA:" + e1);
        stopSelf();
        EventBus
            .getDefault()
            .post(new RecargaEvent("consultar_operadora", "Error al consultar operadora "));

      }
    }
  }

  /**
   * Sends the top-up with amount, operator fields and a token. It posts PETICION_ENVIADA once the
   * request is written and then a result event.
   */
  class RecargaThread extends Thread {
    @Override
    public void run() {
      super.run();
      try {


        // The flag is raised before connecting, so a second top-up or query that arrives during
        // the exchange is refused in onStartCommand.
        Actividad_recarga.waitingForResponse = true;


        Log.i("III", "INTENTANDO CONECTAR SERVER RECARGA GCP 2...");
        InetAddress serverAddr = InetAddress.getByName(serverHost);
        socket = new Socket(serverAddr, recargaPort);

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("number", numero);
        jsonObject.put("uid", uid);
        // The amount goes as a JSON number, not as the original string.
        jsonObject.put("monto", monto);
        jsonObject.put("tipo", tipo);
        jsonObject.put("producto", producto);
        jsonObject.put("operadora", operadora);
        jsonObject.put("operadoraNameOnlyForBemovil", operadoraName);

        // The static token from MainActivity is sent only with top-ups.
        jsonObject.put("tok", MainActivity.fcmToken);


        PrintStream out = new PrintStream(socket.getOutputStream());
        out.print(jsonObject);

        // Posted right after writing, before any reply, so the screen can show that the request
        // left.
        EventBus
            .getDefault()
            .post(new RecargaEvent("PETICION_ENVIADA", ""));

        InputStream inputStream = socket.getInputStream();


        Log.i("III", "ESXUCHANDO DEL SERVIDOR.....");
        // A single response is read
        if (!finished) {

          byte[] buffer = new byte[10000];
          String received = Servidor.respuesta(inputStream, buffer); /// LIMPIAR BASURA DEL BUFFER !!!!
          Log.i("III", "received: " + received);


          try {
            JSONObject resultObj = new JSONObject(received);
            String codigo_respuesta = resultObj.getString("codigo_respuesta");

            Log.i("III", "codigo_respuesta: " + codigo_respuesta);

            // Only "00" counts as success; any other code is forwarded raw with an empty message.
            if (codigo_respuesta.equals("00")) {
              EventBus
                  .getDefault()
                  .post(new RecargaEvent("RECARGA_EXITOSA", ""));

              stopSelf();

            } else {

              EventBus
                  .getDefault()
                  .post(new RecargaEvent(codigo_respuesta, ""));

              stopSelf();


            }


          } catch (Exception e) {

            // An unparsable reply is reported with the exception text in the code position.
            EventBus
                .getDefault()
                .post(new RecargaEvent(e + "", ""));

            stopSelf();
          }


          // Reached after any reply has been handled, whether parsed or not. A read that throws
          // skips this line, and the outer catch clears the flag instead.
          Actividad_recarga.waitingForResponse = false;
        }


        try {
          socket.close();
          Log.i("II", "SOCKET CERRADO");
        } catch (IOException e) {
          e.printStackTrace();
        }


      } catch (Exception e1) {


        Log.i("III", "ERROR MYSERVICE_SIMPLETV:" + e1);
        // a top-up that could not be sent or answered ends here: the screen hears of it and later top-ups may go
        Actividad_recarga.waitingForResponse = false;
        EventBus
            .getDefault()
            .post(new RecargaEvent(e1 + "", ""));
        stopSelf();

      }
    }
  }
}
