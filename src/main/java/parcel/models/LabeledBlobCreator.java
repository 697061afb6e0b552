/*
 * Decodes a UriBlobRecord from a safe-parcel. Field 2 is a nested ChannelInfo, field 3 is a Uri
 * read through the platform's Uri.CREATOR, and field 4 is a byte array. Any other id, including 1,
 * is skipped. Fields left out of the parcel reach the UriBlobRecord constructor as null.
 */
package parcel.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LabeledBlobCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);

        ChannelInfo channelInfo = null;
        Uri uri = null;
        byte[] bytes = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    channelInfo = (ChannelInfo) SafeParcelReader.createParcelable(parcel, header, ChannelInfo.CREATOR);
                    break;
                case 3:
                    // Uri.CREATOR is generically typed, so this result needs no cast, unlike the
                    // ChannelInfo read above.
                    uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 4:
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new UriBlobRecord(channelInfo, uri, bytes);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UriBlobRecord[size];
    }
}
