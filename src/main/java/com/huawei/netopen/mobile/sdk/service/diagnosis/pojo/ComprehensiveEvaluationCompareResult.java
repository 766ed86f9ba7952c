/*
 * Holds two ComprehensiveEvaluationResult values, first and second, for a comparison and passes
 * them through a Parcel. writeValue records each with a type tag, so either may be null.
 * createFromParcel reads them back in the same order, first then second, using that class's
 * loader. The class has no JSON form.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ComprehensiveEvaluationCompareResult implements Parcelable {
    private ComprehensiveEvaluationResult first;
    private ComprehensiveEvaluationResult second;

    public ComprehensiveEvaluationResult getFirst() {
        return first;
    }

    public void setFirst(ComprehensiveEvaluationResult first) {
        this.first = first;
    }

    public ComprehensiveEvaluationResult getSecond() {
        return second;
    }

    public void setSecond(ComprehensiveEvaluationResult second) {
        this.second = second;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // first must be written before second, because CREATOR reads the two values by position.
        dest.writeValue(this.first);
        dest.writeValue(this.second);
    }

    /**
     * Raw Creator, so the overrides return Object and Object[], with the cast done inside
     * createFromParcel.
     */
    public static final Parcelable.Creator<ComprehensiveEvaluationCompareResult> CREATOR = new Parcelable.Creator
            () {
        @Override
        public Object createFromParcel(Parcel source) {
            ComprehensiveEvaluationCompareResult comprehensiveEvaluationCompareResult = new
                    ComprehensiveEvaluationCompareResult();
            // The cast depends on readValue returning the type that writeValue tagged; the class
            // loader is needed to find that Parcelable type.
            comprehensiveEvaluationCompareResult.setFirst((ComprehensiveEvaluationResult) source.readValue
                    (ComprehensiveEvaluationResult.class.getClassLoader()));
            comprehensiveEvaluationCompareResult.setSecond((ComprehensiveEvaluationResult) source.readValue
                    (ComprehensiveEvaluationResult.class.getClassLoader()));
            return comprehensiveEvaluationCompareResult;
        }

        @Override
        public Object[] newArray(int size) {
            // Returns an array of the given size that holds only nulls.
            return new ComprehensiveEvaluationCompareResult[size];
        }
    };
}
