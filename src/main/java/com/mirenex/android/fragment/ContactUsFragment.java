/*
 * Contact form that checks name, email, subject and message in that order. It then posts them
 * through ModelManager.getContact and reports the server's verdict with a toast. onCreateView
 * inflates into the view field first, because initUI looks up every widget from it, and
 * initControl needs btnSubmit already found. A successful send clears the typed fields, while the
 * type field keeps the text set at startup.
 */
package com.mirenex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.modelmanager.ModelManager;
import com.mirenex.android.modelmanager.ModelManagerListener;
import com.mirenex.android.uitil.StringUtility;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ContactUsFragment extends BaseFragment {
    private TextViewOpenSansSemibold lblTitle;
    private EditText txtContactName,txtContactEmail,txtContactType,txtContactContent,txtContactSubject;
    /**
     * Set to 1 just before each send; that is the only value this fragment passes as the message
     * type.
     */
    private int  type ;
    private TextViewOpenSansRegular btnSubmit;
    /**
     * Root view kept as a field so initUI can search it without taking a parameter.
     */
    private View view;
    public ContactUsFragment()
    {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contact_us,container,false);
        initUI();
        initMenuButton(view);
        initControl();
        return view;
    }

    private void initUI() {
        lblTitle = (TextViewOpenSansSemibold) view.findViewById(R.id.lblTitle);
        lblTitle.setText(getResources().getString(R.string.contact_us));

        txtContactName = (EditText) view.findViewById(R.id.txtContactName);
        txtContactEmail = (EditText) view.findViewById(R.id.txtContactEmail);
        txtContactType = (EditText) view.findViewById(R.id.txtContactType);
        // Prefilled here and never read back; the request carries the numeric type, not this text.
        txtContactType.setText(getResources().getString(R.string.contact));
        txtContactSubject = (EditText) view.findViewById(R.id.txtContactSubject);
        txtContactContent = (EditText) view.findViewById(R.id.txtContactContent);
        btnSubmit = (TextViewOpenSansRegular) view.findViewById(R.id.btnSubmit);
    }

    //validate send message
    private boolean validateSendMessage()
    {
        // Stops at the first failing field, shows that field's toast and moves focus there, so the
        // user sees one problem at a time. Empty checks use the raw length, so a name of only
        // spaces passes.
        if(txtContactName.getText().toString().length() == 0)
        {
            Toast.makeText(getActivity(),getResources().getString(R.string.message_input_name),Toast.LENGTH_SHORT).show();
            txtContactName.requestFocus();
            return false;
        }
        if(txtContactEmail.getText().toString().length() == 0)
        {
            Toast.makeText(getActivity(),getResources().getString(R.string.message_input_email),Toast.LENGTH_SHORT).show();
            txtContactEmail.requestFocus();
            return false;
        }
        else
        {
            // The format is checked only once the email is non-empty, so an empty field gets the
            // input-email message rather than the not-valid one.
            if(!StringUtility.isEmailValid(txtContactEmail.getText().toString()))
            {
                Toast.makeText(getActivity(),getResources().getString(R.string.message_email_not_valid),Toast.LENGTH_SHORT).show();
                txtContactEmail.requestFocus();
                return false;
            }
        }

        if(txtContactSubject.getText().toString().length() == 0)
        {
            Toast.makeText(getActivity(),getResources().getString(R.string.message_input_Subject),Toast.LENGTH_SHORT).show();
            txtContactSubject.requestFocus();
            return false;
        }
        if(txtContactContent.getText().toString().length() == 0)
        {
            Toast.makeText(getActivity(),getResources().getString(R.string.message_input_content),Toast.LENGTH_SHORT).show();
            txtContactContent.requestFocus();
            return false;
        }
        return true;
    }
    private void initControl()
    {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateSendMessage())
                {
                    String name = txtContactName.getText().toString();
                    String title = txtContactSubject.getText().toString();
                    String email = txtContactEmail.getText().toString();
                    type = 1;
                    String content = txtContactContent.getText().toString();
                    // Arguments go in the order name, email, type, subject, content; the subject
                    // text travels under the name title.
                    ModelManager.getContact(getActivity(), name, email, type, title, content, true, new ModelManagerListener() {
                        @Override
                        public void onSuccess(Object json) {
                            String response = (String) json;
                            try {
                                // Success is an exact, case-sensitive match of status with
                                // SUCCESS; any other value shows the error toast and leaves the
                                // fields filled for another try. A body that is not JSON, or has
                                // no status, throws here and is caught with no message.
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject.getString("status").equals("SUCCESS"))
                                {
                                    Toast.makeText(self,getResources().getString(R.string.sent_feedback_succesfully),Toast.LENGTH_SHORT).show();
                                    clearText();
                                }
                                else
                                {
                                    Toast.makeText(self,getResources().getString(R.string.sent_feedback_error),Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Leaves the contact type field alone, so its preset text survives a send.
     */
    private void clearText()
    {
        txtContactName.setText("");
        txtContactEmail.setText("");
        txtContactSubject.setText("");
        txtContactContent.setText("");
    }
}
