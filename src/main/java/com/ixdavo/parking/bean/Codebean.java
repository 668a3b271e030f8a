package com.ixdavo.parking.bean;

/** Reply that carries only the envelope: code (1 ok, -1 error, -2 session expired) and text. */
public class Codebean {
	private int code;
	private String text;

	public int getCode() { return code; }
	public String getText() { return text; }
}
