/*
 * Decodes a StringValue by reading field 1 as its string and skipping any other field. It confirms
 * that the read ended exactly at the object's end before constructing the value.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringValueCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // If field 1 is missing, null reaches the constructor and checkNotNull rejects it.
        String text = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    // If field 1 is repeated, the last value read is kept.
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringValue(text);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StringValue[size];
    }
}
