/*
 * Reads a BooleanHolder from a safe-parcel by looping over field headers up to the object's end.
 * It takes field 1 as the boolean, skips any other id, and then checks that the end was reached
 * exactly.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BooleanHolderCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A parcel without field 1 yields false.
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BooleanHolder(flag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BooleanHolder[size];
    }
}
