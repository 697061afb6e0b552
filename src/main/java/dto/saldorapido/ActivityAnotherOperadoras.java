/*
 * Shows a menu of four digital-service tiles and a rewards help dialog, using an
 * operator-availability object and a balance string taken from the launching intent. Tapping a
 * tile asks that object whether the named operator is active. If it is, the recharge activity
 * opens with the balance and operator name as extras; if not, a toast says it is unavailable. The
 * back arrow and the hardware back key take different paths: the arrow goes through onBackPressed,
 * while onKeyDown catches the key and opens MainActivity instead.
 */
package dto.saldorapido;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import dto.saldorapido.ACTIVIDADES_RECARGAS.Actividad_recarga_andres;
import dto.saldorapido.MODELS.OtrasOperadorasObj;

public class ActivityAnotherOperadoras extends AppCompatActivity {

    /**
     * Read from the "bs" extra and forwarded unchanged under the key "BS", so the two activities
     * use different key spellings for the same value.
     */
    private String balanceBs ;
    public OtrasOperadorasObj otherOperators;
    Animation blinkAnimation;


    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_another_operadoras);
        // Both extras must be present in the launching intent. If the operator extra is missing,
        // otherOperators stays null and every tile click fails inside the try below, showing the
        // error toast rather than crashing.
        otherOperators =(OtrasOperadorasObj) getIntent().getSerializableExtra("OtrasOperadorasObj");
        balanceBs = getIntent().getExtras().getString("bs");
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.parpadeo);


        // Back Button
        ImageView backButton = findViewById(R.id.backButton);
        // Calling onBackPressed directly does not pass through onKeyDown, so this arrow gets the
        // default back behaviour, not the jump to MainActivity.
        backButton.setOnClickListener(view -> onBackClicked(view));

        // Click listeners
        ImageView imageView_netflix = findViewById(R.id.button_netflix);
        ImageView imageView_prime = findViewById(R.id.button_prime);
        ImageView imageView_play = findViewById(R.id.button_playstation);
        ImageView imageView_freefire = findViewById(R.id.button_freefire);

        // The name given to each listener is used twice: as the key for operadoraIsActive and as
        // the "OperadoraName" extra. Both uses must accept the same spelling.
        imageView_netflix.setOnClickListener(new OperatorClickListener("NETFLIX"));
        imageView_prime.setOnClickListener(new OperatorClickListener("PRIME"));
        imageView_play.setOnClickListener(new OperatorClickListener("PLAYSTATION"));
        imageView_freefire.setOnClickListener(new OperatorClickListener("FREEFIRE"));



        //helper rewards

        ImageView imageView_helprewards = findViewById(R.id.imageView_helprewards);
        imageView_helprewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With setCancelable(false), a back press or a tap outside cannot close the
                // dialog; only the Ok button does.
                new AlertDialog.Builder(ActivityAnotherOperadoras.this)
                        .setTitle("Informacion")
                        .setCancelable(false)
                        .setMessage("1. Ganas 3 puntos por cada recarga exitosa que ejecutes. \n" +
                                "2. Para realizar una recarga debes seleccionar la operadora, luego el monto, ingresar el número de teléfono al que deseas " +
                                "obtener el PIN y listo, una vez obtenido el PIN puedes canjearlo para disfrutar de tu servicio. \n")
                        .setPositiveButton("Ok", (dialog, which) -> {
                        }).create().show();
            }
        });



    }


    /**
     * One listener class serves all four tiles and differs only by the operator name it holds.
     */
    class OperatorClickListener implements View.OnClickListener{
        String operatorName;
        public OperatorClickListener(String operatorName){
            this.operatorName = operatorName;
        }
        @Override
        public void onClick(View v){
            // Any exception thrown while checking or launching, such as a null operator object,
            // ends up in the generic error toast below.
            try {
                if (otherOperators.operadoraIsActive(operatorName)){
                    Intent activityRecargar;
                    activityRecargar = new Intent(getBaseContext(),Actividad_recarga_andres.class);
                    Log.i("III","a punto lanzar activity operadoras, operadora: " + operatorName);
                    activityRecargar.putExtra("BS",balanceBs);
                    activityRecargar.putExtra("OperadoraName",operatorName);
                    startActivity(activityRecargar);
                } else {
                    Toast.makeText(ActivityAnotherOperadoras.this
                            ,"La operadora que seleccionaste no se encuentra disponible actualmente"
                            ,Toast.LENGTH_SHORT)
                            .show();
                }

            } catch (Exception ex){
                Toast.makeText(ActivityAnotherOperadoras.this
                        ,"Error, al momento de abrir la operadora solicitada"
                        ,Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Returning true consumes the back key, so this activity is not finished by the default
     * handling; MainActivity is started on top of it instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
