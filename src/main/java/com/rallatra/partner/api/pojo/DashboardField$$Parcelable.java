/*
 * Moves a DashboardField through an Android Parcel. The wrapper holds one instance, writeToParcel
 * passes it to the static write, and CREATOR rebuilds it with the static read. write and read
 * share one fixed field order that must stay identical. Each pass keeps an IdentityCollection, so
 * an instance already seen in that pass is sent as its id alone rather than written again.
 */
package com.rallatra.partner.api.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DashboardField$$Parcelable
    implements Parcelable, ParcelWrapper<com.rallatra.partner.api.pojo.DashboardField>
{

  private com.rallatra.partner.api.pojo.DashboardField dashboardField$$0;

  public DashboardField$$Parcelable(com.rallatra.partner.api.pojo.DashboardField dashboardField$$2) {
    dashboardField$$0 = dashboardField$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(dashboardField$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.rallatra.partner.api.pojo.DashboardField dashboardField$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey returns -1 for an instance not yet written in this pass; any other value means only
    // that id goes into the parcel.
    int identity$$0 = identityMap$$0.getKey(dashboardField$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      // A new id is written first, then the eight fields. read consumes them in exactly this
      // order, so adding or moving a field here needs the same change there.
      parcel$$1 .writeInt(identityMap$$0.put(dashboardField$$1));
      parcel$$1 .writeString(dashboardField$$1.entryType);
      parcel$$1 .writeString(dashboardField$$1.unit);
      // The boolean is sent as an int, true as 1 and false as 0; read counts only 1 as true.
      parcel$$1 .writeInt(dashboardField$$1.isEvenRow ? 1 : 0);
      parcel$$1 .writeString(dashboardField$$1.entryDesc);
      parcel$$1 .writeString(dashboardField$$1.created);
      parcel$$1 .writeString(dashboardField$$1.alarm);
      parcel$$1 .writeString(dashboardField$$1.enteryVal);
      parcel$$1 .writeString(dashboardField$$1.enteryFile);
    }
  }

  @Override
  public com.rallatra.partner.api.pojo.DashboardField getParcel() {
    return dashboardField$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static com.rallatra.partner.api.pojo.DashboardField read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      // An id still marked reserved is treated as an instance loop, and reading stops with
      // ParcelerRuntimeException instead of returning an unfinished object.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((com.rallatra.partner.api.pojo.DashboardField)identityMap$$1 .get(identity$$1));
    } else {
      // The empty instance is stored under a reserved key before any field is read, so the pass
      // already knows about the object while its fields are filled.
      int key$$0 = identityMap$$1 .reserve();
      com.rallatra.partner.api.pojo.DashboardField dashboardField$$3 = new com.rallatra.partner.api.pojo.DashboardField();
      identityMap$$1 .put(key$$0, dashboardField$$3);
      dashboardField$$3.entryType = parcel$$2 .readString();
      dashboardField$$3.unit = parcel$$2 .readString();
      dashboardField$$3.isEvenRow = parcel$$2 .readInt() == 1;
      dashboardField$$3.entryDesc = parcel$$2 .readString();
      dashboardField$$3.created = parcel$$2 .readString();
      dashboardField$$3.alarm = parcel$$2 .readString();
      dashboardField$$3.enteryVal = parcel$$2 .readString();
      dashboardField$$3.enteryFile = parcel$$2 .readString();
      // Also stored under the id read from the parcel, so a later bare id in the same pass returns
      // this same object.
      identityMap$$1 .put(identity$$1, dashboardField$$3);
      return dashboardField$$3;
    }
  }

  public static final Parcelable.Creator<DashboardField$$Parcelable> CREATOR = new Parcelable.Creator<DashboardField$$Parcelable>() {


    @Override
    public DashboardField$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each parcel is read with a new IdentityCollection, matching the new one writeToParcel
      // starts with, so ids are numbered the same way on both sides.
      return new DashboardField$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public DashboardField$$Parcelable[] newArray(int size) {
      return new DashboardField$$Parcelable[size];
    }
  }
  ;
}
