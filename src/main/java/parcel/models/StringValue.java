package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.q_2;

import parcels.FieldWriter;
import parcels.ParcelableBase;

/**
 * Holds one non-null string written as field 1.
 */
public final class StringValue extends ParcelableBase {
    public static final Parcelable.Creator<StringValue> CREATOR = new StringValueCreator();
    private final String text;


    public StringValue(String text) {
        // Rejects null, so the text.equals call in equals cannot throw.
        this.text = (String) com.google.android.gms.common.internal.s_2.k(text);
    }


    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof StringValue))
            return false;

        StringValue hv = (StringValue) obj;
        // Compared by string content.
        return text.equals(hv.text);
    }

    @Override
    public final int hashCode() {
        return q_2.c(text);
    }


    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Field id 1 must match StringValueCreator.
        int headerStart = FieldWriter.beginObjectHeader(parcel);
        FieldWriter.writeString(parcel, 1, text, false);
        FieldWriter.finishObjectHeader(parcel, headerStart);
    }
}
