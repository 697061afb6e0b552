/*
 * Holds the views of one reward grid item and binds a Recompensas_modelo to them. The adapter in
 * Recompensas builds it from R.layout.items and calls setRecompensa on every bind. The getters
 * only read fields of the model passed in.
 */
package dto.saldorapido;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class Recompensas_viewholder extends RecyclerView.ViewHolder {


    public TextView mTitle;
    public TextView mDescription;

    public ImageView mImage;

    public CardView cardView;
    public Recompensas_viewholder(@NonNull View itemView) {
        super(itemView);

        mTitle=itemView.findViewById(R.id.item_name);
        mDescription=itemView.findViewById(R.id.item_precio);
       mImage=itemView.findViewById(R.id.item_image);
        cardView=itemView.findViewById(R.id.cardview_base);

    }
    /**
     * The model is passed on each call rather than stored, so the holder keeps no item state
     * between binds.
     */
    public String getNombre(Recompensas_modelo modelo){
        return modelo.getTitle();
    }
    // The description field holds the points needed for the reward
    public String getPuntosNecesarios(Recompensas_modelo modelo){
        return modelo.getDescription();
    }

    public String getUrl(Recompensas_modelo modelo){
        return modelo.getImage();
    }


    // Binds the text fields and loads the image with Picasso
    void setRecompensa(Recompensas_modelo modelo) {

        mTitle.setText(modelo.getTitle());
        mDescription.setText(modelo.getDescription());

        // Picasso loads the image asynchronously and cancels any earlier request on the same
        // ImageView, so a recycled holder does not end up with the previous item's image.
        Picasso.get().load(modelo.getImage()).into(mImage);

    }
}
