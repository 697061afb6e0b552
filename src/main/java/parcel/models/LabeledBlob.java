/*
 * Carries a byte payload and three strings, of which only the note may be null. writeToParcel
 * emits payload, key, note and display name as fields 2 to 5 through the getters, so a subclass
 * overriding a getter changes the serialized value. equals and hashCode read the fields directly,
 * comparing the payload by content and the strings with null-safe equality.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

public class LabeledBlob extends AbstractSafeParcelable {
    public static final Parcelable.Creator<LabeledBlob> CREATOR = new LabeledBlobParcelCreator();
    private final byte[] payload;
    private final String key, note, displayName;

    public LabeledBlob(byte[] payload, String key, String note, String displayName) {
        // payload, key and displayName go through checkNotNull, while note does not.
        this.payload = Preconditions.checkNotNull(payload);
        this.key = Preconditions.checkNotNull(key);
        this.note = note;
        this.displayName = Preconditions.checkNotNull(displayName);
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LabeledBlob))
            return false;

        LabeledBlob other = (LabeledBlob) obj;
        // Objects.equal treats two null notes as equal, and a null note as unequal to any string.
        return Arrays.equals(payload, other.payload)
                && Objects.equal(key, other.key)
                && Objects.equal(note, other.note)
                && Objects.equal(displayName, other.displayName);
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int hashCode() {
        // The payload is hashed by content, as equals compares it.
        return Objects.hashCode(Arrays.hashCode(payload), key, note, displayName);
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns the stored array itself, so a caller that changes its bytes changes this object's
     * equality and hash.
     */
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeByteArray(parcel, 2, getPayload(), false);
        SafeParcelWriter.writeString(parcel, 3, getKey(), false);
        // With writeNull set to false, a null note produces no field 4 at all, so a reader sees
        // the field as absent.
        SafeParcelWriter.writeString(parcel, 4, getNote(), false);
        SafeParcelWriter.writeString(parcel, 5, getDisplayName(), false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    public String getKey() {
        return key;
    }
}
