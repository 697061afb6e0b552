/*
 * Main screen of a top-up app. On creation it binds views, checks connectivity, sends first-run
 * users to the tutorials, and attaches several Firebase Realtime Database listeners. Those
 * listeners fill public static fields (rates, feature switches, formatted price lists) and the
 * shown balance and points, and other screens read those statics, so their values depend on the
 * listeners having fired. Buttons open small chooser dialogs or start the per-service recharge
 * screens, passing the cached values as intent extras. Per-user messages come through a child
 * listener, are cut down to their text by processMessage, and are shown in a dialog that archives
 * them in HistoryStore and deletes them from the database.
 */
package dto.saldorapido;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_consulta_recarga_andres;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_andres;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_cantv;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_corpoelec;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_inter;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_offline;
import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_simpletv;
import dto.saldorapido.MODELS.OtrasOperadorasObj;
import dto.saldorapido.MODELS.UserRecharguesCount;
import dto.saldorapido.MODELS.UserRecharguesCountParser;
import dto.saldorapido.SERVICIOS.MyService_andres;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.AccountResultEvent;
import x6.ToastHelper;

/**
 * The back key only moves the task to the background, so this activity and every listener it
 * attached keep running while the app is hidden.
 */
public class MainActivity extends AppCompatActivity     {
    /**
     * Copied from TASA/numero_recarga_sms on each TASA change; stays the empty string until the
     * first TASA snapshot parses.
     */
    public static String numeroRecargaSms = "";
    /**
     * Raw text of TASA/tasa, stored unparsed; other screens read it through this static field.
     */
    public static String tasa = "";
    /**
     * Raw text of TASA/tasa2, updated in the same TASA pass as tasa.
     */
    public static String tasa2 = "";
    /**
     * Null until the messaging token task succeeds in onTokenReceived, which also writes the token
     * under the signed-in user's node.
     */
    public static String fcmToken;
    /**
     * tasaBemovil comes from TASA/tasa_bemovil through a Number cast; moneyPorReclamar comes from
     * the user's referidos_info/money_por_reclamar and is 0.0 when that node is missing.
     */
    public static Double tasaBemovil = 0.0, moneyPorReclamar = 0.0;
    public static String infoExtra = "";
    /**
     * Raw text of TASA/tasaElevada, refreshed on each TASA change.
     */
    public static String tasaElevada = "";
    /**
     * Parsed from TASA/tasa_bcv; keeps its previous value, 0 at start, when the TASA snapshot
     * fails to parse.
     */
    public static double tasaBcv = 0;
    /**
     * Holds the latest message handed to processMessage, replaced by the extracted text once a
     * marker branch has cut it down.
     */
    private String ultimoMensaje;
    /**
     * Read from the launch extra "referedByDownloaded" and forwarded to the account-creation
     * service; null when the extra is absent.
     */
    static String referedBy;
    /**
     * Always set to element 0 of listDigitel, the first formatted amount, inside the loop that
     * fills that list.
     */
    public static String DIGI_res = "";
    /**
     * Switch normalised to "0" or "1" from MONTOS_RECARGA/ADDBS. showBoxDialogAddBs refuses to
     * open the funds screen only on "0", so the empty initial value lets it open before the first
     * snapshot.
     */
    public static String addBsActivo = "";
    /**
     * Normalised like addBsActivo: "0" stays "0" and any other stored value becomes "1".
     */
    public static String monederoActivo = "";
    /**
     * Normalised like addBsActivo: "0" stays "0" and any other stored value becomes "1".
     */
    public static String ipgActivo = "";
    /**
     * Raw text of MONTOS_RECARGA/ADDBS_BINANCE, copied on each price snapshot.
     */
    public static String addBsBinance = "";
    /**
     * Raw text of MONTOS_RECARGA/ADDBS_BDV, copied on each price snapshot.
     */
    public static String addBsBdv = "";
    /**
     * Raw string copied from the MONTOS_RECARGA snapshot, kept even when it is "0".
     */
    public static String screenPrice = "";
    /**
     * userLoaded becomes true only after the user snapshot is fully applied, and
     * showBoxDialogAddBs checks it. newUserGoogle comes from the launch extras and is reset to
     * false once account creation has been started, so re-creating the activity does not start it
     * again.
     */
    public static boolean userLoaded = false, newUserGoogle = false;
    /**
     * Sent to the account service and written to the user's version node whenever the stored value
     * differs or cannot be read.
     */
    public static String VERSION = "5.4.2";
    /**
     * Mirrors the user's hasUnreadCanje node. It picks the rewards icon and is forwarded to the
     * rewards screen.
     */
    public static boolean hasUnreadCanje = false;
    private DatabaseReference database;
    private FirebaseAuth auth;
    /**
     * userEmail is "NO LOGIN" when nobody is signed in. referidoCode is only overwritten when the
     * database holds a non-null code.
     */
    public static String userEmail, referidoCode = "";
    private FirebaseUser user;
    private LinearLayout buttonPerfil, buttonSoporte, buttonRecompensas, buttonAddBs, layoutScroll;
    private CardView cardRecargaSms, cardNotificacion;
    private TextView textRecargas, textPuntos, textMoney, textRecargaOffline, globalMessageFirst, globalMessageSecond, textBsLabel;
    private Button buttonOpacador;
    private ImageView iconPerfil, iconPremios, iconSoporte, imageRecargaOffline, iconAddBs;
    private ImageButton buttonMovistar, buttonDigitel, buttonMovilnet, buttonCantv, buttonCorpoelec, buttonSimpletv, buttonInter, buttonSpotify, buttonOtrasOperadoras;
    /**
     * Cast straight from the RANKING_SHOW node, so that node must hold a boolean or the price
     * snapshot ends in its catch.
     */
    public static boolean rankingShow;
    /**
     * Raw text of MONTOS_RECARGA/CANTV, set on each price snapshot.
     */
    private String montoCantv;
    /**
     * Null until the first MONTOS_RECARGA snapshot, then rebuilt from scratch on every change,
     * holding formatted amount strings. They are raw lists handed to putStringArrayListExtra, so
     * they must only ever hold strings.
     */
    ArrayList listDigitel, listMovistar, listMovilnet;
    /**
     * Per-user archive of read messages, and a flag store used to remember that the review flow
     * already ran.
     */
    private HistoryStore historyStore;
    /**
     * Parsed ints from MONTOS_RECARGA that the recharge dialogs pass on as extras; they stay 0
     * until a snapshot parses.
     */
    private int payallMovilnet, payallMovistar, proveedorDigitel;
    /**
     * animAumento plays each time balance or points are refreshed; animParpadeo blinks the balance
     * area during the first-run tutorial.
     */
    Animation animAumento, animParpadeo;
    private boolean flag =false;
    /**
     * Filled from DATOS_BANCOS/PAGOMOVIL and passed to the funds screen; null until that node has
     * been read.
     */
    private String
            pagomovilBanco, pagomovilCedula, pagomovilNumero;
    /**
     * Last balance parsed from the user's money node; it is formatted into textMoney.
     */
    private double money;
    /**
     * Together with buttonOpacador it forms a loading overlay that the first TASA snapshot hides;
     * checkSlowConnection treats a still-visible overlay as a slow connection.
     */
    private ProgressBar progressOpacador;
    /**
     * Starts as "0" and is passed as the num_postpago extra to the postpaid recharge screens.
     */
    private String numPostpago = "0", numPostpago2 = "0";
    /**
     * Built in onCreate only when a user is signed in; fetchRechargesCount requests this URL.
     */
    private String rankUrl;
    /**
     * Mapped from MONTOS_RECARGA/OTRAS_OPERADORAS. showOtrasOperadoras dereferences it, so a tap
     * before the first snapshot ends in the caller's catch and its error toast.
     */
    private OtrasOperadorasObj otrasOperadorasInfo;
    /**
     * Null until the recharge-count request succeeds; it is forwarded to the rewards screen as an
     * extra.
     */
    private UserRecharguesCount userRecharguesCount;
    /**
     * Non-null only after requestReviewFlow succeeds; launchReview does nothing while it is null.
     */
    private ReviewInfo reviewInfo;
    private ReviewManager reviewManager;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Setup runs in a fixed order: bind views, register for events, check connectivity, start
     * account creation for new users, show tutorials, attach database listeners, then wire the
     * buttons. Starting another activity here does not stop onCreate, so the rest of setup still
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        buttonOpacador = findViewById(R.id.button_opacador);
        // The overlay starts hidden, is shown further down while the rates load, and is hidden
        // again by the TASA listener.
        buttonOpacador.setVisibility(View.INVISIBLE);
        globalMessageFirst = findViewById(R.id.first);
        globalMessageSecond = findViewById(R.id.second);
        buttonMovistar = findViewById(R.id.button_movistar);
        buttonDigitel = findViewById(R.id.button_digitel);
        buttonMovilnet = findViewById(R.id.button_movilnet);
        buttonCantv = findViewById(R.id.button_cantv);
        buttonCorpoelec = findViewById(R.id.button_corpoelec);
        // This button starts hidden; showBoxDialogBeautyCORPOELEC is only reachable through its
        // listener.
        buttonCorpoelec.setVisibility(View.INVISIBLE);
        buttonSimpletv = findViewById(R.id.button_simpletv);
        buttonInter = findViewById(R.id.button_inter);
        buttonSpotify = findViewById(R.id.button_spotify);
        buttonOtrasOperadoras = findViewById(R.id.button_otras_operadoras);
        textRecargas = findViewById(R.id.textView_recargasuser);
        imageRecargaOffline = findViewById(R.id.imageView_recargaoffline);

