/*
 * Shows one catalogue item from its intent extras: an image pager, name, price and description.
 * Items in the saldo category are priced in points and, after a confirmation dialog, redeemed by
 * starting MyService_andres; other items open SelectMrwOficina with the user's money, points and
 * the item data. The service's outcome arrives as an ActionResultEvent on EventBus, which sends
 * the user back to MainActivity and, after a purchase, opens a WhatsApp message. Points and money
 * are read from static fields filled by Variedades.onCreate.
 */
package dto.saldorapido;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import dto.saldorapido.SERVICIOS.MyService_andres;
import dto.saldorapido.VIEWHOLDER.recyclerView_adapter;

import events.ActionResultEvent;
import x6.ToastHelper;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Variedades_articulo_individual extends AppCompatActivity {
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    public DatabaseReference databaseReference;
    private double precio;
    private String url1, url2, url3, nombre, descripcion, categoria, push_key;
    private ArrayList<String> opciones;
    private String opcion_seleccionada, o0, o1, o2, o3;

    private TextView textView_nombre, textView_precio, textView_descripcion,textView_descuento,textView_precioLabel,textView_descuentoLabel;
    private   CheckBox checkBox;
    private Button btn_comprar;
    /**
     * Delivered on the main thread, so UI work here is allowed. Only successful abonar_recompensa
     * and compra events unregister here; a successful event with any other action does nothing,
     * and a failed event of any action shows a toast and returns to MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActionResultEvent event) {
        Log.i("iii", "Se ejecuto el messagevent marco del variedades");
        if (event.success) {
            if (event.action.equals("abonar_recompensa")) {
                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mainIntent);
                ToastHelper.makeText(Variedades_articulo_individual.this, "Recompensa Canjeada").show();
                // detener EventBus
                EventBus.getDefault().unregister(Variedades_articulo_individual.this);
            } else if (event.action.equals("compra")) {

                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mainIntent);
                ToastHelper.makeText(Variedades_articulo_individual.this, "Compra exitosa, recibiras el producto en 3 dias habiles").show();
                // detener EventBus
                EventBus.getDefault().unregister(Variedades_articulo_individual.this);

                try {
                    // The message text, with item name, price and uid, is URL-encoded as UTF-8
                    // before joining the link; any exception, including no app able to open it,
                    // falls back to a toast.
                    String url = "https://api.whatsapp.com/send?phone=584120000000&text=" + URLEncoder.encode("COMPRA REALIZADA : *" + nombre + "*, PRECIO Bs. *" + precio + "*, *" + FirebaseAuth.getInstance().getCurrentUser().getUid()+"*", "UTF-8");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(Variedades_articulo_individual.this, "Error intentando abrir Whatsapp, escribenos al 0424-0000000", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "Error operacion no exitosa", Toast.LENGTH_SHORT).show();
            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(mainIntent);
        }
    }

    /**
     * Confirming starts the service with the reward key; the result comes back through
     * onMessageEvent, not from this dialog.
     */
    private   void showDialogConfirm(Variedades_articulo_individual context, String title) {

        new AlertDialog.Builder(context)
                .setTitle("Confirmacion")
                .setMessage("Quieres canjear " + precio + " puntos por : " + title)
                .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                        Log.i("iii", "Se empezara el servicio");
                        // Hidden so the reward cannot be requested twice while the service runs;
                        // this class does not make it visible again.
                        btn_comprar.setVisibility(View.INVISIBLE);
                        mAuth = FirebaseAuth.getInstance();
                        user = mAuth.getCurrentUser();
                        Intent i = new Intent(Variedades_articulo_individual.this, MyService_andres.class);
                        i.putExtra("tipo", "abonar_recompensa");
                        i.putExtra("uid", user.getUid());
                        i.putExtra("idRecompensa", push_key);
                        startService(i);
                    }})
                .setNegativeButton("Cancel", null).create().show();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_variedades_articulo_individual);

        textView_nombre = findViewById(R.id.tv_nombre);
        textView_precio = findViewById(R.id.tv_precio);
        textView_descripcion = findViewById(R.id.textView60);
        checkBox=findViewById(R.id.checkBox);
        checkBox.setVisibility(View.INVISIBLE);
        textView_descuento=findViewById(R.id.tv_precio2);
        textView_descuento.setVisibility(View.INVISIBLE);
        btn_comprar=findViewById(R.id.button_consultar2);
        textView_precioLabel=findViewById(R.id.textView77);
        textView_descuentoLabel=findViewById(R.id.textView79);
        textView_descuentoLabel.setVisibility(View.INVISIBLE);

        // Registered before any purchase can start so the service's result event is received;
        // onDestroy unregisters.
        EventBus.getDefault().register(Variedades_articulo_individual.this);
        Log.i("iii", "Variedades.money: "+ Variedades.MONEY);
        // Any failure while reading extras is only logged; fields read after the failing step stay
        // null.
        try {
            Bundle extras = getIntent().getExtras();
            url1 = extras.getString("imagen1");
            url2 = extras.getString("imagen2");
            url3 = extras.getString("imagen3");
            precio = extras.getDouble("precio");
            nombre = extras.getString("nombre");
            // Capitalises only the first letter, e.g. "cAMISA" becomes "Camisa"; an empty name
            // throws and is caught below.
            nombre=nombre.substring(0, 1).toUpperCase() + nombre.substring(1).toLowerCase();
            descripcion = extras.getString("descripcion");
            push_key = extras.getString("push_key");
            categoria = extras.getString("categoria");
            Log.i("iii", "precio: "+precio);
            if(categoria.equals("saldo"))
            { textView_precioLabel.setText("Puntos requeridos: ");}
        } catch (Exception ex) {
            Log.i("III", "Error recibiendo Bundle en Articulo_individual.java :" + ex);
        }

        textView_nombre.setText(nombre);

        //recycler adapter con las imagenes y el indicador de tabs
        String[] listOfUrls = {url1, url2, url3};
        WormDotsIndicator dotsIndicator = findViewById(R.id.worm_dots_indicator);
        final ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new recyclerView_adapter(this, listOfUrls));
        dotsIndicator.setViewPager(pager);

        // Italian-style symbols: 1234.5 is shown as "1.234,50", with at least one integer digit
        // and always two decimals.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.ITALY);
        dfs.setDecimalSeparator(',');
        dfs.setGroupingSeparator('.');
        DecimalFormat formatter = new DecimalFormat("###,##0.00", dfs);

        // Saldo items show the raw double, e.g. "Puntos 500.0", while others use the formatter.
        textView_precio.setText(categoria.equals("saldo")? "Puntos "+precio:"Bs "+formatter.format(precio));
        textView_descripcion.setText(descripcion);
        checkBox.setText("Usar ("+ Variedades.PUNTOS +" puntos ) y obtener descuento.");


        checkBox.setOnCheckedChangeListener((button,isChecked)->{

            if(isChecked)
            {
                // Each point is worth 0.004 Bs here: 2500 points give 10.0, shown as "Bs. 10,00".
                double descuento=Variedades.PUNTOS *0.004;
                textView_descuento.setText("Bs. "+formatter.format(descuento));

            }
            else
            { textView_descuento.setText("Bs. 0,00");}


        } );

        btn_comprar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(categoria.equals("saldo"))
                {
                    // Compares the int points with the double price, so 500 points meet a price of
                    // 500.0 exactly.
                    if(Variedades.PUNTOS >=precio)
                    {
                        showDialogConfirm(Variedades_articulo_individual.this,nombre);
                    }
                    else
                    {
                        Toast.makeText(Variedades_articulo_individual.this,"No tienes suficientes puntos", Toast.LENGTH_SHORT).show();}
                }
                else
                {
                    // Turns a "1.234,50" style string into a double: removing dots gives
                    // "1234,50", then the comma becomes a point, giving 1234.5. A null MONEY or
                    // malformed text throws here.
                    double money=Double.parseDouble(Variedades.MONEY.replace(".","").replace(",","."));
                    Intent intent = new Intent(getBaseContext(), SelectMrwOficina.class);
                    intent.putExtra("bs", money);
                    intent.putExtra("puntos", Variedades.PUNTOS);
                    intent.putExtra("precio", precio);
                    intent.putExtra("nombre", nombre);
                    intent.putExtra("push_key", push_key);
                    startActivity(intent);

                }

            }

        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(Variedades_articulo_individual.this);
        super.onDestroy();
    }

}
