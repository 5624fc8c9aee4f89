/*
 * Lists stored news articles newest first and refreshes them from the network. onResume starts a
 * download through MyIntentService when online and when neither AppUtils.isCancelClicked nor
 * AppUtils.isDownloaded is set, then fills the list from NewsDataSource. ResponseReceiver takes
 * the JSON reply, writes it to the database while keeping each article's read flag, and redraws
 * the list. Tapping a row marks it read, stores that, and opens NewsDetailFragment with the row's
 * title colour and line count.
 */
package de.mellavel.app.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import de.mellavel.app.R;
import de.mellavel.app.dbmodel.NewsDataSource;
import de.mellavel.app.model.AnalyticsEventsTrackingData;
import de.mellavel.app.model.News;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.ImageLoader;
import de.mellavel.app.utils.InternetUtils;
import de.mellavel.app.utils.MyIntentService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NewsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	ListView newsList;
	NewsDataSource database;
	/**
	 * Holds the rows in display order once showList has reversed it, so a list position indexes
	 * this list directly.
	 */
	List<News> allNews = new ArrayList<News>();
	ProgressBar progressBar;
	private ResponseReceiver receiver;
	TextView title;
	/**
	 * Line count of the tapped title, handed to the detail screen.
	 */
	int noOfLines = 0;
	String[] colorArray;

	public static NewsFragment newInstance() {
		NewsFragment nf = new NewsFragment();
		return nf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		AnalyticsEventsTrackingData analyticsEventsTrackingData = new AnalyticsEventsTrackingData();
		analyticsEventsTrackingData.setCategory("Navigation");
		analyticsEventsTrackingData.setAction("Neuigkeiten");
		analyticsEventsTrackingData.setUniqueName("Neuigkeiten has been visited");
		AppUtils.sendAnalyticsEvent(analyticsEventsTrackingData);
		
		View nView = inflater.inflate(R.layout.layout_news, container, false);
		newsList = (ListView) nView.findViewById(R.id.news_list);
		newsList.setOnItemClickListener(this);
		progressBar = (ProgressBar) nView.findViewById(R.id.pg_bar);
		database = new NewsDataSource(getActivity());
		colorArray = getResources().getStringArray(R.array.color_array_news);

		return nView;
	}

	/**
	 * Reads all news from the database and shows them. Any failure is only logged and leaves the
	 * list as it was.
	 */
	private void setList() {
		try {
			database.open();
			if (database.getAllNews(0) != null) {
				allNews = database.getAllNews(0);
				showList(allNews);
			}
			database.close();
		} catch (Exception e) {
			AppUtils.log("e", "mellavel", e.getMessage());
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// onItemClick sets isDownloaded, so coming back from the detail screen does not start
		// another download. The stored list is shown either way, before any reply arrives.
		if (InternetUtils.isNetworkConnected(getActivity())
				&& !AppUtils.isCancelClicked && !AppUtils.isDownloaded) {
			progressBar.setVisibility(View.VISIBLE);
			download();
		}
		setList();
	}

	/**
	 * Reverses the given list in place, so allNews and the adapter share one order. For stored
	 * order A, B, C the rows read C, B, A, and position 0 is C.
	 */
	private void showList(List<News> allNews) {

		Collections.reverse(allNews);
		newsList.setAdapter(new CustomAdapter(getActivity(), allNews));

	}

	/**
	 * Adapter for the news rows. getItem and getItemId return no real data, so clicks are resolved
	 * through allNews by position.
	 */
	public class CustomAdapter extends BaseAdapter {
		Context context;
		List<News> news;
		ImageLoader loader;
		final static String type = "news";

		public CustomAdapter(Context context, List<News> news) {
			this.context = context;
			this.news = news;
			loader = ImageLoader.getInstance(type, getActivity()
					.getApplicationContext());
		}

		@Override
		public int getCount() {
			return news.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses a recycled row when one is given and inflates a new one otherwise.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.news_listview, null);

			}
			ImageView img = (ImageView) view.findViewById(R.id.parent_image);
			TextView title = (TextView) view.findViewById(R.id.news_title);
			TextView description = (TextView) view.findViewById(R.id.news_desc);
			ImageView child_img = (ImageView) view
					.findViewById(R.id.child_image);
			String newsContent = news.get(position).getTitle();
			// The marker image is shown only for unread articles.
			if (news.get(position).isRead()) {
				child_img.setVisibility(View.GONE);
			} else {
				child_img.setVisibility(View.VISIBLE);
			}
			title.setText(Html.fromHtml(newsContent));
				// Colours cycle through the news colour array by position: with four colours, row
				// 5 takes colour 5 % 4 = 1.
				int color = position % colorArray.length;
		
			title.setTextColor(Color.parseColor(colorArray[color]));
			description.setText(Html
					.fromHtml(news.get(position).getNews_content()));
			// Rows without an icon address get the built-in news icon. Otherwise spaces in the
			// address become %20 before the loader fetches it.
			if (news.get(position).getArticle_icon() == null) {
				img.setImageResource(R.drawable.news_icon);
			} else {
				String data = news.get(position).getArticle_icon();
				AppUtils.log("news", "news image =" + data);
				loader.load(img, data.replaceAll(" ", "%20"), true);
			}
			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		// Marks downloads as done so onResume on return does not fetch again, then saves the read
		// flag. A database failure is only logged, and the detail screen still opens.
		AppUtils.isDownloaded = true;
		News newsData = allNews.get(position);
		newsData.setRead(true);
		try {
			database.open();
			database.update(newsData);
			database.close();
		} catch (Exception e) {
			AppUtils.log("e", "mellavel", e.getMessage());
		}
		noOfLines = 0;
		// The line count is read from the tapped row as it is laid out now. The colour index uses
		// the same modulo as getView, so the detail screen matches the row.
		TextView textView = (TextView) view.findViewById(R.id.news_title);
		noOfLines = textView.getLineCount();
		int color = position % colorArray.length;
		((BaseActivityInTab) getActivity()).navigateTo(
				NewsDetailFragment.newInstance(newsData, colorArray[color], noOfLines),
				true, null);

	}

	/**
	 * Receives broadcasts with action ACTION_RESP and the default category. The JSON array comes
	 * in the "omsg" extra, and an intent without that extra is ignored.
	 */
	public class ResponseReceiver extends BroadcastReceiver {
		public static final String ACTION_RESP = "de.mellavel.app.utils";
		News[] news = new News[0];

		@Override
		public void onReceive(Context context, Intent intent) {

			String text = intent.getStringExtra("omsg");
			if (text != null) {
				try {
					news = new Gson().fromJson(text, News[].class);
				} catch (Exception e) {
					AppUtils.log("Error", "error");
					news = null;
				}
				// A response that holds no readable news keeps the stored news and their read flags.
				if (news == null) {
					progressBar.setVisibility(View.INVISIBLE);
					return;
				}
				// Read flags by article id, taken from the stored rows before they are deleted so
				// that re-downloaded articles stay read.
				HashMap<Integer, Boolean> readStatus = new HashMap<Integer, Boolean>();
				try {
					database.open();

					// Stored rows are read back and deleted only when the list currently holds
					// news. With an empty list, the new articles are added without that step.
					if (allNews.size() != 0) {
						allNews = database.getAllNews(0);

						for (int j = 0; j < allNews.size(); j++) {
							readStatus.put(allNews.get(j).getId(), allNews
									.get(j).isRead());
						}
						database.deleteNews();
					}
					for (int i = 0; i < news.length; i++) {

						// An article whose id was stored gets its old read flag. New ids keep the
						// flag parsed from the JSON.
						if (readStatus.containsKey(news[i].getId())
								&& readStatus != null) {
							news[i].setRead(readStatus.get(news[i].getId()));
						}
						database.createNews(news[i]);
					}

					// The list is redrawn and the progress bar hidden only while the activity is
					// attached and still holds the news fragment under its tag. Otherwise the data
					// is stored and the bar stays as it is.
					FragmentActivity activity = getActivity();
					if (activity != null) {
						FragmentManager fm = activity.getSupportFragmentManager();
						if (fm != null) {
							NewsFragment newsFragment = (NewsFragment) fm
									.findFragmentByTag(getString(R.string.news_fragment));
							if (newsFragment != null) {
								setList();
								progressBar.setVisibility(View.INVISIBLE);
							}
						}
					}
					database.close();
				} catch (Exception e) {
					AppUtils.log("e", "mellavel", e.getMessage());
				}
			}
		}
	}

	@Override
	public void download() {
		progressBar.setVisibility(View.VISIBLE);
		Intent msgIntent = new Intent(getActivity(), MyIntentService.class);
		String msg = "https://mobile-api.example/api/v1/sync/news_articles.json";
		msgIntent.putExtra("imsg", msg);
		getActivity().startService(msgIntent);
		IntentFilter filter = new IntentFilter(ResponseReceiver.ACTION_RESP);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// One receiver serves every download of this fragment; it is unregistered in onDestroy.
		if (receiver == null) {
			receiver = new ResponseReceiver();
			getActivity().registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters only if download ever registered the receiver.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
