package me.himanshusoni.chatmessageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Replacement for the chat-message-view library's ChatMessageView: written on the platform, a
 * RelativeLayout holding one message; the layout gives it its bubble background and padding.
 */
public class ChatMessageView extends RelativeLayout {

	public ChatMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
