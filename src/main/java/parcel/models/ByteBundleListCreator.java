/*
 * Decodes a ByteBundleList by reading field 1 as a typed list and rebuilding each element through
 * ByteBundle.CREATOR. Any other field is skipped.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ByteBundleListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // If field 1 never appears, this stays null and the ByteBundleList constructor's
        // checkNotNull rejects it.
        ArrayList list = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    list = SafeParcelReader.createTypedList(parcel, header, ByteBundle.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ByteBundleList(list);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ByteBundleList[size];
    }
}
