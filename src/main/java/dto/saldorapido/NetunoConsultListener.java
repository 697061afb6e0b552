package dto.saldorapido;

/** The Netuno postpaid query of Actividad_recarga: as the Digitel one, with 10-digit numbers. */
class NetunoConsultListener extends DigitelConsultListener {

    NetunoConsultListener(Actividad_recarga activity) {
        // 10 is the digit count passed for Netuno numbers.
        super(activity, 10);
    }
}
