/*
 * Refreshes Tarjetas_Compradas each time the cards node changes. It counts the children into the
 * activity's shared count field.
 */
package dto.saldorapido;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/** Shows the first two cards under TARJETAS_VENDIDAS/<uid>; each text keeps its card's key as its tag. */
class PurchasedCardsListener implements ValueEventListener {

    final Tarjetas_Compradas activity;

    PurchasedCardsListener(Tarjetas_Compradas activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Both texts and tags are cleared first, so a card deleted since the last update does not
        // stay on screen. A null tag is what OptionOneClickListener and OptionTwoClickListener
        // check before they offer a delete.
        activity.count = 0;
        activity.optionOneText.setText("");
        activity.optionOneText.setTag(null);
        activity.optionTwoText.setText("");
        activity.optionTwoText.setTag(null);
        for (DataSnapshot card : snapshot.getChildren()) {
            // count ends as the total number of cards, e.g. 3 cards leave count at 3 while only
            // the first two are shown.
            activity.count++;
            if (activity.count == 1) {
                activity.optionOneText.setText(card.getValue().toString());
                activity.optionOneText.setTag(card.getKey());
            } else if (activity.count == 2) {
                activity.optionTwoText.setText(card.getValue().toString());
                activity.optionTwoText.setTag(card.getKey());
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
