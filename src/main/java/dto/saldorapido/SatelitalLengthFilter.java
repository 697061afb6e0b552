package dto.saldorapido;

import android.text.InputFilter;

/** The most characters Actividad_recarga's number field takes for this product. */
class SatelitalLengthFilter extends InputFilter.LengthFilter {

    SatelitalLengthFilter(Actividad_recarga activity, int max) {
        // The activity is not kept; only max limits the field.
        super(max);
    }
}
