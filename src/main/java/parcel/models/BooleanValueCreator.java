package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Decodes BooleanValue from field 1; a missing field yields false.
 */
public final class BooleanValueCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.K(parcel);
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            // Other ids are skipped so extra fields do not break decoding.
            switch (SafeParcelReader.u(header)) {
                case 1:
                    flag = SafeParcelReader.v(parcel, header);
                    break;
                default:
                    SafeParcelReader.J(parcel, header);
                    break;
            }
        }

        // Checks that reading stopped exactly at the object end.
        SafeParcelReader.t(parcel, end);
        return new BooleanValue(flag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BooleanValue[i];
    }
}
