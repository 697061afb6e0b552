package dto.saldorapido;

/** The amount list of Actividad_recarga for this company: read as MovistarAmountListener reads it. */
class CantvPrepaidAmountListener extends MovistarAmountListener {

    /**
     * Adds nothing to MovistarAmountListener. Only the class differs per company.
     */
    CantvPrepaidAmountListener(Actividad_recarga activity) {
        super(activity);
    }
}
