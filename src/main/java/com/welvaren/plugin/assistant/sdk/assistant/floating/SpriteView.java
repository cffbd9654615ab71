/*
 * Builds and drives the floating sprite: a button inside a frame container, with an optional
 * badge, whose background and size follow a position type of 0 (left image), 1 (right image) or 2
 * (middle image). init must run first; it loads the images once, creates the views, forwards
 * container touches to the bubble listener and applies type 2. setPosType stores the type in the
 * button's tag, which refreshDrawable reads to pick the matching image. setAlpha fades the button
 * and badge, and in the middle position also cross-fades to the idle image. Most methods swallow
 * any Throwable, so a failure ends the call silently.
 */
package com.welvaren.plugin.assistant.sdk.assistant.floating;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welvaren.plugin.assistant.sdk.assistant.model.GuideInfo;
import com.welvaren.plugin.assistant.sdk.assistant.SdkDisplayUtil;
import com.welvaren.plugin.assistant.sdk.assistant.ui.BadgeView;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.log.BitmapLoader;
import com.welvaren.plugin.assistant.sdk.log.Logger;
import com.welvaren.utils.common.StringUtil2;
import com.welvaren.utils.Ut;

public class SpriteView
{
  private static final String TAG = SpriteView.class.getSimpleName();

  private static int defaultSize = 70;
  private Button button = null;
  private Drawable pressedDrawable = null;
  private Drawable midDrawable = null;
  private Drawable leftDrawable = null;
  private Drawable leftPressedDrawable = null;
  private Drawable rightDrawable = null;
  private Drawable rightPressedDrawable = null;
  private Drawable fadeDrawable = null;
  private FrameLayout container = null;
  private BadgeView badgeView = null;
  private boolean visible = true;
  /**
   * -1 means no type has been applied yet, so the first setPosType never matches it and returns
   * early.
   */
  private int posType = -1;
  private float alpha = 1.0F;
  protected AssistantSession.TouchListener bubble = null;
  private boolean touchEnabled;
  private final int delay = 3000;
  
  protected void reset()
  {
    // Going back to -1 makes the next setPosType apply its type even if it equals the previous
    // one.
    this.posType = (-1);
  }

  protected void setAlpha(final float newAlpha)
  {
    try
    {
      if (this.alpha == newAlpha)
        return;
      // The value is stored before the readiness check, so while the session is ready the alpha is
      // recorded but nothing animates, and a repeat of the same value later returns early.
      this.alpha = newAlpha;
      boolean isOnGameScene = AssistantSession.getInstance().isReady();
      if (isOnGameScene)
        return;
      AlphaAnimation alphaAnimation;
      float fromAlpha = 1.0F;
      // Returning to full opacity runs 1.0 to 1.0, which replaces the earlier fill-after fade; in
      // the middle it also restores the pressed image.
      if (this.alpha == fromAlpha)
      {
        if (this.posType == 2)
          this.button.setBackgroundDrawable(this.pressedDrawable);
      }
      else if (this.posType == 2)
      {
        // A fade in the middle starts from 0.9 while the background cross-fades from the pressed
        // to the idle image over one second. For example, setAlpha(0.5) runs 0.9 to 0.5 there, but
        // 1.0 to 0.5 at an edge with no background change.
        fromAlpha = 0.9F;
        final Drawable[] layers = new Drawable[2];
        layers[0] = this.pressedDrawable;
        layers[1] = this.midDrawable;
        final TransitionDrawable transition = new TransitionDrawable(layers);
        this.button.setBackgroundDrawable(transition);
        transition.setCrossFadeEnabled(true);
        transition.startTransition(1000);
      }

      alphaAnimation = new AlphaAnimation(fromAlpha, newAlpha);
      // Fill-after keeps the faded alpha once the animation ends instead of snapping back.
      alphaAnimation.setFillAfter(true);
      long duration = 1000;
      alphaAnimation.setDuration(duration);
      alphaAnimation.setStartOffset(0L);
      alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
      this.button.clearAnimation();
      alphaAnimation.setAnimationListener(new Animation.AnimationListener()
      {
        public void onAnimationEnd(Animation animation)
        {
        }

        public void onAnimationRepeat(Animation animation)
        {
        }

        public void onAnimationStart(Animation animation)
        {
        }
      });
      this.button.startAnimation(alphaAnimation);

      if (this.badgeView != null)
      {
        // The badge always starts from 1.0, even in the middle position.
        AlphaAnimation badgeAnimation = new AlphaAnimation(1.0F, newAlpha);
        badgeAnimation.setFillAfter(true);
        badgeAnimation.setDuration(duration);
        this.badgeView.clearAnimation();
        this.badgeView.startAnimation(badgeAnimation);
      }
    }
    catch (Throwable ignored)
    {
    }
  }

