/*
 * Car park list model whose rows can move between screens in two ways: writeToParcel and CREATOR
 * pass a Data through a Parcel, and Serializable lets a whole Data go into an Intent. A Parcel
 * stores no field names. The parcel path therefore works only if writeToParcel and readFromParcel
 * handle the same twenty-one fields in the same order with matching types. The outer reply
 * supports neither, so only rows travel.
 */
package com.ixdavo.parking.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Reply of api/findparkinglist: the car parks around a point. Data travels as Parcelable and is read once as Serializable. */
public class SearchParkingList {
	private int code;
	private String text;
	/**
	 * This field is named baseURL, not baseUrl as in the other replies, so name-matched JSON
	 * mapping only reads a key spelled exactly this way.
	 */
	private String baseURL;
	/**
	 * The empty list remains when the reply has no data key, so iterating needs no null check
	 * then.
	 */
	private List<Data> data = new ArrayList<>();

	public int getCode() { return code; }
	public String getText() { return text; }
	public String getBaseURL() { return baseURL; }
	public List<Data> getData() { return data; }

	public static class Data implements Parcelable, Serializable {
		/**
		 * Used only by the Serializable route; the Parcelable route ignores it.
		 */
		private static final long serialVersionUID = 1L;
		private long parkingId;
		private String name;
		private String city;
		private String area;
		private String street;
		private double lng;
		private double lat;
		private int totalParkNum;
		private int remainParkNum;
		private String images;
		private int totalCommentNum;
		private double price;
		private float score;
		private String remark;
		private double distance;
		private int allowStayTime;
		private int isPartner;
		private int parkingType;
		private float bookServicePrice;
		private int bookLimitTime;
		private int freeTime;

		public long getParkingId() { return parkingId; }
		public void setParkingId(long parkingId) { this.parkingId = parkingId; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
		public String getArea() { return area; }
		public void setArea(String area) { this.area = area; }
		public String getStreet() { return street; }
		public void setStreet(String street) { this.street = street; }
		public double getLng() { return lng; }
		public void setLng(double lng) { this.lng = lng; }
		public double getLat() { return lat; }
		public void setLat(double lat) { this.lat = lat; }
		public int getTotalParkNum() { return totalParkNum; }
		public void setTotalParkNum(int totalParkNum) { this.totalParkNum = totalParkNum; }
		public int getRemainParkNum() { return remainParkNum; }
		public void setRemainParkNum(int remainParkNum) { this.remainParkNum = remainParkNum; }
		public String getImages() { return images; }
		public void setImages(String images) { this.images = images; }
		public int getTotalCommentNum() { return totalCommentNum; }
		public void setTotalCommentNum(int totalCommentNum) { this.totalCommentNum = totalCommentNum; }
		public double getPrice() { return price; }
		public void setPrice(double price) { this.price = price; }
		public float getScore() { return score; }
		public void setScore(float score) { this.score = score; }
		public String getRemark() { return remark; }
		public void setRemark(String remark) { this.remark = remark; }
		public double getDistance() { return distance; }
		public void setDistance(double distance) { this.distance = distance; }
		public int getAllowStayTime() { return allowStayTime; }
		public void setAllowStayTime(int allowStayTime) { this.allowStayTime = allowStayTime; }
		public int getIsPartner() { return isPartner; }
		public void setIsPartner(int isPartner) { this.isPartner = isPartner; }
		public int getParkingType() { return parkingType; }
		public void setParkingType(int parkingType) { this.parkingType = parkingType; }
		public float getBookServicePrice() { return bookServicePrice; }
		public void setBookServicePrice(float bookServicePrice) { this.bookServicePrice = bookServicePrice; }
		public int getBookLimitTime() { return bookLimitTime; }
		public void setBookLimitTime(int bookLimitTime) { this.bookLimitTime = bookLimitTime; }
		public int getFreeTime() { return freeTime; }
		public void setFreeTime(int freeTime) { this.freeTime = freeTime; }

		/**
		 * Returns 0 because Data holds no file descriptors.
		 */
		@Override
		public int describeContents() { return 0; }

		/**
		 * Fields are written in a fixed order that readFromParcel must mirror exactly. A misplaced
		 * or mistyped read shifts every value after it. For example, swapping lng and lat here
		 * would silently swap the coordinates, because both are doubles.
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeLong(parkingId);
			// writeString accepts null and readString gives null back, so a null name or other
			// string survives the round trip.
			out.writeString(name);
			out.writeString(city);
			out.writeString(area);
			out.writeString(street);
			out.writeDouble(lng);
			out.writeDouble(lat);
			out.writeInt(totalParkNum);
			out.writeInt(remainParkNum);
			out.writeString(images);
			out.writeInt(totalCommentNum);
			out.writeDouble(price);
			// score is a float, so it must pair with readFloat; reading it with another type would
			// misalign every field after it.
			out.writeFloat(score);
			out.writeString(remark);
			out.writeDouble(distance);
			out.writeInt(allowStayTime);
			out.writeInt(isPartner);
			out.writeInt(parkingType);
			out.writeFloat(bookServicePrice);
			out.writeInt(bookLimitTime);
			out.writeInt(freeTime);
		}

		/**
		 * Public so that CREATOR can fill a fresh Data. It overwrites every field and expects the
		 * parcel to be positioned at the start of a Data written by writeToParcel.
		 */
		public void readFromParcel(Parcel in) {
			parkingId = in.readLong();
			name = in.readString();
			city = in.readString();
			area = in.readString();
			street = in.readString();
			lng = in.readDouble();
			lat = in.readDouble();
			totalParkNum = in.readInt();
			remainParkNum = in.readInt();
			images = in.readString();
			totalCommentNum = in.readInt();
			price = in.readDouble();
			score = in.readFloat();
			remark = in.readString();
			distance = in.readDouble();
			allowStayTime = in.readInt();
			isPartner = in.readInt();
			parkingType = in.readInt();
			bookServicePrice = in.readFloat();
			bookLimitTime = in.readInt();
			freeTime = in.readInt();
		}

		/**
		 * Android looks up this public static field by name when unparcelling, and without it a
		 * Data cannot be read from a Parcel. Each call builds an empty Data and fills it through
		 * readFromParcel.
		 */
		public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
			@Override
			public Data createFromParcel(Parcel in) {
				Data d = new Data();
				d.readFromParcel(in);
				return d;
			}

			@Override
			public Data[] newArray(int size) { return new Data[size]; }
		};
	}
}
