/*
 * Holds a typed list, which may be null, and writes it as field 1 of a safe-parcel object through
 * getItems. A subclass that overrides getItems therefore controls what is serialized, while equals
 * and hashCode keep using the field.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.HashSet;
import java.util.List;

public class ListHolder extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ListHolder> CREATOR = new ListHolderCreator();
    private final List items;


    ListHolder(List items) {
        this.items = items;
    }


    // Lists are compared as sets; two missing lists are equal.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ListHolder))
            return false;

        ListHolder other = (ListHolder) obj;
        // Example: [x, y, x] and [y, x] are equal, but a null list and an empty list are not,
        // because only the both-null case passes the first test.
        return items == null && other.items == null
                || items != null && other.items != null && items.containsAll(other.items)
                && other.items.containsAll(items);
    }

    @Override
    public int hashCode() {
        // Hashed as a set, as equals compares; a missing list hashes as null.
        return Objects.hashCode(items == null ? null : new HashSet(items));
    }

    public List getItems() {
        return items;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // A null list with writeNull set to false writes no field 1, so the reader sees it as
        // absent.
        SafeParcelWriter.writeTypedList(parcel, 1, getItems(), false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
