/*
 * Decodes a ByteBundle from a safe-parcel. Field 1 is the long, fields 2 to 4 are the three byte
 * arrays, and any other id is skipped. The values are gathered in local variables while the loop
 * walks the object, then handed to the constructor once ensureAtEnd has confirmed that the whole
 * object was read.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ByteBundleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A parcel without field 1 leaves the long at 0, which the constructor accepts.
        long timestamp = 0;
        byte[] primary = null;
        byte[] secondary = null;
        byte[] tertiary = null;

        // If a field appears twice, the value read last is kept.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    timestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    primary = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 3:
                    secondary = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 4:
                    tertiary = SafeParcelReader.createByteArray(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor passes every array through checkNotNull, so this rejects a parcel that
        // lacks any array field.
        return new ByteBundle(timestamp, primary, secondary, tertiary);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ByteBundle[size];
    }
}
