/*
 * Carries a PackageInfo and a reason string across a Parcel. writeToParcel and CREATOR must agree
 * on the order, package info first and reason second, or reading would mix the fields up.
 */
package com.zallador.talsec_security.security.api;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An installed package that the malware scan found suspicious, and why.
 */
public final class SuspiciousAppInfo implements Parcelable {
    private final PackageInfo packageInfo;
    private final String reason;

    public SuspiciousAppInfo(PackageInfo packageInfo, String reason) {
        this.packageInfo = packageInfo;
        this.reason = reason;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on so the nested PackageInfo is written with the same options.
        dest.writeParcelable(packageInfo, flags);
        dest.writeString(reason);
    }

    public static final Creator<SuspiciousAppInfo> CREATOR = new Creator<SuspiciousAppInfo>() {
        @Override
        public SuspiciousAppInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so readParcelable runs before readString,
            // which matches the write order. PackageInfo's class loader lets the framework class
            // be found.
            return new SuspiciousAppInfo(in.readParcelable(PackageInfo.class.getClassLoader()), in.readString());
        }

        @Override
        public SuspiciousAppInfo[] newArray(int size) {
            return new SuspiciousAppInfo[size];
        }
    };
}
