package com.mirenex.android.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mirenex.android.base.RealEstateBaseActivity;
import com.mirenex.android.R;
import com.mirenex.android.adapter.ChatAdapter;
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.interfaces.AdapterListener;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.object.Conversation;
import com.mirenex.android.object.MessengerFirebase;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.pulltorefresh.library.PullToRefreshBase;
import com.mirenex.android.pulltorefresh.library.PullToRefreshListView;
import com.mirenex.android.uitil.FileDialog;
import com.mirenex.android.uitil.Logger;
import com.mirenex.android.uitil.Utils;
import com.mirenex.android.utils.FirebaseUtils;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Chat screen between the signed-in user and the agent in idAgent. Each side keeps its own summary
 * under user/<owner>/chatWith/<other>/<key>, and both sides use the same key for the message list
 * at message/<key>.
 */
public class ChatDetailActivity extends RealEstateBaseActivity implements
		AdapterListener.onLoad {
	private ImageView btnSend;
	private ImageView btnBack;
	private ImageView btnSendFiles;
	private TextViewOpenSansSemibold lblTitle;
	private EditText edComment;
	private ChatAdapter adapter;
	private String idAgent = "";
	private String title = "";
	private String image = "";
	private ArrayList<MessengerFirebase> listMessages;
	private PullToRefreshListView listView;
	private String keyConversation = "";
	private MessengerFirebase message;
	Firebase ref;
	private String urlFiles = "";
	private int i = 0;
	private int imageHeight = 0;
	private int imageWidth = 0;
	private File sendFile;
	private FileDialog fileDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_detail);
		// Initialize Firebase Android reference
		ref = new Firebase("https://app-database.example/");
		// This must run before initUI, which shows the title read here. Its callback uses
		// listView, but that callback arrives only after initUI has assigned it.
		checkCreateConvention();
		initUI();
		initControl();

	}

	/**
	 * Reads the chat partner from the intent and loads the existing
	 * conversation key, if any.
	 */
	public void checkCreateConvention() {
		// Check dữ liệu được gửi về từ màn hình nào để lấy giá trị các
		// param(idAgent,title,image)
		Bundle bd = getIntent().getBundleExtra("bundle");
		// The caller may pass the partner either inside a "bundle" extra or as plain extras.
		if (bd == null) {
			idAgent = getIntent().getStringExtra("idAgent");
			title = getIntent().getStringExtra("title");
			image = getIntent().getStringExtra("image");
		} else {
			idAgent = bd.getString("idAgent");
			title = bd.getString("title");
			image = bd.getString("image");
		}
		// Look up an existing conversation with this agent and mark it as read
		UserObj userObj = PreferencesManager.getInstance(ChatDetailActivity.this).getUserInfo();
		ref.child("user").child(userObj.getUser_id()).child("chatWith")
				.child(idAgent)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						// Each existing key is marked read. If there are several, keyConversation
						// ends as the last one. If there are none, it stays "" and the adapter
						// below is built with an empty key.
						for (DataSnapshot data : dataSnapshot.getChildren()) {
							keyConversation = data.getKey();
							Log.e("keyConversation", "keyConversation:" + keyConversation);
							ref.child("user")
									.child(PreferencesManager.getInstance(ChatDetailActivity.this)
											.getUserInfo().getUser_id())
									.child("chatWith").child(idAgent)
									.child(keyConversation).child("status")
									.setValue("1");
							ref.child("user")
									.child(PreferencesManager.getInstance(ChatDetailActivity.this)
											.getUserInfo().getUser_id())
									.child("chatWith").child(idAgent)
									.child(keyConversation).child("unread")
									.setValue("0");
						}
						adapter = new ChatAdapter(ChatDetailActivity.this,
								keyConversation, image, idAgent);
						listView.setAdapter(adapter);
					}

					@Override
					public void onCancelled(FirebaseError firebaseError) {

					}
				});

	}

	public void initUI() {
		listView = (PullToRefreshListView) findViewById(R.id.lsvProperties);
		btnSend = (ImageView) findViewById(R.id.imgSend);
		btnSendFiles = (ImageView) findViewById(R.id.imgSendFiles);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		edComment = (EditText) findViewById(R.id.edComment);
		lblTitle = (TextViewOpenSansSemibold) findViewById(R.id.lblTitle);
		lblTitle.setText(title);
		edComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Only one of the two buttons is visible at a time: attach when the box is empty,
				// send otherwise.
				if (edComment.getText().toString().equals("")) {
					btnSendFiles.setVisibility(View.VISIBLE);
					btnSend.setVisibility(View.GONE);
				} else {
					btnSendFiles.setVisibility(View.GONE);
					btnSend.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	public void initControl() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		});
		btnSendFiles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File mPath = new File(Environment.getExternalStorageDirectory()
						+ "//DIR//");
				fileDialog = new FileDialog(ChatDetailActivity.this, mPath);
				fileDialog
						.addFileListener(new FileDialog.FileSelectedListener() {
							public void fileSelected(final File file) {
								// The limit is 25 MB, which is 26,214,400 bytes.
								if (file.length() > 25 * 1024 * 1024) {
									Toast.makeText(ChatDetailActivity.this,
											getString(R.string.files_size),
											Toast.LENGTH_SHORT).show();
								} else {
									BitmapFactory.Options o = new BitmapFactory.Options();
									// This reads only the image size, without loading pixels. For
									// a file BitmapFactory cannot decode, outWidth and outHeight
									// come back as -1, and those values are sent as the size.
									o.inJustDecodeBounds = true;
									BitmapFactory.decodeFile(file.getPath(), o);
									imageHeight = o.outHeight;
									imageWidth = o.outWidth;
									// UploadFile and setMessageFirebase read the file from this
									// field after the upload, so it must be set before execute().
									sendFile = file;
									showDialog();
									new UploadFile().execute();
								}

							}

						});
				fileDialog.showDialog();
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!edComment.getText().toString().equals("")) {
					// Push a new message
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("senderId", PreferencesManager.getInstance(ChatDetailActivity.this).getUserInfo().getUser_id());
					// The timestamp is whole seconds as a string. For example, 1700000000123 ms
					// becomes "1700000000".
					map.put("datePost", (System.currentTimeMillis() / 1000) + "");
					map.put("receiverId", idAgent);
					map.put("receiverName", title);
					map.put("lastMessage", edComment.getText().toString());
					map.put("senderName", PreferencesManager.getInstance(ChatDetailActivity.this).getUserInfo().getName());
					map.put("imageSender", PreferencesManager.getInstance(ChatDetailActivity.this).getUserInfo().getImage());
					map.put("status", "1");
					map.put("imageReceiver", image);
					map.put("unread", "0");

					// The first message creates the key on the sender's side. The receiver's copy
					// and message/<key> reuse that same key.
					if (keyConversation.equals("")) {
						// create new keyConversation
						keyConversation = ref
								.child("user")
								.child(PreferencesManager.getInstance(ChatDetailActivity.this)
										.getUserInfo().getUser_id())
								.child("chatWith").child(idAgent).push()
								.getKey();
						adapter = new ChatAdapter(ChatDetailActivity.this,
								keyConversation, image, idAgent);
						listView.setAdapter(adapter);
					}
					ref.child("user")
							.child(PreferencesManager.getInstance(ChatDetailActivity.this)
									.getUserInfo().getUser_id())
							.child("chatWith").child(idAgent)
							.child(keyConversation).updateChildren(map);

					Map<String, Object> mapReceive = new HashMap<String, Object>();
					mapReceive.put("senderId",
							PreferencesManager.getInstance(ChatDetailActivity.this)
									.getUserInfo().getUser_id());
					mapReceive.put("datePost",
							(System.currentTimeMillis() / 1000) + "");
					mapReceive.put("receiverId", idAgent);
					mapReceive.put("receiverName", title);
					mapReceive.put("lastMessage", edComment.getText().toString());
					mapReceive.put("senderName", PreferencesManager.getInstance(ChatDetailActivity.this)
							.getUserInfo().getName());
					mapReceive.put("imageSender", PreferencesManager.getInstance(ChatDetailActivity.this)
							.getUserInfo().getImage());
					mapReceive.put("imageReceiver", image);
					// The receiver's unread count is computed from their current copy. Status "1"
					// resets it to "0". Any other status, or no status, adds one, so "3" becomes
					// "4". A missing node starts at "1". mapReceive carries no status or unread,
					// so only this callback sets unread on the receiver's side.
					ref.child("user")
							.child(idAgent)
							.child("chatWith")
							.child(PreferencesManager.getInstance(ChatDetailActivity.this)
									.getUserInfo().getUser_id())
							.child(keyConversation)
							.addListenerForSingleValueEvent(
									new ValueEventListener() {
										@Override
										public void onDataChange(
												final DataSnapshot dataSnapshot) {
											Map<String, Object> map = new HashMap<String, Object>();
											Map<String, Object> conversationValues = (Map<String, Object>) dataSnapshot
													.getValue();
											if (conversationValues != null) {
												Conversation chat = dataSnapshot
														.getValue(Conversation.class);
												int unread = 0;
												if (chat.getUnread() != null)
													unread = Integer
															.valueOf(chat
																	.getUnread());
												if (conversationValues.get("status") != null) {
													if (chat.getStatus().equals(
															"1")) {
														map.put("unread", "0");
														// else update the value
														// of unread
													} else {
														unread++;
														map.put("unread", unread
																+ "");
													}
												} else {
													unread++;
													map.put("unread", unread
															+ "");
												}

												// The box is cleared only here, after the read
												// returns. The message and notification below
												// therefore still read the typed text.
												edComment.setText("");

											} else {
												map.put("unread", "1");
												edComment.setText("");
											}
											ref.child("user")
													.child(idAgent)
													.child("chatWith")
													.child(PreferencesManager
															.getInstance(ChatDetailActivity.this)
															.getUserInfo()
															.getUser_id())
													.child(keyConversation)
													.updateChildren(map);

										}

										@Override
										public void onCancelled(
												FirebaseError firebaseError) {
										}
									});

					// The receiver's summary is written without status or unread, so the unread
					// value from the callback above is not overwritten.
					ref.child("user").child(idAgent).child("chatWith")
							.child(PreferencesManager.getInstance(ChatDetailActivity.this)
									.getUserInfo().getUser_id())
							.child(keyConversation).updateChildren(mapReceive);
					// pushing the chat contents
					MessengerFirebase chat = new MessengerFirebase();
					chat.setDatePost((System.currentTimeMillis() / 1000) + "");
					chat.setSenderId(PreferencesManager.getInstance(ChatDetailActivity.this).getUserInfo()
							.getUser_id());
					chat.setReceiverId(idAgent);
					chat.setMessage(edComment.getText().toString());
					// A text message carries no file
					chat.setUrlFile("");
					// A size of "0" and an empty file URL mark a text message.
					chat.setImageH("0");
					chat.setImageW("0");
					ref.child("message").child(keyConversation).push()
							.setValue(chat);

					// This sends a push notification with the same text. Its result is ignored.
					ModelManager.sendMessageIPhone(getBaseContext(),
							PreferencesManager.getInstance(getBaseContext())
									.getUserInfo().getUser_id(), edComment
									.getText().toString(), idAgent, false,
							new ModelManagerListener() {

								@Override
								public void onError(VolleyError error) {

								}

								@Override
								public void onSuccess(Object object) {

								}
							});
					adapter.notifyDataSetChanged();
					// Scrolling past the last index lands on the newest row.
					listView.getRefreshableView()
							.smoothScrollToPosition(adapter.getCount() + 1);
				} else
					Toast.makeText(self, "الرجاء كتابة الرسالة",
							Toast.LENGTH_SHORT).show();
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				Logger.d("Pull", "1...");
				// The adapter is built once the conversation lookup has returned
				if (adapter == null) {
					listView.onRefreshComplete();
					return;
				}
				// When isLoadmore is set, no fetch is started and the refresh indicator is closed
				// at once.
				if (!adapter.isLoadmore) {
					adapter.getMoreData();
					// onRefreshComplete is posted so it runs after the current refresh callback
					// returns.
					listView.post(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
							// scroll to position 19
							listView.getRefreshableView()
									.smoothScrollToPosition(19);
						}

					});
				} else {
					Toast.makeText(ChatDetailActivity.this, "لايوجد رسائل اكثر",
							Toast.LENGTH_SHORT).show();
					listView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
				Logger.d("Pull", "2...");
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause sets "2" and onResume sets "1".
		FirebaseUtils.changeStatus(this, "2");
		// No conversation yet: an empty key would address the agent node itself
		if (keyConversation.equals(""))
			return;
		// status is written only if the summary node exists. A bare setValue would otherwise
		// create a node holding nothing but status.
		ref.child("user")
				.child(PreferencesManager.getInstance(ChatDetailActivity.this)
						.getUserInfo().getUser_id()).child("chatWith")
				.child(idAgent).child(keyConversation)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						if (dataSnapshot.getValue() != null) {
							ref.child("user")
									.child(PreferencesManager.getInstance(ChatDetailActivity.this)
											.getUserInfo().getUser_id())
									.child("chatWith").child(idAgent)
									.child(keyConversation).child("status")
									.setValue("0");
						}
					}

					@Override
					public void onCancelled(FirebaseError firebaseError) {

					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!keyConversation.equals(""))
			ref.child("user")
					.child(PreferencesManager.getInstance(ChatDetailActivity.this)
							.getUserInfo().getUser_id()).child("chatWith")
					.child(idAgent).child(keyConversation).child("status")
					.setValue("0");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is still null if the lookup never returned.
		if (adapter != null)
			adapter.cleanup();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the key is still "", because the lookup is asynchronous. In that
		// case its callback does the marking.
		if (!keyConversation.equals("")) {
			ref.child("user")
					.child(PreferencesManager.getInstance(getBaseContext())
							.getUserInfo().getUser_id()).child("chatWith")
					.child(idAgent).child(keyConversation).child("unread")
					.setValue("0");
			ref.child("user")
					.child(PreferencesManager.getInstance(getBaseContext())
							.getUserInfo().getUser_id()).child("chatWith")
					.child(idAgent).child(keyConversation).child("status")
					.setValue("1");
		}
		// Broadcast that the messages from this agent have been read
		Intent intent = new Intent("READ_MESSAGE");
		intent.putExtra("idAgent", idAgent);
		sendBroadcast(intent);
		// The badge count is reset to 0 whenever this screen is shown.
		Utils.setBagde(getApplicationContext(), 0);
		FirebaseUtils.changeStatus(this, "1");
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	@Override
	public void onLoad() {
		// Jumps to the newest row once the adapter has loaded. This relies on the adapter being
		// set.
		listView.getRefreshableView()
				.setSelection(adapter.getCount());
	}

	/**
	 * Uploads sendFile off the main thread, then records the returned location as a chat message.
	 */
	private class UploadFile extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return ModelManager.upLoadFile(
					ChatDetailActivity.this.getBaseContext(),
					PreferencesManager
							.getInstance(ChatDetailActivity.this.getBaseContext())
							.getUserInfo().getUser_id(), sendFile);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// This closes the progress dialog opened before execute().
			closeDialog();
			if (JSONParser.isSuccess(result)) {
				showToastMessage(getString(R.string.send_success));
				// Only the last two path segments are kept. For example, "x/files/42/a.png" gives
				// "42/a.png". The returned data must contain at least one "/", or the index below
				// is out of range.
				final String[] links = JSONParser.getData(result)
                        .split("/");
				urlFiles = links[links.length - 2] + "/"
                        + links[links.length - 1];

				setMessageFirebase(sendFile.getName(), urlFiles);

			} else
				showToastMessage(JSONParser.getMessageError(result));
		}

	}

	/**
	 * Same write sequence as the text send path, but the message text is the file name and it
	 * carries the file location and image size.
	 */
	public void setMessageFirebase(String fileName, String urlFiles) {
		message = new MessengerFirebase();
		message.setSenderId(PreferencesManager.getInstance(ChatDetailActivity.this).getUserInfo()
				.getUser_id());
		message.setReceiverId(idAgent);
		message.setDatePost((System.currentTimeMillis() / 1000) + "");
		message.setMessage(fileName);
		message.setUrlFile(urlFiles);
		// The image size was read when the file was picked, so it is -1 for files that are not
		// images.
		message.setImageW(imageWidth + "");
		message.setImageH(imageHeight + "");
		// Push a new message
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("senderId", PreferencesManager.getInstance(ChatDetailActivity.this).getUserInfo().getUser_id());
		map.put("datePost", (System.currentTimeMillis() / 1000) + "");
		map.put("receiverId", idAgent);
		map.put("receiverName", title);
		map.put("lastMessage", fileName);
		map.put("senderName", PreferencesManager.getInstance(ChatDetailActivity.this)
				.getUserInfo().getName());
		map.put("imageSender", PreferencesManager.getInstance(ChatDetailActivity.this)
				.getUserInfo().getImage());
		map.put("status", "1");
		map.put("imageReceiver", image);
		map.put("unread", "0");
		// A new key is created here too, so an upload can be the first message of a conversation.
		if (keyConversation.equals("")) {
			// create new keyConversation
			keyConversation = ref
					.child("user")
					.child(PreferencesManager.getInstance(ChatDetailActivity.this)
							.getUserInfo().getUser_id()).child("chatWith")
					.child(idAgent).push().getKey();
			adapter = new ChatAdapter(ChatDetailActivity.this,
					keyConversation, image, idAgent);
			listView.setAdapter(adapter);
		}
		ref.child("user")
				.child(PreferencesManager.getInstance(ChatDetailActivity.this).getUserInfo()
						.getUser_id()).child("chatWith").child(idAgent)
				.child(keyConversation).updateChildren(map);

		Map<String, Object> mapReceive = new HashMap<String, Object>();
		mapReceive
				.put("senderId", PreferencesManager.getInstance(ChatDetailActivity.this).getUserInfo()
						.getUser_id());
		mapReceive.put("datePost", (System.currentTimeMillis() / 1000) + "");
		mapReceive.put("receiverId", idAgent);
		mapReceive.put("receiverName", title);
		mapReceive.put("lastMessage", fileName);
		mapReceive.put("senderName", PreferencesManager.getInstance(ChatDetailActivity.this)
				.getUserInfo().getName());
		mapReceive.put("imageSender", PreferencesManager.getInstance(ChatDetailActivity.this)
				.getUserInfo().getImage());
		mapReceive.put("imageReceiver", image);
		ref.child("user")
				.child(idAgent)
				.child("chatWith")
				.child(PreferencesManager.getInstance(ChatDetailActivity.this).getUserInfo().getUser_id())
				.child(keyConversation)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(final DataSnapshot dataSnapshot) {
						Map<String, Object> map = new HashMap<String, Object>();
						Map<String, Object> conversationValues = (Map<String, Object>) dataSnapshot
								.getValue();
						if (conversationValues != null) {
							Conversation chat = dataSnapshot
									.getValue(Conversation.class);
							int unread = 0;
							if (chat.getUnread() != null)
								unread = Integer.valueOf(chat.getUnread());
							if (conversationValues.get("status") != null) {
								if (chat.getStatus().equals("1")) {
									map.put("unread", "0");
									// else update the value of unread
								} else {
									unread++;
									map.put("unread", unread + "");
								}
							} else {
								unread++;
								map.put("unread", unread + "");
							}

							// The comment box is cleared even for a file message.
							edComment.setText("");

						} else {
							map.put("unread", "1");
							edComment.setText("");
						}
						ref.child("user")
								.child(idAgent)
								.child("chatWith")
								.child(PreferencesManager
										.getInstance(ChatDetailActivity.this)
										.getUserInfo().getUser_id())
								.child(keyConversation).updateChildren(map);

					}

					@Override
					public void onCancelled(FirebaseError firebaseError) {
					}
				});

		ref.child("user").child(idAgent).child("chatWith").child(PreferencesManager.getInstance(ChatDetailActivity.this)
						.getUserInfo().getUser_id())
				.child(keyConversation).updateChildren(mapReceive);

		// pushing the chat contents

		ref.child("message").child(keyConversation).push().setValue(message);
		// The notification carries only a placeholder, never the file name.
		String message = adapter.isImageFile(fileName) ? "[Image]" : "[File]";
		ModelManager.sendMessageIPhone(getBaseContext(),
				PreferencesManager.getInstance(getBaseContext()).getUserInfo()
						.getUser_id(), message, idAgent, false,
				new ModelManagerListener() {

					@Override
					public void onError(VolleyError error) {

					}

					@Override
					public void onSuccess(Object object) {

					}
				});
	}

	// function to lấy data
	public String getKey() {
		// This returns "" until a conversation key has been found or created.
		return keyConversation;
	}
}
