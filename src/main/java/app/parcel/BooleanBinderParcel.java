/*
 * Carries a boolean flag and an optional binder across a Parcel as fields 1 and 2, paired with its
 * creator, which reads the same ids back.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.t10;
import com.google.android.gms.internal.ads.u10;

import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

public final class BooleanBinderParcel extends ParcelableBase {
    public static final Parcelable.Creator<BooleanBinderParcel> CREATOR = new BooleanBinderParcelCreator();
    private final boolean enabled;

    private final IBinder binder;

    BooleanBinderParcel(boolean enabled, IBinder binder) {
        this.enabled = enabled;
        this.binder = binder;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Returns null when no binder was received; otherwise the raw binder is wrapped through t10.O5
     * on each call, without caching.
     */
    public final u10 getBinderInterface() {
        IBinder binder = this.binder;
        if (binder == null) {
            return null;
        }
        return t10.O5(binder);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields go between the object header calls so the reader can find where this object ends;
        // ids 1 and 2 must match the creator's checks.
        int header = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeBoolean(dest, 1, isEnabled());
        ParcelWriter.writeIBinder(dest, 2, this.binder, false);
        ParcelWriter.finishObjectHeader(dest, header);
    }
}
