/*
 * Builds the about screen: onCreateView inflates the layout, then initUI looks up the title, menu,
 * share, policy and social views and gives each a click listener. Each listener starts an Intent:
 * a share chooser carrying a store link built from the package name, explicit activities for
 * privacy and terms, or VIEW intents for social profiles. Most profile handlers first target the
 * service's own app, then fall back to a plain VIEW intent when ActivityNotFoundException is
 * thrown. The profile URLs sit in instance fields that the listeners read at click time.
 */
package com.mirenex.android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.activity.MainActivity;
import com.mirenex.android.activity.PrivacyActivity;
import com.mirenex.android.activity.TermAndCoditionActivity;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;

public class AboutFragment extends BaseFragment{
	
	
	private TextViewOpenSansSemibold	lblTitle;
	private ImageView					btnMenu,snap,tw,ins;
	private TextViewOpenSansRegular		btnShareApp,lbl_privacy,lbl_term;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState){
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself; attaching it here as well would give the view two parents.
		View view = inflater.inflate(R.layout.fragment_about, group, false);
			initUI(view);
			initMenuButton(view);
		return view;
	}

	@Override
	public void initUI(View view){
		lblTitle = (TextViewOpenSansSemibold) view.findViewById(R.id.lblTitle);
		lblTitle.setText("عن التطبيق");
		
		this.btnMenu = (ImageView) view.findViewById(R.id.btnMenu);
		this.snap = (ImageView) view.findViewById(R.id.snap);
		this.tw = (ImageView) view.findViewById(R.id.tw);
		this.ins = (ImageView) view.findViewById(R.id.ins);
		this.lbl_privacy = (TextViewOpenSansRegular) view.findViewById(R.id.lbl_privacy);
		this.lbl_term = (TextViewOpenSansRegular) view.findViewById(R.id.lbl_term);
		this.btnShareApp = (TextViewOpenSansRegular) view.findViewById(R.id.btnShareApp);
		

		// The cast assumes the host activity is MainActivity; under any other host a tap throws
		// ClassCastException.
		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).menu.showMenu();
			}
		});
		
		
		
		btnShareApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				// The store link follows the running package name, so a package named
				// com.mirenex.android would yield details?id=com.mirenex.android.
				final String appPackageName = getActivity().getPackageName();

				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");
				String shareBody = "\nتطبيق (أعلن لي) للإعلانات المجانية\n\n حمّل التطبيق الآن  "
						+ "https://play.google.com/store/apps/details?id="
						+ appPackageName;
				share.putExtra(Intent.EXTRA_SUBJECT,
						getActivity().getString(R.string.app_name));
				share.putExtra(Intent.EXTRA_TEXT, shareBody);
				// Wrapping in a chooser shows the app picker on every tap instead of reusing a
				// remembered default.
				startActivity(Intent.createChooser(share, "أنشر التطبيق "));
			}
		});
		
		
		lbl_privacy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						PrivacyActivity.class);
				startActivity(intent);
				
			}
		});
		
		lbl_term.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						TermAndCoditionActivity.class);
				startActivity(intent);
			}
		});
		
		
		tw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("https://twitter.com/exampleapp");
		          Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);

		       // Prefer the Twitter app, fall back to the browser
		       try {
		           // setPackage limits resolution to that one app; if it is not installed,
		           // startActivity throws ActivityNotFoundException, and the catch retries without
		           // a package so any browser can open the same URL.
		           mIntent.setPackage("com.twitter.android");
		           startActivity(mIntent);
		       } catch (ActivityNotFoundException e) {
		           startActivity(new Intent(Intent.ACTION_VIEW,
		                   Uri.parse("https://twitter.com/exampleapp")));
		       }
			}
		});
		
		
		
		snap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		       try {
		           Intent intent = new Intent(Intent.ACTION_VIEW);
		           intent.setPackage("com.snapchat.android");

		           startActivity(Intent.createChooser(intent, "تابعنا على سناب شات"));
		           
		           startActivity(new Intent(Intent.ACTION_VIEW,
		                   Uri.parse(urlSn)));
		       } catch (ActivityNotFoundException e) {
		           startActivity(new Intent(Intent.ACTION_VIEW,
		                   Uri.parse(urlSn)));
		       }
			}
		});
		
		
		ins.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 // Prefer the Instagram app, fall back to the browser
				 try {
		               Intent intent = new Intent(Intent.ACTION_VIEW);
		               // The app attempt uses appIs while the browser fallback below uses urlIs,
		               // so the two paths open different URLs.
		               intent.setData(Uri.parse(appIs));
		               intent.setPackage("com.instagram.android");
		               startActivity(intent);

		           } catch (ActivityNotFoundException e) {
		               startActivity(new Intent(Intent.ACTION_VIEW,
		                       Uri.parse(urlIs)));
		           }
				
			}
		});
		
		
		

		
	}

	
	/**
	 * These fields are set when the fragment is constructed, so they already hold values by the
	 * time any listener added in initUI runs.
	 */
	String urlSn = "https://snapchat.com/add/exampleapp";
	
	String urlIs = "http://instagram.com/_u/exampleapp";
    String appIs = "http://instagram.com/exampleapp";
}
