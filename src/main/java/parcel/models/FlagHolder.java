/*
 * Non-final boolean wrapper whose writeToParcel reads the value through getFlag. A subclass that
 * overrides getFlag therefore changes what is serialized, but not what equals and hashCode
 * compare, since those use the field directly.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class FlagHolder extends AbstractSafeParcelable {
    public static final Parcelable.Creator<FlagHolder> CREATOR = new FlagHolderCreator();
    private final boolean flag;


    public FlagHolder(boolean flag) {
        // No null check is needed, since a primitive boolean cannot be null.
        this.flag = flag;
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FlagHolder))
            return false;

        FlagHolder other = (FlagHolder) obj;
        return flag == other.flag;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(flag);
    }

    public boolean getFlag() {
        return flag;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // Field 1 is the only field this object writes.
        SafeParcelWriter.writeBoolean(parcel, 1, getFlag());
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
