package com.mirenex.android.Service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.object.UserObj;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

/**
 * Runs while a user is logged in. When ChatDetailActivity broadcasts "READ_MESSAGE" with the
 * peer id, it resets the unread count of that conversation for the logged-in user.
 */
public class MessageService extends Service {
	private BroadcastReceiver readReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String idAgent = intent.getStringExtra("idAgent");
			UserObj user = PreferencesManager.getInstance(MessageService.this).getUserInfo();
			// A logged-out state or a broadcast without a peer id changes nothing in Firebase.
			if (user == null || idAgent == null || idAgent.equals("")) {
				return;
			}
			// Every child under chatWith/<peer id> is one conversation with that peer. Each gets
			// unread set to the text "0", the form ListChatAdapter parses. The value is read once,
			// not watched.
			new Firebase("https://app-database.example/").child("user").child(user.getUser_id())
					.child("chatWith").child(idAgent)
					.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {
							for (DataSnapshot conversation : dataSnapshot.getChildren()) {
								conversation.getRef().child("unread").setValue("0");
							}
						}

						@Override
						public void onCancelled(FirebaseError firebaseError) {

						}
					});
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver exists only while the service runs, and onDestroy unregisters it. A
		// READ_MESSAGE broadcast sent while the service is stopped resets nothing.
		registerReceiver(readReceiver, new IntentFilter("READ_MESSAGE"));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(readReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
