/*
 * Collects a report about a seller: the agent id and name from the launching intent are written
 * into a locked subject field, and the user fills in name, email and content. The submit handler
 * checks connectivity, runs validateSendMessage, then sends everything through
 * ModelManager.getContact with type 2. The server's JSON reply decides whether the form is cleared
 * or an error toast is shown. Resume and pause push status "1" and "2" to FirebaseUtils.
 */
package com.mirenex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirenex.android.R;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.uitil.NetworkUtil;
import com.mirenex.android.uitil.StringUtility;
import com.mirenex.android.utils.FirebaseUtils;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ReportSellerActivity extends FragmentActivity {
	/**
	 * Set in onCreate and used as the Context by the click handlers, toasts and the request;
	 * static, so it holds the most recently created instance.
	 */
	private static ReportSellerActivity self;

	private ImageView btnBack;
	private TextViewOpenSansSemibold lblTitle;
	private EditText txtContactName;
	private EditText txtContactEmail;
	private EditText txtContactType;
	private EditText txtContactSubject;
	private EditText txtContactContent;
	private TextViewOpenSansRegular btnSubmit;

	/**
	 * Read from the "AgentID" and "nameAgent" extras; if an extra is absent the field is null and
	 * string concatenation writes "null" into the subject.
	 */
	private String agentID;
	private String nameAgent;

	/**
	 * Assigned 2 just before each request, so its default of 0 is never sent.
	 */
	private int type;// 2 for Report

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_report);

		self = this;

		Intent intent = getIntent();
		agentID = intent.getStringExtra("AgentID");
		nameAgent = intent.getStringExtra("nameAgent");

		initUI();
		initControl();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Status "2" is pushed on every pause and "1" on every resume, so the two always alternate
		// with the activity's visibility.
		FirebaseUtils.changeStatus(ReportSellerActivity.this, "2");
	}

	@Override
	protected void onResume() {
		super.onResume();
		FirebaseUtils.changeStatus(ReportSellerActivity.this, "1");
	}

	private void initUI() {
		lblTitle = (TextViewOpenSansSemibold) findViewById(R.id.lblTitle);
		lblTitle.setText(getString(R.string.report_seller));

		txtContactName = (EditText) findViewById(R.id.txtContactName);
		txtContactEmail = (EditText) findViewById(R.id.txtContactEmail);
		txtContactType = (EditText) findViewById(R.id.txtContactType);
		// The type field is only prefilled for display; submit never reads it and sends the int
		// type instead.
		txtContactType.setText(getString(R.string.report));
		txtContactSubject = (EditText) findViewById(R.id.txtContactSubject);
		// Disabled so the user cannot change the agent line that initControl writes and submit
		// sends as the title.
		txtContactSubject.setEnabled(false);
		txtContactContent = (EditText) findViewById(R.id.txtContactContent);
		btnSubmit = (TextViewOpenSansRegular) findViewById(R.id.btnSubmit);
		btnBack = (ImageView) findViewById(R.id.btnMenu);
		btnBack.setImageResource(R.drawable.ic_action_previous_item);
	}

	private void initControl() {
		// For AgentID "15" the subject holds the fixed membership label, then 15, then the name
		// label and nameAgent.
		txtContactSubject.setText("رقم العضوية: " + agentID + ", الأسم: "
				+ nameAgent);
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (NetworkUtil.checkNetworkAvailable(self)) {
					
					// validateSendMessage shows its own toast on failure, so nothing else happens
					// on an invalid form.
					if (validateSendMessage()) {
						String name = txtContactName.getText().toString();
						String tilte = txtContactSubject.getText().toString();
						String email = txtContactEmail.getText().toString();
						type = 2;
						String content = txtContactContent.getText().toString();
						
						ModelManager.getContact(self, name, email, type, tilte,
								content, true, new ModelManagerListener() {

									@Override
									public void onSuccess(Object object) {
										String response = (String) object;
										try {
											JSONObject json = new JSONObject(
													response);
											String status = json
													.getString("status");
											// Only a status of exactly "تم" clears the form. Any
											// other status shows the server's message and keeps
											// the typed text. A missing "status" key or a non-JSON
											// body throws, is caught, and shows nothing.
											if (status.equals("تم")) {
												Toast.makeText(
														self,
														"تم ارسال البلاغ , شكراً لك",
														Toast.LENGTH_SHORT)
														.show();
												clearText();
											} else {
												Toast.makeText(
														self,
														json.optString("message", getResources().getString(R.string.message_have_some_error)),
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onError(VolleyError error)
									{
										// Any request error shows the generic message and keeps
										// the typed text so the user can resend.
										Toast.makeText(self,
												getResources().getString(R.string.message_have_some_error),
												Toast.LENGTH_SHORT).show();
									}
								});
					}
				} else {
					Toast.makeText(self, "لايوجد اتصال بالإنترنت",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes and replaces the default exit animation with the slide-right pair.
		finish();
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_right);
	}

	/**
	 * Checks in order and stops at the first failure with that field's toast: name non-empty,
	 * email non-empty, email format via StringUtility.isEmailValid, content non-empty. With an
	 * empty name and a bad email only the name toast appears. Whitespace-only text passes the
	 * length checks.
	 */
	private boolean validateSendMessage() {

		if (txtContactName.getText().toString().length() == 0) {
			Toast.makeText(self,
					getResources().getString(R.string.message_input_name),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		if (txtContactEmail.getText().toString().length() == 0) {
			Toast.makeText(self,
					getResources().getString(R.string.message_input_email),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		if (!StringUtility.isEmailValid(txtContactEmail.getText().toString())) {
			Toast.makeText(self,
					getResources().getString(R.string.message_email_not_valid),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		if (txtContactContent.getText().toString().length() == 0) {
			Toast.makeText(self,
					getResources().getString(R.string.message_input_content),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * Subject and type are left as they are, so another report on the same agent can be sent at
	 * once.
	 */
	private void clearText() {
		txtContactName.setText("");
		txtContactEmail.setText("");
		txtContactContent.setText("");
	}
}
