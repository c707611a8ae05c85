/*
 * Moves a DiseaseDashbaord through an Android Parcel. The static write and read mirror each other
 * field by field and hand the nested DashboardField list to DashboardFieldParcelerConverter. An
 * IdentityCollection per pass turns an instance seen again into just its id. CREATOR starts
 * reading with a new collection.
 */
package com.rallatra.partner.api.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallatra.partner.api.parcelerconverter.DashboardFieldParcelerConverter;

import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DiseaseDashbaord$$Parcelable
    implements Parcelable, ParcelWrapper<com.rallatra.partner.api.pojo.DiseaseDashbaord>
{

  private com.rallatra.partner.api.pojo.DiseaseDashbaord diseaseDashbaord$$0;

  public DiseaseDashbaord$$Parcelable(com.rallatra.partner.api.pojo.DiseaseDashbaord diseaseDashbaord$$2) {
    diseaseDashbaord$$0 = diseaseDashbaord$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(diseaseDashbaord$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.rallatra.partner.api.pojo.DiseaseDashbaord diseaseDashbaord$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an instance not yet written in this pass; otherwise only the id is
    // written.
    int identity$$0 = identityMap$$0.getKey(diseaseDashbaord$$1);
    if (identity$$0 != -1) {
      parcel$$1 .writeInt(identity$$0);
    } else {
      // The id is written before the fields. The order is chart_flag, then the field list through
      // DashboardFieldParcelerConverter, then labelName. read must use the same order and
      // converter, or every later value is read from the wrong position.
      parcel$$1 .writeInt(identityMap$$0.put(diseaseDashbaord$$1));
      parcel$$1 .writeString(diseaseDashbaord$$1.chart_flag);
      (new DashboardFieldParcelerConverter()).toParcel(diseaseDashbaord$$1.dashboardFields, parcel$$1 );
      parcel$$1 .writeString(diseaseDashbaord$$1.labelName);
    }
  }

  @Override
  public com.rallatra.partner.api.pojo.DiseaseDashbaord getParcel() {
    return diseaseDashbaord$$0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static com.rallatra.partner.api.pojo.DiseaseDashbaord read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$2 .readInt();
    if (identityMap$$1 .containsKey(identity$$1)) {
      // A reserved id counts as an instance loop, and reading stops with ParcelerRuntimeException.
      if (identityMap$$1 .isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((com.rallatra.partner.api.pojo.DiseaseDashbaord)identityMap$$1 .get(identity$$1));
    } else {
      // The empty instance is stored under a reserved key before its fields, including the nested
      // list, are read.
      int key$$0 = identityMap$$1 .reserve();
      com.rallatra.partner.api.pojo.DiseaseDashbaord diseaseDashbaord$$3 = new com.rallatra.partner.api.pojo.DiseaseDashbaord();
      identityMap$$1 .put(key$$0, diseaseDashbaord$$3);
      diseaseDashbaord$$3.chart_flag = parcel$$2 .readString();
      // The converter reads the list at the same position where toParcel wrote it. Its result is
      // cast to a list of DashboardField.
      diseaseDashbaord$$3.dashboardFields = (List<com.rallatra.partner.api.pojo.DashboardField>) (new com.rallatra.partner.api.parcelerconverter.DashboardFieldParcelerConverter()).fromParcel(parcel$$2 );
      diseaseDashbaord$$3.labelName = parcel$$2 .readString();
      // Stored again under the parcel's id, so a bare back-reference later in the pass returns
      // this object.
      identityMap$$1 .put(identity$$1, diseaseDashbaord$$3);
      return diseaseDashbaord$$3;
    }
  }

  public static final Parcelable.Creator<DiseaseDashbaord$$Parcelable> CREATOR = new Parcelable.Creator<DiseaseDashbaord$$Parcelable>() {


    @Override
    public DiseaseDashbaord$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Each parcel is decoded with a new IdentityCollection, matching the new one writeToParcel
      // uses.
      return new DiseaseDashbaord$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public DiseaseDashbaord$$Parcelable[] newArray(int size) {
      return new DiseaseDashbaord$$Parcelable[size];
    }
  }
  ;
}
