/*
 * Holds one store comment as strings: creation time, status, content, star score, user name,
 * comment id and user sex, each with a plain getter and setter.
 */
package com.fentadex.crazygo.info;

import java.io.Serializable;

/*
 * 门店评论对象
 * */
public class CommentDetailInfo implements Serializable {
	/**
	 * Serializable without a serialVersionUID, so any change to the fields changes the computed
	 * id.
	 */
	private String createTime;
	private String cstatus;
	private String storesCommentContent;
	/**
	 * The score is text, such as "4", and must be parsed before it is used as a number.
	 */
	private String starCount;//门店评分
	private String uname;//用户名称
	private String storesCommentId;//门店评论ID
	private String userSex;//用户性别

	public String getStoresCommentId() {
		return storesCommentId;
	}

	public void setStoresCommentId(String storesCommentId) {
		this.storesCommentId = storesCommentId;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getStarCount() {
		return starCount;
	}

	public void setStarCount(String starCount) {
		this.starCount = starCount;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStoresCommentContent() {
		return storesCommentContent;
	}

	public void setStoresCommentContent(String storesCommentContent) {
		this.storesCommentContent = storesCommentContent;
	}

	public String getCstatus() {
		return cstatus;
	}

	public void setCstatus(String cstatus) {
		this.cstatus = cstatus;
	}

}
