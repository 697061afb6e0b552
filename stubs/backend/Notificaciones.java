// Stand-in for the app's notification service (HTTP, port 3001): see Backend. It clears the user's unread-canje flag,
// USERS/<uid>/hasUnreadCanje, in the app's database when it runs in the app's process, and answers with it cleared.
package backend;

import com.google.firebase.database.DatabaseReference;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

class Notificaciones implements HttpHandler {

    /** GET /user/notifications/setFalseHasUnreadChangue/<uid>. */
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String uid = exchange.getRequestURI().getPath().substring("/user/notifications/setFalseHasUnreadChangue/".length());
        JsonObject respuesta = new JsonObject();
        if (uid.isEmpty() || uid.contains("/")) {
            respuesta.addProperty("error", "uid invalido");
            Backend.responder(exchange, 400, respuesta.toString());
            return;
        }
        DatabaseReference base = Backend.baseDeDatos();
        if (base != null) base.child("USERS").child(uid).child("hasUnreadCanje").setValue(false);
        respuesta.addProperty("uid", uid);
        respuesta.addProperty("hasUnreadCanje", false);
        Backend.responder(exchange, 200, respuesta.toString());
    }
}
