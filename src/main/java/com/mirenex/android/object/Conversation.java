/*
 * Holds one conversation as a mutable bean that Jackson fills through the no-argument constructor
 * and the setters, skipping unknown keys. Every field is a String with both a getter and a setter,
 * including datePost and unread. Sorting by date or counting unread messages therefore starts from
 * text.
 */
package com.mirenex.android.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One conversation node in Firebase; statusOnline is filled locally from the presence node.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Conversation {

	/**
	 * The sender and the receiver each have their own id, name and image fields, kept flat rather
	 * than in nested objects.
	 */
	private String senderId;
	private String datePost;
	private String receiverId;
	private String receiverName;
	private String lastMessage;
	private String senderName;
	private String imageSender;
	private String status;
	private String imageReceiver;
	/**
	 * A string that is null until set. It must be parsed before arithmetic; for example "3"
	 * becomes the number 3.
	 */
	private String unread;
	private String statusOnline;

	/**
	 * Jackson builds the object with this constructor, then calls the setters.
	 */
	public Conversation() {
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getDatePost() {
		return datePost;
	}

	public void setDatePost(String datePost) {
		this.datePost = datePost;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getImageSender() {
		return imageSender;
	}

	public void setImageSender(String imageSender) {
		this.imageSender = imageSender;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImageReceiver() {
		return imageReceiver;
	}

	public void setImageReceiver(String imageReceiver) {
		this.imageReceiver = imageReceiver;
	}

	public String getUnread() {
		return unread;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}

	public String getStatusOnline() {
		return statusOnline;
	}

	public void setStatusOnline(String statusOnline) {
		this.statusOnline = statusOnline;
	}
}
