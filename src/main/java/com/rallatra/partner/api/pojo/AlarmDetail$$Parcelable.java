/*
 * Android Parcelable wrapper that flattens an AlarmDetail into a Parcel and rebuilds it. It uses
 * an IdentityCollection so that one instance written twice through the same map is stored once and
 * read back as one object. CREATOR drives reading, and write and read must agree on field order.
 */
package com.rallatra.partner.api.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AlarmDetail$$Parcelable
        implements Parcelable, ParcelWrapper<AlarmDetail>
{

    private AlarmDetail alarmDetail$$0;

    public AlarmDetail$$Parcelable(AlarmDetail alarmDetail$$0) {
        this.alarmDetail$$0 = alarmDetail$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(alarmDetail$$0, parcel$$2, flags, new IdentityCollection());
    }

    public static void write(AlarmDetail alarmDetail$$1, Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(alarmDetail$$1);
        // If this object was already seen through this map, only its key is written: a second
        // write of the same object after key k was assigned emits just k.
        if (identity$$0 != -1) {
            parcel$$3 .writeInt(identity$$0);
        } else {
            parcel$$3 .writeInt(identityMap$$0 .put(alarmDetail$$1));
            // Fields go out as breachCond, breachDec, breachAction, breachVal, and read takes them
            // back in this exact order, so reordering one side scrambles the values.
            parcel$$3 .writeString(alarmDetail$$1 .breachCond);
            parcel$$3 .writeString(alarmDetail$$1 .breachDec);
            parcel$$3 .writeString(alarmDetail$$1 .breachAction);
            parcel$$3 .writeString(alarmDetail$$1 .breachVal);
        }
    }

    @Override
    public AlarmDetail getParcel() {
        return alarmDetail$$0;
    }

    public static final Parcelable.Creator<AlarmDetail$$Parcelable> CREATOR = new Parcelable.Creator<AlarmDetail$$Parcelable>() {

        @Override
        public AlarmDetail$$Parcelable createFromParcel(Parcel parcel$$4) {
            return new AlarmDetail$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }

        @Override
        public AlarmDetail$$Parcelable[] newArray(int size) {
            return new AlarmDetail$$Parcelable[size];
        }
    }
    ;

    public static AlarmDetail read(Parcel parcel$$6, IdentityCollection identityMap$$2) {
        int identity$$1 = parcel$$6 .readInt();
        if (identityMap$$2 .containsKey(identity$$1)) {
            // A reserved key means the object is still under construction, so reaching it again is
            // a loop that cannot be resolved.
            if (identityMap$$2 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((AlarmDetail) identityMap$$2 .get(identity$$1));
        }
        // The new object is registered under a reserved slot before its fields are read, then
        // stored under the key from the parcel so later references to that key return this
        // instance.
        int reservation$$0 = identityMap$$2 .reserve();
        AlarmDetail alarmDetail$$2 = new AlarmDetail();
        identityMap$$2 .put(reservation$$0, alarmDetail$$2);
        alarmDetail$$2 .breachCond = parcel$$6 .readString();
        alarmDetail$$2 .breachDec = parcel$$6 .readString();
        alarmDetail$$2 .breachAction = parcel$$6 .readString();
        alarmDetail$$2 .breachVal = parcel$$6 .readString();
        identityMap$$2 .put(identity$$1, alarmDetail$$2);
        return alarmDetail$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
