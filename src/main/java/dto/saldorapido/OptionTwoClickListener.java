package dto.saldorapido;

import android.view.View;

/** Tapping a bought card of Tarjetas_Compradas offers to delete it. */
class OptionTwoClickListener implements View.OnClickListener {

    final Tarjetas_Compradas activity;

    OptionTwoClickListener(Tarjetas_Compradas activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A null tag means the slot holds no card, as PurchasedCardsListener clears it, so taps
        // there do nothing.
        if (view.getTag() != null) {
            activity.cardSelected = true;
            activity.showDeleteDialog(activity, (String) view.getTag());
        }
    }
}
