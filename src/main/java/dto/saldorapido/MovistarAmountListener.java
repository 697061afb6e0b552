package dto.saldorapido;

import android.view.View;
import android.widget.AdapterView;

/**
 * Actividad_recarga's amount list: the chosen amount ("1.000,00", "100,00" or "1.000") in whole bolivares, and the
 * total with the rate (the field rate), which validateNumber compares with the balance.
 */
class MovistarAmountListener implements AdapterView.OnItemSelectedListener {

    final Actividad_recarga activity;

    MovistarAmountListener(Actividad_recarga activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
        // Dots are thousands separators and the comma the decimal mark: "1.000,00" becomes
        // 1000.00, then 1000; cents are dropped.
        activity.priceBs = (int) Double.parseDouble(item.replace(".", "").replace(",", "."));
        // The total uses rate as it is at selection time; a later change of rate shows only after
        // the next selection.
        activity.totalToPay = activity.priceBs + activity.rate;
        activity.textView_total.setText("" + activity.totalToPay);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
