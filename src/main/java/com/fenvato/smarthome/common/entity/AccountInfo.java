/*
 * Holds one account's profile strings and flags and carries them across Android component or
 * process boundaries as a Parcelable. A Parcel stores no field names, so writeToParcel and the
 * Parcel constructor must list the fields in the same order. CREATOR is how the framework reaches
 * that constructor when it unpacks an instance. Only the profile strings and the admin flag have
 * getters or setters. isJonined and type are filled only by parcel reading, and they travel
 * through the parcel and appear in toString.
 */
package com.fenvato.smarthome.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {
	private String userAccount;
	private String nickname;
	private String remark;
	private String photoMd5;
	private String phoneNum;
	private String email;
	private boolean isJonined;
	private boolean bAdmin;		// 是否为管理员
	private int type;
	
	public AccountInfo() {}
	
	/**
	 * Reads the fields back in the order writeToParcel wrote them: six strings, two flag bytes,
	 * then one int. Moving a read on either side shifts every later value into the wrong field.
	 */
	public AccountInfo(Parcel in) {
		userAccount = in.readString();
		nickname = in.readString();
		remark = in.readString();
		photoMd5 = in.readString();
		phoneNum = in.readString();
		email = in.readString();
		isJonined = in.readByte() != 0;  // true if nonzero
		bAdmin = in.readByte() != 0;     // true if nonzero
		type = in.readInt();
	}
	
	public String getUserAccount() {
		return userAccount;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRemark() {
		return remark;
	}

	public String getPhotoMd5() {
		return photoMd5;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getEmail() {
		return email;
	}
	
	public boolean isAdmin() {
		return bAdmin;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPhotoMd5(String photoMd5) {
		this.photoMd5 = photoMd5;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setAdmin(boolean isAdmin) {
		this.bAdmin = isAdmin;
	}

	@Override
	public String toString() {
		return "AccountInfo [userAccount=" + userAccount + ", nickname=" + nickname + ", remark=" + remark
				+ ", photoMd5=" + photoMd5 + ", phoneNum=" + phoneNum + ", email=" + email + ", userAccount="
				+ userAccount + ", isJonined=" + isJonined + ", bAdmin=" + bAdmin + ", type=" + type + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(userAccount);
		out.writeString(nickname);
		out.writeString(remark);
		out.writeString(photoMd5);
		out.writeString(phoneNum);
		out.writeString(email);
		out.writeByte((byte) (isJonined ? 1 : 0));  // if isJonined == true, byte == 1
		out.writeByte((byte) (bAdmin ? 1 : 0));     // if bAdmin == true, byte == 1
		out.writeInt(type);
	}
	
	/**
	 * The framework finds this static field by name to rebuild instances. newArray only allocates
	 * an empty array of the requested size.
	 */
	public static Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
		@Override
		  public AccountInfo createFromParcel(Parcel in) {
		    return new AccountInfo(in);
		  }

		  @Override
		  public AccountInfo[] newArray(int size) {
		    return new AccountInfo[size];
		  }
	};

}
