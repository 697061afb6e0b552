package dto.saldorapido;

import android.os.Bundle;

/**
 * Pago movil al Banco de Venezuela: la misma pantalla que IngresarFondos_pagoMovil (datos para
 * pagar, copiar, reclamar el pago con "abonar_pago"), con los datos de la cuenta en ese banco.
 */
public class IngresarFondos_pagoMovil_bdv extends IngresarFondos_pagoMovil {

    @Override
    protected void onCreate(Bundle bundle) {
        // The extras are set before super.onCreate so the parent screen reads this bank's details.
        getIntent().putExtra("pagomovil_banco", "0102 BANCO DE VENEZUELA");
        getIntent().putExtra("pagomovil_cedula", "500000000");
        getIntent().putExtra("pagomovil_numero", "04240000000");
        super.onCreate(bundle);
    }
}
