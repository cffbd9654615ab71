/*
 * Shows a single-line white greeting label whose nine-patch background follows the bubble's side.
 * init prepares the two message texts, the side-suffix table and an empty drawable cache before
 * createView reads the first message. State changes and setStyleVariant both end in
 * refreshBackground, which takes the image from the cache by side and loads it on a miss. A
 * birthday guide swaps in the second message after construction, and release detaches the bubble
 * and empties its lists.
 */
package com.welvaren.plugin.assistant.sdk.assistant.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import com.welvaren.plugin.assistant.LanguageUtils;
import com.welvaren.plugin.assistant.sdk.assistant.SdkDisplayUtil;
import com.welvaren.plugin.assistant.sdk.assistant.model.GuideInfo;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;

public class SayHelloBubble extends BubbleBase
{
  private TextView label;
  private ArrayList<String> messages;
  private String styleVariant;
  private SparseArray<Drawable> drawableCache;
  private SparseArray<String> sideSuffixes;

  public SayHelloBubble(Context context, BubbleConfig bubbleConfig, GuideInfo guideInfo)
  {
    super(context, bubbleConfig);

    // Only birthdayFlag 1 changes the text; any other value or a null guide keeps the first
    // message set in createView.
    if (guideInfo != null && 1 == guideInfo.birthdayFlag) {
      this.label.setText(LanguageUtils.translate("戳我領取一份生日虛寶(〃∀〃)"));
    }
  }

  private void refreshBackground(int side)
  {
    this.label.setBackgroundDrawable(loadBackground(side));
    this.label.invalidate();
  }

  /**
   * The file name joins the variant and the side suffix, so variant 0 and side 0 ask for
   * assi_sayhello_style_0_left.9.png. If that loads nothing, the variant switches to 1 for this
   * and every later load. The result is cached per side until setStyleVariant clears the cache.
   */
  private Drawable loadBackground(int side)
  {
    Drawable drawable = this.drawableCache.get(side);

    if (drawable == null) {
      drawable = DrawableLoader.loadDrawable("assi_sayhello_style_" + this.styleVariant + this.sideSuffixes.get(side) + ".9.png", SdkDisplayUtil.xhdpiValue);
      if (drawable == null)
      {
        // fall back to the default style when the requested one is missing
        this.styleVariant = "1";
        drawable = DrawableLoader.loadDrawable("assi_sayhello_style_" + this.styleVariant + this.sideSuffixes.get(side) + ".9.png", SdkDisplayUtil.xhdpiValue);
      }

      this.drawableCache.put(side, drawable);
    }

    return drawable;
  }

  @Override
  protected void init()
  {
    super.init();
    this.messages = new ArrayList();
    this.messages.add(LanguageUtils.translate("Hi~ 歡迎！(*^__^*) ~~~"));
    this.messages.add(LanguageUtils.translate("戳我領取一份生日虛寶(〃∀〃)"));
    this.drawableCache = new SparseArray();
    this.sideSuffixes = new SparseArray();
    // Sides -1 and 1 share the right-hand image, so the default -1 used by createView looks the
    // same as side 1.
    this.sideSuffixes.put(-1, "_right");
    this.sideSuffixes.put(0, "_left");
    this.sideSuffixes.put(1, "_right");
    this.styleVariant = "0";
  }

  @Override
  protected void onStateChanged(int oldState, int newState)
  {
    // The new state is used directly as the side key, so only -1, 0 or 1 find a suffix.
    refreshBackground(newState);
  }

  public void setStyleVariant(String variant)
  {
    // Clearing first stops cached images of the old variant from being reused.
    this.drawableCache.clear();
    this.styleVariant = variant;
    refreshBackground(getState());
  }

  @Override
  protected View createView()
  {
    this.label = new TextView(this.context)
    {
      @Override
      public boolean isFocused()
      {
        return true;
      }
    };
    this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, SdkDisplayUtil.dpToPx(16.0F));
    this.label.setTextColor(Color.WHITE);
    this.label.setText((CharSequence)this.messages.get(0));
    WindowManager windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    this.label.setSingleLine();
    this.label.setEllipsize(TextUtils.TruncateAt.END);
    this.label.setBackgroundDrawable(loadBackground(-1));
    return this.label;
  }

  @Override
  protected View getIconView()
  {
    return this.label;
  }

  public void release()
  {
    detach();
    this.messages.clear();
    this.drawableCache.clear();
  }
}
