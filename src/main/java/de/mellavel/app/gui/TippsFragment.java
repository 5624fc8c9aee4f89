/*
 * Shows a tips screen with five buttons whose labels are string resources looked up by name,
 * tips_tricks_cat_1 to tips_tricks_cat_5, all tinted with the tipps_and_tricks color and sharing
 * this fragment as click listener. A click opens KleineHelferWebView with the same resource name
 * and the tipps_and_tricks title through the base activity's navigateTo, so the name passed on
 * must match the one used for the label.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.mellavel.app.R;

public class TippsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Takes no arguments, because the five categories are fixed in onCreateView and onClick.
     */
    public static TippsFragment newInstance() {
        TippsFragment tippsFragment = new  TippsFragment();
        return tippsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        trackingScreenName = "Tipps & Tricks";
        View view =  inflater.inflate(R.layout.layout_tipps_fragment, container, false);

        Button hilfeButton1 = (Button)view.findViewById(R.id.tips_btn1);
        // getIdentifier resolves the name at run time and returns 0 when no such string exists,
        // and getString(0) then throws Resources.NotFoundException. A renamed or missing resource
        // therefore fails only when this screen is opened, not at build time.
        int btn1TextResId = getResources().getIdentifier("tips_tricks_cat_1", "string", getActivity().getPackageName());
        hilfeButton1.setText(getResources().getString(btn1TextResId));
        hilfeButton1.setTextColor(getResources().getColor(R.color.tipps_and_tricks));
        hilfeButton1.setOnClickListener(this);

        Button hilfeButton2 = (Button)view.findViewById(R.id.tips_btn2);
        int btn2TextResId = getResources().getIdentifier("tips_tricks_cat_2", "string", getActivity().getPackageName());
        hilfeButton2.setText(getResources().getString(btn2TextResId));
        hilfeButton2.setTextColor(getResources().getColor(R.color.tipps_and_tricks));
        hilfeButton2.setOnClickListener(this);

        Button hilfeButton3 = (Button)view.findViewById(R.id.tips_btn3);
        int btn3TextResId = getResources().getIdentifier("tips_tricks_cat_3", "string", getActivity().getPackageName());
        hilfeButton3.setText(getResources().getString(btn3TextResId));
        hilfeButton3.setTextColor(getResources().getColor(R.color.tipps_and_tricks));
        hilfeButton3.setOnClickListener(this);

        Button hilfeButton4 = (Button)view.findViewById(R.id.tips_btn4);
        int btn4TextResId = getResources().getIdentifier("tips_tricks_cat_4", "string", getActivity().getPackageName());
        hilfeButton4.setText(getResources().getString(btn4TextResId));
        hilfeButton4.setTextColor(getResources().getColor(R.color.tipps_and_tricks));
        hilfeButton4.setOnClickListener(this);

        Button hilfeButton5 = (Button)view.findViewById(R.id.tips_btn5);
        int btn5TextResId = getResources().getIdentifier("tips_tricks_cat_5", "string", getActivity().getPackageName());
        hilfeButton5.setText(getResources().getString(btn5TextResId));
        hilfeButton5.setTextColor(getResources().getColor(R.color.tipps_and_tricks));
        hilfeButton5.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v){

        // Each case passes the same key that onCreateView used for that button's label; clicks
        // from any other view are ignored.
        switch (v.getId()) {
            case R.id.tips_btn1:
                getBaseActivity().navigateTo(KleineHelferWebView.newInstance("tips_tricks_cat_1", getString(R.string.tipps_and_tricks)),true,null);
                break;
            case R.id.tips_btn2:
                getBaseActivity().navigateTo(KleineHelferWebView.newInstance("tips_tricks_cat_2", getString(R.string.tipps_and_tricks)), true,null);
                break;
            case R.id.tips_btn3:
                getBaseActivity().navigateTo(KleineHelferWebView.newInstance("tips_tricks_cat_3", getString(R.string.tipps_and_tricks)),true,null);
                break;
            case R.id.tips_btn4:
                getBaseActivity().navigateTo(KleineHelferWebView.newInstance("tips_tricks_cat_4",getString(R.string.tipps_and_tricks)),true,null);
                break;
            case R.id.tips_btn5:
                getBaseActivity().navigateTo(KleineHelferWebView.newInstance("tips_tricks_cat_5",getString(R.string.tipps_and_tricks)),true,null);
                break;
            default:
                return;
        }
    }


}
