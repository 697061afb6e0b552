/*
 * Holds a long and three byte arrays, none of which may be null, and compares and hashes them by
 * content. It writes them as fields 1 to 4 in that order, and ByteBundleCreator rebuilds an
 * instance through the package-private constructor.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

public final class ByteBundle extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ByteBundle> CREATOR = new ByteBundleCreator();
    private final byte[] primary, secondary, tertiary;
    private final long timestamp;

    /**
     * A null array fails checkNotNull with a NullPointerException; an empty array is accepted.
     */
    ByteBundle(long timestamp, byte[] primary, byte[] secondary, byte[] tertiary) {
        this.timestamp = timestamp;
        this.primary = Preconditions.checkNotNull(primary);
        this.secondary = Preconditions.checkNotNull(secondary);
        this.tertiary = Preconditions.checkNotNull(tertiary);
    }


    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ByteBundle))
            return false;

        ByteBundle other = (ByteBundle) obj;
        // Arrays.equals compares contents, so bundles built from two distinct arrays that both
        // hold {1, 2} are equal when the long and the other arrays also match.
        return timestamp == other.timestamp
                && Arrays.equals(primary, other.primary)
                && Arrays.equals(secondary, other.secondary)
                && Arrays.equals(tertiary, other.tertiary);
    }

    @Override
    public final int hashCode() {
        // The arrays are hashed by content, as equals compares them.
        return Objects.hashCode(timestamp, Arrays.hashCode(primary), Arrays.hashCode(secondary), Arrays.hashCode(tertiary));
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, this.timestamp);
        // Passing false for writeNull has no effect here, because the constructor guarantees that
        // every array is non-null.
        SafeParcelWriter.writeByteArray(parcel, 2, this.primary, false);
        SafeParcelWriter.writeByteArray(parcel, 3, this.secondary, false);
        SafeParcelWriter.writeByteArray(parcel, 4, this.tertiary, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
