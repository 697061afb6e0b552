/*
 * Robolectric tests of the billing-data screen Datos_Facturacion. One test fills every field,
 * picks a state and confirms. It then checks the success toast, the move to MainActivity, the node
 * stored at FACTURACION/<uid> and the values copied into default shared preferences. The other
 * test prefills the screen from shared preferences, makes each field fail its check one at a time,
 * and shows that with no state chosen nothing is stored. Both start from Entorno.preparar(), whose
 * returned uid keys the FACTURACION read done by the facturacion helper.
 */
package dto.saldorapido;

import static dto.saldorapido.SoporteTest.siguiente;
import static dto.saldorapido.SoporteTest.tocar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DatosFacturacionTest {

    /**
     * Sets the five text fields by id and leaves the state spinner alone, so callers must choose
     * the state separately.
     */
    private static void escribir(Datos_Facturacion pantalla, String nombres, String apellidos, String cedula, String telefono, String ciudad) {
        ((EditText) pantalla.findViewById(R.id.EditText1_nombres)).setText(nombres);
        ((EditText) pantalla.findViewById(R.id.EditText1_apellidos)).setText(apellidos);
        ((EditText) pantalla.findViewById(R.id.EditText1_cedula)).setText(cedula);
        ((EditText) pantalla.findViewById(R.id.EditText1_telefono)).setText(telefono);
        ((EditText) pantalla.findViewById(R.id.EditText1_ciudad)).setText(ciudad);
    }

    /** What FACTURACION/<uid> holds now. */
    private static Object facturacion(String uid) {
        // Holds whatever the listener delivers; it stays null if the node is absent or the answer
        // has not arrived by the time the wait below returns.
        AtomicReference<Object> valor = new AtomicReference<>();
        // The listener fires at most once; onCancelled does nothing, so a cancelled read also
        // yields null.
        FirebaseDatabase.getInstance().getReference().child("FACTURACION").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { valor.set(snapshot.getValue()); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        // Only one round of Entorno.esperar() (idle, 20 ms sleep, idle), not a polling wait, so a
        // slow answer would leave the value null.
        Entorno.esperar();
        return valor.get();
    }

    @Test
    public void guardaLosDatosDeFacturacion() throws Exception {
        // uid of the first seeded user, who stays signed in for the rest of the test.
        String uid = Entorno.preparar();
        // The screen is built from the intent that the SoporteTest helpers return for imageView17,
        // so it gets whatever extras that path puts on it.
        Intent intent = tocar(SoporteTest.soporteDesdeInicio(), R.id.imageView17);
        Datos_Facturacion pantalla = Robolectric.buildActivity(Datos_Facturacion.class, intent).setup().get();
        // Each value passes the rules that the second test trips: for example "12345678" has 8
        // digits where "123456" is refused, and the phone has 11 digits where "0414123456" is
        // refused.
        escribir(pantalla, "Ana Maria", "Perez Gil", "12345678", "04141234567", "Caracas");
        ((Spinner) pantalla.findViewById(R.id.spinner_estado)).setSelection(10); // Distrito Capital
        // The save finishes asynchronously, hence the polling wait on the toast list below.
        pantalla.findViewById(R.id.button_confirmardatos).performClick();

        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Actualizacion exitosa.La factura sera enviada por correo.")));
        assertEquals(MainActivity.class.getName(), siguiente().getComponent().getClassName());
        Map<String, String> esperado = new HashMap<>();
        // The state is expected as the spinner's label text rather than its position.
        for (String[] par : new String[][]{{"nombres", "Ana Maria"}, {"apellidos", "Perez Gil"}, {"cedula", "12345678"},
                {"telefono", "04141234567"}, {"ciudad", "Caracas"}, {"estado", "Distrito Capital"}}) esperado.put(par[0], par[1]);
        // Map equality means the stored node must hold exactly these six keys and no others.
        assertEquals(esperado, facturacion(uid));
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(pantalla);
        // The phone is stored under the preference key "numero", the same key the second test
        // seeds to prefill the phone field.
        assertEquals("04141234567", preferencias.getString("numero", null));
        assertEquals("Distrito Capital", preferencias.getString("estado", null));
    }

    @Test
    public void rellenaDeLoGuardadoYRevisaCadaDato() throws Exception {
        String uid = Entorno.preparar();
        // commit() writes synchronously before the activity is built, so the screen reads these
        // values while it is set up; no "estado" key is written, so the state spinner keeps its
        // initial choice.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("nombres", "Luis")
                .putString("apellidos", "Rojas").putString("cedula", "7654321").putString("numero", "04241234567")
                .putString("ciudad", "Maracay").commit();
        Datos_Facturacion pantalla = Robolectric.buildActivity(Datos_Facturacion.class,
                new Intent(RuntimeEnvironment.getApplication(), Datos_Facturacion.class)).setup().get();
        // Shows that the phone field is filled from the "numero" preference.
        assertEquals("04241234567", ((EditText) pantalla.findViewById(R.id.EditText1_telefono)).getText().toString());

        // Each row holds a field id, a bad value, the TextInputLayout that shows the error, and
        // the expected error text. Cedula and phone each get a length row and a punctuation row.
        // "02121234567" has the right 11 digits but still fails with a different message.
        Object[][] casos = {
                {R.id.EditText1_nombres, "Ana", R.id.textInputLayout_nombres, "Nombre muy corto"},
                {R.id.EditText1_apellidos, "Gil", R.id.textInputLayout_apellido, "Apellido muy corto"},
                {R.id.EditText1_cedula, "123456", R.id.textInputLayout_cedula, "Cedula muy corta"},
                {R.id.EditText1_cedula, "12.345.678", R.id.textInputLayout_cedula, "No puede contener puntos ni comas"},
                {R.id.EditText1_telefono, "0414123456", R.id.textInputLayout_telefono, "Numero no valido"},
                {R.id.EditText1_telefono, "0414,1234567", R.id.textInputLayout_telefono, "No puede contener puntos ni comas"},
                {R.id.EditText1_telefono, "02121234567", R.id.textInputLayout_telefono, "Numero invalido"},
                {R.id.EditText1_ciudad, "Ccs", R.id.textInputLayout_ciudad, "Debes ingresar una ciudad"}};
        // Only one field is made bad per round, so the error that is checked can only come from
        // that field.
        for (Object[] caso : casos) {
            EditText campo = pantalla.findViewById((Integer) caso[0]);
            // The prefilled text is kept and put back at the end of the round, so later cases
            // start from valid input.
            String guardado = campo.getText().toString();
            campo.setText((String) caso[1]);
            pantalla.findViewById(R.id.button_confirmardatos).performClick();
            // String.valueOf turns a missing error into "null", so the assertion fails with a
            // readable mismatch.
            assertEquals(caso[3], String.valueOf(((TextInputLayout) pantalla.findViewById((Integer) caso[2])).getError()));
            campo.setText(guardado);
        }
        // every saved value passes; the state was never chosen
        pantalla.findViewById(R.id.button_confirmardatos).performClick();
        Entorno.esperar();
        // Only the latest toast is compared; earlier toasts may still be in the list.
        assertEquals("Debes seleccionar un Estado", Entorno.toasts().get(Entorno.toasts().size() - 1));
        // The read gives null, so confirming without a state wrote nothing under this user's
        // FACTURACION node.
        assertNull(facturacion(uid));
    }
}
