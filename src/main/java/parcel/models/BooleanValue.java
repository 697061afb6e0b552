package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.q_2;

import parcels.FieldWriter;
import parcels.ParcelableBase;

/**
 * Holds one boolean written as field 1, with equality by value.
 */
public final class BooleanValue extends ParcelableBase {
    public static final Parcelable.Creator<BooleanValue> CREATOR = new BooleanValueCreator();
    private final boolean flag;

    public BooleanValue(boolean flag) {
        // The primitive is boxed for s_2.k, so this check cannot fail.
        this.flag = (Boolean) com.google.android.gms.common.internal.s_2.k(flag);
    }


    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BooleanValue))
            return false;

        BooleanValue bw = (BooleanValue) obj;
        return flag == bw.flag;
    }

    @Override
    public final int hashCode() {
        return q_2.c(flag);
    }


    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Field id 1 must match BooleanValueCreator.
        int headerStart = FieldWriter.beginObjectHeader(parcel);
        FieldWriter.writeBoolean(parcel, 1, flag);
        FieldWriter.finishObjectHeader(parcel, headerStart);
    }
}
