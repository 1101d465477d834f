package com.lanlalor.flzc.model;

/**
 * One message of a feedback conversation: sender memberNo, name, time, content.
 */
public class ItemImage {
	private String memberNo;
	private String name;
	private String time;
	private String content;

	public String getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
