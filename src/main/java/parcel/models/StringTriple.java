/*
 * Holds three strings, of which the first two are required, and writes them as fields 2, 3 and 4
 * through the getters, so a subclass overriding a getter changes the written value. equals and
 * hashCode use the fields directly.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class StringTriple extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringTriple> CREATOR = new StringTripleCreator();
    private final String first, second, third;


    public StringTriple(String first, String second, String third) {
        // checkNotNull is applied to first and second but not third, so only the third string may be
        // absent.
        this.first = Preconditions.checkNotNull(first);
        this.second = Preconditions.checkNotNull(second);
        this.third = third;
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StringTriple))
            return false;

        StringTriple other = (StringTriple) obj;
        // Field-by-field equality through Objects.equal, so a null third string matches only another
        // null third string.
        return Objects.equal(first, other.first) &&
                Objects.equal(second, other.second) &&
                Objects.equal(third, other.third);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode accepts null entries, so a null third string still hashes. Equal
        // triples give equal hashes because both methods cover the same three fields.
        return Objects.hashCode(first, second, third);
    }

    public String getThird() {
        return third;
    }

    public String getFirst() {
        return first;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, getFirst(), false);
        SafeParcelWriter.writeString(parcel, 3, getSecond(), false);
        // A null third string with writeNull set to false leaves field 4 out of the parcel.
        SafeParcelWriter.writeString(parcel, 4, getThird(), false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    public String getSecond() {
        return second;
    }
}
