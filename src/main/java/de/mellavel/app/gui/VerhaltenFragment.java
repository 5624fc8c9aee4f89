/*
 * Shows behaviour topics for a progress value. onCreate reads progress and colorId from the
 * arguments set by newInstance and derives the category, and both onCreateView and onClick build
 * resource names ending in "_cat_" plus that category. Labels are looked up by name and tinted
 * with colorId, and a click opens MyBabyWebView with the matching name and the verhalten title.
 */
package de.mellavel.app.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.mellavel.app.R;
import de.mellavel.app.utils.AppUtils;

public class VerhaltenFragment extends BaseFragment implements View.OnClickListener{

    /**
     * isFourthButtonVisible and category are derived in setCategory from progress and must be set
     * before onCreateView builds resource names from them.
     */
    boolean isFourthButtonVisible;
    int progress;
    int category;
    /**
     * Holds a color resource id for getColor, not a color value.
     */
    int colorId;


    /**
     * The values go into the arguments bundle, which the framework keeps when it recreates the
     * fragment; onCreate reads them back.
     */
    public static VerhaltenFragment newInstance(int progress,int colorId) {
        VerhaltenFragment verhaltenFragment = new  VerhaltenFragment();
        Bundle args =  new Bundle();
        args.putInt("progress",progress);
        args.putInt("colorId",colorId);

        verhaltenFragment.setArguments(args);
        return verhaltenFragment;
    }

    //lifecycle methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = getArguments().getInt("progress");
        colorId = getArguments().getInt("colorId");
        // setCategory depends on progress, so it has to run after the argument read above.
        setCategory();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.layout_verhalten, container, false);

        Button verhaltenButton1 = (Button)view.findViewById(R.id.verhalten_btn1);
        int btn1TextResId = getResources().getIdentifier("verhalten_btn1_cat_" +category, "string", getActivity().getPackageName());
        String btn1Text = getResources().getString(btn1TextResId);
        // The arrow padding is applied when the first label equals the category 3 text, ignoring
        // case; for category 4 it applies only if that category's text happens to be the same.
        if (btn1Text.equalsIgnoreCase(getResources().getString(R.string.verhalten_btn1_cat_3))) {
            verhaltenButton1.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.verhalten_button_arrow_padding));
        }
        verhaltenButton1.setText(btn1Text);
        verhaltenButton1.setTextColor(getResources().getColor(colorId));
        verhaltenButton1.setOnClickListener(this);

        Button verhaltenButton2 = (Button)view.findViewById(R.id.verhalten_btn2);
        int btn2TextResId = getResources().getIdentifier("verhalten_btn2_cat_" + category, "string", getActivity().getPackageName());
        verhaltenButton2.setText(getResources().getString(btn2TextResId));
        verhaltenButton2.setTextColor(getResources().getColor(colorId));
        verhaltenButton2.setOnClickListener(this);

        Button verhaltenButton3 = (Button)view.findViewById(R.id.verhalten_btn3);
        int btn3TextResId = getResources().getIdentifier("verhalten_btn3_cat_" + category, "string", getActivity().getPackageName());
        verhaltenButton3.setText(getResources().getString(btn3TextResId));
        verhaltenButton3.setTextColor(getResources().getColor(colorId));
        verhaltenButton3.setOnClickListener(this);

        Button verhaltenButton4 = (Button)view.findViewById(R.id.verhalten_btn4);
        verhaltenButton4.setOnClickListener(this);

        // setCategory leaves this flag false, so the fourth button is hidden; a GONE view receives
        // no clicks, so its case in onClick is not reached.
        if(isFourthButtonVisible) {
            int btn4TextResId = getResources().getIdentifier("verhalten_btn4_cat_" + category, "string", getActivity().getPackageName());
            verhaltenButton4.setText(getResources().getString(btn4TextResId));
            verhaltenButton4.setTextColor(getResources().getColor(colorId));
        }
        else {
            verhaltenButton4.setVisibility(View.GONE);
        }

        AppUtils.setLink(view, getActivity().getResources().getString(R.string.verhalten), false);

        return view;
    }

    private void setCategory(){

                    // For example, progress 24 gives category 3 and keys such as
                    // "verhalten_btn1_cat_3", while progress 25 gives category 4 and
                    // "verhalten_btn1_cat_4".
                    if(progress <= 24)
                    category = 3;
                    else
                        category = 4;
                    isFourthButtonVisible = false;
    }


    @Override
    public void onClick(View v) {

        // Builds the same key pattern as onCreateView, so each page matches its button's label.
        switch (v.getId()) {
            case R.id.verhalten_btn1:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("verhalten_btn1_cat_" + category, getString(R.string.verhalten)), true,null);
                break;
            case R.id.verhalten_btn2:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("verhalten_btn2_cat_" + category, getString(R.string.verhalten)), true,null);
                break;
            case R.id.verhalten_btn3:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("verhalten_btn3_cat_" + category, getString(R.string.verhalten)), true,null);
                break;
            case R.id.verhalten_btn4:
                getBaseActivity().navigateTo(MyBabyWebView.newInstance("verhalten_btn4_cat_" + category, getString(R.string.verhalten)), true,null);
                break;
            default:
                return;
        }
    }
}