        textMoney = findViewById(R.id.textView_money_actvMain);
        textBsLabel = findViewById(R.id.textView2);
        textPuntos = findViewById(R.id.textView_puntos);
        textRecargaOffline = findViewById(R.id.textView_recargaoffline3);
        progressOpacador = findViewById(R.id.progressBar_opacador);
        buttonOpacador.setVisibility(View.INVISIBLE);
        cardRecargaSms = findViewById(R.id.cv_recargasmsmain);
        cardNotificacion = findViewById(R.id.cardView5);
        // Kept out of the layout until a NOTIFINAPP message calls showNotificationCard.
        cardNotificacion.setVisibility(View.GONE);
        // The offline shortcut stays hidden unless checkSlowConnection finds the overlay still up
        // after six seconds.
        imageRecargaOffline.setVisibility(View.INVISIBLE);
        textRecargaOffline.setVisibility(View.INVISIBLE);



        // Created before any listener can deliver a message, because the message dialog's OK
        // handler reads and writes this store.
        historyStore = new HistoryStore(this);

        // Only shows the points toast; nothing is written to the database here.
        textRecargas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.make(MainActivity.this,"+10 puntos", Color.WHITE, Color.parseColor("#0AA3EC")).show();
            }
        });

        // Registered before the account service is started below, so the AccountResultEvent it
        // posts is not missed; onMessageEvent and onDestroy unregister.
        EventBus.getDefault().register(this); //evento de usuario   nuevo creado

        // Asked for early so that reviewInfo is usually ready by the time a message dialog is
        // acknowledged and launchReview runs.
        requestReviewInfo();

        Log.i("III","a punto buscar iconos ");

        iconSoporte = findViewById(R.id.imageView_icon_soporte);
        iconPerfil = findViewById(R.id.imageView_icon_perfil);
        iconPremios = findViewById(R.id.imageView_icon_premios);
        iconAddBs = findViewById(R.id.imageView_icon_addbs);

        Log.i("III","luego de buscar iconos ");




        // Both animations are loaded once and reused by every later refresh and by the tutorial.
        animAumento= AnimationUtils.loadAnimation(this, R.anim.aumento);
        animParpadeo= AnimationUtils.loadAnimation(this, R.anim.parpadeo);
        layoutScroll =findViewById(R.id.linear_layout_insrollview);


    // These references are fetched again further down before the listeners attach, so the
    // listeners use the current instances.
    database =  FirebaseDatabase.getInstance().getReference();
    auth = FirebaseAuth.getInstance();
    user = auth.getCurrentUser();

        // Offline detection uses the active network at this moment only. When offline, a signed-in
        // user is sent to the offline recharge screen and everyone else to Login.
        ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (!isConnected) {
            Toast.makeText(getBaseContext(),"Sin conexion a Internet",Toast.LENGTH_SHORT).show();
            if (user != null) {
                startActivity(new Intent(this, Actividad_recarga_offline.class));
            } else {
                startActivity(new Intent(this, Login.class));
            }
        }

        // verifica si el usuario es nuevo y agrega 10 puntos
        Bundle extras = getIntent().getExtras();
        // getBoolean gives false and getString gives null when a key is missing, so only a launch
        // that carries both extras affects the flow below.
        if(extras != null) {
            try {
                newUserGoogle = extras.getBoolean("NEW_USER_GOOGLE");
                referedBy = extras.getString("referedByDownloaded");
            }catch (Exception ex){
                Log.i("III","ERROR OBTENIENDO BUNDLE EN MAIN ACTIVITY");
            }
        }
       // For a new Google account, creation is handed to MyService_andres with the uid, app
       // version, referrer and a "crear_cuenta_google" type. The outcome comes back later through
       // onMessageEvent.
       try {
           if (newUserGoogle){
           auth = FirebaseAuth.getInstance();
           FirebaseUser currentUser = auth.getCurrentUser();
           database = FirebaseDatabase.getInstance().getReference();
               Intent intent = new Intent(this, MyService_andres.class);
            intent.putExtra("uid", currentUser.getUid());
            intent.putExtra("version", VERSION);
            intent.putExtra("referedBy",referedBy);
            intent.putExtra("tipo", "crear_cuenta_google");
            startService(intent);
            newUserGoogle =false;
        }

        } catch (Exception ex){
           auth = FirebaseAuth.getInstance();
           FirebaseUser currentUser = auth.getCurrentUser();
           database =  FirebaseDatabase.getInstance().getReference();
           database.child("USERS").child(currentUser.getUid()).child("message").setValue("vacio");
           database.child("USERS").child(currentUser.getUid()).child("money").setValue(0);
           database.child("USERS").child(currentUser.getUid()).child("puntos").setValue(10);

           newUserGoogle =false;
       }

        // SliderActivity.executeFirst is a static loaded from preferences here; the slider is
        // started whenever "execute_first" is still false.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SliderActivity.executeFirst = sharedPreferences.getBoolean("execute_first",false);
        boolean miniTutorialExecuted = sharedPreferences.getBoolean("execute_miniTutorial",false);

         if(!SliderActivity.executeFirst)   {
            Intent intent = new Intent(getBaseContext(), SliderActivity.class);
            startActivity(intent);
        }
        // The scroll area stays hidden until the second tutorial dialog is confirmed. That
        // confirmation also saves "execute_miniTutorial", so the tutorial appears only once.
        if(!miniTutorialExecuted)   {
            layoutScroll.setVisibility(View.INVISIBLE);
            showTutorial(this);
        }

        database =  FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();
        user = auth.getCurrentUser();

        Log.i("III","a punto buscar montos recarga ");

        // Persistent listener on the price node. Every change rebuilds the three lists and rereads
        // every switch. A missing or malformed child throws inside the try: the error toast shows,
        // the list being filled stays partial, and every field read after the failure keeps its
        // old value.
        database.child("MONTOS_RECARGA").addValueEventListener(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot dataSnapshot) {
                listDigitel = new ArrayList<>();
                listMovistar = new ArrayList<>();
                listMovilnet = new ArrayList<>();
                Log.i("III","onDataChange "+dataSnapshot);
                try{
                    // Reads keys "0" to "5", six entries. Each amount is formatted with ',' as
                    // decimal and '.' as grouping, so 1234.5 becomes "1.234,50" and 0.5 becomes
                    // "0,50".
                    for (int i = 0; i <= 5; i++) {
                        double res = Double.parseDouble((dataSnapshot.child("DIGITEL").child(String.valueOf(i)).getValue().toString()));
                            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ITALY);
                            otherSymbols.setDecimalSeparator(',');
                            otherSymbols.setGroupingSeparator('.');
                            DecimalFormat df = new DecimalFormat("###,##0.00", otherSymbols);
                            String montoFormateado = df.format(res);
                            listDigitel.add(montoFormateado);
                            DIGI_res = (String) listDigitel.get(0);
                    }
                    // Reads keys "0" to "7", eight entries, formatted the same way as the first
                    // list.
                    for (int i = 0; i <= 7; i++) {
                        double res = Double.parseDouble((dataSnapshot.child("MOVISTAR").child(String.valueOf(i)).getValue().toString()));
                        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ITALY);
                        otherSymbols.setDecimalSeparator(',');
                        otherSymbols.setGroupingSeparator('.');
                        DecimalFormat df = new DecimalFormat("###,##0.00", otherSymbols);

                        String montoFormateado = df.format(res);
                        listMovistar.add(montoFormateado);
                    }
                    // Reads keys "0" to "3", four entries, formatted the same way.
                    for (int i = 0; i <= 3; i++) {
                        double res = Double.parseDouble((dataSnapshot.child("MOVILNET").child(String.valueOf(i)).getValue().toString()));
                        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ITALY);
                        otherSymbols.setDecimalSeparator(',');
                        otherSymbols.setGroupingSeparator('.');
                        DecimalFormat df = new DecimalFormat("###,##0.00", otherSymbols);

                        String montoFormateado = df.format(res);
                        listMovilnet.add(montoFormateado);
                    }

            montoCantv = dataSnapshot.child("CANTV").getValue().toString();
              String valorAddBsBdv =(dataSnapshot.child("ADDBS_BDV").getValue().toString());
              String valorAddBsBinance =(dataSnapshot.child("ADDBS_BINANCE").getValue().toString());
               String valorAddBs =(dataSnapshot.child("ADDBS").getValue().toString());
               String valorMonedero =(dataSnapshot.child("ADDBS_MONEDERO").getValue().toString());
               String valorIpg =(dataSnapshot.child("ADDBS_IPG").getValue().toString());
               String valorNetflix =(dataSnapshot.child("netflix").getValue().toString());
               // A non-boolean value raises ClassCastException here, which skips every assignment
               // below for this snapshot.
               rankingShow = (Boolean) dataSnapshot.child("RANKING_SHOW").getValue();
               String valorSpotify =(dataSnapshot.child("spotify").getValue().toString());
               // Firebase maps the child onto OtrasOperadorasObj by its bean properties; if the
               // child is missing, the toString on the next line throws into the catch.
               otrasOperadorasInfo = dataSnapshot.child("OTRAS_OPERADORAS").getValue(OtrasOperadorasObj.class);
                Log.i("III","otras_operadoras_info "+otrasOperadorasInfo.toString());



              addBsBinance = valorAddBsBinance;
              addBsBdv = valorAddBsBdv;
              screenPrice = valorNetflix;
                // A "0" value only hides the button; a later non-"0" value does not make it
                // visible again in this listener.
                if(valorSpotify.equals("0")){
                    buttonSpotify.setVisibility(View.INVISIBLE);
                }
                if(valorNetflix.equals("0")){
                } else {

                }
                // Any value other than "0" counts as active, so a stored "2" also becomes "1".
                if(valorAddBs.equals("0")){
                addBsActivo = "0";
                } else {
                  addBsActivo = "1";
                }
                if(valorMonedero.equals("0")){
                    monederoActivo = "0";
                } else {
                    monederoActivo = "1";
                }
                if(valorIpg.equals("0")){
                    ipgActivo = "0";
                } else {
                    ipgActivo = "1";
                }
              // Integer.parseInt accepts only whole numbers, so a stored "10.5" lands in the catch
              // and these ints keep their previous values.
              payallMovilnet = Integer.parseInt((dataSnapshot.child("PAYALL_MOVILNET").getValue().toString()));
              payallMovistar = Integer.parseInt((dataSnapshot.child("PAYALL_MOVISTAR").getValue().toString()));
              proveedorDigitel = Integer.parseInt((dataSnapshot.child("PROVEEDOR_DIGITEL_D1_P2").getValue().toString()));


                } catch (Exception ex){
                    Toast.makeText(MainActivity.this, "Error cargando montos de recarga", Toast.LENGTH_SHORT).show();
                    Log.i("III","Error en onDataCHange 2sRecarga:"+ex);
                }
            }
            @Override public void onCancelled(DatabaseError databaseError) { }
        });

        // The overlay blocks the screen until the first TASA snapshot arrives.
        buttonOpacador.setVisibility(View.VISIBLE);
        progressOpacador.setVisibility(View.VISIBLE);
