/*
 * Receives the one-time query result for the chosen number. If any NUMEROS entry already holds
 * that number, it warns the user and hides the progress bar. Otherwise it writes the number to
 * NUMEROS/<uid>/numero and passes the outcome to SaveNumberCompleteListener. It reaches the screen
 * through the confirm listener and its click listener.
 */
package dto.saldorapido;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class DuplicateNumberListener implements ValueEventListener {
    final ConfirmAssignDialogListener confirmListener;

    DuplicateNumberListener(ConfirmAssignDialogListener confirmAssignDialogListener) {
        this.confirmListener = confirmAssignDialogListener;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        if (snapshot.exists()) {
            Toast.makeText(confirmListener.clickListener.screen, "El numero ya esta asignado a otro usuario", Toast.LENGTH_SHORT).show();
            confirmListener.clickListener.screen.progressBar.setVisibility(View.INVISIBLE);
        } else {
            //SI NO EXISTE EN LA BASE DE DATOS SOLO LO GUARDA PARA SER ASIGNADO AL USUARIO
            try {
                // The catch only sees exceptions thrown while starting the write, such as a null
                // current user. A write that fails later is reported through the completion
                // listener.
                confirmListener.clickListener.screen.database.child("NUMEROS").child(confirmListener.clickListener.screen.currentUser.getUid()).child("numero")
                        .setValue(confirmListener.number).addOnCompleteListener(new SaveNumberCompleteListener(this));

            } catch (Exception e) {
                Toast.makeText(confirmListener.clickListener.screen, "Error estableciendo numero", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
