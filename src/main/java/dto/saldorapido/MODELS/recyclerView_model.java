/*
 * Holds one item for a list display: image references, name, price, stock and description as
 * public Strings, plus a private list of options that can only be read through getOpciones.
 */
package dto.saldorapido.MODELS;

import java.util.ArrayList;

public class recyclerView_model {

    public String image;
    public String image2;
    public String image3;

    public String nombre;
    public String precio;
    public String disponibles;
    public String descripcion;
    private ArrayList<String> opciones;


    /**
     * The options list is kept by reference, so later changes the caller makes to that same list
     * show through getOpciones.
     */
    public recyclerView_model(String image, String image2,String image3, String nombre, String precio, String disponibles, String descripcion, ArrayList<String> opciones) {
        this.image = image;
        this.image2 = image2;
        this.image3 = image3;
        this.nombre = nombre;
        this.precio = precio;
        this.disponibles=disponibles;
        this.descripcion=descripcion;
        this.opciones=opciones;
    }

    /**
     * getOpciones returns null on an object made this way, since opciones is private and nothing
     * in this class sets it afterwards.
     */
    public recyclerView_model() {
    }


    //getters
    public String getDescripcion() {
        return descripcion;
    }

    public String getDisponibles() {
        return disponibles;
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



    public ArrayList<String> getOpciones(){
        return opciones;
    }
    public String getPrecio() {
        return precio;
    }

}
