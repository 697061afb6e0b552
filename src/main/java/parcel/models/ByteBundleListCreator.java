package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Reads field 1 as a typed list of ByteBundle; other ids are skipped.
 */
public final class ByteBundleListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.K(parcel);
        // If field 1 is absent the list stays null, and the ByteBundleList constructor rejects it.
        ArrayList list = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(header)) {
                case 1:
                    // Each element is decoded through ByteBundle.CREATOR.
                    list = SafeParcelReader.s(parcel, header, ByteBundle.CREATOR);
                    break;
                default:
                    SafeParcelReader.J(parcel, header);
                    break;
            }
        }

        SafeParcelReader.t(parcel, end);
        return new ByteBundleList(list);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ByteBundleList[i];
    }
}
