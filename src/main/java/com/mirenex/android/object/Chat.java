/*
 * Holds one chat line as a mutable author and message pair; Jackson skips unknown keys when it
 * maps one.
 */
package com.mirenex.android.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A chat line shown by ChatListAdapter.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Chat {

	private String author;
	private String message;

	/**
	 * Jackson needs this constructor to create the object before it calls the setters.
	 */
	public Chat() {
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
