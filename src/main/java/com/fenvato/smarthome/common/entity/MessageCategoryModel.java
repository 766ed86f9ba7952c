/*
 * Summarises one message category for a list and carries it across components as a Parcelable. The
 * summary holds category and source identifiers, the last message's content and time, a sound
 * setting, a count and an action code. writeToParcel and the Parcel constructor use the same mixed
 * order: eight strings, the count int, the sound string, then the action int. sound can be set and
 * is parcelled, but it has no getter.
 */
package com.fenvato.smarthome.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageCategoryModel implements Parcelable
{
  
  private String categoryType;
  
  private String categoryNameID;
  
  private String categoryName;
  
  private String msgSrcType;
  
  private String msgSrc;
  
  private String msgSrcName;
  
  private String lastContent;
  
  private String lastTime;
  
  private String sound;
  
  private int count;
  
  private int action;
  
  public int getAction()
  {
    return action;
  }
  
  public String getCategoryName()
  {
    return categoryName;
  }
  
  public String getCategoryNameID()
  {
    return categoryNameID;
  }
  
  public String getCategoryType()
  {
    return categoryType;
  }
  
  public int getCount()
  {
    return count;
  }
  
  public String getLastContent()
  {
    return lastContent;
  }
  
  public String getLastTime()
  {
    return lastTime;
  }
  
  public String getMsgSrc()
  {
    return msgSrc;
  }
  
  public String getMsgSrcName()
  {
    return msgSrcName;
  }
  
  public String getMsgSrcType()
  {
    return msgSrcType;
  }
  
  public void setAction(int action)
  {
    this.action = action;
  }
  
  public void setCategoryName(String categoryName)
  {
    this.categoryName = categoryName;
  }
  
  public void setCategoryNameID(String categoryNameID)
  {
    this.categoryNameID = categoryNameID;
  }
  
  public void setCategoryType(String categoryType)
  {
    this.categoryType = categoryType;
  }
  
  public void setCount(int count)
  {
    this.count = count;
  }
  
  public void setLastContent(String lastContent)
  {
    this.lastContent = lastContent;
  }
  
  public void setLastTime(String lastTime)
  {
    this.lastTime = lastTime;
  }
  
  public void setMsgSrc(String msgSrc)
  {
    this.msgSrc = msgSrc;
  }
  
  public void setMsgSrcName(String msgSrcName)
  {
    this.msgSrcName = msgSrcName;
  }
  
  public void setMsgSrcType(String msgSrcType)
  {
    this.msgSrcType = msgSrcType;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(categoryType);
    dest.writeString(categoryNameID);
    dest.writeString(categoryName);
    dest.writeString(msgSrcType);
    dest.writeString(msgSrc);
    dest.writeString(msgSrcName);
    dest.writeString(lastContent);
    dest.writeString(lastTime);
    // The count int sits between lastTime and sound rather than after all the strings. The
    // constructor reads in the same interleaved order, and regrouping the types on one side alone
    // would misread every later field.
    dest.writeInt(count);
    dest.writeString(sound);
    dest.writeInt(action);
  }
  
  /**
   * The framework calls this static field to rebuild instances through the public Parcel
   * constructor. newArray only allocates an empty array of the given size.
   */
  public static final Parcelable.Creator<MessageCategoryModel> CREATOR = new Parcelable.Creator<MessageCategoryModel>()
  {
    @Override
    public MessageCategoryModel createFromParcel(Parcel in)
    {
      return new MessageCategoryModel(in);
    }
    
    @Override
    public MessageCategoryModel[] newArray(int size)
    {
      return new MessageCategoryModel[size];
    }
  };
  
  public MessageCategoryModel()
  {
  }
  
  /**
   * Mirrors writeToParcel step for step. A string written as null comes back as null from
   * readString, so nullable fields survive the round trip.
   */
  public MessageCategoryModel(Parcel in)
  {
    this.categoryType = in.readString();
    this.categoryNameID = in.readString();
    this.categoryName = in.readString();
    this.msgSrcType = in.readString();
    this.msgSrc = in.readString();
    this.msgSrcName = in.readString();
    this.lastContent = in.readString();
    this.lastTime = in.readString();
    this.count = in.readInt();
    this.sound = in.readString();
    this.action = in.readInt();
  }
  
  public void setSound(String sound)
  {
    this.sound = sound;
  }
}
