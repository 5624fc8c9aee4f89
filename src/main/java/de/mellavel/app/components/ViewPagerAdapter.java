/*
 * Feeds a ViewPager with one page per News item. Each page is inflated from a layout and shows the
 * HTML title, tinted from a cycling color array, along with the HTML body, an unread marker and an
 * optional icon. Icons come from a local cache file when one exists, and otherwise from the
 * ImageLoader named "news". The adapter adds pages to the pager container and removes them itself,
 * and the inflated view also serves as the page key.
 */
package de.mellavel.app.components;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.mellavel.app.R;
import de.mellavel.app.model.News;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.ImageLoader;

import java.io.File;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<News> news;
	private Context context;
	private LayoutInflater inflater;
	String[] colorArray;
	ImageLoader loader;
	public ViewPagerAdapter(Context context, List<News> news) {
		this.context = context;
		this.news = news;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		colorArray = context.getResources().getStringArray(R.array.color_array_news);
		loader = ImageLoader.getInstance("news", context);
	}

	private View getInflateView(ViewGroup container) {
		View view = inflater.inflate(R.layout.news_listview, container, false);
		return view;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated view itself, so a page matches its key only when
		// both are the same view.
		return view.equals((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = getInflateView(container);
		ImageView img=(ImageView)itemView.findViewById(R.id.parent_image);
		TextView title = (TextView) itemView.findViewById(R.id.news_title);
		TextView description = (TextView) itemView.findViewById(R.id.news_desc);
		
		ImageView child_img=(ImageView)itemView.findViewById(R.id.child_image);
		String newsContent=news.get(position).getTitle();
		if(news.get(position).isRead()){
			child_img.setVisibility(View.GONE);
		}else{
			child_img.setVisibility(View.VISIBLE);
		}
		title.setText(Html.fromHtml(newsContent));
		// Colors repeat by position modulo the array length: with three colors, page 5 uses index
		// 2.
		int color = position % colorArray.length;
		title.setTextColor(Color.parseColor(colorArray[color]));
		description.setText(Html.fromHtml(news.get(position).getNews_content()));
		setImage(position, itemView, img);

		// The tag, such as "pagerview3" for position 3, ties the page view to its index.
		itemView.setTag("pagerview" + position);
		((ViewPager) container).addView(itemView);
		return itemView;
	}

	private void setImage(int position,View itemView,ImageView img){
		// A null icon hides the whole image container rather than leaving an empty image.
		if(news.get(position).getArticle_icon()==null){
			itemView.findViewById(R.id.new_RL).setVisibility(View.GONE);
		}else{					
			String imageURL=news.get(position).getArticle_icon();
			// The cache file name is the last path segment without any query: "/img/photo.png?v=2"
			// gives "photo.png", and without a '?' the name runs to the end.
			String fileName=imageURL.substring(imageURL.lastIndexOf('/')+1, 
					imageURL.lastIndexOf('?')>0?imageURL.lastIndexOf('?'):imageURL.length());
			String filePath = AppUtils.getNewsImagePath(context, fileName);
			File imageFile = new File(filePath);
			if(imageFile.exists())
				img.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
			else{
				String data=news.get(position).getArticle_icon();
				AppUtils.log("news", "news image ="+data);
				// Spaces are encoded as %20 before the address goes to the loader.
				loader.load(img, data.replaceAll(" ", "%20"), true);
			}

		}
	}
	@Override
	public void destroyItem(ViewGroup container, int position,Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}
}
