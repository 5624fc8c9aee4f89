/*
 * Supplies spinner rows for a list of vendors: the closed spinner shows one fixed localized title,
 * while each drop-down entry shows the vendor at that position with its name and logo. getView and
 * getDropDownView both route to getCustomView, which inflates a new layout on each call and does
 * not reuse the convert view.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import de.cyletra.diaperfinder.R;
import de.cyletra.diaperfinder.VendorInfo;
import de.cyletra.diaperfinder.custom.GothamTextView;
import de.cyletra.diaperfinder.custom.RobotoTextView;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<VendorInfo> {

	protected int itemTextResourceId;
	private LayoutInflater inflater;
	private ArrayList<VendorInfo> vendorList = null;
	protected int itemResourceId;
	protected Context context;
	/**
	 * Holds the vendor of the most recently built drop-down row; each drop-down call overwrites
	 * it.
	 */
	private VendorInfo vendorValue = null;

	public SpinnerAdapter(Context ctx, int txtViewResourceId, ArrayList<VendorInfo> listVendors) {
		super(ctx, txtViewResourceId, listVendors);
		context = ctx;
		itemResourceId = txtViewResourceId;
		vendorList = listVendors;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View cnvtView, ViewGroup prnt) {
		// The closed state does not use position, so every selection shows the same title text.
		return getCustomView(position, cnvtView, prnt, false);
	}

	@Override
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return getCustomView(position, cnvtView, prnt, true);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent, boolean isDropDownView) {
		View row;

		if (isDropDownView) {
			// Inflates against parent with attachToRoot false, leaving the spinner to attach the
			// row itself.
			row = inflater.inflate(R.layout.vendor_spinner_row, parent, false);
			vendorValue = null;
			// position indexes vendorList directly, so it must be below the list size.
			vendorValue = vendorList.get(position);

			RobotoTextView txtVendorName = (RobotoTextView) row.findViewById(R.id.spinner_vendor_name);
			ImageView imgVendorLogo = (ImageView) row.findViewById(R.id.spinner_vendor_image);

			txtVendorName.setText(vendorValue.getVendorName());
			imgVendorLogo.setImageResource(vendorValue.getImageID());
		}
		else {

			row = inflater.inflate(R.layout.vendor_spinner, parent, false);
			GothamTextView spinnerText = (GothamTextView) row.findViewById(R.id.spinnerTitle);
			spinnerText.setText(context.getString(R.string.jetzt_kaufen_string));
		}

		return row;
	}
}
