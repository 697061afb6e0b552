/*
 * Carries a server reply holding a status, a deeplink, a universal URL and a code, and makes it
 * Parcelable so it can be passed between Android components. The Parcel constructor reads the four
 * strings in the same order that writeToParcel writes them. CREATOR is what the platform uses to
 * rebuild the object. With the no-argument constructor plus setters, any field that is never set
 * stays null, and Parcel writes and reads that null back as null.
 */
package dto.saldorapido.MODELS;

import android.os.Parcel;
import android.os.Parcelable;

public class BinanceResponseFromServer implements Parcelable {
    private String status;
    private String deeplink;
    private String universalUrl;
    private String code;

    /**
     * Reads must stay in step with writeToParcel. All four values are strings, so reordering
     * either side would silently swap values between fields.
     */
    protected BinanceResponseFromServer(Parcel in) {
        status = in.readString();
        deeplink = in.readString();
        universalUrl = in.readString();
        code = in.readString();
    }

    public static final Creator<BinanceResponseFromServer> CREATOR = new Creator<BinanceResponseFromServer>() {
        @Override
        public BinanceResponseFromServer createFromParcel(Parcel in) {
            return new BinanceResponseFromServer(in);
        }

        @Override
        public BinanceResponseFromServer[] newArray(int size) {
            return new BinanceResponseFromServer[size];
        }
    };

    public BinanceResponseFromServer(String status, String deeplink, String universalUrl, String code) {
        this.status = status;
        this.deeplink = deeplink;
        this.universalUrl = universalUrl;
        this.code = code;
    }

    public BinanceResponseFromServer() {
    }


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }


    public String getDeeplink() {
        return deeplink;
    }

    /**
     * Exposes the code field under this name; setCode is the matching setter.
     */
    public String getErrorCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getUniversalUrl() {
        return universalUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeeplink(String deepLink) {
        this.deeplink = deepLink;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUniversalUrl(String universalUrl) {
        this.universalUrl = universalUrl;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(deeplink);
        dest.writeString(universalUrl);
        dest.writeString(code);
    }
}
