/*
 * Robolectric tests for account creation: the input checks on CrearCuenta, the account service it
 * starts, and what the new user sees afterwards. registrar fills the three fields and taps
 * register. When the input passes, CrearCuenta queues a service intent that
 * Entorno.iniciarServicios runs, and the outcome shows up as toasts, a signed-in Firebase user and
 * a start of MainActivity. Other tests send the service to unreachable or partial servers, give it
 * a second command while it is creating an account, and open the terms screen.
 */
package dto.saldorapido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import dto.saldorapido.SERVICIOS.MyService_andres;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CrearCuentaTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Signs out after preparing, so the current user at the end of a test is the account the test
     * created.
     */
    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void creaUnaCuenta() {
        // from the login screen's "crear cuenta"
        Login login = Robolectric.buildActivity(Login.class, new Intent(app, Login.class)).setup().get();
        login.findViewById(R.id.textView_crearCuenta).performClick();
        CrearCuenta crear = Robolectric.buildActivity(CrearCuenta.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // Each call breaks exactly one rule, and the toasts in order show which check fired: empty
        // address, no dot after @, empty password, "clave" being 5 characters against a minimum of
        // 7, empty confirmation, mismatch, and the .con ending.
        registrar(crear, "", "clave123", "clave123");
        registrar(crear, "nuevo@example", "clave123", "clave123");
        registrar(crear, "nuevo@example.com", "", "");
        registrar(crear, "nuevo@example.com", "clave", "clave");
        registrar(crear, "nuevo@example.com", "clave123", "");
        registrar(crear, "nuevo@example.com", "clave123", "clave124");
        registrar(crear, "nuevo@gmail.con", "clave123", "clave123");
        assertEquals(Arrays.asList("Por favor introduce un correo", "Correo no Valido", "Por favor introduce tu contraseña",
                "Contraseña debe tener 7 caracteres minimo", "Por favor confirma tu contraseña", "Contraseñas no iguales",
                "Escribir bien el correo por favor"), Entorno.toasts());
        // Because all seven were refused, no service was started.
        assertEquals(null, shadowOf(app).getNextStartedService());

        // nanoTime gives an address the sign-in service does not already hold.
        String correo = "nuevo" + System.nanoTime() + "@example.com";
        ((EditText) crear.findViewById(R.id.editText_referido)).setText("ANA123");
        registrar(crear, correo, "clave123", "clave123");
        // peek leaves the intent queued, so iniciarServicios can still run it.
        Intent servicio = shadowOf(app).peekNextStartedService();
        assertEquals("crear_cuenta", servicio.getStringExtra("tipo"));
        assertEquals("ANA123", servicio.getStringExtra("referedBy"));
        assertEquals(MainActivity.VERSION, servicio.getStringExtra("version"));
        Entorno.iniciarServicios();
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("+10 puntos")));
        assertTrue(Entorno.toasts().contains("Usuario registrado!"));
        assertEquals(correo, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        Intent inicio = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), inicio.getComponent().getClassName());

        // the new user's home loads, and Referidos shows the user's own code
        MainActivity home = Robolectric.buildActivity(MainActivity.class, inicio).setup().get();
        TextView puntos = home.findViewById(R.id.textView_puntos);
        // The home screen loads the points asynchronously, so this polls until it shows the 10
        // points just granted.
        assertTrue(Entorno.esperarHasta(() -> "10".equals(puntos.getText().toString())));
        assertEquals("0,00", ((TextView) home.findViewById(R.id.textView_money_actvMain)).getText().toString());
        Object codigo = Entorno.leer("USERS/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/referido_code");
        // The new user gets a code of their own, different from the referrer's code typed at
        // sign-up.
        assertFalse(codigo == null || "ANA123".equals(codigo));
        home.findViewById(R.id.button_soporte1).performClick();
        Soporte soporte = Robolectric.buildActivity(Soporte.class, SoporteTest.siguiente()).setup().get();
        Referidos referidos = Robolectric.buildActivity(Referidos.class, SoporteTest.tocar(soporte, R.id.imageView_referidos_soporte)).setup().get();
        assertEquals("Código de referido: " + codigo, ((TextView) referidos.findViewById(R.id.referidos_code_text)).getText().toString());
    }

    @Test
    public void aceptaUnCorreoConConEnElNombre() {
        CrearCuenta crear = Robolectric.buildActivity(CrearCuenta.class, new Intent(app, CrearCuenta.class)).setup().get();
        // "contreras" contains "con", but only an address ending in .con is refused, so the
        // service is queued with the address.
        registrar(crear, "juan.contreras@example.com", "clave123", "clave123");
        assertEquals("juan.contreras@example.com", shadowOf(app).getNextStartedService().getStringExtra("correo"));
    }

    @Test
    public void rechazosDeLaCuenta() {
        ActivityController<CrearCuenta> controlador = Robolectric.buildActivity(CrearCuenta.class, new Intent(app, CrearCuenta.class)).setup();
        // an address the sign-in service already has
        registrar(controlador.get(), "ana@example.com", "clave123", "clave123");
        Entorno.iniciarServicios();
        // The two spaces after the colon are part of the toast text.
        String usado = "Error al crear usuario nuevo:  El correo que ingresaste ya esta registrado";
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains(usado)));
        // an address the account service refuses
        registrar(controlador.get(), "pedro@example.com", "clave123", "clave123");
        Entorno.iniciarServicios();
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("La cuenta ya existe")));
        assertFalse(Entorno.toasts().contains("Usuario registrado!"));
        // Neither refusal starts MainActivity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        controlador.destroy();
    }

    @Test
    public void servicioDeCuentasSinRespuesta() throws Exception {
        CrearCuenta crear = Robolectric.buildActivity(CrearCuenta.class, new Intent(app, CrearCuenta.class)).setup().get();
        System.setProperty("saldorapido.servidor", "127.0.0.2"); // nothing answers there
        registrar(crear, "sinservidor" + System.nanoTime() + "@example.com", "clave123", "clave123");
        Entorno.iniciarServicios();
        assertTrue(Entorno.esperarHasta(() -> fallos() == 1));
        // A server on port 3002 that accepts and closes without replying must give a second
        // failure and no success.
        Entorno.servidor(3002, true); // takes the request and closes without a reply
        registrar(crear, "sinrespuesta" + System.nanoTime() + "@example.com", "clave123", "clave123");
        Entorno.iniciarServicios();
        assertTrue(Entorno.esperarHasta(() -> fallos() == 2));
        assertFalse(Entorno.toasts().contains("Usuario registrado!"));
        // The reply comes in two writes, and the service must join them before it reports success.
        Entorno.servidor(3002, true, "{\"ok\":true,", "\"tipo\":\"crear_cuenta\"}"); // a reply in two reads
        registrar(crear, "enpartes" + System.nanoTime() + "@example.com", "clave123", "clave123");
        Entorno.iniciarServicios();
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Usuario registrado!")));
    }

    @Test
    public void otroPedidoMientrasSeCreaLaCuenta() throws Exception {
        CrearCuenta crear = Robolectric.buildActivity(CrearCuenta.class, new Intent(app, CrearCuenta.class)).setup().get();
        registrar(crear, "dos" + System.nanoTime() + "@example.com", "clave123", "clave123");
        // Android hands a second start command to the service that is still creating the account
        ServiceController<MyService_andres> servicio = Robolectric.buildService(MyService_andres.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The second command has a different tipo and startId 2, while the first is still creating
        // the account.
        servicio.withIntent(new Intent(app, MyService_andres.class).putExtra("tipo", "abonar_pago")
                .putExtra("uid", "otro").putExtra("numero", "04140000000")).startCommand(0, 2);
        Thread.sleep(1000); // the second request is answered before the account's own request goes out
        // The account request must still complete after the other command has been answered.
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("Usuario registrado!")));
    }

    /**
     * Counts failure toasts whose text after the prefix begins with a java. class name, the form
     * an exception takes there.
     */
    private static long fallos() {
        return Entorno.toasts().stream().filter(t -> t.startsWith("Error al crear usuario nuevo:  java.")).count();
    }

    @Test
    public void terminosYCondiciones() {
        CrearCuenta crear = Robolectric.buildActivity(CrearCuenta.class, new Intent(app, CrearCuenta.class)).setup().get();
        crear.findViewById(R.id.textView_ver_terminos).performClick();
        // Tapping the terms link finishes CrearCuenta and starts the terms screen.
        assertTrue(crear.isFinishing());
        TerminosCondiciones terminos = Robolectric.buildActivity(TerminosCondiciones.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) terminos.findViewById(R.id.tv_terminos)).getText().toString().contains("CUENTA TRANSACCIONAL"));
        terminos.findViewById(R.id.textView_home).performClick();
        assertTrue(terminos.isFinishing());
    }

    private static void registrar(CrearCuenta crear, String correo, String clave, String confirmacion) {
        ((EditText) crear.findViewById(R.id.editText_email_register_b)).setText(correo);
        ((EditText) crear.findViewById(R.id.editText_contraseña1)).setText(clave);
        ((EditText) crear.findViewById(R.id.editText_contraseña2)).setText(confirmacion);
        // esperar lets the validation toast or the service start land before the caller checks it.
        crear.findViewById(R.id.button_registrar).performClick();
        Entorno.esperar();
    }
}
