package dto.saldorapido;

/** The amount list of Actividad_recarga for this company: read as MovistarAmountListener reads it. */
class CantvSatelliteAmountListener extends MovistarAmountListener {

    /**
     * Adds nothing to MovistarAmountListener. Only the class differs per company.
     */
    CantvSatelliteAmountListener(Actividad_recarga activity) {
        super(activity);
    }
}
