package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.q_2;

import parcels.FieldWriter;
import parcels.ParcelableBase;

/**
 * Holds one boolean written as field 1; shares its layout with BooleanHolder.
 */
public final class BooleanWrapper extends ParcelableBase {
    public static final Parcelable.Creator<BooleanWrapper> CREATOR = new BooleanWrapperCreator();
    private final boolean flag;

    public BooleanWrapper(boolean flag) {
        // Boxing for s_2.k means the check always passes on a primitive.
        this.flag = (Boolean) com.google.android.gms.common.internal.s_2.k(flag);
    }


    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BooleanWrapper))
            return false;

        BooleanWrapper bw = (BooleanWrapper) obj;
        return flag == bw.flag;
    }

    @Override
    public final int hashCode() {
        return q_2.c(flag);
    }


    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Field id 1 must stay in step with BooleanWrapperCreator.
        int headerStart = FieldWriter.beginObjectHeader(parcel);
        FieldWriter.writeBoolean(parcel, 1, flag);
        FieldWriter.finishObjectHeader(parcel, headerStart);
    }
}
