/*
 * Holds one message as six string fields that can only be set. The class has no getters, so
 * nothing in it reads them back.
 */
package com.mirenex.android.object;

public class MessageObj {

	private String mId;
	private String mQuestion;
	private String mContent;
	private String mNameSub;
	private String mEmailSub;
	private String mPhoneSub;

	/**
	 * Each field stays null until its setter runs.
	 */
	public MessageObj() {
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public void setmQuestion(String mQuestion) {
		this.mQuestion = mQuestion;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public void setmNameSub(String mNameSub) {
		this.mNameSub = mNameSub;
	}

	public void setmEmailSub(String mEmailSub) {
		this.mEmailSub = mEmailSub;
	}

	public void setmPhoneSub(String mPhoneSub) {
		this.mPhoneSub = mPhoneSub;
	}
}
