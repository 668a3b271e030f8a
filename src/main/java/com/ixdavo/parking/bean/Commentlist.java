/*
 * Read-only model: its fields are filled from the reply JSON and exposed only through getters.
 */
package com.ixdavo.parking.bean;

import java.util.ArrayList;
import java.util.List;

/** Reply of api/getCommentlist: one page of a lot's comments and the lot's average scores. */
public class Commentlist extends Codebean {
	private int page;
	private int totalPage;
	private String baseUrl;
	/**
	 * These are averages for the whole lot, kept apart from each comment's own blendedScore.
	 */
	private double environment;
	private double service;
	private double safety;
	/**
	 * The empty list remains when the reply has no data key, so callers can iterate without a null
	 * check in that case.
	 */
	private List<Data> data = new ArrayList<>();

	public int getPage() { return page; }
	public int getTotalPage() { return totalPage; }
	public String getBaseUrl() { return baseUrl; }
	public double getEnvironment() { return environment; }
	public double getService() { return service; }
	public double getSafety() { return safety; }
	public List<Data> getData() { return data; }

	public static class Data {
		private String headPortrait;
		private String nickname;
		private String name;
		private String content;
		private String createdTime;
		private float blendedScore;

		public String getHeadPortrait() { return headPortrait; }
		public String getNickname() { return nickname; }
		public String getName() { return name; }
		public String getContent() { return content; }
		public String getCreatedTime() { return createdTime; }
		public float getBlendedScore() { return blendedScore; }
	}
}
