/*
 * Holds a non-null list whose elements are written as a typed list in field 1. Equality treats the
 * list as a set, ignoring order and duplicates, and hashCode matches this by hashing a HashSet
 * built from the list.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.HashSet;
import java.util.List;

public final class ByteBundleList extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ByteBundleList> CREATOR = new ByteBundleListCreator();
    private final List items;

    public ByteBundleList(List items) {
        this.items = Preconditions.checkNotNull(items);
    }


    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ByteBundleList))
            return false;

        ByteBundleList other = (ByteBundleList) obj;
        // Example: [a, a, b] and [b, a] are equal because each contains every element of the
        // other; element matching relies on the elements' own equals.
        return items.containsAll(other.items)
                && other.items.containsAll(items);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(new HashSet(items));
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeTypedList(parcel, 1, items, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
