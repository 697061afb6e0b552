package dto.saldorapido;

/** A reward of SISTEMA_RECOMPENSAS as Firebase fills it: its name, the points it needs (in description) and its image. */
public class Recompensas_modelo {

    private String title;
    private String description;
    private String image;

    /**
     * The no-argument constructor lets Firebase create the object when reading a snapshot.
     */
    public Recompensas_modelo() {
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
