/*
 * Decodes a BooleanValue by walking the object's fields up to its end. It keeps field 1, skips
 * unknown ids, and requires that the read stop exactly at the end.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BooleanValueCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays false when field 1 is absent, so a field-less object decodes as false.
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
        return new BooleanValue(flag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BooleanValue[size];
    }
}
