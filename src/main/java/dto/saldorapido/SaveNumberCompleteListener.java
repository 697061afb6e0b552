/*
 * Reports the result of writing the number to NUMEROS. On success it shows a toast, puts the new
 * number on the screen and opens MainActivity; on failure it only shows an error toast. It reaches
 * every value it needs by walking back through the duplicate, confirm and click listeners to the
 * screen.
 */
package dto.saldorapido;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SaveNumberCompleteListener implements OnCompleteListener<Void> {
    final DuplicateNumberListener duplicateListener;

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Toast.makeText(duplicateListener.confirmListener.clickListener.screen, "Numero asigando correctamente", Toast.LENGTH_SHORT).show();
            duplicateListener.confirmListener.clickListener.screen.assignedNumberView.setText(duplicateListener.confirmListener.number);
            Intent intent = new Intent(duplicateListener.confirmListener.clickListener.screen, MainActivity.class);
            duplicateListener.confirmListener.clickListener.screen.startActivity(intent);
        } else {
            Toast.makeText(duplicateListener.confirmListener.clickListener.screen, "Error, numero no asignado", Toast.LENGTH_SHORT).show();
        }
    }

    SaveNumberCompleteListener(DuplicateNumberListener duplicateNumberListener) {
        this.duplicateListener = duplicateNumberListener;
    }
}
