/*
 * Runs the splash screen. On API 23 and later it first walks through up to three runtime
 * permission requests. After that it either relaunches the app or sets the locale and, when
 * online, downloads the news feed and its images in a background task. Control then reaches
 * startApplication, either from the task's onPostExecute or, when offline, after a 2 second delay,
 * and that method opens the country selection for a result or the main screen. The permission
 * flags and the database field are the state shared between these steps, and the database must be
 * assigned in downloadNews before the task uses it.
 */
package de.mellavel.app.gui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import de.cyletra.diaperfinder.Utils;

import de.mellavel.app.R;
import de.mellavel.app.dbmodel.NewsDataSource;
import de.mellavel.app.model.News;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.Consts;
import de.mellavel.app.utils.ImageLoader;
import de.mellavel.app.utils.InternetUtils;
import de.mellavel.app.utils.PermissionRqCodeManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SplashView extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Assigned in downloadNews just before the download task starts; the task opens, fills and
	 * closes it on its background thread.
	 */
	private NewsDataSource database;

	/**
	 * Each flag turns true once its permission has been found granted or has been asked for, so
	 * each explanation dialog is shown at most once per activity instance and a denial does not
	 * stop the start.
	 */
	boolean checkedRecAudioPerm = false;
	boolean checkedReadPhoneStatePerm = false;
	boolean checkedWriteExtStorage = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_view);


		// Runtime permission requests exist only from API 23 on; older versions go straight to the
		// restart, locale and network step.
		if (Build.VERSION.SDK_INT >= 23) {
			checkAndRequestAllPermissions();
		} else {
			langRestartAndInternetCheck();
		}
	}

	/**
	 * Set locale.
	 *
	 * @param context
	 *            the context
	 * @param lang
	 *            the lang
	 */
	static void setAppLang(Context context, String lang) {
		// The lang argument is only logged: languageToLoad starts as "de", so the default-locale
		// branch below is not taken and the locale is always set to German.
		String languageToLoad = "de";
		AppUtils.log("lang", lang);
		if (!languageToLoad.isEmpty()) {
		} else {
			languageToLoad = Locale.getDefault().getDisplayLanguage();
		}
		Locale locale = new Locale(languageToLoad);
		// Both the JVM default locale and the resources configuration of the given context are
		// changed, so string lookups through that context use the new language.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, null);
		AppUtils.log("locale",
				context.getResources().getConfiguration().locale.getLanguage());
	}

	/**
	 * Start application.
	 */
	private void startApplication() {
		// count application starts
		AppUtils.updateStartCounter(this);
		try {
			// A false value sends the user to the country selection, which returns through
			// onActivityResult with request code 111; true opens the main screen directly and
			// finishes the splash so Back does not return to it.
			boolean firstTime = AppUtils
					.getCountrySelectedFirstTime(SplashView.this);
			if (!firstTime) {
				Intent i = new Intent(SplashView.this,
						LanderauswahlActivity.class);
				startActivityForResult(i, 111);
			} else {
				Intent i = new Intent(SplashView.this, MainView.class);
				startActivity(i);
				finish();
			}
		} catch (Exception e) {
			// A failure here is only printed, and the splash screen then stays open.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// 111 is the request code used for the country selection in startApplication; any result
		// other than RESULT_OK, such as the user backing out, closes the splash without opening
		// the main screen.
		if (requestCode == 111) {

			if (resultCode == Activity.RESULT_OK) {
				Intent i = new Intent(SplashView.this, MainView.class);
				startActivity(i);
				finish();
			} else {
				finish();
			}
		}
	}

	/**
	 * Starts the online path: the data source must exist before execute, since DownloadNewsTask
	 * reads the field on its background thread and ends by calling startApplication.
	 */
	public void downloadNews(){

		// image loader
		ImageLoader.getInstance("news", this);

		// get database
		database = new NewsDataSource(this);

		// create download task
        new DownloadNewsTask().execute();
	}

	/**
	 * A failing image is skipped, since each iteration has its own try block; later images are still
	 * downloaded.
	 */
	private void downloadImages(Context c, List<News> allNews) {

		if(allNews != null && allNews.size() > 0){

			for(int i=0; i<allNews.size(); i++){
				HttpURLConnection connection = null;
				try {

					String imageURL = allNews.get(i).getArticle_icon();

					String fileName = imageURL.substring(imageURL.lastIndexOf('/') + 1, imageURL.lastIndexOf('?') <= 0 ? imageURL.length() : imageURL.lastIndexOf('?'));
					String filePath = AppUtils.getNewsImagePath(getApplicationContext(), fileName);

					// Spaces are encoded as %20 so that names such as "my image.png" are requested
					// in encoded form.
					URL url = new URL(imageURL.replaceAll(" ", "%20"));
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();
					Bitmap myBitmap = BitmapFactory.decodeStream(input);

					// Rounding happens before saving, so the stored file already carries the
					// rounded corners.
					myBitmap = ImageLoader.getRoundedCornerBitmap(myBitmap);

					FileOutputStream stream = new FileOutputStream(filePath);
					ByteArrayOutputStream outstream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 85 has no effect; the bytes are
					// collected in memory first and then written to the file path in one call.
					myBitmap.compress(Bitmap.CompressFormat.PNG, 85, outstream);
					byte[] byteArray = outstream.toByteArray();
					stream.write(byteArray);
					stream.close();

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closes the image's connection and its stream, whether or not the image was saved.
					if (connection != null) {
						connection.disconnect();
					}
				}

			}

		}

	}

	/**
	 * Returns the whole response body without line breaks, since readLine drops them and the lines
	 * are appended directly. The status code is not checked, so the body of an error response is
	 * returned as well. On a protocol or I/O failure the error is printed and null is returned,
	 * which saveNewsData treats as no data.
	 */
	public static String sendHTTP(String url){

		// sending request to external URL
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpGet);

			BufferedReader rd = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));

			String line = "";
			StringBuffer sb = new StringBuffer("");
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}

            rd.close();

			return sb.toString();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Releases the connection and its response stream, also after an error while reading.
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * Replaces all stored news with the parsed response and keeps each item's read flag by id;
	 * with a null or unreadable response the database is left untouched.
	 */
	private void saveNewsData(NewsDataSource db, String response){

		News[] news = new News[0];
		List<News> lastNews = new ArrayList<>();

		if (response != null) {

			// try to parse it from json
			try {
				Gson gson = new Gson();
				// Gson returns null for an empty body; like a parse exception, this leads to the
				// early return below.
				news = gson.fromJson(response, News[].class);

			} catch (Exception e) {
				e.printStackTrace();
				news = null;
			}
			// A response that holds no readable news, such as an error page, keeps the stored news.
			if (news == null) {
				return;
			}

			// keep the previous read status
			HashMap<Integer, Boolean> readStatus = new HashMap<>();

			try {

				// get all news, if database contains news, the method update db contents
				lastNews = db.getAllNews(0);
				// The old rows are deleted only when some exist, and only after their read flags
				// have been copied.
				if (lastNews != null && !lastNews.isEmpty()) {

					for (int j = 0; j < lastNews.size(); j++) {
						// For example, a stored item with id 7 marked read gives 7→true. If the
						// new response also contains id 7, that new item is created with read set
						// to true, while items with new ids keep whatever read value Gson gave
						// them.
						readStatus.put(lastNews.get(j).getId(), lastNews.get(j).isRead());
					}

					// delete all items from database
					db.deleteNews();
				}

				for(int i=0; i<news.length; i++){

					// get old read status
					if(readStatus.containsKey(news[i].getId()) && readStatus != null)
						news[i].setRead(readStatus.get(news[i].getId()));

					// create new record with news content
					db.createNews(news[i]);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * The restart flag is cleared before relaunching, so the relaunched splash takes the other
	 * branch instead of restarting again.
	 */
	private void langRestartAndInternetCheck(){
		// check state of restart application
		if (Consts.restartApplication) {
			// reset state of restart application
			Consts.restartApplication = false;
			// restart application
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			startActivity(i);
			finish();
		} else {
			// set app locale
			setAppLang(getApplicationContext(), "");

			// check network
			if (!InternetUtils.isNetworkConnected(this)) {
				Handler h = new Handler();
				// Offline there is nothing to download, so the splash stays visible for 2000 ms
				// and then continues with startApplication.
				h.postDelayed(new Runnable() {
					public void run() {
						startApplication();
					}
				}, 2000);
			} else {
				// Online, startApplication runs only after the download task has finished, from
				// its onPostExecute.
				downloadNews();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		// Called after each system permission dialog. While any flag is still false, the chain
		// checks the next permission, and once all three are true the start continues.
		if(checkedRecAudioPerm && checkedReadPhoneStatePerm && checkedWriteExtStorage) {
			langRestartAndInternetCheck();
		}
		else {
			checkAndRequestAllPermissions();
		}
	}


	public void checkAndRequestAllPermissions() {

		// Permissions are handled strictly in the order phone state, record audio, write external
		// storage. At most one explanation dialog is shown per call, and its flag is set right
		// away, before the user has answered.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED && !checkedReadPhoneStatePerm) {
			requestPermission(Manifest.permission.READ_PHONE_STATE,"Bitte die nachfolgende Anfrage bestätigen, um Push-Benachrichtigungen nutzen zu können.", PermissionRqCodeManager.MY_RQCODE_READ_PHONE_STATE);
			checkedReadPhoneStatePerm = true;
		} else {
			checkedReadPhoneStatePerm = true;
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED && !checkedRecAudioPerm) {
				requestPermission(Manifest.permission.RECORD_AUDIO,"Bitte die nachfolgende Anfrage bestätigen, um in der Spieluhr \"Automatischer Start\" nutzen zu können.", PermissionRqCodeManager.MY_RQCODE_RECORD_AUDIO);
				checkedRecAudioPerm = true;
			} else {
				checkedRecAudioPerm = true;
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED && !checkedWriteExtStorage) {
					requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,"Bitte die nachfolgende Anfrage bestätigen, um Lieder und Videos nutzen zu können.", PermissionRqCodeManager.MY_RQCODE_WRITE_EXTERNAL_STORAGE);
					checkedWriteExtStorage = true;
				}
				else {
					checkedWriteExtStorage = true;
					// Reached only when this call made no request, so no result callback will
					// follow and the start has to continue from here.
					if (checkedRecAudioPerm && checkedReadPhoneStatePerm && checkedWriteExtStorage) {
						langRestartAndInternetCheck();
					}
				}
			}
		}
	}


	/**
	 * The dialog cannot be cancelled, so OK is the only way out; OK triggers the system request
	 * and, with it, the callback that continues the chain.
	 */
	private void showMessageOK(String message, DialogInterface.OnClickListener okListener) {

		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.setCancelable(false)
				.create()
				.show();

	}

	public void requestPermission(final String permission,String permissionExplanation, final int requestCode) {

		showMessageOK(permissionExplanation,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The system answers through onRequestPermissionsResult with this request
						// code, though the code itself is not read there.
						ActivityCompat.requestPermissions(SplashView.this, new String[]{permission}, requestCode);
					}
				});

	}


	/**
	 * doInBackground runs the HTTP request, the database writes and the image downloads off the
	 * main thread; onPostExecute then runs on the main thread and hands over to startApplication.
	 */
	private class DownloadNewsTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... urls) {

			// get news API response
			String responce = sendHTTP("https://news-api.example/api/v1/sync/news_articles.json");

			// open connection
			database.open();

			// fill database with news
			saveNewsData(database, responce);

			// download first 5 news images
			List<News> allNews = database.getAllNews(Utils.NO_OF_NEWS_TO_DISPLAY);
			// Only the items returned for Utils.NO_OF_NEWS_TO_DISPLAY get their images fetched,
			// and this runs after saveNewsData, so the list reflects the new response.
			downloadImages(getApplicationContext(), allNews);

			// close database
			database.close();

			return null;
		}

		protected void onPostExecute(Void result) {
			startApplication();
		}
    }

}
