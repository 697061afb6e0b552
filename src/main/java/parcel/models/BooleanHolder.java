/*
 * Wraps one boolean for safe-parcel transport. Equality and hashing depend only on that value, and
 * writeToParcel stores it as field 1 inside an object header that BooleanHolderCreator reads back.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class BooleanHolder extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BooleanHolder> CREATOR = new BooleanHolderCreator();
    private final boolean flag;


    public BooleanHolder(boolean flag) {
        // The primitive is boxed for checkNotNull and unboxed again, so the value is never null.
        this.flag = Preconditions.checkNotNull(flag);
    }


    @Override
    public final boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(obj instanceof BooleanHolder))
            return false;

        BooleanHolder other = (BooleanHolder) obj;
        return flag == other.flag;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(flag);
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader returns the position of a length placeholder, and finishObjectHeader
        // needs that position to fill in the object's size after the fields are written.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, flag);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
