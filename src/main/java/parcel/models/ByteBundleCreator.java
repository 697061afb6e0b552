package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds ByteBundle from fields 1 to 4 and skips any other id.
 */
public final class ByteBundleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.K(parcel);
        // A missing timestamp field leaves 0, and a missing array stays null.
        long timestamp = 0;
        byte[] primary = null;
        byte[] secondary = null;
        byte[] tertiary = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.B(parcel);
            switch (SafeParcelReader.u(header)) {
                case 1:
                    timestamp = SafeParcelReader.F(parcel, header);
                    break;
                case 2:
                    primary = SafeParcelReader.g(parcel, header);
                    break;
                case 3:
                    secondary = SafeParcelReader.g(parcel, header);
                    break;
                case 4:
                    tertiary = SafeParcelReader.g(parcel, header);
                    break;
                default:
                    SafeParcelReader.J(parcel, header);
                    break;
            }
        }

        SafeParcelReader.t(parcel, end);
        // The constructor passes every array through s_2.k, so this rejects a parcel that lacks
        // any array field.
        return new ByteBundle(timestamp, primary, secondary, tertiary);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ByteBundle[i];
    }
}
