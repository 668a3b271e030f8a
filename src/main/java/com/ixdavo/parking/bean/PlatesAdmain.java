/*
 * Plate list model that carries its own code and text instead of extending Codebean, which is not
 * Serializable, so the whole reply, list included, can be serialized as one object.
 */
package com.ixdavo.parking.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Reply of api/findLicensenNum: the user's licence plates; passed between screens as a Serializable extra. */
public class PlatesAdmain implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;
	private String text;
	private List<Data> data = new ArrayList<>();

	public int getCode() { return code; }
	public String getText() { return text; }
	public List<Data> getData() { return data; }

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private long id;
		private String licenseNum;

		public long getId() { return id; }
		public String getLicenseNum() { return licenseNum; }
	}
}
