/*
 * Carries six public String fields that the full constructor sets together; the no-argument
 * constructor leaves every field null so values can be assigned one by one afterwards.
 */
package dto.saldorapido;

public class ObjetoInsercion_facturacion   {
    public String nombres;
    public String apellidos;
    public String cedula;
    public String telefono;
    public String ciudad;
    public String estado;


    public ObjetoInsercion_facturacion(String nombres, String apellidos, String cedula, String telefono, String ciudad, String estado) {
        this.nombres = nombres;
        this.apellidos = apellidos;
        this.cedula = cedula;
        this.telefono=telefono;
        this.ciudad=ciudad;
        this.estado=estado;
    }
    public ObjetoInsercion_facturacion() {
        super();

    }
}
