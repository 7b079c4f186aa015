/*
 * Shows one article that is handed over through the static Global.globalDataMap: its title, its
 * HTML body, an image fetched by AsyncImageLoader, and a favourite toggle. The map is read once in
 * onCreate, so Global.globalDataMap must already hold the article before this screen starts, as
 * SubViewFragment.addContentActivty arranges. The "id" extra keys the favourites table of the
 * shared DatabaseHelper. Toggling on stores the whole map there as Gson JSON.
 */
package com.weldenia.self;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.gson.Gson;
import com.weldenia.self.db.DatabaseHelper;
import com.weldenia.util.Global;
import com.weldenia.util.http.AsyncImageLoader;

import java.util.Map;

/**
 * 文章内容界面：显示Global.globalDataMap的标题、图片和正文，可收藏或取消收藏
 */
public class SelfContentViewActivty extends SubActivity {

	private ImageView favButton;
	private DatabaseHelper db;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfcontentviewactivty);
		// Kept in a final local, so the click handlers below keep this article even if another
		// screen later replaces Global.globalDataMap.
		final Map<?, ?> dataMap = Global.globalDataMap;
		// Needs an extras bundle holding "id"; getExtras() returns null for an Intent started
		// without extras.
		id = getIntent().getExtras().getString("id");
		db = DatabaseHelper.getHelper(this);
		GoogleAnalytics.getInstance(this).getTracker(getString(R.string.ga_trackingId))
				.sendView(getIntent().getExtras().getString("GAString"));

		((TextView) findViewById(R.id.title)).setText(dataMap.get("title").toString());
		((WebView) findViewById(R.id.webViewContent)).loadDataWithBaseURL(null,
				dataMap.get("content").toString(), "text/html", "utf-8", null);
		final ImageView imageView = (ImageView) findViewById(R.id.image);
		final String imageUrl = (String) dataMap.get("imageUrl");
		new AsyncImageLoader().loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Bitmap mBitmap, String url) {
				// Runs only when the loader calls back, so the image view stays empty until then.
				imageView.setImageBitmap(mBitmap);
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the same url in MaxImageDialog at Global.displayWidth wide and
				// wrap-content high.
				new MaxImageDialog(SelfContentViewActivty.this, R.style.myDialog, imageUrl,
						Global.displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT).show();
			}
		});

		favButton = (ImageView) findViewById(R.id.favButton);
		showFavorite();
		favButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (db.isFavorite(id)) {
					db.removeFavorite(id);
				} else {
					// Stores the whole map as JSON; insert or replace means a repeated id
					// overwrites the row rather than adding a second one.
					db.addFavorite(id, new Gson().toJson(dataMap));
				}
				// Re-reads the database instead of flipping the icon locally, so the icon follows
				// what was actually stored.
				showFavorite();
			}
		});
		findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Asks the database on every call: collect when the id is stored, uncollect otherwise.
	 */
	private void showFavorite() {
		favButton.setImageResource(db.isFavorite(id) ? R.drawable.collect : R.drawable.uncollect);
	}
}
