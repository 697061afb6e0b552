/*
 * Carries a single boolean through a safe-parcel as field 1. equals and hashCode look only at that
 * value, and BooleanValueCreator turns field 1 back into an instance.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class BooleanValue extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BooleanValue> CREATOR = new BooleanValueCreator();
    private final boolean flag;

    public BooleanValue(boolean flag) {
        // The primitive is boxed for checkNotNull, so this check cannot fail.
        this.flag = Preconditions.checkNotNull(flag);
    }


    @Override
    public final boolean equals(Object obj) {
        // Returns false for null and for any other type, including a boxed Boolean.
        if (!(obj instanceof BooleanValue))
            return false;

        BooleanValue other = (BooleanValue) obj;
        return flag == other.flag;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(flag);
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header start must be handed to finishObjectHeader so the object's length can be
        // written once the field is in place.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, flag);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
