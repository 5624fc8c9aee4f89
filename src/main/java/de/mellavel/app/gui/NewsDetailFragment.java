/*
 * Shows one news item: its title in a given colour, an image and the content laid out by
 * FlowTextHelper beside the image. The news is held both in a field and, as Gson JSON, in the
 * arguments, so a fragment rebuilt through the empty constructor can restore it in onCreateView.
 * The image comes from a bundled icon when the news has none, from a stored file when one exists,
 * or else from ImageLoader. getRoundedCornerBitmap masks a bitmap to rounded corners, keeping
 * chosen corners square.
 */
package de.mellavel.app.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import de.mellavel.app.R;
import de.mellavel.app.components.FontableTextView;
import de.mellavel.app.model.News;
import de.mellavel.app.utils.AppUtils;
import de.mellavel.app.utils.FlowTextHelper;
import de.mellavel.app.utils.ImageLoader;

import java.io.File;

public class NewsDetailFragment extends BaseFragment
{
    /**
     * Static, so every instance reads the value from the latest newInstance call; it is not kept
     * in the arguments.
     */
    static int noOfLines;
    ProgressBar bar;
    ImageView image;
    TextView title;
    TextView description;
    int lineCount = 0;
    News detailNews;
    String color;
    Context context;

    ImageLoader loader;

    /**
     * Creates the detail view for the given news, title color and number of title lines.
     *
     * @param news
     * @return
     */
    public static NewsDetailFragment newInstance(News news, String color, int noOfTitleLines)
    {
        noOfLines = noOfTitleLines;
        NewsDetailFragment nf = new NewsDetailFragment(news, color);
        return nf;
    }

    /**
     * Used by the system to make the fragment again; the news and color then come from the
     * arguments.
     */
    public NewsDetailFragment()
    {
    }

    /**
     * The news and color are also kept in the arguments, so a fragment recreated by the system
     * has them too.
     */
    public NewsDetailFragment(News n, String color)
    {
        detailNews = n;
        this.color = color;
        Bundle args = new Bundle();
        args.putString("news", new Gson().toJson(n));
        args.putString("color", color);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Null when the system rebuilt the fragment through the empty constructor; the news and
        // colour then come from the JSON and string kept in the arguments.
        if (detailNews == null)
        {
            detailNews = new Gson().fromJson(getArguments().getString("news"), News.class);
            color = getArguments().getString("color");
        }
        trackingScreenName = "Neuigkeiten " + detailNews.getTitle();
        View view = inflater.inflate(R.layout.news_detail, container, false);
        image = (ImageView) view.findViewById(R.id.newsimage);
        title = (FontableTextView) view.findViewById(R.id.news_title);
        description = (FontableTextView) view.findViewById(R.id.news_desc);
        context = getActivity();
        setData();
        return view;
    }

    private void setData()
    {
        String type = "newsDetail";
        loader = ImageLoader.getInstance(type, getActivity().getApplicationContext());
        bar = new ProgressBar(getActivity());
        final Display display = getActivity().getWindowManager().getDefaultDisplay();

        title.setText(detailNews.getTitle());

        // Set color for title
        title.setTextColor(Color.parseColor(color));

        String url = detailNews.getArticle_icon();
        if (url == null)
        {
            Bitmap bt = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.news_icon);
            // Top-left and bottom-left are flagged, so those corners stay square and only the
            // right corners are rounded.
            image.setImageBitmap(getRoundedCornerBitmap(bt, true, false, true, false));

        } else
        {
            // Takes the text after the last slash and before any query: a URL ending in
            // /img/a.jpg?v=2 gives a.jpg; without a question mark it runs to the end.
            String fileName = url.substring(url.lastIndexOf('/') + 1,
                    (url.lastIndexOf('?') > 0) ? url.lastIndexOf('?') : url.length());

            String filePath = AppUtils.getNewsImagePath(context, fileName);

            File imageFile = new File(filePath);
            // A file already stored under the news image path is decoded directly; otherwise
            // ImageLoader fetches the URL with spaces encoded as %20.
            if (imageFile.exists())
            {
                image.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
            } else
            {
                loader.load(image, url.replaceAll(" ", "%20"), true);
            }
        }

        String detail = detailNews.getNews_content();

        // Runs after the image has been set or its load started, passing noOfLines and the title
        // view along with the image and display.
        FlowTextHelper.tryFlowTextDetail(detail, image, description, noOfLines, title, display, getActivity());
        // Makes links in the description text respond to taps.
        description.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static int convertDpToPixel(Context ctx, float dp)
    {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Same dp formula as in MyBabyFragment: densityDpi / 160 pixels per dp, truncated to int.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, boolean isTopLeft, boolean isTopRight, boolean isBottomLeft,
                                         boolean isBottomRight)
    {

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        // Set radius for corners.
        final float roundPx = convertDpToPixel(MellavelApplication.getInstance(), 10f);

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so that only the shapes drawn next form the
        // mask.
        canvas.drawARGB(0, 0, 0, 0);

        // Only opacity matters for the mask, since SRC_IN later replaces these pixels with the
        // source bitmap.
        paint.setColor(0xFF424242);

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        /**
         * Fill the flagged corners so that they stay square
         */
        AppUtils.log("check", "check flag=" + isTopLeft + "-" + isTopRight + "-" + isBottomLeft + "-" + isBottomRight);
        if (isTopLeft)
        {
            // Each flagged quadrant is filled over the rounded rect; for a 200 x 100 bitmap the
            // top-left fill covers 0,0 to 100,50, which squares that corner.
            canvas.drawRect(0, 0, width / 2, height / 2, paint);
        }
        if (isTopRight)
        {
            canvas.drawRect(width / 2, 0, width, height / 2, paint);
        }
        if (isBottomLeft)
        {
            canvas.drawRect(0, height / 2, width / 2, height, paint);
        }
        if (isBottomRight)
        {
            canvas.drawRect(width / 2, height / 2, width, height, paint);
        }

        // SRC_IN keeps source pixels only where the mask is opaque, so the output is the bitmap
        // cut to the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;
    }

}
