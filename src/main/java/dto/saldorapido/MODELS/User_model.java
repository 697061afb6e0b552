/*
 * Plain data holder for a listing: three image references, name, price, stock count, description,
 * id, category and two referral strings, all kept as public Strings that the getters return
 * unchanged. Price and stock are stored as text exactly as given, with no parsing or range checks.
 */
package dto.saldorapido.MODELS;

import java.util.ArrayList;

//la clase user modelo es el pojo que contiene al usuario
public class User_model {

    public String image;
    public String image2;
    public String image3;

    public String nombre;
    public String precio;
    public String disponibles;
    public String descripcion;
    public String id;
    public String categoria;


    public String referedBy;
    public String referido_code;


    /**
     * Each argument is stored as given and may be null; nothing here trims, converts or validates
     * the values.
     */
    public User_model(String image, String image2, String image3, String nombre, String precio, String disponibles, String descripcion, ArrayList<String> opciones, String id, String categoria, String referedBy, String referido_code) {
        this.image = image;
        this.image2 = image2;
        this.image3 = image3;
        this.nombre = nombre;
        this.precio = precio;
        this.disponibles=disponibles;
        this.descripcion=descripcion;
        this.id=id;
        this.categoria=categoria;
        this.referedBy=referedBy;
        this.referido_code=referido_code;


    }

    /**
     * Every field stays null after this constructor; because all fields are public, they can be
     * assigned directly afterwards.
     */
    public User_model() {

    }


    //getters
    public String getCategoria() {
        return categoria;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getDisponibles() {
        return disponibles;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImage2() {
        return image2;
    }
    public String getImage3() {
        return image3;
    }

    public String getNombre() {
        return nombre;
    }


    public String getPrecio() {
        return precio;
    }

    public String getReferedBy() {
        return referedBy;
    }


    /**
     * Returns the referral code as stored, which is null when the empty constructor was used and
     * the field was never set.
     */
    public String getreferido_code() {
        return referido_code;
    }
}
