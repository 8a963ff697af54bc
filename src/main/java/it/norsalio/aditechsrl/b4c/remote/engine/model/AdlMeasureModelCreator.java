/*
 * Rebuilds an AdlMeasureModel from a Parcel by reading one int and resolving it through
 * AdlMeasureModel.fromId; newArray only allocates.
 */
package it.norsalio.aditechsrl.b4c.remote.engine.model;

import android.os.Parcel;
import android.os.Parcelable;

class AdlMeasureModelCreator implements Parcelable.Creator<AdlMeasureModel> {

  @Override
  public AdlMeasureModel createFromParcel(Parcel in) {
    return AdlMeasureModel.fromId(in.readInt());
  }

  @Override
  public AdlMeasureModel[] newArray(int size) {
    return new AdlMeasureModel[size];
  }
}