  protected void setPosType(int type)
  {
    try
    {
      if (this.posType == type)
        return;
      this.posType = type;
      Ut.logAssistantI("setSpritePosType, " + type);

      Drawable drawable = this.pressedDrawable;
      // Edge positions narrow the width to 24 dp. Middle and
      // unknown types keep 56 x 56 with the pressed image.
      int width = SdkDisplayUtil.dpToPx(56.0F);
      int height = SdkDisplayUtil.dpToPx(56.0F);

      switch (type)
      {
      case 0:
        drawable = this.leftDrawable;
        width = SdkDisplayUtil.dpToPx(24.0F);
        break;
      case 1:
        drawable = this.rightDrawable;
        width = SdkDisplayUtil.dpToPx(24.0F);
        break;
      case 2:
        drawable = this.pressedDrawable;
        width = SdkDisplayUtil.dpToPx(56.0F);
      default:
      }

      Ut.logAssistantI("setSpritePosType start " + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
      if (this.button != null)
      {
        this.button.setBackgroundDrawable(drawable);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        this.button.setLayoutParams(layoutParams);
        // The tag records the type for refreshDrawable, which setBirthdayMode calls.
        this.button.setTag(Integer.valueOf(type));
      }

      if (this.badgeView != null)
        this.badgeView.reset();
    }
    catch (Throwable ignored)
    {
    }
    Ut.logAssistantI("setSpritePosType end " + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
  }

  public SpriteView()
  {
  }

  public void init(final Context context, GuideInfo guideInfo)
  {
    SdkDisplayUtil.initDisplayMetrics(context);
    // Images load only once per instance: while pressedDrawable is set, later init calls reuse
    // them. With a null guideInfo no middle images load, pressedDrawable stays null, and the next
    // init tries again.
    if (this.pressedDrawable == null)
    {
      // The birthday set is chosen when birthdayFlag is 1 or checkBirthday reports a birthday;
      // otherwise the plain set.
      if (guideInfo != null)
        if ((1 != guideInfo.birthdayFlag) && (!AssistantSession.getInstance().checkBirthday(context)))
        {
          this.fadeDrawable = DrawableLoader.loadDrawable("assi_sprite_mid_fade.png");
          this.midDrawable = DrawableLoader.loadDrawable("assi_sprite_mid.png");
          this.pressedDrawable = SdkDisplayUtil.createStateDrawable(DrawableLoader.loadDrawable("assi_sprite_mid_pressed.png"), DrawableLoader.loadDrawable("assi_sprite_mid_pressed.png"));
        }
        else
        {
          this.fadeDrawable = DrawableLoader.loadDrawable("assi_sprite_mid_fade_birthday.png");
          this.midDrawable = DrawableLoader.loadDrawable("assi_sprite_mid_birthday.png");
          this.pressedDrawable = SdkDisplayUtil.createStateDrawable(DrawableLoader.loadDrawable("assi_sprite_mid_pressed_birthday.png"), DrawableLoader.loadDrawable("assi_sprite_mid_pressed_birthday.png"));
        }

      this.rightDrawable = DrawableLoader.loadDrawable("assi_sprite_right.png");

      // The left image is a mirrored copy of the right bitmap, so the right image must be a
      // BitmapDrawable; if it is missing, both edge images stay null.
      if (this.rightDrawable != null)
        this.leftDrawable = new BitmapDrawable(BitmapLoader.mirrorBitmap(((BitmapDrawable)this.rightDrawable).getBitmap()));
    }

    this.touchEnabled = true;

    this.button = new Button(context);
    this.button.setText("");
    this.button.setPadding(0, 0, 0, 0);
    this.container = new FrameLayout(context)
    {
      protected void onAttachedToWindow()
      {
        // The context must be an Activity. The decor view size goes into the session only when
        // positive, so zero values never overwrite a stored size.
        int width = ((Activity)getContext()).getWindow().getDecorView().getWidth();
        int height = ((Activity)getContext()).getWindow().getDecorView().getHeight();

        if (width > 0)
          AssistantSession.getInstance().screenWidth = width;

        if (height > 0)
          AssistantSession.getInstance().screenHeight = height;
        Logger.d(TAG, "onAttachedToWindow, w = " + width + ", h = " + height);
      }

      protected void onConfigurationChanged(Configuration newConfig)
      {
        super.onConfigurationChanged(newConfig);
      }

      public boolean onInterceptTouchEvent(MotionEvent event)
      {
        // Each intercepted event goes to the bubble listener while touch is enabled, then
        // interception is left to the default, so observing a touch does not by itself claim it.
        if ((SpriteView.this.bubble != null) && (SpriteView.this.touchEnabled))
          SpriteView.this.bubble.onTouch(event, this);

        return super.onInterceptTouchEvent(event);
      }
    };

    this.container.addView(this.button);
    this.badgeView = BadgeHelper.attach(this.button, null);
    // Type 2 gives the starting 56 x 56 middle look and sets the button tag that refreshDrawable
    // needs.
    setPosType(2);
  }

  protected void setBubble(AssistantSession.TouchListener bubble)
  {
    this.bubble = bubble;
  }

  protected void setBadgeText(String text)
  {
    // The badge is attached lazily and only for non-empty text; empty text with no badge passes
    // null to BadgeHelper.setText.
    if ((StringUtil2.isNotEmpty(text)) && (this.badgeView == null))
      this.badgeView = BadgeHelper.attach(this.button, null);

    BadgeHelper.setText(this.badgeView, text);
  }

  protected void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public View getView()
  {
    return this.container;
  }

  public void setTouchEnabled(boolean touchEnabled)
  {
    this.touchEnabled = touchEnabled;
  }

  protected Button getButton()
  {
    return this.button;
  }

  public void setBirthdayMode(boolean isBirthdayMode)
  {
    try
    {
      // Nothing happens before init has created the button. Only the middle images change, and
      // refreshDrawable(false) repaints the current position with its normal image.
      if (this.button != null)
      {
        if (isBirthdayMode)
        {
          this.fadeDrawable = DrawableLoader.loadDrawable("assi_sprite_mid_fade_birthday.png");
          this.midDrawable = DrawableLoader.loadDrawable("assi_sprite_mid_birthday.png");
          this.pressedDrawable = SdkDisplayUtil.createStateDrawable(DrawableLoader.loadDrawable("assi_sprite_mid_pressed_birthday.png"), DrawableLoader.loadDrawable("assi_sprite_mid_pressed_birthday.png"));
        }
        else
        {
          this.fadeDrawable = DrawableLoader.loadDrawable("assi_sprite_mid_fade.png");
          this.midDrawable = DrawableLoader.loadDrawable("assi_sprite_mid.png");
          this.pressedDrawable = SdkDisplayUtil.createStateDrawable(DrawableLoader.loadDrawable("assi_sprite_mid_pressed.png"), DrawableLoader.loadDrawable("assi_sprite_mid_pressed.png"));
        }

        refreshDrawable(false);
      }
    }
    catch (Throwable ignored)
    {
    }
  }

  protected BadgeView getBadgeView() {
    return this.badgeView;
  }

  protected void refreshDrawable(boolean useAlternate)
  {
    try
    {
      // Without a tag the cast fails, the throwable is swallowed and the background stays as it
      // was. With useAlternate true the middle shows midDrawable instead of the pressed image.
      int type = ((Integer)this.button.getTag()).intValue();
      // Types other than 0, 1 and 2 keep the pressed image.
      Object drawable = this.pressedDrawable;
      switch (type)
      {
      case 0:
        // An edge uses its pressed variant only when useAlternate is true and that variant is
        // non-null; otherwise it uses the plain edge image.
        drawable = (useAlternate && this.leftPressedDrawable != null) ? this.leftPressedDrawable : this.leftDrawable;
        break;
      case 1:
        drawable = (useAlternate && this.rightPressedDrawable != null) ? this.rightPressedDrawable : this.rightDrawable;
        break;
      case 2:
        drawable = useAlternate ? this.midDrawable : this.pressedDrawable;
      }
      this.button.setBackground((Drawable)drawable);
    }
    catch (Throwable ignored)
    {
    }
  }
}
