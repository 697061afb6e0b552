package dto.saldorapido;

/** The Inter postpaid query of Actividad_recarga: as the Digitel one, with 10-digit numbers. */
class InterConsultListener extends DigitelConsultListener {

    /**
     * Only the number length differs from the Digitel query it extends.
     */
    InterConsultListener(Actividad_recarga activity) {
        // 10 is the digit count passed for Inter numbers.
        super(activity, 10);
    }
}