// Six seconds later checkSlowConnection reads the overlay visibility to decide whether loading is
// slow.
new Handler(Looper.getMainLooper()).postDelayed(MainActivity.this::checkSlowConnection, 6000);
        Log.i("III","a punto buscar TASA ");
        // tasa_bemovil goes through a Number cast so that both whole and decimal values stored by
        // Firebase become a Double. The overlay is hidden after the try, so any TASA snapshot ends
        // the loading state even when parsing fails.
        database.child("TASA").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                   String valorTasa = (dataSnapshot.child("tasa").getValue().toString());
                    String valorTasa2 = (dataSnapshot.child("tasa2").getValue().toString());
                    String valorTasaElevada = (dataSnapshot.child("tasaElevada").getValue().toString());
                    Double valorTasaBemovil = ((Number) dataSnapshot.child("tasa_bemovil").getValue()).doubleValue();
                    String valorNumeroSms = (dataSnapshot.child("numero_recarga_sms").getValue().toString());

                    String valorTasaBcv = (dataSnapshot.child("tasa_bcv").getValue().toString());
                    tasaBcv = (Double.parseDouble(valorTasaBcv));
                    tasa =valorTasa;
                    tasa2 = valorTasa2;
                    tasaBemovil = valorTasaBemovil;
                    tasaElevada = valorTasaElevada;
                    numeroRecargaSms =valorNumeroSms;
                    Log.i("iii","tasa: "+tasa);
                } catch (Exception e){
                    Log.i("III","Error en onDataCHange Tasa: "+e);
                }
                buttonOpacador.setVisibility(View.INVISIBLE);
                progressOpacador.setVisibility(View.INVISIBLE);
                // Hiding the offline shortcut here undoes what checkSlowConnection showed once
                // data finally arrives.
                textRecargaOffline.setVisibility(View.INVISIBLE);
                imageRecargaOffline.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // Bank details are only cached here; they are used when the funds screen is opened from
        // showBoxDialogAddBs.
        database.child("DATOS_BANCOS").child("PAGOMOVIL").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    pagomovilBanco = (dataSnapshot.child("banco").getValue().toString());
                    pagomovilCedula = (dataSnapshot.child("cedula").getValue().toString());
                    pagomovilNumero = (dataSnapshot.child("numero").getValue().toString());
                } catch (Exception e){
                    Log.i("III","Error en onDataCHange Datos banco: "+e);
                }

            }
            @Override public void onCancelled(DatabaseError databaseError) {}
        });

            // mensaje global
        database.child("A-MENSAJE_GLOBAL").addValueEventListener(new ValueEventListener() {
            // The text "vacio" hides both banner views. The color node holds hex digits without
            // '#', which is added before parsing.
            @Override public void onDataChange(DataSnapshot dataSnapshot) { try {
                String mensaje = (dataSnapshot.child("mensaje").getValue().toString());
                String color = (dataSnapshot.child("color").getValue().toString());
                if(!mensaje.equals("vacio")){
                    globalMessageFirst.setVisibility(View.VISIBLE);
                    globalMessageSecond.setVisibility(View.VISIBLE);
                    globalMessageFirst.setText(mensaje);
                    globalMessageSecond.setText(mensaje);
                    globalMessageFirst.setTextColor(Color.parseColor("#"+color));
                    globalMessageSecond.setTextColor(Color.parseColor("#"+color));
                    // Two copies of the text form a looping marquee. The progress runs from 1 to 0
                    // every 9 seconds; with a width of 1000 and progress 0.5, the first view sits
                    // at 500 and the second at -500, so the second trails the first by exactly one
                    // width.
                    ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration(9000L);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(final ValueAnimator animation) {

                            final float progress = (float) animation.getAnimatedValue();
                            final float width = globalMessageFirst.getWidth();
                            final float translationX = width * progress;
                            globalMessageFirst.setTranslationX(translationX);
                            globalMessageSecond.setTranslationX(translationX - width);
                        }
                    });
                    animator.start();
                } else {
                    globalMessageFirst.setVisibility(View.INVISIBLE);
                    globalMessageSecond.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e){
                Log.e("III","Error:" + e);
            }
            }
            @Override public void onCancelled(DatabaseError databaseError) {}
        });

        // The rank URL is the server address from Servidor.direccion, port 3001 and the user uid;
        // fetchRechargesCount then requests it without blocking.
        if(user != null){
            rankUrl = "http://" + Servidor.direccion("203.0.113.10") + ":3001/user/get/rank/"+user.getUid();
            try {
                fetchRechargesCount();
            }catch (IOException ex){
                ex.printStackTrace();
            }


            Log.i("III","after ser visible ");
             // The token arrives asynchronously, and onTokenReceived stores it under this user's
             // node.
             FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> onTokenReceived(task));
                    Log.i("III","after getToken()\n" +
                            "                    .addOnCompleteListener ");

           // Persistent listener on the user node that drives the balance, points, referral code,
           // unread-rewards icon and version sync. An exception at the money parse skips
           // everything after it, so userLoaded stays false.
           database.child("USERS").child(user.getUid()).addValueEventListener(new ValueEventListener() {
                @Override public void onDataChange(DataSnapshot dataSnapshot) {

                    try {
                        money =(Double.parseDouble(dataSnapshot.child("money").getValue().toString()));
                        // String.valueOf turns a missing node into the text "null", which is why
                        // the check below compares against that string.
                        String referidoCode = String.valueOf(dataSnapshot.child("referido_code").getValue());
                        Log.i("III/mainOnDataChangue", "referidoCode " + referidoCode);
                        if (!referidoCode.equals("null")) { //evite que el valor null sobrescriba los usuarios que ya tienen un refiredoCode
                            MainActivity.referidoCode = referidoCode;
                        }

                        Object unreadCanje = dataSnapshot.child("hasUnreadCanje").getValue();
                        Log.i("III/mainOnDataChangue", "ResUserHasUnreadCanje " + unreadCanje);
                        // When the node is absent the icon and hasUnreadCanje keep their previous
                        // state.
                        if (unreadCanje != null) {
                            hasUnreadCanje = (Boolean) unreadCanje;
                            ImageView ic_premios = findViewById(R.id.imageView_icon_premios);
                            if (hasUnreadCanje) {
                                ic_premios.setImageResource(R.drawable.canje_active);

                            } else {
                                ic_premios.setImageResource(R.drawable.canje);

                            }
                        }
                        String moneyPorReclamarTexto = String.valueOf(dataSnapshot.child("referidos_info").child("money_por_reclamar").getValue());
                        // Example: a missing node gives "null" and so 0.0, while "12.5" parses to
                        // 12.5.
                        moneyPorReclamar = moneyPorReclamarTexto.equals("null") ? 0.0 : Double.parseDouble(moneyPorReclamarTexto);
                        // Writing VERSION fires this listener again; on that pass the stored
                        // version matches, so the sync settles after one extra update. A missing
                        // version node throws on toString, and the catch writes VERSION as well.
                        try {
                            String version = (dataSnapshot.child("version").getValue().toString());
                            Log.i("III", "version: " + version + ", " + "VERSION: " + VERSION);
                            if (!version.equals(VERSION)) {
                                database.child("USERS").child(user.getUid()).child("version").setValue(VERSION);
                                Log.i("III", "version no es igual: " + version);
                            } else {

                            }
                        } catch (Exception e) {
                            database.child("USERS").child(user.getUid()).child("version").setValue(VERSION);
                        }
                        // Points are read in their own try so that a missing points node does not
                        // stop the balance from being shown.
                        try {
                            String puntos = (dataSnapshot.child("puntos").getValue().toString());
                            textPuntos.setText(puntos);
                            textPuntos.startAnimation(animAumento);
                        } catch (Exception e) {

                        }
                        // Same formatting as the price lists: a balance of 1500.0 is shown as
                        // "1.500,00".
                        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.ITALY);
                        otherSymbols.setDecimalSeparator(',');
                        otherSymbols.setGroupingSeparator('.');
                        DecimalFormat df = new DecimalFormat("###,##0.00", otherSymbols);

                        textMoney.setText(df.format(money));
                        userEmail = user.getEmail();
                        // Set only after the balance has been parsed and shown; showBoxDialogAddBs
                        // relies on it to know the balance is real.
                        userLoaded =true;
                        textMoney.startAnimation(animAumento);
                        Log.i("iii", "Start animation aumento");
                    } catch (Exception e) {
                        Log.i("III", "Error en onDataCHange Users: " + e);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
           Log.i("III","after USERS \n");
           // onChildAdded fires once for each message already stored when the listener attaches
           // and once for each new one, so pending messages pop up at startup. Messages leave the
           // node only when their dialog or card deletes them.
           database.child("USERS").child(user.getUid()).child("mensajes").addChildEventListener(new ChildEventListener() {
               @Override public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                   try {
                       Log.i("iii", "MENSAJE: " + dataSnapshot.getValue().toString());
                       processMessage(dataSnapshot.getValue().toString(), dataSnapshot.getKey());
                   } catch (Exception e){
                       Log.i("III","Error en addChildEvenet mensajes: "+e);
                   }
               }
               @Override public void onChildChanged(DataSnapshot dataSnapshot, String s) { }
               @Override public void onChildRemoved(DataSnapshot dataSnapshot) { }
               @Override public void onChildMoved(DataSnapshot dataSnapshot, String s) { }
               @Override public void onCancelled(DatabaseError databaseError) {
               }
           });
           Log.i("III","after USERS mensajes\n");
        } else {
            Log.i("III","a punto if user == null ");
            // Without a user no user listeners are attached, and userEmail carries this marker for
            // other screens.
            userEmail = "NO LOGIN";
        }
        Log.i("III","a punto set buton listeners ");
        //Button click listeners

        buttonMovistar.setOnClickListener(new View.OnClickListener() {
            // The dialog is built inside a try so that a failure while inflating it shows a toast
            // instead of crashing the tap.
            @Override
            public void onClick(View v) {
                try {
                    showBoxDialogBeautyMovistar(MainActivity.this);


                } catch (Exception ex){
                    Toast.makeText(MainActivity.this,"Error, vuelve a abrir la app",Toast.LENGTH_SHORT).show();
                }
            }
        });
        buttonDigitel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showBoxDialogBeautyDigitel(MainActivity.this);
                } catch (Exception ex){
                    Toast.makeText(MainActivity.this,"Error, vuelve a abrir la app",Toast.LENGTH_SHORT).show();
                }

            }
        });
        buttonMovilnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showBoxDialogBeautyMovilnet(MainActivity.this);

                } catch (Exception ex){
                    Toast.makeText(MainActivity.this,"Error, vuelve a abrir la app",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The remaining service buttons go through helper methods; most of those check for a
        // signed-in user first.
        buttonCantv.setOnClickListener(view -> showBoxDialogBeautyCantv(view));
        buttonInter.setOnClickListener(view -> showBoxDialogBeautyInter(view));
        buttonSimpletv.setOnClickListener(view -> showBoxDialogBeautySIMPLETV(view));
        buttonSpotify.setOnClickListener(view -> showBoxDialogBeautySPOTIFY(view));
        buttonOtrasOperadoras.setOnClickListener(view ->  showBoxDialogBeautyOTROSOPERADORES(view));
        buttonCorpoelec.setOnClickListener(view -> showBoxDialogBeautyCORPOELEC(view));

        // The offline recharge card opens its screen whether or not a user is signed in.
        cardRecargaSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Actividad_recarga_offline.class);
                startActivity(intent);
            }
        });
        buttonRecompensas = findViewById(R.id.button_recompensas);
        buttonAddBs = findViewById(R.id.button_addbs);
        buttonPerfil = findViewById(R.id.button_perfil);
        buttonSoporte = findViewById(R.id.button_soporte1);
        buttonAddBs.setOnClickListener(view -> showBoxDialogAddBs(view));
        buttonPerfil.setOnClickListener(view -> showBoxDialogPerfil(view));
        // The current referidoCode is passed on; it is empty until the user snapshot provides one.
        buttonSoporte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user != null){
                    Intent intent = new Intent(MainActivity.this, Soporte.class);
                    intent.putExtra("REFERED_CODE_EXTRA", referidoCode);
                    Log.i("iii/MainActivity"," REFERED_CODE_EXTRA "+referidoCode);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, Login.class);
                    startActivity(intent);
                    Toast.makeText(MainActivity.this,"Debes ingresar primero con tu correo",Toast.LENGTH_SHORT).show();
                }

            }
        });


        // The rewards screen gets the values as currently shown, so texts still at their layout
        // defaults are passed as they are, and userRecharguesCount may still be null.
        buttonRecompensas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user != null){
                    Intent intent = new Intent(MainActivity.this, Variedades.class);
                    intent.putExtra("puntos", textPuntos.getText().toString());
                    intent.putExtra("bs", textMoney.getText().toString());
                    intent.putExtra("recargas", textRecargas.getText().toString());
                    intent.putExtra("userRecharguesCount",userRecharguesCount);
                    intent.putExtra("hasUnreadCanje",hasUnreadCanje);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, Login.class);
                    startActivity(intent);
                    Toast.makeText(MainActivity.this,"Debes ingresar primero con tu correo",Toast.LENGTH_SHORT).show();
                }
            }
        });
    textRecargaOffline.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this, Actividad_recarga_offline.class);
            startActivity(intent);
        }
    });




}

