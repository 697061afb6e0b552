/*
 * Wraps one required string that is sent as field 1 of a safe-parcel object; equality and hashing
 * use only that string.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringValue extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringValue> CREATOR = new StringValueCreator();
    private final String text;


    public StringValue(String text) {
        // Null is rejected here with a NullPointerException, which is what lets equals call
        // text.equals without a null check.
        this.text = Preconditions.checkNotNull(text);
    }


    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof StringValue))
            return false;

        StringValue other = (StringValue) obj;
        // String.equals is case-sensitive, so "a" and "A" are not equal.
        return text.equals(other.text);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(text);
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, text, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
