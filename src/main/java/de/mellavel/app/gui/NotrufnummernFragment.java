/*
 * Lists department names with their phone numbers, read from two string-array resources, and each
 * row has a button that opens the phone dialer on its number. showDialog offers the same dialing
 * behind a confirmation dialog that shows the number.
 */
package de.mellavel.app.gui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import de.mellavel.app.R;

@SuppressLint("InflateParams")
public class NotrufnummernFragment extends BaseFragment {

	/**
	 * Parallel arrays: entry i of depttName belongs to entry i of depttNumber, so depttNumber
	 * needs at least as many entries as depttName.
	 */
	String[] depttName;
	String[] depttNumber;

	public static NotrufnummernFragment newInstance() {
		NotrufnummernFragment notrufnummernFragment = new NotrufnummernFragment();
		return notrufnummernFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		trackingScreenName = "Notrufnummern";
		Log.e("locale", getActivity().getResources().getConfiguration().locale
				.getLanguage());
		View view = inflater.inflate(R.layout.layout_notrufnummern, container,
				false);

		// Both arrays are loaded before the adapter is set, since getCount and getView read them.
		depttName = getResources().getStringArray(R.array.country_deptt);
		depttNumber = getResources().getStringArray(R.array.deptt_phone_no);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new CustomListAdapter(getActivity(),
				R.layout.notrufnummern_list_item, R.id.deptt));

		return view;
	}

	/**
	 * Built with no items of its own. getCount, taken from depttName, sets how many rows the list
	 * asks for.
	 */
	private class CustomListAdapter extends ArrayAdapter<String> {
		public CustomListAdapter(Context context, int resource,
				int textViewResourceId) {
			super(context, resource, textViewResourceId);

		}

		@Override
		public int getCount() {
			return depttName.length;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = convertView;
			if (view == null) {
				@SuppressWarnings("all")
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.notrufnummern_list_item, null);
			}

			TextView deptt = (TextView) view.findViewById(R.id.deptt);
			deptt.setText(depttName[position]);

			TextView depttPhoneNo = (TextView) view
					.findViewById(R.id.deptt_ph_no);
			depttPhoneNo.setText(depttNumber[position]);

			Button anrufenButton = (Button) view
					.findViewById(R.id.anrufen_button);
			// The listener captures this bind's position, so a recycled row dials the number of
			// the row it currently shows.
			anrufenButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialNumber(depttNumber[position]);
				}
			});

			return view;
		}
	}

	@Override
	public void showDialog(final String number) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

		TextView myMsg = new TextView(getActivity());
		myMsg.setText(number);
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		myMsg.setTextColor(Color.WHITE);

		dialog.setView(myMsg);

		dialog.setPositiveButton(getString(R.string.cancel_dial),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		dialog.setNegativeButton(getString(R.string.dial),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialNumber(number);
					}
				});

		dialog.setCancelable(false);
		AlertDialog myAlertDialog = dialog.create();
		myAlertDialog.show();
	}

	/**
	 * Dial some number on the phone.
	 * 
	 * @param number
	 *            Number to dial.
	 */
	private void dialNumber(String number) {
		// ACTION_DIAL opens the dialer with the number filled in, and the user still places the
		// call.
		String url = "tel:" + number;
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
		startActivity(intent);
	}

}
