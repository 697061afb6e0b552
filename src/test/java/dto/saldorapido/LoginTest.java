/*
 * Drives the Login screen under Robolectric through e-mail sign-in, password recovery, Google
 * sign-in and the install referrer, checking toasts, started activities and the signed-in Firebase
 * user. Each test begins from Entorno.preparar() and a signed-out FirebaseAuth, then builds a
 * fresh Login. ingresar plays the user typing and clicking. conGoogle plays Google's sign-in
 * screen and returns the intent of the next activity, so tests treat that intent as the outcome of
 * sign-in. tiendaConReferido plays the Play Store's referrer service.
 */
package dto.saldorapido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;
import android.widget.EditText;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import dto.saldorapido.SERVICIOS.MyService_andres;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void preparar() throws Exception {
        Entorno.preparar();
        // Signing out keeps a session left by an earlier test from sending Login straight to
        // MainActivity, which a kept session does at the end of ingresaConCorreoYClave.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void ingresaConCorreoYClave() {
        Login login = Robolectric.buildActivity(Login.class, new Intent(app, Login.class)).setup().get();
        // Four rejected attempts in a row: no e-mail, a malformed address, no password and a wrong
        // password; together they must raise the four toasts checked below.
        ingresar(login, "", "clave123");
        ingresar(login, "ana@example", "clave123");
        ingresar(login, "ana@example.com", "");
        ingresar(login, "ana@example.com", "mala");
        // After the last rejected attempt, the wrong password, both fields are expected to be
        // empty.
        assertEquals("", ((EditText) login.findViewById(R.id.EditText1)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.EditText2)).getText().toString());
        // getNextStartedActivity removes what it returns, so null here proves no rejected attempt
        // queued any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        ingresar(login, "ana@example.com", "clave123");
        // Only the correct pair opens MainActivity; taking the intent off the queue leaves later
        // checks to see only newer starts.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Entorno.toasts().containsAll(Arrays.asList("Por favor introduce un correo", "Correo no Valido",
                "Por favor introduce tu contraseña", "Correo o contraseña incorrectos")));

        // with the session kept and a network, the next start goes straight to the home screen
        Robolectric.buildActivity(Login.class, new Intent(app, Login.class)).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recuperaContrasena() {
        Login login = Robolectric.buildActivity(Login.class, new Intent(app, Login.class)).setup().get();
        // Each address goes through the recovery dialog in turn: malformed, registered, then
        // unknown.
        for (String correo : new String[] {"ana@example", "ana@example.com", "nadie@example.com"}) {
            login.findViewById(R.id.textView_recuperarContraseña).performClick();
            AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialogo).getView()).setText(correo);
            dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Entorno.esperar();
        }
        // Comparing the whole list requires exactly these three toasts, in the same order as the
        // addresses.
        assertEquals(Arrays.asList("Correo no valido", "Correo Enviado", "Correo no Existe"), Entorno.toasts());
    }

    @Test
    public void ingresaConGoogle() {
        // nanoTime makes the address unique, so the first Google sign-in always takes the new-user
        // path.
        String correo = "google" + System.nanoTime() + "@example.com";
        Login login = Robolectric.buildActivity(Login.class, new Intent(app, Login.class)).setup().get();
        // The Google client must carry the web client id from resources as its server client id.
        assertEquals(login.getString(R.string.default_web_client_id), login.googleSignInClient.getApiOptions().getServerClientId());
        Intent siguiente = conGoogle(login, correo);
        // A new user is handed on with NEW_USER_GOOGLE set to true, and Login stays open.
        assertTrue(siguiente.getBooleanExtra("NEW_USER_GOOGLE", false));
        assertFalse(login.isFinishing());
        assertEquals(correo, FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // the home screen asks the account service to create the new user
        Robolectric.buildActivity(MainActivity.class, siguiente).setup();
        // peekNextStartedService reads the service intent without removing it.
        Intent servicio = shadowOf(app).peekNextStartedService();
        assertEquals(MyService_andres.class.getName(), servicio.getComponent().getClassName());
        assertEquals("crear_cuenta_google", servicio.getStringExtra("tipo"));
        // The queued service runs only after Entorno.iniciarServicios(); esperarHasta returns
        // whether the reward toast appeared in time.
        Entorno.iniciarServicios();
        assertTrue(Entorno.esperarHasta(() -> Entorno.toasts().contains("+10 puntos")));

        // a returning user reaches the home screen and the login screen closes
        FirebaseAuth.getInstance().signOut();
        // A second Google sign-in with the same address counts as a returning user.
        login = Robolectric.buildActivity(Login.class, new Intent(app, Login.class)).setup().get();
        siguiente = conGoogle(login, correo);
        // A returning user gets no NEW_USER_GOOGLE extra, and Login finishes instead of staying
        // open.
        assertFalse(siguiente.hasExtra("NEW_USER_GOOGLE"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void leeElReferidoDeLaInstalacion() {
        // utm_source is refer and utm_content carries the referral code ANA123 that both screens
        // must pick up.
        tiendaConReferido("utm_source=refer&utm_content=ANA123");
        Login login = Robolectric.buildActivity(Login.class, new Intent(app, Login.class)).setup().get();
        // Waiting after setup lets the referrer answer arrive before the sign-in reads it.
        Entorno.esperar();
        assertEquals("ANA123", conGoogle(login, "referido" + System.nanoTime() + "@example.com").getStringExtra("referedByDownloaded"));

        CrearCuenta crear = Robolectric.buildActivity(CrearCuenta.class, new Intent(app, CrearCuenta.class)).setup().get();
        Entorno.esperar();
        EditText referido = crear.findViewById(R.id.editText_referido);
        assertEquals("ANA123", referido.getText().toString());
        // A code taken from the install fills the referral field and locks it against editing.
        assertFalse(referido.isFocusableInTouchMode());
    }

    @Test
    public void unReferidoVacioOIlegibleNoCierraLaApp() {
        // Three unusable answers: an empty code, an empty source, and null, which makes the stub
        // throw.
        for (String dato : new String[] {"utm_source=refer&utm_content=", "utm_source=&utm_content=ANA123", null}) {
            // Each round signs out, because the previous round left a Google session behind.
            FirebaseAuth.getInstance().signOut();
            tiendaConReferido(dato);
            Login login = Robolectric.buildActivity(Login.class, new Intent(app, Login.class)).setup().get();
            Entorno.esperar();
            assertNull(conGoogle(login, "vacio" + System.nanoTime() + "@example.com").getStringExtra("referedByDownloaded"));
            CrearCuenta crear = Robolectric.buildActivity(CrearCuenta.class, new Intent(app, CrearCuenta.class)).setup().get();
            Entorno.esperar();
            EditText referido = crear.findViewById(R.id.editText_referido);
            // Without a usable code the field stays empty and editable.
            assertEquals("", referido.getText().toString());
            assertTrue(referido.isFocusableInTouchMode());
        }
    }

    /** Types and clicks "Ingresar", then lets the sign-in answer. */
    private static void ingresar(Login login, String correo, String clave) {
        ((EditText) login.findViewById(R.id.EditText1)).setText(correo);
        ((EditText) login.findViewById(R.id.EditText2)).setText(clave);
        // The click must come after both fields are set, since it reads what they hold.
        login.findViewById(R.id.button_loginormal).performClick();
        Entorno.esperar();
    }

    /** Clicks the Google button and hands back, as Google's sign-in screen does, the account of the address; returns the next screen's intent. */
    private Intent conGoogle(Login login, String correo) {
        login.findViewById(R.id.button_google).performClick();
        // The Google button must start an activity for result, and the test expects request code
        // 101.
        ShadowActivity.IntentForResult pedido = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(101, pedido.requestCode);
        // The e-mail payload is Base64 URL-safe with no padding or line breaks, as a JSON Web
        // Token segment is written.
        String carga = Base64.encodeToString(("{\"email\":\"" + correo + "\"}").getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        try {
            // zab is fed a JSON account. The id comes from the address's hashCode, so the same
            // address gives the same id on every call, and expirationTime is set as far ahead as a
            // long allows.
            GoogleSignInAccount cuenta = GoogleSignInAccount.zab("{\"id\":\"" + correo.hashCode() + "\",\"tokenId\":\"e30." + carga
                    + ".firma\",\"email\":\"" + correo + "\",\"expirationTime\":\"" + Long.MAX_VALUE / 1000
                    + "\",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[\"email\"]}");
            // The account returns under the extra key googleSignInAccount with RESULT_OK, as a
            // completed Google sign-in would deliver it.
            shadowOf(login).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", cuenta));
        } catch (org.json.JSONException e) {
            // A JSON failure means the test input itself is broken, so it surfaces as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
        Entorno.esperar();
        // The result is null if sign-in started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Plays the Play Store's part: installs it with a referrer service that answers with the given referrer (null: fails). */
    private void tiendaConReferido(String referido) {
        PackageManager pm = app.getPackageManager();
        PackageInfo tienda = new PackageInfo();
        tienda.packageName = "com.android.vending";
        tienda.versionCode = 80837300;
        // The store package must be installed before its service can be resolved.
        shadowOf(pm).installPackage(tienda);
        ComponentName servicio = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        String accion = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
        // The service, its action filter and the bind mapping together make a bind with that
        // action and component reach the stub below.
        shadowOf(pm).addServiceIfNotPresent(servicio);
        shadowOf(pm).addIntentFilterForService(servicio, new IntentFilter(accion));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(accion).setComponent(servicio), servicio,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle pedido) throws RemoteException {
                        // A null referrer plays a failing store: the call throws instead of
                        // answering.
                        if (referido == null) throw new RemoteException("tienda caida");
                        Bundle respuesta = new Bundle();
                        // A referrer is returned only when the request names this app's package;
                        // any other request gets an empty bundle.
                        if (app.getPackageName().equals(pedido.getString("package_name"))) {
                            respuesta.putString("install_referrer", referido);
                        }
                        return respuesta;
                    }
                });
    }
}
