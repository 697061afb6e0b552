/*
 * Wraps a single long for safe-parcel transport. Equality and hash depend only on that value, and
 * writeToParcel stores it as field 1.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class LongValue extends AbstractSafeParcelable {
    public static final Parcelable.Creator<LongValue> CREATOR = new LongValueCreator();
    private final long value;

    public LongValue(long value) {
        // The primitive is boxed for checkNotNull and unboxed again, so this never rejects a value.
        this.value = Preconditions.checkNotNull(value);
    }


    @Override
    public final boolean equals(Object obj) {
        // Rejects null and every other type, including a boxed Long.
        if (!(obj instanceof LongValue))
            return false;

        LongValue other = (LongValue) obj;
        return value == other.value;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(value);
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader returns where the length placeholder sits, and finishObjectHeader uses
        // it to fill in the object's size after the long is written.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, value);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
