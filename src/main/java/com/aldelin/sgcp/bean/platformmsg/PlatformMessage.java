/*
 * Holds one platform message: title, content, sender (both as a User and as a name), receivers,
 * send time and type, read state and attachments. Nothing keeps senderName in step with sender.
 * hasAttachFiles is a separate flag, so it can be true while pmAttachFiles is null or empty.
 */
package com.aldelin.sgcp.bean.platformmsg;

import com.aldelin.sgcp.bean.BaseDomain;
import com.aldelin.sgcp.bean.User;

import java.util.List;

/**
 * 平台消息：标题、内容、发送人、接收人、发送时间（yyyy-MM-dd HH:mm:ss）、发送方式、阅读状态和附件。
 */
public class PlatformMessage extends BaseDomain {
	private static final long serialVersionUID = 1L;

	private String title;// 标题
	private String content;// 内容
	private User sender;// 发送人
	private String senderName;// 发送人姓名
	/**
	 * One string for all receivers; nothing here splits it into names.
	 */
	private String receiverNames;// 接收人名称
	/*
	 * 接收对象类型：role 岗位，org 部门，user 个人
	 */
	private String receiverType;
	/**
	 * Text, not a Date, so parse it with the pattern yyyy-MM-dd HH:mm:ss before comparing times.
	 */
	private String sendDate;// 发送时间
	/*
	 * 发送方式，见 PlatformMessageSendType
	 */
	private Integer sendType;
	/*
	 * 阅读状态：0 未读
	 */
	private Integer readState;
	/**
	 * Primitive, so it reads false until set, whatever pmAttachFiles holds.
	 */
	private boolean hasAttachFiles;// 是否有附件
	/**
	 * Stored and returned as the caller's list; it is null until set.
	 */
	private List<PlatformMessagesAttachFile> pmAttachFiles;// 附件

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public User getSender() {
		return sender;
	}

	public void setSender(User sender) {
		this.sender = sender;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getReceiverNames() {
		return receiverNames;
	}

	public void setReceiverNames(String receiverNames) {
		this.receiverNames = receiverNames;
	}

	public String getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public Integer getSendType() {
		return sendType;
	}

	public void setSendType(Integer sendType) {
		this.sendType = sendType;
	}

	public Integer getReadState() {
		return readState;
	}

	public void setReadState(Integer readState) {
		this.readState = readState;
	}

	public boolean getHasAttachFiles() {
		return hasAttachFiles;
	}

	public void setHasAttachFiles(boolean hasAttachFiles) {
		this.hasAttachFiles = hasAttachFiles;
	}

	public List<PlatformMessagesAttachFile> getPmAttachFiles() {
		return pmAttachFiles;
	}

	public void setPmAttachFiles(List<PlatformMessagesAttachFile> pmAttachFiles) {
		this.pmAttachFiles = pmAttachFiles;
	}
}