/**
 * First tutorial dialog. It cannot be dismissed without pressing Ok, which starts the blinking on
 * the balance area and opens the second dialog.
 */
private void showTutorial(Context context){
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("TUTORIAL")
            .setCancelable(false).setMessage("1. Crea una cuenta o ingresa con tu cuenta de google. \n" +
            "2. Añade bolivares al sistema para poder realizar recargas. \n" +
            "3. Despues de haber ingresado bolivares podras realizar las recargas que quieras utilizando este mismo saldo.  \n")
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() { @Override
    public void onClick(DialogInterface dialog, int which) {

textBsLabel.startAnimation(animParpadeo);

        textMoney.startAnimation(animParpadeo);
        iconAddBs.setVisibility(View.VISIBLE);
        iconAddBs.startAnimation(animParpadeo);

            buttonAddBs.startAnimation(animParpadeo);
            showAddBsTutorial(MainActivity.this);

        }
    }).create().show();
}
/**
 * Second tutorial dialog. Its Ok saves the done flag with apply, stops all four blinking
 * animations and shows the hidden scroll area again.
 */
private void showAddBsTutorial(Context context){
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("¿Como añadir bolivares?")
            .setCancelable(false).setMessage("Desde arriba puedes añadir Bolivares y ver los que  tienes disponibles.")
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() { @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("execute_miniTutorial",true);
                editor.apply();

                buttonAddBs.setVisibility(View.VISIBLE);
                textBsLabel.clearAnimation();
                textMoney.clearAnimation();
                buttonAddBs.clearAnimation();
                iconAddBs.clearAnimation();

                layoutScroll.setVisibility(View.VISIBLE);

            }
            }).create().show();
}


