/*
 * Lets the user compose and send a message to one agent, whose id and display name arrive as
 * Intent extras and whose name becomes the screen header. Tapping send runs the field checks and,
 * only if they pass, hands the five trimmed-free text values to ModelManager.sendMessage with a
 * listener. The listener shows a toast for network errors, clears the form on a successful server
 * status, or shows the server's own message otherwise. Both the back icon and the system back key
 * close the screen with the same slide animation.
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
import com.mirenex.android.uitil.JSONParser;
import com.mirenex.android.uitil.StringUtility;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;

public class CreateMessageActivity extends FragmentActivity {

    /**
     * Assigned the newest instance in onCreate.
     */
    private static CreateMessageActivity self;

    private ImageView btnBack;

    private TextViewOpenSansSemibold lblTitle;
    private EditText txtFullName;
    private EditText txtPhoneSubject;
    private EditText txtEmailSubject;
    private EditText txtTitle;
    private EditText txtQuestion;
    private TextViewOpenSansRegular btnSend;

    /**
     * Taken from the "AgentID" extra and forwarded unchanged to sendMessage, so it is null if the
     * launching Intent lacks that extra.
     */
    private String agentId;
    private String nameAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_message);
        self = this;
        Intent intent = getIntent();
        // Extras must be read before initUI, because initUI copies nameAgent into the header
        // label.
        agentId = intent.getStringExtra("AgentID");
        nameAgent = intent.getStringExtra("nameAgent");
        initUI();
        initControl();

    }

    private void initUI() {
        lblTitle = (TextViewOpenSansSemibold) findViewById(R.id.lblTitle);
        txtQuestion = (EditText) findViewById(R.id.txtQuestion);
        // The full-name field is bound to the view with id txtNameSubject.
        txtFullName = (EditText) findViewById(R.id.txtNameSubject);
        txtEmailSubject  = (EditText) findViewById(R.id.txtEmailSubject);
        txtPhoneSubject  = (EditText) findViewById(R.id.txtPhoneSubject);
        txtTitle  = (EditText) findViewById(R.id.txtTitle);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnSend = (TextViewOpenSansRegular) findViewById(R.id.btnSend);
        lblTitle.setText(nameAgent);

    }

    private void initControl() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish so the slide-out animation replaces the default exit
                // transition.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears; for
     * example, empty title and empty email together report only the title. Only zero length fails,
     * so a field of spaces passes.
     */
    private boolean validateSendMessage() {
        if (txtTitle.getText().toString().length() == 0) {
            showToast(getResources().getString(R.string.message_input_title));
            return false;
        } else
        if (txtQuestion.getText().toString().length() == 0) {
            showToast(getResources().getString(R.string.message_input_question));
            return false;
        } else
        if (txtFullName.getText().toString().length() == 0) {
            showToast(getResources().getString(R.string.message_input_Subject));
            return false;
        } else if (txtEmailSubject.getText().toString().length() == 0) {
            showToast(getResources().getString(R.string.message_input_email));
            return false;
        } else if (!StringUtility.isEmailValid(txtEmailSubject.getText()
                .toString())) {
            showToast(getResources().getString(R.string.message_email_not_valid));
            return false;
        } else if (txtPhoneSubject.getText().toString().length() == 0) {
            showToast(getResources().getString(R.string.message_input_phone));
            return false;
        }
        return true;
    }

    public void showToast(String str) {
        Toast.makeText(CreateMessageActivity.this,
                str,
                Toast.LENGTH_SHORT).show();
    }

    private void sendMessage() {
        if (validateSendMessage()) {

            String name = txtFullName.getText().toString();
            String phone = txtPhoneSubject.getText().toString();
            String email = txtEmailSubject.getText().toString();
            String title = txtTitle.getText().toString();
            String question = txtQuestion.getText().toString();

            // Values are sent exactly as typed, without trimming.
            ModelManager.sendMessage(this, agentId, name, phone, email, title, question, true, new ModelManagerListener() {


                @Override
                public void onError(VolleyError error) {
                    showToast(getResources().getString(R.string.message_have_some_error));
                }

                @Override
                public void onSuccess(Object data) {
                    // The raw response is turned into a string and parsed for its status flag.
                    if (JSONParser.getStatus(data.toString())) {
                        showToast(getString(R.string.send_success));
                        // Clearing every field after success keeps the same message from being
                        // sent twice by a second tap.
                        txtFullName.setText("");
                        txtPhoneSubject.setText("");
                        txtEmailSubject.setText("");
                        txtTitle.setText("");
                        txtQuestion.setText("");

                    } else {
                        // On a failed status the server-supplied message text is shown instead of
                        // a fixed string.
                        showToast(JSONParser.getMessageStatus(data.toString()));
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; the override adds the same
        // slide animation as the back icon.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
