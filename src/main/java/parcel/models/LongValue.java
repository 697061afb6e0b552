package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.q_2;

import parcels.FieldWriter;
import parcels.ParcelableBase;

/**
 * Holds one long written as field 1, with equality by value.
 */
public final class LongValue extends ParcelableBase {
    public static final Parcelable.Creator<LongValue> CREATOR = new LongValueCreator();
    private final long value;

    public LongValue(long value) {
        // The primitive is boxed for s_2.k and unboxed again, so this never rejects a value.
        this.value = (Long) com.google.android.gms.common.internal.s_2.k(value);
    }


    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof LongValue))
            return false;

        LongValue uv = (LongValue) obj;
        return value == uv.value;
    }

    @Override
    public final int hashCode() {
        return q_2.c(value);
    }


    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerStart = FieldWriter.beginObjectHeader(parcel);
        // Field id 1 must match LongValueCreator.
        FieldWriter.writeLong(parcel, 1, value);
        FieldWriter.finishObjectHeader(parcel, headerStart);
    }
}