/**
 * Shows a received message in a selectable text view. Only pressing Ok archives and deletes the
 * message; closing the dialog another way leaves it in the database, so it is shown again the next
 * time the listener attaches.
 */
private void showMessageDialog(Context context,String mensaje, String key,boolean recarga){
    TextView textView = new TextView(this);
    textView.setTextColor(Color.WHITE);
    textView.setText(mensaje);
    textView.setTextSize(16);
    textView.setTextIsSelectable(true);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    lp.setMargins(50,20,0,0);
    textView.setPadding(40,30,0,0);
    textView.setLayoutParams(lp);
    textView.setGravity(Gravity.LEFT);
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle("¡Mensaje nuevo!")

            .setView(textView)
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() { @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Archive entries start with "-". For recharge messages the text is stored as
                    // it is; other messages get a date in dd/MM/yyyy form followed by two spaces.
                    ArrayList<String> data = historyStore.getMessages(user.getUid());
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    String date = sdf.format((Calendar.getInstance()).getTime());
                    data.add((recarga ?  "-"+mensaje:"-"+date+"  "+mensaje));
                    historyStore.saveMessages(user.getUid(),data);

                    // elimina el mensaje ya leido
                    database.child("USERS").child(user.getUid()).
                            child("mensajes").child(key).setValue(null).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(MainActivity.this,"ERROR ENVIANDO MENSAJE",Toast.LENGTH_SHORT).show();
                        }
                    });


                    // Boolean.valueOf yields true only for the text "true", so a flag that was
                    // never set lets the review flow launch.
                    if(!Boolean.valueOf(historyStore.getFlag("review_realizado"))){
                        launchReview();
        }

                }
            }).create().show();

}

    // el mensaje llega con prefijos y la marca "TOK"; se extrae el texto a mostrar
    private void processMessage(String mensaje,String key){
        // The two receipt markers keep the text before the marker, add a space, and append the
        // part between "MENSAJE:" and "TOK". If "TOK" is missing, substring throws, and that
        // exception reaches the catch in the onChildAdded listener, which only logs it.
        ultimoMensaje = mensaje;
        // Only this first marker is matched ignoring case; the second is matched exactly. Example:
        // "Ref1<marker>MENSAJE: listo TOK" becomes "Ref1" + " " + " listo ".
        if(mensaje.toUpperCase(Locale.ROOT).contains("RECARGA DIGITEL REALIZADA"+"MENSAJE:")){
            int inicioMarca = mensaje.toUpperCase(Locale.ROOT).indexOf("RECARGA DIGITEL REALIZADA"+"MENSAJE:");
            int finTexto = mensaje.indexOf("TOK");
            String prefijo =mensaje.substring(0, inicioMarca);
            String texto =mensaje.substring(inicioMarca+ "RECARGA DIGITEL REALIZADA".length()+"MENSAJE:".length(),finTexto);
            mensaje = prefijo+" "+texto;
            ultimoMensaje = mensaje;
            // BadTokenException is caught because the dialog cannot be attached once the activity
            // window is gone; the message then stays unread in the database.
            try {
                showMessageDialog(MainActivity.this,mensaje,key,true);
            }catch (WindowManager.BadTokenException na){
            }
            } else if(mensaje.contains("PAGO DE FACTURA DIGITEL REALIZADO"+"MENSAJE:")){

            int inicioMarca = mensaje.indexOf("PAGO DE FACTURA DIGITEL REALIZADO"+"MENSAJE:");
            int finTexto = mensaje.indexOf("TOK");

            String prefijo =mensaje.substring(0, inicioMarca);
            String texto =mensaje.substring(inicioMarca+ "PAGO DE FACTURA DIGITEL REALIZADO".length()+"MENSAJE:".length(),finTexto);
            mensaje = prefijo+" "+texto;
            ultimoMensaje = mensaje;

            try {

                showMessageDialog(MainActivity.this,mensaje,key,true);

            } catch (WindowManager.BadTokenException na){
            }

        }else if(mensaje.contains("NOTIFINAPP")){
            // Expected form "NOTIFINAPP_text_SUX_rest". For "NOTIFINAPP_Promo_SUX_abc" the text is
            // "Promo" (indices 11 to 16) and the rest starts 5 characters after "_SUX_" begins,
            // giving "abc".
            int inicioMarca = mensaje.indexOf("NOTIFINAPP"+"_");
            int finTexto = mensaje.indexOf("_SUX"+"_");

            String texto =mensaje.substring(inicioMarca+ "NOTIFINAPP".length()+1,finTexto);
            String url =mensaje.substring(finTexto+ "SUX ".length()+1);
            TextView textview_mensaje = findViewById(R.id.textView51);
            TextView textview_url = findViewById(R.id.textView52);
            textview_mensaje.setText(texto);
            textview_url.setText(url);
            // This kind of message goes to the on-screen card instead of a dialog and is never
            // archived in HistoryStore.
            showNotificationCard(key);

        }else {
            // The plain case keeps only the text between "MENSAJE:" and "TOK": "n1 MENSAJE: hola
            // TOK" gives " hola ". When "MENSAJE:" is absent, indexOf gives -1 and the slice
            // starts at index 7.
            int inicioMarca = mensaje.indexOf("MENSAJE:");
            int finTexto = mensaje.indexOf("TOK");
            try {
                String texto =mensaje.substring(inicioMarca+ "MENSAJE:".length(),finTexto);
                mensaje = texto;
                ultimoMensaje = texto;
                showMessageDialog(MainActivity.this,mensaje,key,false);

            } catch (WindowManager.BadTokenException na){

            }
        }
    }

    /**
     * Returns true whenever Gson parses the text into some value without JsonSyntaxException. This
     * includes a JSON array, which the JSONObject built by the caller then rejects with
     * JSONException.
     */
    public static boolean isValidJson(String test) {
        try {
            Gson gson = new Gson();
            gson.fromJson(test, Object.class);
            return true;
        } catch (JsonSyntaxException ex) {
            return false;
        }
    }
    /**
     * Back is consumed and the task is moved behind others, so this activity is neither finished
     * nor destroyed by the back key.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
    /**
     * Delivered on the main thread so the toast can be shown directly. A success unregisters right
     * away, so no further account events reach this activity; a failure keeps it registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AccountResultEvent event){
        Log.i("iii","Se ejecuto el evento mateo: "+"tipo:"+event.tipo);

        if(event.success) {
            ToastHelper.make(MainActivity.this,"+10 puntos", Color.WHITE, Color.parseColor("#0AA3EC")).show();
            EventBus.getDefault().unregister(this);

        } else {
            Toast.makeText(MainActivity.this,"Error al crear usuario nuevo: " + event.error,Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    protected void onDestroy() {
        // Unregistering here balances the registration in onCreate for the case where no success
        // event arrived.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only attached inside the signed-in branch of onCreate, so user is set when the token is
     * written under its uid.
     */
    private void onTokenReceived(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("iii", "Fetching FCM registration token failed", task.getException());
            return;
        }
        // Get new FCM registration token
        String token = task.getResult();
        fcmToken = token;
        database.child("USERS").child(
                user.getUid()).child("token").setValue(token);
    }

    /**
     * A visible overlay here means no TASA snapshot arrived within six seconds. Signed-in users
     * are offered the offline shortcut; others only get a toast.
     */
    private void checkSlowConnection() {
        if(buttonOpacador.getVisibility() == View.VISIBLE){
            if(user != null){
                textRecargaOffline.setVisibility(View.VISIBLE);
                imageRecargaOffline.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(MainActivity.this,"Conexion a internet lenta",Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Opens the chooser dialog for this service only for a signed-in user; otherwise starts Login
     * with a hint toast.
     */
    private void showBoxDialogBeautyCantv(View v) {

        if(user != null){
            try {
                showDialogCantv(MainActivity.this);
            } catch (Exception ex){
                Toast.makeText(MainActivity.this,"Error al abrir dialog cantv: "+ex,Toast.LENGTH_SHORT).show();
            }
        } else {
            startActivity(new Intent(this, Login.class));
            Toast.makeText(MainActivity.this,"Debes ingresar primero con tu correo",Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * Same login guard as the other service buttons; a failure while building the dialog is shown
     * in the toast with the exception text.
     */
    private void showBoxDialogBeautyInter(View v) {

        if(user != null){
            try {
                showDialogInter(MainActivity.this);

            } catch (Exception ex){
                Toast.makeText(MainActivity.this,"Error al abrir dialog inter: "+ex,Toast.LENGTH_SHORT).show();
            }
        } else {
            startActivity(new Intent(this, Login.class));
            Toast.makeText(MainActivity.this,"Debes ingresar primero con tu correo",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Starts the service screen directly, without a chooser, once the user is signed in.
     */
    private void showBoxDialogBeautySIMPLETV(View v) {

        if(user != null){
            try {
                Intent intent = new Intent(getBaseContext(), Actividad_recarga_simpletv.class);
                startActivity(intent);
            } catch (Exception ex){
                Toast.makeText(MainActivity.this,"Error, vuelve a abrir la app",Toast.LENGTH_SHORT).show();
            }
        } else {
            startActivity(new Intent(this, Login.class));
            Toast.makeText(MainActivity.this,"Debes ingresar primero con tu correo",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * No login check here: the screen is opened with the shown balance text under "BS" and the
     * operator name "SPOTIFY".
     */
    private void showBoxDialogBeautySPOTIFY(View v) {
        Intent intent = new Intent(getBaseContext(), Actividad_recarga_andres.class);
        Log.i("III","a punto lanzar activity operadoras, operadora: "+"SPOTIFY");
        intent.putExtra("BS", textMoney.getText().toString());
        intent.putExtra("OperadoraName", "SPOTIFY");
        startActivity(intent);
    }

    /**
     * Requires a signed-in user; any exception from showOtrasOperadoras, including a null operator
     * object before prices load, ends in the error toast and a log line.
     */
    private void showBoxDialogBeautyOTROSOPERADORES(View v) {
        if(user != null){
            try {
               showOtrasOperadoras();
            } catch (Exception e) {
                Toast.makeText(MainActivity.this,"Error al abrir otras operadoras : ",Toast.LENGTH_SHORT).show();
                Log.i("III",e.toString());
            }
        } else {
            startActivity(new Intent(this, Login.class));
            Toast.makeText(MainActivity.this,"Debes ingresar primero con tu correo",Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Passes the same price list, num_postpago and company/product extras that the postpaid option
     * in the chooser dialog sends, but to the corpoelec recharge activity.
     */
    private void showBoxDialogBeautyCORPOELEC(View v) {

            if(user != null){
                try {
                    Intent intent = new Intent(getBaseContext(), Actividad_recarga_corpoelec.class);
                     intent.putStringArrayListExtra("LIST_ITEMS_DIGI", listDigitel);
                     intent.putExtra("num_postpago",this.numPostpago);
                     intent.putExtra("EMPRESA", "digitel"); //para operadora pospago
                     intent.putExtra("PRODUCTO_DIGITEL", "POSTPAGO");
                    startActivity(intent);
                } catch (Exception ex){
                    Toast.makeText(MainActivity.this,"Error, vuelve a abrir la app",Toast.LENGTH_SHORT).show();
                }
            } else {
                startActivity(new Intent(this, Login.class));
                Toast.makeText(MainActivity.this,"Debes ingresar primero con tu correo",Toast.LENGTH_SHORT).show();
            }





    }
    /**
     * Does nothing until requestReviewInfo has obtained a ReviewInfo; the flow result is handled
     * in onReviewFlowComplete.
     */
    void launchReview(){
        if(reviewInfo!=null) {
                reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(task -> onReviewFlowComplete(task));
        }
    }
    /**
     * The flag is set when the flow completes with any outcome, so each user archive asks for a
     * review at most once after a completed flow.
     */
    private void onReviewFlowComplete(Task task) {
        historyStore.setFlag("review_realizado",true);
    }

    /**
     * Signed-out users go straight to the funds screen without bank extras. For signed-in users
     * the screen opens only after the user snapshot has loaded and while the ADDBS switch is not
     * "0".
     */
    private void showBoxDialogAddBs(View v) {

        if(user != null) {
            // Before the user snapshot has loaded, the tap never opens the funds screen: either it
            // asks for a restart, or it seeds the account's missing fields.
            if(!userLoaded) {
                if (Double.parseDouble(textMoney.getText().toString()) > 0) {
                    Toast.makeText(MainActivity.this, "Cierra y abre la aplicacion de nuevo por favor", Toast.LENGTH_SHORT).show();
                } else {
                    auth = FirebaseAuth.getInstance();
                    FirebaseUser currentUser = auth.getCurrentUser();
                    database = FirebaseDatabase.getInstance().getReference();
                   database.child("USERS").child(currentUser.getUid()).child("message").setValue("vacio");
                    // the balance shown is not loaded yet: only an account with no balance on the server gets 0
                    database.child("USERS").child(currentUser.getUid()).child("money").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() == null) database.child("USERS").child(currentUser.getUid()).child("money").setValue(0);
                        }
                        @Override public void onCancelled(DatabaseError databaseError) { }
                    });
                    Toast.makeText(MainActivity.this, "Si presentas errores de conexion por favor escribenos por Whatsapp 0400-0000000", Toast.LENGTH_LONG).show();
                }
                    // Returning here keeps the funds screen closed until userLoaded confirms the
                    // balance came from the server.
                    return;
                }
            // Only the exact text "0" blocks; the empty value before the first price snapshot lets
            // the screen open.
            if(addBsActivo.equals("0")){
                Toast.makeText(MainActivity.this, "SERVICIO NO DISPONIBLE. INTENTA MAS TARDE", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Intent intent = new Intent(getBaseContext(), IngresarFondosOpciones.class);
                intent.putExtra("pagomovil_banco", pagomovilBanco);
                intent.putExtra("pagomovil_cedula", pagomovilCedula);
                intent.putExtra("pagomovil_numero", pagomovilNumero);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getBaseContext(), IngresarFondosOpciones.class);
            startActivity(intent);
        }
    }
    private void showBoxDialogPerfil(View v) {
        if(user != null){
            Log.i("III","a punto abrir perfil if user != null ");
            Log.i("III",user.getEmail());
            Intent intent = new Intent(this, Perfil_user.class);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, Login.class));
            Toast.makeText(MainActivity.this,"Debes ingresar primero con tu correo",Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Requests the review info as soon as the activity starts so that launchReview can run when a
     * message is acknowledged.
     */
    void requestReviewInfo() {
        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> requestFlow = reviewManager.requestReviewFlow();
        requestFlow.addOnCompleteListener(task -> onReviewRequested(task));
    }
    /**
     * On failure reviewInfo stays null, which makes every later launchReview a no-op.
     */
    private void onReviewRequested(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            reviewInfo = task.getResult();
        } else {
            Toast.makeText(this,"Review failed to start",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The chooser uses a plain Dialog with no title and a transparent window background, so only
     * the inflated layout is drawn. Each of the four options starts the same screen with a
     * different PRODUCTO_CANTV value and then dismisses the dialog.
     */
    public void showDialogCantv(Activity underContextActivity) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.layout_dialogox5cantv, null);

        final Dialog dialog = new Dialog(underContextActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView prepago = dialogView.findViewById(R.id.imageView_prepagoCantv);
        prepago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), Actividad_recarga_cantv.class);
                intent.putExtra("PRODUCTO_CANTV", "RESIDENCIAL");
                startActivity(intent);
                dialog.dismiss();
            }
        });
        ImageView empresarial = dialogView.findViewById(R.id.imageView_empresarial);
        empresarial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), Actividad_recarga_cantv.class);
                intent.putExtra("PRODUCTO_CANTV", "EMPRESARIAL");
                startActivity(intent);
                dialog.dismiss();
            }
        });
        ImageView satelital = dialogView.findViewById(R.id.imageView_cantvsatelital);
        satelital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), Actividad_recarga_cantv.class);
                intent.putExtra("PRODUCTO_CANTV", "SATELITAL");
                startActivity(intent);
                dialog.dismiss();
            }
        });
        ImageView aba = dialogView.findViewById(R.id.imageView_aba);
        aba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), Actividad_recarga_cantv.class);
                intent.putExtra("PRODUCTO_CANTV", "ABA");
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same dialog setup as showDialogCantv. The two cards send "prepago" or "postpago" through the
     * click helpers, which also dismiss the dialog.
     */
    public void showDialogInter(Activity underContextActivity) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.layout_dialogox6inter, null);

        final Dialog dialog = new Dialog(underContextActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CardView prepago = dialogView.findViewById(R.id.cv_inter_prepago);
        prepago.setOnClickListener(view -> onInterPrepagoClick(dialog, view));

        CardView postpago = dialogView.findViewById(R.id.cv_inter_postpago);
        postpago.setOnClickListener(view -> onInterPostpagoClick(dialog, view));

        dialog.show();
    }

    /**
     * Both the mobile and fixed-line options send listMovistar and the payall_movistar_minimo
     * limit and differ only in PRODUCTO_MOVISTAR. The postpaid option goes to the query screen
     * through onMovistarPospagoClick.
     */
    public void showBoxDialogBeautyMovistar(Activity underContextActivity) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.layout_dialogox3, null);

        final Dialog dialog = new Dialog(underContextActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView movil = dialogView.findViewById(R.id.imageView6);
        movil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), Actividad_recarga.class);
                // listMovistar is null until the price snapshot arrives; the extra is then null
                // too.
                intent.putStringArrayListExtra("LIST_ITEMS_MOVIS", listMovistar);
                    intent.putExtra("payall_movistar_minimo", payallMovistar);
                    intent.putExtra("PRODUCTO_MOVISTAR", "MOVIL");
                    intent.putExtra("EMPRESA", "movistar");
                startActivity(intent);
                dialog.dismiss();
            }
        });
        ImageView pospago = dialogView.findViewById(R.id.imageView_movistar_pospago);
        pospago.setOnClickListener(view -> {
                    onMovistarPospagoClick(dialog,view);
            });
        ImageView fijo = dialogView.findViewById(R.id.imageView7);
        fijo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), Actividad_recarga.class);
                intent.putStringArrayListExtra("LIST_ITEMS_MOVIS", listMovistar);
                intent.putExtra("payall_movistar_minimo", payallMovistar);
                intent.putExtra("EMPRESA", "movistar");
                intent.putExtra("PRODUCTO_MOVISTAR", "FIJO");
                startActivity(intent);
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * The prepaid option sends listMovilnet and the payall_movilnet_minimo limit; the postpaid
     * option skips the recharge screen and opens the query screen.
     */
    public void showBoxDialogBeautyMovilnet(Activity underContextActivity) {
        Log.i("III","comenzado showBoxDialogBeautyMovilnet");
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.layout_dialogox7movilnet, null);

        final Dialog dialog = new Dialog(underContextActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView prepago = dialogView.findViewById(R.id.imageView_movilnet_prepago);
        prepago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("iii","click primario movilnet imagen: ");
                Intent intent = new Intent(getBaseContext(), Actividad_recarga.class);
                intent.putStringArrayListExtra("LIST_ITEMS_MOVILNET", listMovilnet);
                intent.putExtra("payall_movilnet_minimo", payallMovilnet);
                intent.putExtra("PRODUCTO_MOVILNET", "PREPAGO");
                intent.putExtra("EMPRESA", "movilnet");
                startActivity(intent);
                dialog.dismiss();
            }
        });

        ImageView pospago = dialogView.findViewById(R.id.imageView_movilnet_pospago);
        pospago.setOnClickListener(view -> onMovilnetPospagoClick(dialog,view));

        dialog.show();
    }

    /**
     * Prepaid sends the provider number read from PROVEEDOR_DIGITEL_D1_P2. Postpaid sends
     * num_postpago and requires a signed-in user; the dialog is dismissed on both branches.
     */
    public void showBoxDialogBeautyDigitel(Activity underContextActivity) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.layout_dialogox4, null);

        final Dialog dialog = new Dialog(underContextActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView prepago = dialogView.findViewById(R.id.imageView_prepago);
        prepago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), Actividad_recarga.class);
                intent.putStringArrayListExtra("LIST_ITEMS_DIGI", listDigitel);
                intent.putExtra("proveedor_digitel", proveedorDigitel);
                intent.putExtra("EMPRESA", "digitel"); //para operadora prepago
                intent.putExtra("PRODUCTO_DIGITEL", "PREPAGO");
                startActivity(intent);
                dialog.dismiss();
            }
        });

        ImageView pospago = dialogView.findViewById(R.id.imageView_postpago);
        pospago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user != null){
                    Intent intent = new Intent(getBaseContext(), Actividad_recarga.class);
                    intent.putStringArrayListExtra("LIST_ITEMS_DIGI", listDigitel);
                    intent.putExtra("num_postpago", numPostpago);
                    intent.putExtra("EMPRESA", "digitel"); //para operadora pospago
                    intent.putExtra("PRODUCTO_DIGITEL", "POSTPAGO");
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this,"Debes ingresar primero",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(MainActivity.this, Login.class));
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The request runs asynchronously through OkHttp 2's enqueue, and the callbacks run on a
     * background thread. A new client is built on every call; nothing here caches or retries the
     * result.
     */
    void fetchRechargesCount() throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(rankUrl)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
                    // The body is read on the background thread, because network reads are not
                    // allowed on the main thread, and then handed to the UI thread.
                    @Override
                    public void onResponse(Response response) throws IOException {
                        Log.i("III","MAIN ACTIVITY onResponse  ");
                        String myResponse = response.body().string();
                        Log.i("III","MAIN ACTIVITY onResponse myResponse " +myResponse);
                        MainActivity.this.runOnUiThread(new Runnable() {// actualizar los datos desde el ui thread, de lo contrario no se podrian mostrar
                            @Override
                            public void run() {
                                // A body that is not parseable JSON only shows a toast, and
                                // textRecargas keeps its current text.
                                if(isValidJson(myResponse)){
                                    try {
                                        Log.i("III","MAIN ACTIVITY myResponse of http mongo  " +myResponse);
                                        JSONObject jObject = new JSONObject(myResponse);

                                        // UserRecharguesCountParser turns the JSON into the counts
                                        // object; the screen shows its monthly figure.
                                        userRecharguesCount = UserRecharguesCountParser.parseFromJson(jObject);
                                        Log.i("III","json: "+myResponse);
                                        Log.i("III","userRecharguesCount: "+userRecharguesCount);
                                        Log.i("III","userRecharguesCount.weekly: "+(userRecharguesCount.getWeekly()));
                                        Log.i("III","userRecharguesCount.monthly: "+(userRecharguesCount.getMonthly()));
                                        Log.i("III","userRecharguesCount.daily: "+(userRecharguesCount.getDaily()));
                                        textRecargas.setText(userRecharguesCount.getMonthly().toString());
                                        Log.i("III","MAIN ACTIVITY userRecharguesCount res "+userRecharguesCount);
                                    } catch (JSONException err) {
                                        Log.i("III","MAIN ACTIVITY error on valid json");
                                        // A JSONException at this point is rethrown as a
                                        // RuntimeException on the UI thread.
                                        throw new RuntimeException(err);

                                    }
                                } else {
                                    Log.i("III","MAIN ACTIVITY myResponse res was null");
                                    Toast.makeText(MainActivity.this,"El string recibido http no tiene formato json",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    // Network failures are only logged; userRecharguesCount stays null and the
                    // recharge count is not updated.
                    @Override
                    public void onFailure(Request request, IOException e) {
                        e.printStackTrace();
                        Log.i("iii","HTTP FAILURE");

                    }
                });
    }
    /**
     * The postpaid query needs a signed-in user; the dialog is dismissed either way. The operator
     * key and product code go to the query screen as given.
     */
    private void onMovistarPospagoClick(Dialog dialog, View view) {
        if(user != null){
            openConsultaRecarga("movistar_pospago","45",true,null);
        } else  {
            Toast.makeText(MainActivity.this,"Debes ingresar primero",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, Login.class));
        }
        dialog.dismiss();
    }

    /**
     * Unlike the other postpaid option, this one has no login check before opening the query
     * screen.
     */
    private void onMovilnetPospagoClick(Dialog dialog, View v) {
        openConsultaRecarga("movilnet_pospago","63",true,null);
        dialog.dismiss();
    }
    /**
     * Starts the recharge screen with PRODUCTO_INTER "prepago" and then closes the chooser.
     */
    private void onInterPrepagoClick(Dialog dialog, View v) {
        Intent intent = new Intent(getBaseContext(), Actividad_recarga_inter.class);
        intent.putExtra("PRODUCTO_INTER", "prepago");
        startActivity(intent);
        dialog.dismiss();
    }
    /**
     * Starts the recharge screen with PRODUCTO_INTER "postpago" and then closes the chooser.
     */
    private void onInterPostpagoClick(Dialog dialog, View v) {
        Intent intent = new Intent(getBaseContext(), Actividad_recarga_inter.class);
        intent.putExtra("PRODUCTO_INTER", "postpago");
        startActivity(intent);
        dialog.dismiss();
    }
    /**
     * Starts the query screen only when the Boolean flag is true, passing PRODUCTO and OPERADORA
     * as extras. The flag is unboxed, so it must not be null.
     */
    private void openConsultaRecarga(String OPERADORA, String PRODUCTO, Boolean operadora, ArrayList operadora2) {
        if(operadora) {

            Intent intent = new Intent(getBaseContext(), Actividad_consulta_recarga_andres.class);
            intent.putExtra("PRODUCTO", PRODUCTO);
            intent.putExtra("OPERADORA", OPERADORA);
            startActivity(intent);

        }
    }

/**
 * Puts the shown balance as a CharSequence, not a String, and the mapped operator object as
 * extras.
 */
public void showOtrasOperadoras (){
        Intent i = new Intent(
    getBaseContext(),
    ActivityAnotherOperadoras.class);
    Log.i("III","showBoxDialogBeauty_otras_operadoras , otras_operadoras_info "+otrasOperadorasInfo.toString());
    i.putExtra("bs", textMoney.getText());
    i.putExtra("OtrasOperadorasObj", otrasOperadorasInfo);
    startActivity(i);
}

    /**
     * Shows the notification card and binds its click to this message key. Each call replaces the
     * listener, so the card acts on the key from the most recent call. A click deletes that
     * message node, opens the rewards screen with the current figures and hides the card.
     */
    public void showNotificationCard(String key) {
        cardNotificacion.setVisibility(View.VISIBLE);
        cardNotificacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                database.child("USERS").child(user.getUid()).
                        child("mensajes").child(key).setValue(null).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(MainActivity.this,"ERROR ENVIANDO MENSAJE",Toast.LENGTH_SHORT).show();
                    }
                });
                Intent intent = new Intent(MainActivity.this, Variedades.class);
                intent.putExtra("puntos", textPuntos.getText().toString());
                intent.putExtra("bs", textMoney.getText().toString());
                intent.putExtra("recargas", textRecargas.getText().toString());
                intent.putExtra("userRecharguesCount",userRecharguesCount);
                startActivity(intent);
                cardNotificacion.setVisibility(View.GONE);
            }
        });
    }

}
