package me.himanshusoni.chatmessageview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Replacement for the chat-message-view library's ChatMessageView: written on the platform, a
 * RelativeLayout drawn as a rounded bubble around its children. A background or padding set in
 * the layout is kept.
 */
public class ChatMessageView extends RelativeLayout {

	public ChatMessageView(Context context) {
		this(context, null);
	}

	public ChatMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		if (getBackground() == null) {
			GradientDrawable bubble = new GradientDrawable();
			bubble.setColor(0xFFEEEEEE);
			bubble.setCornerRadius(8 * density);
			setBackground(bubble);
		}
		if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
			int padding = (int) (8 * density);
			setPadding(padding, padding, padding, padding);
		}
	}
}
