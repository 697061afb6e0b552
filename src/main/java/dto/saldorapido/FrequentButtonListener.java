/*
 * Requests READ_CONTACTS with request code 11 when it is not granted, then opens the contact
 * picker with request code 7. The picked contact comes back to the activity's onActivityResult
 * under code 7.
 */
package dto.saldorapido;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Actividad_recarga's contacts button: asks for the contacts permission and opens the contact picker (request 7). */
class FrequentButtonListener implements View.OnClickListener {

    final Actividad_recarga activity;

    FrequentButtonListener(Actividad_recarga activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // The permission request is asynchronous, and the picker starts right after it without
            // waiting for the answer.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 11);
        }
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 7);
    }
}
