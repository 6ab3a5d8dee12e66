/*
 * Carries a flag, a service interface and a second binder through a Parcel as fields 1, 2 and 3.
 * The constructor turns the raw service binder into a Service, and writeToParcel turns it back
 * into a binder, so the object round-trips through its creator.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.t10;
import com.google.android.gms.internal.ads.u10;

import ads.ServiceStub;
import ads.Service;

import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

public final class DualBinderParcel extends ParcelableBase {
    public static final Parcelable.Creator<DualBinderParcel> CREATOR = new DualBinderParcelCreator();
    private final boolean enabled;
    private final Service service;

    private final IBinder binder;

    /**
     * The second binder is stored raw and wrapped only on request, while the service binder is
     * converted here, once; a null service binder stays a null service.
     */
    DualBinderParcel(boolean enabled, IBinder serviceBinder, IBinder binderInterfaceBinder) {
        Service service;
        this.enabled = enabled;
        if (serviceBinder == null) {
            service = null;
        } else {
            service = ServiceStub.asInterface(serviceBinder);
        }
        this.service = service;
        this.binder = binderInterfaceBinder;
    }

    public final Service getService() {
        return this.service;
    }

    public final u10 getBinderInterface() {
        IBinder binder = this.binder;
        if (binder == null) {
            return null;
        }
        return t10.O5(binder);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int header = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeBoolean(dest, 1, this.enabled);
        Service service = this.service;
        IBinder serviceBinder = null;
        // A null service is written as a null binder for field 2, which the creator reads back as
        // null, giving a null service again.
        if (service != null) {
            serviceBinder = service.asBinder();
        }
        ParcelWriter.writeIBinder(dest, 2, serviceBinder, false);
        // Field 3 is written after field 2; the creator matches by id, not by position.
        ParcelWriter.writeIBinder(dest, 3, this.binder, false);
        ParcelWriter.finishObjectHeader(dest, header);
    }
}
