/*
 * Shows five buttons with fixed labels and one color, independent of any arguments. Each button
 * opens KleineHelferWebView for the string resource key that also labels it. onCreateView fills in
 * the labels and registers the fragment as their click listener, and onClick maps the button id
 * back to its key.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.mellavel.app.R;

public class ErsteHilfeFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * The framework recreates the fragment through this public no-argument constructor; the
	 * fragment needs no arguments.
	 */
	public ErsteHilfeFragment() {
	}

	/**
	 * Sets no arguments, because every value used here is fixed.
	 */
	public static ErsteHilfeFragment newInstance() {
		ErsteHilfeFragment fragment = new ErsteHilfeFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // Assigned to the inherited field before inflating; nothing in this class reads it.
        trackingScreenName = "Erste Hilfe";

		View resultView = inflater.inflate(R.layout.layout_erste_hilfe_fragment,
				container, false);

		Button hilfeButton1 = (Button) resultView.findViewById(R.id.hilfe_btn1);
		// Resolves the label by name at runtime; getIdentifier returns 0 if erste_hilfe_cat_1 is
		// missing, and getString then throws.
		int button1ResId = getResources().getIdentifier("erste_hilfe_cat_1", "string", getActivity().getPackageName());
		hilfeButton1.setText(getResources().getString(button1ResId));
		// All five buttons use the same color resource, unlike the screens that take their color
		// as an argument.
		hilfeButton1.setTextColor(getResources().getColor(R.color.erste_hilfe));
		hilfeButton1.setOnClickListener(this);

		Button hilfeButton2 = (Button) resultView.findViewById(R.id.hilfe_btn2);
		int button2ResId = getResources().getIdentifier("erste_hilfe_cat_2", "string", getActivity().getPackageName());
		hilfeButton2.setText(getResources().getString(button2ResId));
		hilfeButton2.setTextColor(getResources().getColor(R.color.erste_hilfe));
		hilfeButton2.setOnClickListener(this);

		Button hilfeButton3 = (Button) resultView.findViewById(R.id.hilfe_btn3);
		int button3ResId = getResources().getIdentifier("erste_hilfe_cat_3", "string", getActivity().getPackageName());
		hilfeButton3.setText(getResources().getString(button3ResId));
		hilfeButton3.setTextColor(getResources().getColor(R.color.erste_hilfe));
		hilfeButton3.setOnClickListener(this);

		Button hilfeButton4 = (Button) resultView.findViewById(R.id.hilfe_btn4);
		int button4ResId = getResources().getIdentifier("erste_hilfe_cat_4", "string", getActivity().getPackageName());
		hilfeButton4.setText(getResources().getString(button4ResId));
		hilfeButton4.setTextColor(getResources().getColor(R.color.erste_hilfe));
		hilfeButton4.setOnClickListener(this);

		Button hilfeButton5 = (Button) resultView.findViewById(R.id.hilfe_btn5);
		int button5ResId = getResources().getIdentifier("erste_hilfe_cat_5", "string", getActivity().getPackageName());
		hilfeButton5.setText(getResources().getString(button5ResId));
		hilfeButton5.setTextColor(getResources().getColor(R.color.erste_hilfe));
		hilfeButton5.setOnClickListener(this);

		return resultView;
	}

	@Override
	public void onClick(View view) {

		// The key passed on is the resource name that labelled the button, e.g. hilfe_btn3 opens
		// erste_hilfe_cat_3, and the screen title comes from R.string.erste_hilfe.
		switch (view.getId()) {
		case R.id.hilfe_btn1:
			getBaseActivity().navigateTo(KleineHelferWebView.newInstance("erste_hilfe_cat_1",
					getString(R.string.erste_hilfe)), true, null);
			break;
		case R.id.hilfe_btn2:
			getBaseActivity().navigateTo(KleineHelferWebView.newInstance("erste_hilfe_cat_2",
					getString(R.string.erste_hilfe)), true, null);
			break;
		case R.id.hilfe_btn3:
			getBaseActivity().navigateTo(KleineHelferWebView.newInstance("erste_hilfe_cat_3",
					getString(R.string.erste_hilfe)), true, null);
			break;
		case R.id.hilfe_btn4:
			getBaseActivity().navigateTo(KleineHelferWebView.newInstance("erste_hilfe_cat_4",
					getString(R.string.erste_hilfe)), true, null);
			break;
		case R.id.hilfe_btn5:
			getBaseActivity().navigateTo(KleineHelferWebView.newInstance("erste_hilfe_cat_5",
					getString(R.string.erste_hilfe)), true, null);
			break;
		default:
			break;
		}
	}

}
