/*
 * Carries a list of AP MAC strings across Parcels. writeStringList and createStringArrayList pair
 * up, so the reading side rebuilds the list as a new ArrayList.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IsApNeededUpgradeParam implements Parcelable {

    private List<String> apMacList;

    public IsApNeededUpgradeParam() {

    }

    /**
     * A null list written by writeStringList is read back as null, not as an empty list, and an
     * empty list comes back empty.
     */
    protected IsApNeededUpgradeParam(Parcel in) {
        apMacList = in.createStringArrayList();
    }

    public static final Creator<IsApNeededUpgradeParam> CREATOR = new Creator<IsApNeededUpgradeParam>() {
        @Override
        public IsApNeededUpgradeParam createFromParcel(Parcel in) {
            return new IsApNeededUpgradeParam(in);
        }

        @Override
        public IsApNeededUpgradeParam[] newArray(int size) {
            return new IsApNeededUpgradeParam[size];
        }
    };

    public List<String> getApMacList() {
        return apMacList;
    }

    public void setApMacList(List<String> apMacList) {
        this.apMacList = apMacList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(apMacList);
    }
}
