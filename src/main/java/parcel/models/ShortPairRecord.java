/*
 * Holds an int code and two shorts, written as fields 1, 2 and 3 through their getters, so a
 * subclass overriding a getter changes the written value. equals and hashCode compare the raw
 * fields, which are declared at the bottom of the class.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ShortPairRecord extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ShortPairRecord> CREATOR = new ShortPairRecordCreator();


    /**
     * No range checks are made, so any int and short values are accepted.
     */
    ShortPairRecord(int code, short first, short second) {
        this.code = code;
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ShortPairRecord))
            return false;

        ShortPairRecord other = (ShortPairRecord) obj;
        return code == other.code
                && first == other.first
                && second == other.second;
    }

    @Override
    public int hashCode() {
        // The three values are boxed and combined into one hash, so records that are equal always
        // hash alike.
        return Objects.hashCode(code, first, second);
    }

    public short getFirst() {
        return first;
    }

    public short getSecond() {
        return second;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids 1 to 3 follow the order code, first, second.
        SafeParcelWriter.writeInt(parcel, 1, getCode());
        SafeParcelWriter.writeShort(parcel, 2, getFirst());
        SafeParcelWriter.writeShort(parcel, 3, getSecond());
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    public int getCode() {
        return code;
    }

    private int code;
    private short first, second;
}
