/*
 * Shows one remote image in a dialog with no title, sized to the given width and height. Tapping
 * the image or its surrounding layout posts message 0 to dismissHandler, which dismisses the
 * dialog if it is still showing. Touching outside cancels the dialog, and the cancel listener
 * removes any queued dismiss messages.
 */
package com.weldenia.self;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldenia.util.http.AsyncImageLoader;

@SuppressLint("HandlerLeak")
public class MaxImageDialog extends Dialog {

	private String url;
	private int width;
	private int height;
	private ImageView imageView;

	public MaxImageDialog(Context context, int theme, String url, int width, int height) {
		// requestWindowFeature has to come before any content is set, which happens in init; the
		// fields are assigned first because init reads url, width and height.
		super(context, theme);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(true);
		this.url = url;
		this.width = width;
		this.height = height;
		init(context);
		setOnCancelListener(cancelListener);
	}

	private void init(Context context) {

		LinearLayout contentLayout = (LinearLayout) View.inflate(context, R.layout.max_image_dialog, null);
		// The content view is sized to exactly width x height pixels, whatever the layout file
		// says.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		this.setContentView(contentLayout, params);
		imageView = (ImageView) contentLayout.findViewById(R.id.imageView);

		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		// The bitmap is set whenever the callback arrives, so the dialog can show empty until
		// then.
		asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Bitmap mBitmap, String imageUrl) {
				imageView.setImageBitmap(mBitmap);
			}
		});

		// Taps dismiss through the handler, not directly, so a cancel can remove pending
		// dismissals.
		contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissHandler.sendEmptyMessage(0);
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissHandler.sendEmptyMessage(0);
			}
		});
	}
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling already closes the dialog; clearing queued 0 messages stops a later
			// dismiss from running afterwards.
			dismissHandler.removeMessages(0);
		}

	};
	

	Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Every message code dismisses the dialog; case 0 and default do the same thing, each
			// guarded by isShowing().
			switch (msg.what) {
			case 0:
				if (MaxImageDialog.this.isShowing()) {
					MaxImageDialog.this.dismiss();
				}
				break;
			default:
				if (MaxImageDialog.this.isShowing()) {
					MaxImageDialog.this.dismiss();
				}
				break;
			}

		}

	};
	
}
