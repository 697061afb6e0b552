package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads field 1 as a boolean and builds a FlagValue; absence gives false.
 */
public final class FlagCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.K(parcel);
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            // Unknown ids are skipped rather than rejected.
            switch (SafeParcelReader.u(header)) {
                case 1:
                    flag = SafeParcelReader.v(parcel, header);
                    break;
                default:
                    SafeParcelReader.J(parcel, header);
                    break;
            }
        }

        // Confirms the read stopped at end.
        SafeParcelReader.t(parcel, end);
        return new FlagValue(flag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FlagValue[i];
    }
}
