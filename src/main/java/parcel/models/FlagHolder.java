package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.q_2;

import parcels.FieldWriter;
import parcels.ParcelableBase;

/**
 * Holds one boolean written as field 1.
 */
public class FlagHolder extends ParcelableBase {
    public static final Parcelable.Creator<FlagHolder> CREATOR = new FlagHolderCreator();
    private final boolean flag;


    public FlagHolder(boolean flag) {
        this.flag = flag;
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FlagHolder))
            return false;

        FlagHolder fv = (FlagHolder) obj;
        // Equality and hash depend only on the flag, so there are two classes of value.
        return flag == fv.flag;
    }

    @Override
    public int hashCode() {
        return q_2.c(flag);
    }

    public boolean getFlag() {
        return flag;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field id 1 must match the id the creator reads.
        int headerStart = FieldWriter.beginObjectHeader(parcel);
        FieldWriter.writeBoolean(parcel, 1, getFlag());
        FieldWriter.finishObjectHeader(parcel, headerStart);
    }
}
