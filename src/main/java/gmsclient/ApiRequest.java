/*
 * Carries a GMS call's values across a Parcel as a single Bundle. writeToParcel writes only that
 * bundle, and CREATOR reads it back into a new request.
 */
package gmsclient;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** The request a GMS remote call sends: its values as one bundle. */
public final class ApiRequest implements Parcelable {
    public final Bundle values;

    public ApiRequest(Bundle values) {
        this.values = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }

    public static final Creator<ApiRequest> CREATOR = new Creator<ApiRequest>() {
        @Override
        public ApiRequest createFromParcel(Parcel source) {
            // The class loader given here is the one the bundle uses to unmarshal any custom
            // Parcelable values it holds.
            return new ApiRequest(source.readBundle(ApiRequest.class.getClassLoader()));
        }

        @Override
        public ApiRequest[] newArray(int size) {
            return new ApiRequest[size];
        }
    };
}
