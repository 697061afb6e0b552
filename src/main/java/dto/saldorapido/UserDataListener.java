package dto.saldorapido;

import android.util.Log;
import android.view.animation.Animation;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Follows USERS/<uid> for Actividad_recarga: the balance in whole bolivares (validateNumber reads it back as an int)
 * and the money still to be confirmed (money_pendiente), which the funds screens receive as "diferido".
 */
class UserDataListener implements ValueEventListener {

    final Actividad_recarga activity;
    final Animation animation;

    UserDataListener(Actividad_recarga activity, Animation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        try {
            double money = Double.parseDouble(snapshot.child("money").getValue().toString());
            // The balance is shown truncated, e.g. 150.75 shows as 150.
            activity.textViewBalance.setText(String.valueOf((int) money));
            activity.textViewBalance.startAnimation(animation);
            Object pending = snapshot.child("money_pendiente").getValue();
            // Without money_pendiente the previous deferredValue and its text stay as they were.
            if (pending != null) {
                activity.deferredValue = pending.toString();
                activity.textViewConfirmBalance.setText(activity.deferredValue);
            }
        } catch (Exception e) {
            Log.i("III", "Error en onDataCHange Users Actividad recarga: " + e);
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
