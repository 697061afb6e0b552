/*
 * Renews a user's profile on a shared account found in Firestore by the email typed in the renew
 * dialog. A click refreshes the activity's auth, user and database fields, shows the spinner and
 * queries `NETFLIX_ACCOUNTS` by `correo_user`. `handleRenewQuery` looks for the current uid inside
 * each matching document's `perfiles` text, takes the profile key from just before it, and either
 * refuses an already renewed profile or sets that profile's `renovar` flag. `RenewSuccessListener`
 * confirms the update and closes the dialog.
 */
package dto.saldorapido.ACTIVIDADES_RECARGAS;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import x6.ToastHelper;

class RenewClickListener implements View.OnClickListener {

    final Actividad_recarga_comprapantallas screen;
    final ProgressBar progressBar;
    final EditText emailText;
    final Dialog dialog;
    final Activity hostActivity;


    RenewClickListener(Actividad_recarga_comprapantallas screen, ProgressBar progressBar, EditText emailText, Dialog dialog, Activity activity) {
        this.screen = screen;
        this.progressBar = progressBar;
        this.emailText = emailText;
        this.dialog = dialog;
        this.hostActivity = activity;

    }

    @Override
    public void onClick(View view) {

        // These writes replace the activity's shared fields, so the purchase flow afterwards uses
        // the values fetched here.
        screen.auth = FirebaseAuth.getInstance();
        screen.user = screen.auth.getCurrentUser();
        screen.databaseRef = FirebaseDatabase.getInstance().getReference();
        progressBar.setVisibility(View.VISIBLE);
        // The email is matched exactly as typed, so extra spaces or different letter case will not
        // match.
        screen.firestore.collection("NETFLIX_ACCOUNTS")
                .whereEqualTo("correo_user", emailText.getText().toString())
                .get()
                .addOnCompleteListener(task -> handleRenewQuery(dialog, hostActivity, task));

    }


    /**
     * Every matching document is checked in turn, and each one can show its own toast and cancel
     * the dialog.
     */
    private void handleRenewQuery(Dialog dialog, Activity activity, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            for (QueryDocumentSnapshot document : task.getResult()) {
                // `perfiles` is searched as its `toString()` text rather than read as a map, so
                // the parsing below depends on that string layout.
                String profilesData = document.getData().get("perfiles").toString();
                Log.i("iii", profilesData);
                if(profilesData.contains(screen.user.getUid())){
                    int n = profilesData.indexOf(screen.user.getUid());
                    // The slice runs from 7 characters before the uid up to the first "}" after
                    // it, so if the uid starts at index 20 it begins at 13 and covers this
                    // profile's entry.
                    String usuario_perfil = profilesData.substring(n - 7, profilesData.indexOf("}", n));
                    Log.i("iii", "renovo: " + usuario_perfil);
                    // Any "true" inside the slice counts as already renewed, whatever key it
                    // belongs to.
                    boolean renovo = usuario_perfil.contains("true");
                    if (renovo) {
                        ToastHelper.error(
                                screen,
                                "ERROR: este perfil ya fue renovado, por favor no intentes renovarlo de nuevo hasta el fin del mes",
                                Toast.LENGTH_LONG
                        ).show();
                        dialog.cancel();
                        return;
                    } else {
                        // The profile key is the single character seven places before the user id
                        String perfil = profilesData.substring(n - 7, n - 6);
                        Toast.makeText(activity, "Renovando Perfil... "+perfil, Toast.LENGTH_SHORT).show();
                        DocumentReference accountRef = screen.firestore.collection("NETFLIX_ACCOUNTS").document(document.getId());

                        // The dotted path updates only the `renovar` field of that profile and
                        // leaves the rest of the `perfiles` map unchanged.
                        accountRef.update("perfiles."+perfil+".renovar", true)
                                .addOnSuccessListener(new RenewSuccessListener(this, dialog));

                    }
                }
                else{
                    // The error shows when the signed-in uid appears nowhere in the account's
                    // profiles.
                    ToastHelper.error(screen,"ERROR: Id no asociado al correo").show();

                    dialog.cancel();
                }
            }
            // With no matching documents the loop does nothing, so this check is the only feedback
            // for an unknown email.
            if (task.getResult().getDocuments().isEmpty()){
                ToastHelper.error(screen, "Correo no existe").show();
                dialog.cancel();}
        } else {
            // A failed query is only logged, so the spinner keeps turning and the dialog stays
            // open until cancel is pressed.
            Log.d("iii", "Error getting documents: ", task.getException());
        }
    }




}
