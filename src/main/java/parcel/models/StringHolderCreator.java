/*
 * Decodes a StringHolder from a safe-parcel. Field 2 supplies its string, every other id including
 * 1 is skipped, and ensureAtEnd checks that the object was fully read.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringHolderCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Without field 2, the StringHolder is built with null.
        String text = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringHolder(text);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StringHolder[size];
    }
}
