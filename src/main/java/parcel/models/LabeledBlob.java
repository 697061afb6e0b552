package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.q_2;

import java.util.Arrays;

import parcels.FieldWriter;
import parcels.ParcelableBase;

/**
 * Payload with three strings, written as fields 2 to 5; note is the only member that may be null.
 */
public class LabeledBlob extends ParcelableBase {
    public static final Parcelable.Creator<LabeledBlob> CREATOR = new LabeledBlobParcelCreator();
    private final byte[] payload;
    private final String key, note, displayName;

    public LabeledBlob(byte[] payload, String key, String note, String displayName) {
        // payload, key and displayName go through s_2.k, while note does not.
        this.payload = (byte[]) com.google.android.gms.common.internal.s_2.k(payload);
        this.key = (String) com.google.android.gms.common.internal.s_2.k(key);
        this.note = note;
        this.displayName = (String) com.google.android.gms.common.internal.s_2.k(displayName);
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LabeledBlob))
            return false;

        LabeledBlob lb = (LabeledBlob) obj;
        // The payload is compared by content with Arrays.equals, so two separate arrays with the
        // same bytes count as equal.
        return Arrays.equals(payload, lb.payload)
                && q_2.b(key, lb.key)
                && q_2.b(note, lb.note)
                && q_2.b(displayName, lb.displayName);
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int hashCode() {
        // The payload is hashed by content, as equals compares it.
        return q_2.c(Arrays.hashCode(payload), key, note, displayName);
    }

    public String getNote() {
        return note;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Field ids here must stay in step with the creator's switch cases.
        int headerStart = FieldWriter.beginObjectHeader(parcel);
        FieldWriter.writeByteArray(parcel, 2, getPayload(), false);
        FieldWriter.writeString(parcel, 3, getKey(), false);
        FieldWriter.writeString(parcel, 4, getNote(), false);
        FieldWriter.writeString(parcel, 5, getDisplayName(), false);
        FieldWriter.finishObjectHeader(parcel, headerStart);
    }

    public String getKey() {
        return key;
    }
}
