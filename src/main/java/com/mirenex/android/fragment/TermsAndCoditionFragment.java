/*
 * Shows a screen from the fragment_settingapp layout with a fixed title, and wires its menu button
 * to open the host activity's menu. onCreateView inflates the layout, lets initUI look up the
 * views, set the title and attach the click listener, then passes the same view to initMenuButton.
 */
package com.mirenex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirenex.android.BaseFragment;
import com.mirenex.android.R;
import com.mirenex.android.activity.MainActivity;
import com.mirenex.android.widget.textview.TextViewOpenSansRegular;
import com.mirenex.android.widget.textview.TextViewOpenSansSemibold;

public class TermsAndCoditionFragment extends BaseFragment{
	private TextViewOpenSansRegular lblSettingApp;
	private TextViewOpenSansSemibold lblTitle;
	private ImageView btnMenu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the container only supplies layout parameters and the fragment
		// manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_settingapp, container, false);
		initUI(view);
		initMenuButton(view);
		return view;
	}
	
	@Override
	public void initUI(View view) {
		lblSettingApp = (TextViewOpenSansRegular) view.findViewById(R.id.lblSettingApp);
		lblTitle = (TextViewOpenSansSemibold) view.findViewById(R.id.lblTitle);
		lblTitle.setText("شروط تسجيل العضوية");
		btnMenu = (ImageView) view.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast requires the fragment to be hosted by MainActivity; any other host
				// throws ClassCastException when the button is tapped.
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.menu.showMenu();
				
			}
		});
	}
}
