/*
 * Shows a slider whose value is passed along as progress, plus seven topic buttons that each open
 * a detail fragment for the current progress and a colour resource. onCreateView wires the
 * buttons, loads the thumb bitmap and paint settings, restores the saved slider value through
 * AppUtils, and asks for the external storage permission if it is denied. Each slider change
 * stores the value, redraws the thumb with the number written on it and hides buttons by value
 * range. The thumb fields (bitmap, half sizes, paint, resources) must be set before the first
 * writeOnDrawable call.
 */
package de.mellavel.app.gui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.legacy.app.FragmentCompat;
import androidx.core.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import de.mellavel.app.R;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.PermissionRqCodeManager;

@SuppressWarnings("deprecation")
public class MyBabyFragment extends BaseFragment implements View.OnClickListener,  SeekBar.OnSeekBarChangeListener, FragmentCompat.OnRequestPermissionsResultCallback
{
	/**
	 * Last value reported by onProgressChanged; onClick passes it to the chosen detail fragment.
	 */
	int progress;
	Button erziehungButton, ernahrungButton, gesundheitButton,
			entwicklungButton, schlafButton, spielenButton, verhaltenButton;
	/**
	 * Reused across thumb redraws; writeOnDrawable points it at each new bitmap copy instead of
	 * creating another Canvas.
	 */
	private Canvas canvas = null;
	private Bitmap drawableBitmap = null;
	private Paint paint = null;
	private Resources resources = null;
	/**
	 * Pixel sizes from convertDpToPixel: the text size for the thumb paint and the offset of the
	 * text baseline below the thumb middle.
	 */
	private int dpToPixcel20 = -1, dpToPixcel5 = -1;
	/**
	 * Half the thumb bitmap size, used as the anchor for the centred number.
	 */
	private int heightDivide2 = -1, widthDivide2 = -1;
	public static MyBabyFragment newInstance()
	{
		MyBabyFragment myBabyfragment = new MyBabyFragment();
		return myBabyfragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		trackingScreenName = "Mein Baby";
		View view = inflater.inflate(R.layout.layout_mybaby, container, false);

		entwicklungButton = (Button) view.findViewById(R.id.entwicklung_btn);
		entwicklungButton.setOnClickListener(this);

		ernahrungButton = (Button) view.findViewById(R.id.ernahrung_btn);
		ernahrungButton.setOnClickListener(this);

		erziehungButton = (Button) view.findViewById(R.id.erziehung_btn);
		erziehungButton.setOnClickListener(this);

		gesundheitButton = (Button) view.findViewById(R.id.gesundheit_btn);
		gesundheitButton.setOnClickListener(this);

		schlafButton = (Button) view.findViewById(R.id.schlaf_btn);
		schlafButton.setOnClickListener(this);

		spielenButton = (Button) view.findViewById(R.id.spielen_btn);
		spielenButton.setOnClickListener(this);

		verhaltenButton = (Button) view.findViewById(R.id.verhalten_btn);
		verhaltenButton.setOnClickListener(this);

		drawableBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.seekbar_thumb);
		/*
		 * Values used to write the progress text onto the seekbar thumb
		 */
		resources = this.getResources();
		// Must run before writePaintSettings, which reads dpToPixcel20 as its text size. At 480
		// dpi this gives 20 * 3 = 60 px, and dpToPixcel5 gives 15 px.
		dpToPixcel20 = convertDpToPixel(20);
		dpToPixcel5 = convertDpToPixel(5);
		heightDivide2 = (drawableBitmap.getHeight()) / 2;
		widthDivide2 = (drawableBitmap.getWidth()) / 2;

		writePaintSettings();

		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(this);
		
		// Restores the value saved by onProgressChanged, so the slider and the visible buttons
		// match what the user last chose.
		int seekbarInitialProgress = AppUtils.getSeekBarProgress(getActivity());
		
		seekBar.setProgress(seekbarInitialProgress);
		setButtonsVisibility(seekbarInitialProgress);
		
		BitmapDrawable bd = writeOnDrawable(R.drawable.seekbar_thumb,
				Integer.toString(seekbarInitialProgress));
		// Horizontal thumb offset: the track width less 50 dp, scaled by progress over max. With
		// left 0, right 1000, 150 px for 50 dp, progress 12 and max 36, this gives 850 * 12 / 36 =
		// 283. getMax() must not be 0.
		int displacementX = ((seekBar.getRight() - convertDpToPixel(50) - seekBar
				.getLeft()) * seekBar.getProgress()) / (seekBar.getMax());
		bd.setBounds(displacementX, 0, displacementX + bd.getIntrinsicWidth(),
				bd.getIntrinsicHeight());
		seekBar.setThumb(bd);

		// The answer to this request arrives in onRequestPermissionsResult under the same request
		// code.
		if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
		{
			requestExternalStoragePermission();
		}

