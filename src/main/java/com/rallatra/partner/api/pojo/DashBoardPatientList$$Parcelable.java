/*
 * Wraps a DashBoardPatientList as an Android Parcelable. writeToParcel and the static write emit
 * an identity key and then, the first time an instance is seen, its managePatientDashboard list
 * through ManagePatientDashboardParcelerConverter. CREATOR and the static read undo this in the
 * same order. An IdentityCollection, created fresh for each top-level call, maps instances to keys
 * so that a repeated instance is written once and afterwards referred to by key.
 */
package com.rallatra.partner.api.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallatra.partner.api.parcelerconverter.ManagePatientDashboardParcelerConverter;

import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DashBoardPatientList$$Parcelable implements Parcelable, ParcelWrapper<DashBoardPatientList>
{

    /**
     * Each createFromParcel starts a new IdentityCollection, so keys never carry over from one
     * parcel to another.
     */
    public static final Creator<DashBoardPatientList$$Parcelable> CREATOR =
            new Creator<DashBoardPatientList$$Parcelable>()
            {

                @Override
                public DashBoardPatientList$$Parcelable createFromParcel(Parcel parcel)
                {
                    return new DashBoardPatientList$$Parcelable(read(parcel,
                            new IdentityCollection()));
                }

                @Override
                public DashBoardPatientList$$Parcelable[] newArray(int size)
                {
                    return new DashBoardPatientList$$Parcelable[size];
                }
            };
    private DashBoardPatientList dashBoardPatientList$$0;

    public DashBoardPatientList$$Parcelable(DashBoardPatientList dashBoardPatientList$$2)
    {
        dashBoardPatientList$$0 = dashBoardPatientList$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags)
    {
        write(dashBoardPatientList$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(DashBoardPatientList dashBoardPatientList$$1, Parcel parcel$$2,
            int i, IdentityCollection identityCollection$$1)
    {
        // getKey gives -1 for an instance not yet seen in this collection. For a seen instance
        // only its key is written: writing the same object twice with one collection emits key
        // plus list the first time and just the key the second.
        int mappedValue$$0 = identityCollection$$1.getKey(dashBoardPatientList$$1);
        if (mappedValue$$0 != -1)
        {
            parcel$$2.writeInt(mappedValue$$0);
        } else
        {
            mappedValue$$0 = identityCollection$$1.put(dashBoardPatientList$$1);
            parcel$$2.writeInt(mappedValue$$0);
            new ManagePatientDashboardParcelerConverter().toParcel(
                    dashBoardPatientList$$1.managePatientDashboard, parcel$$2);
        }
    }

    @Override
    public DashBoardPatientList getParcel()
    {
        return dashBoardPatientList$$0;
    }

    public static DashBoardPatientList read(Parcel parcel$$3, IdentityCollection
            identityCollection$$2)
    {
        // The key must be read first because write always puts it before any list data; any other
        // order would misalign the rest of the parcel.
        int id$$0 = parcel$$3.readInt();
        if (identityCollection$$2.containsKey(id$$0))
        {
            // A reserved key means this instance is still being built further up the call stack,
            // so returning it would hand out an unfinished object; read throws instead.
            if (identityCollection$$2.isReserved(id$$0))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and" +
                        " deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (DashBoardPatientList) identityCollection$$2.get(id$$0);
        } else
        {
            // Reserves a slot and registers the new empty instance in it before the list is read.
            // Once the list is filled, the instance is also stored under the key read from the
            // parcel, so later occurrences of that key return this same object.
            int mappedPosition$$0 = identityCollection$$2.reserve();
            DashBoardPatientList dashBoardPatientList$$3 =
                    new DashBoardPatientList();
            identityCollection$$2.put(mappedPosition$$0, dashBoardPatientList$$3);
            dashBoardPatientList$$3.managePatientDashboard =
                    (List<ManagePatientDashboard>)
                            new ManagePatientDashboardParcelerConverter().fromParcel(parcel$$3);
            identityCollection$$2.put(id$$0, dashBoardPatientList$$3);
            return dashBoardPatientList$$3;
        }
    }

    @Override
    public int describeContents()
    {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

}
