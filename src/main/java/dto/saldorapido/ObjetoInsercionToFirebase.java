/*
 * Holds money, message, token and puntos values in public fields; the constructor leaves
 * money_pendiente at its default of 0.0.
 */
package dto.saldorapido;

public class ObjetoInsercionToFirebase {

    public double money;
    public String message;
    public String token;
    public int puntos;
    public double money_pendiente;

    public ObjetoInsercionToFirebase(double money, String message, String token, int puntos) {
        this.money = money;
        this.message = message;
        this.token=token;
        this.puntos=puntos;
    }
}
