package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.q_2;

import parcels.FieldWriter;
import parcels.ParcelableBase;

/**
 * Immutable triple of strings written as safe-parcel fields 2, 3 and 4; first and second must be
 * non-null, third may be null.
 */
public class StringTriple extends ParcelableBase {
    public static final Parcelable.Creator<StringTriple> CREATOR = new StringTripleCreator();
    private final String first, second, third;


    public StringTriple(String first, String second, String third) {
        // s_2.k is applied to first and second but not third, so only the third string may be
        // absent.
        this.first = (String) com.google.android.gms.common.internal.s_2.k(first);
        this.second = (String) com.google.android.gms.common.internal.s_2.k(second);
        this.third = third;
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StringTriple))
            return false;

        StringTriple st = (StringTriple) obj;
        // Field-by-field equality through q_2.b, so a null third string matches only another null
        // third string.
        return q_2.b(first, st.first) &&
                q_2.b(second, st.second) &&
                q_2.b(third, st.third);
    }

    @Override
    public int hashCode() {
        return q_2.c(first, second, third);
    }

    public String getThird() {
        return third;
    }

    public String getFirst() {
        return first;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The header must be opened before any field and closed after the last one, so the reader
        // can find where this object ends.
        int headerStart = FieldWriter.beginObjectHeader(parcel);
        // Field ids 2 to 4 must match the ids the creator reads; changing one breaks old parcels.
        FieldWriter.writeString(parcel, 2, getFirst(), false);
        FieldWriter.writeString(parcel, 3, getSecond(), false);
        FieldWriter.writeString(parcel, 4, getThird(), false);
        FieldWriter.finishObjectHeader(parcel, headerStart);
    }

    public String getSecond() {
        return second;
    }
}
