/*
 * Rebuilds a BooleanBinderParcel by walking tagged fields up to the object's end, keeping field 1
 * as the flag and field 2 as the binder.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class BooleanBinderParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        IBinder binder = null;
        int end = ParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults, so a parcel without field 1 yields
        // false and one without field 2 yields a null binder.
        boolean enabled = false;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                enabled = ParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 2) {
                // Ids other than 1 and 2 are skipped rather than rejected, so a parcel carrying
                // extra fields still reads.
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                binder = ParcelReader.readIBinder(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new BooleanBinderParcel(enabled, binder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BooleanBinderParcel[size];
    }
}
