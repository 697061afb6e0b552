/*
 * Runs the sign-in screen: email and password sign-in, Google sign-in through Firebase, a
 * password-reset email dialog and links to account creation. A Google sign-in runs in order: the
 * button starts Google's intent with request code 101, onActivityResult takes the account,
 * firebaseAuthWithGoogle trades its ID token for a Firebase credential, and handleSignInResult
 * routes to MainActivity. Meanwhile initReferralTracking reads the Play install referrer in the
 * background and stores any referrer code in referredBy. handleSignInResult passes that code to
 * MainActivity for new Google users. A user already signed in is sent straight to MainActivity
 * when a network is available.
 */
package dto.saldorapido;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Arrays;

public class Login extends AppCompatActivity {
    Button loginButton, googleButton;
    TextView createAccountText,forgotPasswordText;
    EditText emailInput, passwordInput;
    private FirebaseAuth auth;
    GoogleSignInClient googleSignInClient;
    /**
     * Log tag shared by the Google sign-in steps.
     */
    String logTag = "II/";
    private ProgressBar progressBar;
    InstallReferrerClient referrerClient;
    /**
     * Referrer code taken from the install referrer's utm_content. It stays null unless
     * readInstallReferrer finds utm_source=refer with a non-empty utm_content, and it is read when
     * a new Google user signs in.
     */
    String referredBy;

