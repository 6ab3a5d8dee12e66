/*
 * Rebuilds a DualBinderParcel by reading tagged fields until the object's end and passing the
 * collected flag and two binders to its constructor.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class DualBinderParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        IBinder binder = null;
        IBinder serviceBinder = null;
        // Missing fields fall back to false and null here, so an empty object body yields a
        // disabled parcel with no service and no binder.
        boolean enabled = false;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                enabled = ParcelReader.readBoolean(parcel, header);
            } else if (fieldId == 2) {
                serviceBinder = ParcelReader.readIBinder(parcel, header);
            } else if (fieldId != 3) {
                // Any id other than 1, 2 or 3 is skipped, so unfamiliar fields do not stop the
                // read.
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                binder = ParcelReader.readIBinder(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The order matters: the service binder comes second and the plain binder third, matching
        // the constructor's parameters.
        return new DualBinderParcel(enabled, serviceBinder, binder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DualBinderParcel[size];
    }
}
