/*
 * Carries one tracking entry's time and text, and can be passed through a Parcel between
 * components.
 */
package com.ac.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 物流信息：一条跟踪记录的时间和内容
 */
public class ExpressInfo implements Parcelable {

	private String time;
	private String context;

	public ExpressInfo() {
	}

	/**
	 * Reads in the same order writeToParcel writes: time, then context.
	 */
	protected ExpressInfo(Parcel in) {
		time = in.readString();
		context = in.readString();
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(time);
		dest.writeString(context);
	}

	/**
	 * Parcelable types need this static CREATOR to be rebuilt from a Parcel.
	 */
	public static final Creator<ExpressInfo> CREATOR = new Creator<ExpressInfo>() {
		@Override
		public ExpressInfo createFromParcel(Parcel in) {
			return new ExpressInfo(in);
		}

		@Override
		public ExpressInfo[] newArray(int size) {
			return new ExpressInfo[size];
		}
	};
}