    /**
     * Builds a Google credential from the account's ID token, with no access token. The ID token
     * exists because onCreate requested it with default_web_client_id. Completion is delivered to
     * handleSignInResult on this activity.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> handleSignInResult(task));
    }

    /**
     * startConnection is asynchronous. The referrer is read only when setup reports OK, and other
     * response codes leave referredBy null. Because this runs in parallel with sign-in, referredBy
     * may still be null if a Google sign-in completes first.
     */
    private void initReferralTracking() {

        Log.i("REFER", "initReferralTracking");

        referrerClient = InstallReferrerClient.newBuilder(Login.this).build();

        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    readInstallReferrer();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Connection couldn't be established.
                Log.i("REFER", "onInstallReferrerServiceDisconnected");
            }
        });
    }

    /**
     * Returns false for null or empty text before the pattern is tried, so callers need no
     * separate null check.
     */
    private static boolean isValidEmail(String email)
    {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * On success, a first-time Firebase user goes to MainActivity with NEW_USER_GOOGLE set and the
     * referrer code, and this screen stays in the back stack. A returning user goes to
     * MainActivity and this screen finishes. A failure is only logged.
     */
    private void handleSignInResult(@NonNull Task task) {
        if (task.isSuccessful()) {
            Log.i(logTag, "mAuth.signInWithCredential passed");
            AuthResult authResult = (AuthResult) task.getResult();

            if (authResult.getAdditionalUserInfo().isNewUser()) {

                Toast.makeText(Login.this, "Ingreso Exitoso", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("NEW_USER_GOOGLE", true);
                intent.putExtra("referedByDownloaded", referredBy);

                startActivity(intent);
            } else {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            Log.w(logTag, "signInWithCredential:failure", task.getException());
        }
    }

    private void onLoginButtonClicked(View view){
        attemptEmailLogin();
    }

    /**
     * Parses the referrer as '&'-separated key=value parts. Example:
     * "utm_source=refer&utm_content=abc123" splits into two parts, utm_source gives "refer", then
     * utm_content gives "abc123", which becomes referredBy. If utm_source is anything other than
     * "refer", nothing is stored. Every path ends the connection.
     */
    private void readInstallReferrer() {

        ReferrerDetails response = null;
        try {
            response = referrerClient.getInstallReferrer();
        } catch (RemoteException e) {
            Log.i("REFER", "response = referrerClient.getInstallReferrer(), exception e =" + e.toString());
            // No referrer to read: referredBy stays null
            referrerClient.endConnection();
            return;
        }

        Log.d("REFER", "response - " + response);

        String referrerUrl = response.getInstallReferrer();
        Log.d("REFER", "referrerUrl - " + referrerUrl);

        // An empty referrer string skips parsing, but the connection is still ended below.
        if (!referrerUrl.isEmpty()) {
            // Parse the referrer URL and extract the query parameters
            String[] referrerParts = referrerUrl.split("&");
            Log.d("REFER", "referrerParts - " + Arrays.toString(referrerParts));

            String utmSource = null;
            for (String part : referrerParts) {
                // contains() matches the key anywhere in the part, and the first hit wins. The -1
                // limit keeps an empty value, so "utm_source=" gives "".
                if (part.contains("utm_source")) {
                    utmSource = part.split("=", -1)[1];
                    break;
                }
            }

            Log.d("REFER", "utmSource - " + utmSource);

            // The utm_content search runs only for referral installs, over the same parts array.
            if (utmSource != null) {
                if (utmSource.equals("refer")) {
                    String utmContent = null;
                    for (String part : referrerParts) {
                        if (part.contains("utm_content")) {
                            utmContent = part.split("=", -1)[1];
                            break;
                        }
                    }
                    Log.d("REFER", "utmContent - " + utmContent);

                    // Remember who referred this install
                    if (!TextUtils.isEmpty(utmContent)) {
                        referredBy = utmContent;
                        Log.i("PETRO", "referedByDownloaded != null");
                    }
                }
            }
        }
        // Ends the referrer connection once the value has been read.
        referrerClient.endConnection();
    }

    /**
     * Shows a dialog with a bare EditText. OK checks the address with isValidEmail and then asks
     * Firebase to send the reset email. Success and failure are reported by toast. Cancel just
     * closes the dialog.
     */
    private void showPasswordResetDialog(Context context) {
        final EditText emailEditText = new EditText(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Ingresa tu correo")
                .setMessage("Te enviaremos los pasos para cambiar tu contraseña")
                .setView(emailEditText)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String email = emailEditText.getText().toString();
                        //validaciones

                        if (!isValidEmail(email)) {
                            Toast.makeText(Login.this, "Correo no valido",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The catch handles exceptions thrown synchronously by the call itself.
                        // Asynchronous failures arrive in the listener's else branch.
                        try {
                            FirebaseAuth.getInstance().sendPasswordResetEmail(email)
                                    .addOnCompleteListener(new OnCompleteListener() {
                                        public void onComplete(@NonNull Task task) {
                                            if (task.isSuccessful()) {
                                                Toast.makeText(getBaseContext(), "Correo Enviado", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getBaseContext(), "Correo no Existe", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            Toast.makeText(Login.this, "Introduce un correo valido",Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel",null);
        builder.create().show();

    }

    /**
     * Both fields are trimmed, the password included. Checks run in order: empty email, email
     * format, empty password, and the first failure returns with a toast. The progress bar is
     * shown only once all checks pass.
     */
    private void attemptEmailLogin() {
        final String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        Log.i("PETRO", email);

        if (TextUtils.isEmpty(email)) {
            Toast.makeText(Login.this, "Por favor introduce un correo", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isValidEmail(email)) {
            Toast.makeText(Login.this, "Correo no Valido", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(Login.this, "Por favor introduce tu contraseña", Toast.LENGTH_SHORT).show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        Log.i("iii", "mAuth.getApp().toString()");
        Log.i("iii", auth.getApp().toString());

        //authenticate user
        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(Login.this, new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        // On success MainActivity opens while this screen stays in the back stack.
                        // On failure both fields are cleared and the progress bar is hidden again.
                        if (task.isSuccessful()) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "Correo o contraseña incorrectos", Toast.LENGTH_SHORT).show();
                            emailInput.setText("");
                            passwordInput.setText("");
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 matches the request code the Google button passes to startActivityForResult. Other
        // results go only to the superclass.
        if (requestCode == 101) {
            @NonNull Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.i(logTag, "GoogleSignInAccount success tas get result");
                firebaseAuthWithGoogle(account);

            } catch (ApiException e) {
                // Google Sign In failed
                Log.w(logTag, "Google sign in failed", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        googleButton = findViewById(R.id.button_google);
        loginButton = findViewById(R.id.button_loginormal);

        createAccountText = findViewById(R.id.textView_crearCuenta);
        forgotPasswordText = findViewById(R.id.textView_recuperarContraseña);

        emailInput = findViewById(R.id.EditText1);
        passwordInput = findViewById(R.id.EditText2);

        progressBar = findViewById(R.id.progressBar_pagm);
        progressBar.setVisibility(View.INVISIBLE);

        //firebase
        auth = FirebaseAuth.getInstance();

        // An existing Firebase session skips the form, but only when a network is active or
        // connecting. Offline, a toast is shown and the login form stays usable. Setup below runs
        // either way.
        if(auth.getCurrentUser() !=null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
            else {
                Toast.makeText(getApplicationContext(),"Sin conexion a Internet", Toast.LENGTH_SHORT).show();
            }

        }

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // DEFAULT_SIGN_IN plus requestIdToken makes the returned account carry the ID token that
        // firebaseAuthWithGoogle needs.
        googleSignInClient = GoogleSignIn.getClient(this, gso);


        loginButton.setOnClickListener(view -> onLoginButtonClicked(view));

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                // Google Sign In button clicked
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // The result comes back in onActivityResult under the same code, 101.
                startActivityForResult(signInIntent, 101);
            }
        });

        createAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getBaseContext(), CrearCuenta.class);
                startActivity(intent);
            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Runs the same connectivity check as onCreate, so the reset dialog opens only
                // with an active or connecting network.
                ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext().getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                    showPasswordResetDialog(Login.this);
                }
                else {
                    Toast.makeText(getApplicationContext(),"Sin conexion a Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //--Refer Program ----

        initReferralTracking();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){

        // Back moves the whole task to the background rather than finishing this screen, so the
        // login screen never returns to a previous activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.moveTaskToBack(true);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