		return view;
	}

	@Override
	public void onClick(View v)
	{
		// Each button opens its own fragment with the current progress and that topic's colour
		// resource; the other two navigateTo arguments are the same in every case.
		switch (v.getId())
		{
		case R.id.entwicklung_btn:
			getBaseActivity().navigateTo(
					EntwicklungFragment.newInstance(progress,
							R.color.entwicklung), true, null);
			break;
		case R.id.ernahrung_btn:
			getBaseActivity().navigateTo(
					ErnahrungFragment.newInstance(progress, R.color.ernahrung),
					true, null);
			break;
		case R.id.erziehung_btn:
			getBaseActivity().navigateTo(
					ErziehungFragment.newInstance(progress, R.color.erziehung),
					true, null);
			break;
		case R.id.gesundheit_btn:
			getBaseActivity().navigateTo(
					GesundheitFragment.newInstance(progress,
							R.color.gesundheit), true, null);
			break;
		case R.id.schlaf_btn:
			getBaseActivity().navigateTo(
					SchlafFragment.newInstance(progress, R.color.schlaf), true,
					null);
			break;
		case R.id.spielen_btn:
			getBaseActivity().navigateTo(
					SpielenFragment.newInstance(progress, R.color.spielen),
					true, null);
			break;
		case R.id.verhalten_btn:
			getBaseActivity().navigateTo(
					VerhaltenFragment.newInstance(progress, R.color.verhalten),
					true, null);
			break;

		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Kept in the field for onClick and written through AppUtils so that onCreateView can
		// restore it later.
		this.progress = progress;
		AppUtils.setSeekBarProgress(getActivity(), progress);
		// A fresh thumb bitmap carrying the new number is built on every change and placed by the
		// same offset formula as in onCreateView.
		BitmapDrawable bd = writeOnDrawable(R.drawable.seekbar_thumb,
				Integer.toString(progress));
		int displacementX = ((seekBar.getRight() - convertDpToPixel(50) - seekBar
				.getLeft()) * seekBar.getProgress()) / (seekBar.getMax());
		bd.setBounds(displacementX, 0, displacementX + bd.getIntrinsicWidth(),
				bd.getIntrinsicHeight());
		seekBar.setThumb(bd);

		setButtonsVisibility(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{

	}

	/**
	 * Starts with all seven visible, then hides one button by range: 0 to 5 hides none, 6 to 24
	 * hides gesundheitButton, above 24 hides erziehungButton. For example 10 hides gesundheit and
	 * 30 hides erziehung.
	 */
	private void setButtonsVisibility(int progress)
	{
		entwicklungButton.setVisibility(View.VISIBLE);
		ernahrungButton.setVisibility(View.VISIBLE);
		erziehungButton.setVisibility(View.VISIBLE);
		gesundheitButton.setVisibility(View.VISIBLE);
		schlafButton.setVisibility(View.VISIBLE);
		spielenButton.setVisibility(View.VISIBLE);
		verhaltenButton.setVisibility(View.VISIBLE);

		if (progress > 5)
		{

			if (progress > 5 && progress <= 12)
			{
				gesundheitButton.setVisibility(View.GONE);

			}
			else if (progress > 12 && progress <= 24)
			{
				gesundheitButton.setVisibility(View.GONE);

			}
			else if (progress > 24)
			{
				erziehungButton.setVisibility(View.GONE);

			}

		}

	}

	/**
	 * Draws the text centered on a copy of the seekbar thumb bitmap.
	 * @param drawableId
	 * @param text
	 * @return
	 */
	public BitmapDrawable writeOnDrawable(int drawableId, String text)
	{
		// Drawing on a Canvas needs a mutable bitmap; copying also keeps drawableBitmap free of
		// numbers written by earlier calls.
		Bitmap bm = drawableBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (canvas == null)
		{
			canvas = new Canvas(bm);
		}
		else
		{
			canvas.setBitmap(bm);
		}

		// With Align.CENTER the x value is the middle of the text; the baseline sits 5 dp below
		// the bitmap middle so the digits look roughly centred vertically.
		canvas.drawText(text, widthDivide2, heightDivide2 + dpToPixcel5, paint);

		BitmapDrawable bd = new BitmapDrawable(resources, bm);
		return bd;

	}

	public int convertDpToPixel(float dp)
	{
		Resources resources = this.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 160 dpi is the Android baseline density, so each dp is densityDpi / 160 pixels; the cast
		// truncates, e.g. 5 dp at 420 dpi is 13.125 and becomes 13.
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	/**
	 * Thumb text paint: white, filled, anti-aliased, bold, centred horizontally and sized by
	 * dpToPixcel20, which must already be set.
	 */
	private void writePaintSettings()
	{
		paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(dpToPixcel20);
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		Typeface tf = Typeface.create("Bold", Typeface.BOLD);
		paint.setTypeface(tf);
	}
	public void requestExternalStoragePermission()
	{
		if(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{

		}

		//Immediately requests the permission.
		requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionRqCodeManager.MY_RQCODE_WRITE_EXTERNAL_STORAGE );
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if(requestCode == PermissionRqCodeManager.MY_RQCODE_WRITE_EXTERNAL_STORAGE)
		{
			Log.d("perm","Grantresults.length: " + grantResults.length);
			// grantResults can be empty when the request is interrupted, so its length is checked
			// before the first entry is read.
			if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				System.out.println("Test");
			}
		}
	}
}
