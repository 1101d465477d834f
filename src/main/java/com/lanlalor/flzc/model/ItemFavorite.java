package com.lanlalor.flzc.model;

/**
 * One feedback thread: id, status ("1"/"2" new), title, clear time, detail, last reply time, distributor name.
 */
public class ItemFavorite {
	private String feedbackId;
	private String status;
	private String content;
	private String clearTime;
	private String detail;
	private String newTime;
	private String distributorName;

	public String getFeedbackId() {
		return feedbackId;
	}

	public void setFeedbackId(String feedbackId) {
		this.feedbackId = feedbackId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getClearTime() {
		return clearTime;
	}

	public void setClearTime(String clearTime) {
		this.clearTime = clearTime;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getNewTime() {
		return newTime;
	}

	public void setNewTime(String newTime) {
		this.newTime = newTime;
	}

	public String getDistributorName() {
		return distributorName;
	}

	public void setDistributorName(String distributorName) {
		this.distributorName = distributorName;
	}
}
