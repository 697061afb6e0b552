/*
 * Serializes one boolean as field 1 of a safe-parcel object, with equality and hash depending on
 * that value alone. BooleanWrapperCreator reverses the write.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class BooleanWrapper extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BooleanWrapper> CREATOR = new BooleanWrapperCreator();
    private final boolean flag;

    public BooleanWrapper(boolean flag) {
        // Boxing for checkNotNull means the check always passes on a primitive.
        this.flag = Preconditions.checkNotNull(flag);
    }


    @Override
    public final boolean equals(Object obj) {
        // instanceof also screens out null, so no explicit null test is needed.
        if (!(obj instanceof BooleanWrapper))
            return false;

        BooleanWrapper other = (BooleanWrapper) obj;
        return flag == other.flag;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(flag);
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // finishObjectHeader uses the start position returned here to back-fill the object's size;
        // without it the reader could not find the object's end.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, flag);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
