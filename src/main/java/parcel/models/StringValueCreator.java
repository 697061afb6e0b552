package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads text from field 1; other ids are skipped.
 */
public final class StringValueCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.K(parcel);
        // If field 1 is missing, null reaches the constructor and s_2.k rejects it.
        String text = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(header)) {
                case 1:
                    text = SafeParcelReader.o(parcel, header);
                    break;
                default:
                    SafeParcelReader.J(parcel, header);
                    break;
            }
        }

        // Confirms the read stopped at end.
        SafeParcelReader.t(parcel, end);
        return new StringValue(text);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StringValue[i];
    }
}
