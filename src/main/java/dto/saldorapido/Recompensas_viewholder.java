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
    public String getNombre(Recompensas_modelo modelo){
        String name= modelo.getTitle();
        return name;
    }
    // The description field holds the points needed for the reward
    public String getPuntosNecesarios(Recompensas_modelo modelo){
        String price= modelo.getDescription();
        return price;
    }

    public String getUrl(Recompensas_modelo modelo){
        String image=modelo.getImage();
        return image;
    }


    // Binds the text fields and loads the image with Picasso
    void setBlogPost(Recompensas_modelo modelo) {

        String nombre = modelo.getTitle();
        mTitle.setText(nombre);
        String precio = modelo.getDescription();
        mDescription.setText(precio);

        String image = modelo.getImage();
        Picasso.get().load(image).into(mImage);

    }
}
