/*
 * Rebuilds an AuthenticatorRecord from a safe-parcel. It first validates the object header to
 * learn where the object ends, then reads field headers one at a time up to that end and stores
 * ids 1 to 8 in local variables. Any other id is skipped, so a parcel that carries extra fields
 * still decodes. Any field absent from the parcel stays null. After the loop, ensureAtEnd checks
 * that the read position landed exactly on the end, and the eight values are passed to the
 * AuthenticatorRecord constructor in field-id order.
 */
package parcel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse;

public final class AuthenticatorRecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the parcel position just past this object; the loop below must not
        // read beyond it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String firstText = null, secondText = null;
        byte[] bytes = null;
        ClientDataRecord clientDataRecord = null;
        ExtensionRecord extensionRecord = null;
        AuthenticatorErrorResponse errorResponse = null;
        ExtraRecord extraRecord = null;
        String lastText = null;

        // Field order in the parcel does not matter, and if an id appears twice the later value
        // overwrites the earlier one.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    firstText = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    secondText = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 4:
                    // Nested objects are decoded by the child type's CREATOR, and the reader then
                    // moves the position to the end of that field.
                    clientDataRecord = (ClientDataRecord) SafeParcelReader.createParcelable(parcel, header, ClientDataRecord.CREATOR);
                    break;
                case 5:
                    extensionRecord = (ExtensionRecord) SafeParcelReader.createParcelable(parcel, header, ExtensionRecord.CREATOR);
                    break;
                case 6:
                    // Field 6 is decoded through AuthenticatorErrorResponse.CREATOR.
                    errorResponse = SafeParcelReader.createParcelable(parcel, header, AuthenticatorErrorResponse.CREATOR);
                    break;
                case 7:
                    extraRecord = (ExtraRecord) SafeParcelReader.createParcelable(parcel, header, ExtraRecord.CREATOR);
                    break;
                case 8:
                    lastText = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        // Throws a parse error when the read position is not equal to end, for example when the
        // last field's declared size ran past the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AuthenticatorRecord(firstText, secondText, bytes, clientDataRecord, extensionRecord, errorResponse, extraRecord, lastText);
    }

    @Override
    public final Object[] newArray(int size) {
        // Used to build typed arrays of this record; every slot starts as null.
        return new AuthenticatorRecord[size];
    }
}
