package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.q_2;

import parcels.FieldWriter;
import parcels.ParcelableBase;

/**
 * Holds one boolean written as field 1; equality and hash come only from it.
 */
public final class BooleanHolder extends ParcelableBase {
    public static final Parcelable.Creator<BooleanHolder> CREATOR = new BooleanHolderCreator();
    private final boolean flag;


    public BooleanHolder(boolean flag) {
        // The primitive is boxed for s_2.k and unboxed again, so the value is never null.
        this.flag = (Boolean) com.google.android.gms.common.internal.s_2.k(flag);
    }


    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BooleanHolder))
            return false;

        BooleanHolder bw = (BooleanHolder) obj;
        return flag == bw.flag;
    }

    @Override
    public final int hashCode() {
        return q_2.c(flag);
    }


    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Field id 1 must match BooleanHolderCreator.
        int headerStart = FieldWriter.beginObjectHeader(parcel);
        FieldWriter.writeBoolean(parcel, 1, flag);
        FieldWriter.finishObjectHeader(parcel, headerStart);
    }
}
