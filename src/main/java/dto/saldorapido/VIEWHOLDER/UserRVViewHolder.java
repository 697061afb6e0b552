/*
 * Binds one product to a grid card. setData parses the price string and shows it either as rounded
 * points for the "saldo" category or as a bolívar amount converted by the rate in
 * MainActivity.tasaBcv. It then loads the image with Picasso and capitalizes the name. Tapping the
 * image opens the single-article screen with the product's images, price, text fields and id as
 * extras.
 */
package dto.saldorapido.VIEWHOLDER;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import dto.saldorapido.MODELS.User_model;
import dto.saldorapido.MainActivity;
import dto.saldorapido.R;
import dto.saldorapido.Variedades_articulo_individual;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UserRVViewHolder   extends RecyclerView.ViewHolder{
    public TextView nombre;
    public TextView precio;
    public ImageView mImage;

    /**
     * Price as last computed by setData; after a non-saldo bind it holds the converted amount
     * rather than the stored one.
     */
    double prec;


    public UserRVViewHolder(@NonNull View itemView) {
        super(itemView);
        findViews(itemView);
    }


    private void findViews(View itemView) {
        mImage = itemView.findViewById(R.id.item_image);
        nombre = itemView.findViewById(R.id.item_name);
        precio = itemView.findViewById(R.id.item_precio);
    }

    public void setData(final User_model user, final Context context) {
        // Throws NumberFormatException if the stored price is not numeric; getCategoria must also
        // be non-null for the check below.
        prec = Double.parseDouble(user.getPrecio());

        if (user.getCategoria().equals("saldo")) {
            precio.setText("Puntos " + Math.round(prec));
            precio.setTextColor(Color.parseColor("#0575E6"));
            Log.i("iii", "get precio:  " + user.getPrecio());}
        else{
            //decimal con coma
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            // Italian symbols give a comma as decimal separator, and "#0.00" has no grouping, so a
            // price of 2.5 at a rate of 40 shows "Bs. 100,00".
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ITALY);
            decimalFormat.setDecimalFormatSymbols(symbols);
            prec = prec * MainActivity.tasaBcv;
            precio.setText("Bs. " + decimalFormat.format(prec));
        }

        Picasso.get().load(user.getImage()).into(mImage);


        String nombre_usuario = user.getNombre();
        // First letter upper case and the rest lower, so "bOLSA" shows "Bolsa"; an empty name
        // throws on substring(0, 1).
        this.nombre.setText(nombre_usuario.substring(0, 1).toUpperCase() + nombre_usuario.substring(1).toLowerCase());

        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("III", "getNameIn ViewHolder: " + user.getNombre());

                   Intent intent = new Intent(context,Variedades_articulo_individual.class);
                    Bundle extras = new Bundle();
                    extras.putString("imagen1",user.getImage());
                    extras.putString("imagen2",user.getImage2());
                    extras.putString("imagen3",user.getImage3());
                    // Sends prec as it stands at click time: the converted amount for non-saldo
                    // items, and the unrounded points for saldo ones.
                    extras.putDouble("precio",prec);
                    extras.putString("nombre",user.getNombre());
                    extras.putString("descripcion",user.getDescripcion());
                    extras.putString("categoria",user.getCategoria());
                    extras.putString("push_key",user.getId());

                    intent.putExtras(extras);
                    context.startActivity(intent);
                }

        });
    }
}
