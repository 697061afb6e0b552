package dto.saldorapido;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Guarda en el telefono los mensajes que el usuario acepto (su historial, por uid, del mas viejo al
 * mas nuevo) y banderas como "review_realizado". Borrar el historial no borra las banderas.
 */
public class HistoryStore {
    private final SharedPreferences historial;
    private final SharedPreferences banderas;

    public HistoryStore(Context context) {
        // HISTORIAL holds one JSON list per uid. Flags live in the default preferences, so
        // clearHistory leaves them.
        historial = context.getSharedPreferences("HISTORIAL", Context.MODE_PRIVATE);
        banderas = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public ArrayList<String> getMessages(String uid) {
        // A uid with nothing saved gives null from Gson, which becomes an empty list.
        ArrayList<String> mensajes = new Gson().fromJson(historial.getString(uid, null), new TypeToken<ArrayList<String>>(){}.getType());
        return mensajes != null ? mensajes : new ArrayList<>();
    }

    public void saveMessages(String uid, ArrayList<String> mensajes) {
        // The whole list is rewritten on each save. apply() writes in the background.
        historial.edit().putString(uid, new Gson().toJson(mensajes)).apply();
    }

    public ArrayList<String> getHistory(String uid) {
        return getMessages(uid);
    }

    public void clearHistory() {
        // Clears the history of every uid, not just one.
        historial.edit().clear().apply();
    }

    public boolean getFlag(String nombre) {
        return banderas.getBoolean(nombre, false);
    }

    public void setFlag(String nombre, boolean valor) {
        banderas.edit().putBoolean(nombre, valor).apply();
    }
}
