package dto.saldorapido;

/**
 * Direccion de los servidores de la app: la propiedad del sistema "saldorapido.servidor" cuando esta puesta,
 * si no la direccion tal como esta escrita en el codigo.
 */
public class Servidor {

    public static String direccion(String escrita) {
        return System.getProperty("saldorapido.servidor", escrita);
    }
}
