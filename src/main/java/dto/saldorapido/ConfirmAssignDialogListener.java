/*
 * Handles the SI button of the assign-number dialog. It shows the screen's progress bar and starts
 * a one-time query on NUMEROS for any entry whose numero equals the chosen number, then hands the
 * result to DuplicateNumberListener.
 */
package dto.saldorapido;

import android.content.DialogInterface;
import android.view.View;

class ConfirmAssignDialogListener implements DialogInterface.OnClickListener {
    final NumberClickListener clickListener;
    final String number;

    ConfirmAssignDialogListener(NumberClickListener numberClickListener, String number) {
        this.clickListener = numberClickListener;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.screen.progressBar.setVisibility(View.VISIBLE);
        clickListener.screen.database.child("NUMEROS").orderByChild("numero").equalTo(number).addListenerForSingleValueEvent(new DuplicateNumberListener(this));
    }
}
