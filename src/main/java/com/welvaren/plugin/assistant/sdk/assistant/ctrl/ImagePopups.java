/*
 * Shows a list of images in a dialog with a swipeable pager, one page per image, and a close
 * button in the top-right corner. Each page is a frame holding a ring progress view at child 0 and
 * an image view at child 1. bindImage fills a page only when it is first shown or selected. Images
 * are cached as files named after a hash of their URL. A cached file counts only when its length
 * and file hash match the item's size and hash; otherwise ImageDownloadTask downloads it. The
 * running task is kept in the progress view's tag, so a page never starts a second download while
 * one is pending.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvaren.plugin.assistant.LanguageUtils;
import com.welvaren.plugin.assistant.sdk.assistant.SdkDisplayUtil;
import com.welvaren.plugin.assistant.sdk.assistant.SdkServerConfig;
import com.welvaren.plugin.assistant.sdk.assistant.ShareConstants;
import com.welvaren.plugin.assistant.sdk.assistant.model.ActionItem;
import com.welvaren.plugin.assistant.sdk.assistant.model.ImageItem;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DialogFactory;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.assistant.ui.PageAdapter;
import com.welvaren.plugin.assistant.sdk.assistant.ui.RingProgress;
import com.welvaren.plugin.assistant.sdk.log.BitmapLoader;
import com.welvaren.plugin.assistant.sdk.log.ErrorLog;
import com.welvaren.plugin.assistant.sdk.log.HashUtils;
import com.welvaren.plugin.assistant.sdk.log.HttpHelper2;
import com.welvaren.plugin.assistant.sdk.log.Logger;
import com.welvaren.plugin.assistant.sdk.log.NetException;
import com.welvaren.utils.common.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class ImagePopups {
	private static final String TAG = ImagePopups.class.getSimpleName();

	/**
	 * Builds the dialog content: a root frame with a backgrounded pane holding the pager, plus the
	 * close button, added last so it draws above the pane.
	 */
	private static View createPopupView(final Context sdk, ArrayList<ImageItem> items, View.OnClickListener closeListener) {
		FrameLayout layout = new FrameLayout(sdk);
		ViewGroup root = layout;
		
		ViewGroup pane = new FrameLayout(sdk);
		root.addView(pane);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pane.setLayoutParams(lp);
		Drawable bg = DrawableLoader.loadDrawable("dlg_bg_img.9.png");
		pane.setBackgroundDrawable(bg);
		
		ViewPager pager = new ViewPager(sdk);
		pane.addView(pager);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int bgW = 0;
		int bgH = 0;
		// In either orientation the pager takes the full screen width and height from
		// SdkDisplayUtil.
		if (SdkDisplayUtil.screenWidth > SdkDisplayUtil.screenHeight) { // 横屏
			bgW = SdkDisplayUtil.screenWidth * 1;
			bgH = SdkDisplayUtil.screenHeight * 1;
			params.width = bgW;
			params.height = bgH;
		} else { // 竖屏
			bgW = SdkDisplayUtil.screenWidth * 1;
			bgH = SdkDisplayUtil.screenHeight * 1;
			params.width = bgW;
			params.height = bgH;
		}
		params.gravity = Gravity.CENTER;
		pager.setLayoutParams(params);

		ArrayList<View> pages = new ArrayList<View>();
		fillPages(sdk, items, pages);

		// Pages and items share indices, which the change listener relies on when it binds by
		// position.
		PagerAdapter adapter = new PageAdapter(pages);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PagerChangeListener(items, pages));

		// The page change listener is not told about the initial page, so page 0 is bound here; an
		// empty list binds nothing.
		if (pages.size() > 0) {
			bindImage(items.get(0), pages.get(0));
		}

		Button btnX = new Button(sdk);
		LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The close button size comes from dp constants converted to pixels.
		layoutParams.width = SdkDisplayUtil.dpToPx(ShareConstants.closeWidth);
		layoutParams.height = SdkDisplayUtil.dpToPx(ShareConstants.closeHeight);
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		btnX.setLayoutParams(layoutParams);
		Drawable d = SdkDisplayUtil.createSelectorDrawableFromPair("btn_close.png", "btn_close_pressed.png");
		btnX.setBackgroundDrawable(d);
		
		root.addView(btnX);
		btnX.setOnClickListener(closeListener);
	
		return root;
	}

	static String hashKey(String key) {
		return com.welvaren.utils.Ut.md5(key);
	}

	static void showImageDialog(final Context sdk, ArrayList<ImageItem> items) {
		// The close listener is created before the view because createPopupView wires it onto the
		// close button.
		final Dialog dialog = DialogFactory.create(sdk);
		View.OnClickListener closeListener = new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		View layout = createPopupView(sdk, items, closeListener);
		dialog.setContentView(layout);
		dialog.show();
	}

	private static void fillPages(Context sdk, ArrayList<ImageItem> items, ArrayList<View> pages) {
		// Clearing first keeps page i aligned with item i; every page must keep the
		// progress-then-image child order that bindImage reads.
		pages.clear();
		for (int i = 0; i < items.size(); i++) {
			ViewGroup e = new FrameLayout(sdk);
			LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			e.setLayoutParams(lp);

			e.addView(new RingProgress(sdk));
			ImageView iv = new ImageView(sdk);
			e.addView(iv);

			pages.add(e);
		}
	}

	static void bindImage(ImageItem item, View page) {
		ViewGroup pageLayout = (FrameLayout) page;
		RingProgress progress = (RingProgress) pageLayout.getChildAt(0);
		ImageView image = (ImageView) pageLayout.getChildAt(1);

		String path = getImagePath(item.url);
		boolean available = true;
		// size -1 and an empty hash stand for a missing file, so a missing file fails the size
		// check unless item.size is also -1.
		long size = -1;
		String hash = "";

		String filePath = "" + path;
		File file = new File(filePath);
		if (file.exists()) {
			size = file.length();
			hash = HashUtils.fileMd5(filePath);
		}

		// Example: for an item of 2048 bytes, a 1024-byte file is kept and a download starts; a
		// 2048-byte file whose hash differs is deleted first; a 2048-byte file with the same hash
		// is shown.
		if (size != item.size) {
			available = false;
		} else if (!hash.equalsIgnoreCase(item.hash)) {
			file.delete();
			available = false;
		}

		if (available) {
			if (progress.getVisibility() != View.GONE) {
				progress.setVisibility(View.GONE);
			}
			if (image.getVisibility() != View.VISIBLE) {
				image.setVisibility(View.VISIBLE);
			}
			// only reload when another file is shown
			if (image.getTag() == null || !filePath.equalsIgnoreCase((String) image.getTag())) {
				// The tag records the loaded path, so rebinding the same page skips the decode and
				// fade-in.
				Bitmap bitmap = BitmapLoader.load(filePath);
				image.setImageDrawable(new BitmapDrawable(bitmap));
				image.setTag(filePath);

				AlphaAnimation tran = new AlphaAnimation(0, 1);
				tran.setDuration(500);
				image.startAnimation(tran);
			}
		} else {
			progress.setVisibility(View.VISIBLE);
			// A non-null tag means a download for this page is still running, so selecting the
			// page again shows the progress without starting another.
			AsyncTask<String, Integer, String> downloader = (ImageDownloadTask) progress.getTag();
			if (downloader == null) {
				downloader = new ImageDownloadTask(progress, image);
				progress.setTag(downloader);
				downloader.execute(item.url, filePath);
			}

			image.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Binds each page as it is selected, so images load lazily while the user swipes.
	 */
	static class PagerChangeListener implements ViewPager.OnPageChangeListener {
		ArrayList<View> pages;
		ArrayList<ImageItem> items;

		PagerChangeListener(ArrayList<ImageItem> items, ArrayList<View> pages) {
			this.pages = pages;
			this.items = items;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			bindImage(items.get(position), pages.get(position));
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	static class ImageClickListener implements View.OnClickListener {
		Context context;
		ArrayList<ImageItem> items;

		ImageClickListener(Context context, ActionItem item) {
			this.context = context;
			this.items = (ArrayList<ImageItem>) item.data;
		}

		@Override
		public void onClick(View v) {
			// A missing or empty image list shows a translated toast instead of an empty dialog.
			if (items == null || items.size() == 0) {
				ToastUtil.show(context, LanguageUtils.translate("暫無圖片！"));
			} else {
				showImageDialog(context, items);
			}
		}
	}

	private static class ImageDownloadTask extends AsyncTask<String, Integer, String> {
		/**
		 * Starts at -1 so the first progress value is always drawn.
		 */
		int lastProgress = -1;
		RingProgress progressView;
		ImageView imageView;

		ImageDownloadTask(RingProgress progressView, ImageView imageView) {
			this.progressView = progressView;
			this.imageView = imageView;
		}

		protected String downloadImage(final String... urls) {
			try {
				String url = urls[0];
				String filePath = urls[1];
				Logger.debug(TAG, "DownloadImgTask, loading url = " + url);
				// Progress callbacks are forwarded via publishProgress, which delivers them to
				// onProgressUpdate on the UI thread.
				HttpHelper2.downloadFile(url, filePath, new HttpHelper2.ProgressListener() {
					@Override
					public void onProgress(int downloaded, int total) {
						publishProgress(downloaded, total);
					}

					@Override
					public void onComplete(int result) {
						// Publishing result as both values makes the ratio 1, drawn as 100,
						// whenever result is not zero.
						publishProgress(result, result);
					}
				});
				// Returned only when downloadFile returns without a NetException; null tells
				// onPostExecute the download failed.
				return filePath;
			} catch (NetException e) {
				e.printStackTrace();
				ErrorLog.logException(e);
			}
			return null;
		}

		/**
		 * onPostExecute calls this only with the path of a completed download.
		 */
		protected void showImage(String bgPath) {
			Bitmap bitmap = BitmapLoader.load(bgPath);
			imageView.setImageDrawable(new BitmapDrawable(bitmap));
			imageView.setTag(bgPath);

			// The ring fades to 0.1 over 200 ms and is hidden by a post at the same delay, while
			// the image fades in over 500 ms.
			progressView.postDelayed(new Thread() {
				@Override
				public void run() {
					progressView.setVisibility(View.GONE);
				}
			}, 200);

			AlphaAnimation tranOut = new AlphaAnimation(1, 0.1f);
			tranOut.setDuration(200);
			progressView.startAnimation(tranOut);

			AlphaAnimation tranIn = new AlphaAnimation(0, 1);
			tranIn.setDuration(500);
			imageView.startAnimation(tranIn);
			imageView.setVisibility(View.VISIBLE);

			// Clearing the tag lets a later bindImage start a new download if the file turns out
			// invalid.
			progressView.setTag(null);
		}

		protected void updateProgress(Integer... progress) {
			// Example: 512 of 2048 bytes gives 25.0, truncated to 25; setProgress100 is called
			// only when the whole percent changes.
			float p = ((float) progress[0] / progress[1]) * 100; // 0 ~ 100
			int p1 = (int) p;
			if (p1 != lastProgress) {
				lastProgress = p1;
				progressView.setProgress100(p1);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return downloadImage(params);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			updateProgress(values);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				// Clearing the tag lets the next selection of this page retry; the progress ring
				// stays visible.
				progressView.setTag(null);
				return;
			}
			showImage(result);
		}
	}

	static String getImagePath(String imgUrl) {
		// The images directory is joined by plain concatenation, so it must end with a separator;
		// the same URL always maps to the same file.
		String hashKey = hashKey(imgUrl);
		return SdkServerConfig.getImagesDir() + hashKey + ".jpg";
	}
}
