package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Replacement for the Android support library's NotificationCompat: written on the platform,
 * Builder and BigTextStyle hand their work to android.app.Notification.Builder and
 * Notification.BigTextStyle.
 */
public class NotificationCompat {

	public static class Builder {
		private final Notification.Builder mBuilder;

		public Builder(Context context) {
			mBuilder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			mBuilder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			mBuilder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			mBuilder.setContentText(text);
			return this;
		}

		/**
		 * A null style throws NullPointerException in this stub, unlike the support library's
		 * Builder, which accepts null and clears the style.
		 */
		public Builder setStyle(Style style) {
			mBuilder.setStyle(style.mStyle);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			mBuilder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			mBuilder.setContentIntent(intent);
			return this;
		}

		public Notification build() {
			return mBuilder.build();
		}
	}

	public static abstract class Style {
		final Notification.Style mStyle;

		Style(Notification.Style style) {
			mStyle = style;
		}
	}

	public static class BigTextStyle extends Style {

		public BigTextStyle() {
			super(new Notification.BigTextStyle());
		}

		public BigTextStyle bigText(CharSequence text) {
			((Notification.BigTextStyle) mStyle).bigText(text);
			return this;
		}
	}
}
