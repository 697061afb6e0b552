package dto.saldorapido;

/** The amount list of Actividad_recarga for this company: read as MovistarAmountListener reads it. */
class MovilnetAmountListener extends MovistarAmountListener {

    MovilnetAmountListener(Actividad_recarga activity) {
        // Same amount parsing and total as Movistar; only the class differs.
        super(activity);
    }
}
