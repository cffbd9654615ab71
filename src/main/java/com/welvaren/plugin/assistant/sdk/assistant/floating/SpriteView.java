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

/**
 * Floating assistant sprite: a text-less button inside a FrameLayout with an optional badge. Its
 * image and size follow posType (0 left edge, 1 right edge, 2 middle, -1 unset).
 */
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
  private int posType = -1;
  private float alpha = 1.0F;
  protected AssistantSession.TouchListener bubble = null;
  private boolean touchEnabled;
  private final int delay = 3000;
  
  protected void reset()
  {
    // -1 matches no case, so the next setPosType call always applies, even with the previous type.
    this.posType = (-1);
  }

  protected void setAlpha(final float paramFloat)
  {
    try
    {
      // An equal value is ignored. Otherwise the new alpha is stored even when the session is
      // ready, and in that case nothing is animated.
      if (this.alpha == paramFloat)
        return;
      this.alpha = paramFloat;
      boolean isOnGameScene = AssistantSession.getInstance().isReady();
      if (isOnGameScene)
        return;
      AlphaAnimation localAlphaAnimation;
      // The fade starts from full opacity. The exception is the middle image, which starts at 0.9
      // while cross-fading from pressed to mid over 1000 ms.
      float f1 = 1.0F;
      if (this.alpha == f1)
      {
        if (this.posType == 2)
          this.button.setBackgroundDrawable(this.pressedDrawable);
      }
      else if (this.posType == 2)
      {
        f1 = 0.9F;
        final Drawable[] arrayOfDrawable = new Drawable[2];
        arrayOfDrawable[0] = this.pressedDrawable;
        arrayOfDrawable[1] = this.midDrawable;
        final TransitionDrawable localTransitionDrawable = new TransitionDrawable(arrayOfDrawable);
        this.button.setBackgroundDrawable(localTransitionDrawable);
        localTransitionDrawable.setCrossFadeEnabled(true);
        localTransitionDrawable.startTransition(1000);
      }

      localAlphaAnimation = new AlphaAnimation(f1, paramFloat);
      // Fill-after holds the end alpha once the 1000 ms run finishes.
      localAlphaAnimation.setFillAfter(true);
      long temp = 1000;
      localAlphaAnimation.setDuration(temp);
      localAlphaAnimation.setStartOffset(0L);
      localAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
      this.button.clearAnimation();
      localAlphaAnimation.setAnimationListener(new Animation.AnimationListener()
      {
        public void onAnimationEnd(Animation paramAnimation)
        {
        }

        public void onAnimationRepeat(Animation paramAnimation)
        {
        }

        public void onAnimationStart(Animation paramAnimation)
        {
        }
      });
      this.button.startAnimation(localAlphaAnimation);

      if (this.badgeView != null)
      {
        // The badge always fades from 1.0, whatever start value the button used.
        AlphaAnimation localAlphaAnimation2 = new AlphaAnimation(1.0F, paramFloat);
        localAlphaAnimation2.setFillAfter(true);
        localAlphaAnimation2.setDuration(temp);
        this.badgeView.clearAnimation();
        this.badgeView.startAnimation(localAlphaAnimation2);
      }
    }
    catch (Throwable localThrowable)
    {
    }
  }

  protected void setPosType(int paramInt)
  {
    try
    {
      if (this.posType == paramInt)
        return;
      this.posType = paramInt;
      Ut.logAssistantI("setSpritePosType, " + paramInt);

      Drawable localDrawable = this.pressedDrawable;
      // i is the width and j the height. Edge positions narrow the width to 24 dp. Middle and
      // unknown types keep 56 x 56 with the pressed image.
      int i = SdkDisplayUtil.dpToPx(56.0F);
      int j = SdkDisplayUtil.dpToPx(56.0F);

      switch (paramInt)
      {
      case 0:
        localDrawable = this.leftDrawable;
        i = SdkDisplayUtil.dpToPx(24.0F);
        break;
      case 1:
        localDrawable = this.rightDrawable;
        i = SdkDisplayUtil.dpToPx(24.0F);
        break;
      case 2:
        localDrawable = this.pressedDrawable;
        i = SdkDisplayUtil.dpToPx(56.0F);
      default:
      }

      Ut.logAssistantI("setSpritePosType start " + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
      if (this.button != null)
      {
        this.button.setBackgroundDrawable(localDrawable);
        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(i, j);
        this.button.setLayoutParams(localLayoutParams);
        // refreshDrawable reads this tag back to pick the image.
        this.button.setTag(Integer.valueOf(paramInt));
      }

      if (this.badgeView != null)
        this.badgeView.reset();
    }
    catch (Throwable localThrowable)
    {
    }
    Ut.logAssistantI("setSpritePosType end " + Thread.currentThread().getName() + "," + Thread.currentThread().getId());
  }

  public SpriteView()
  {
  }

  public void init(final Context paramContext, GuideInfo paramGuideInfo)
  {
    SdkDisplayUtil.initDisplayMetrics(paramContext);
    // Images load only once. With a null guideInfo the middle set stays null, so this block runs
    // again on the next init.
    if (this.pressedDrawable == null)
    {
      if (paramGuideInfo != null)
        if ((1 != paramGuideInfo.birthdayFlag) && (!AssistantSession.getInstance().checkBirthday(paramContext)))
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

      // The left image is derived from the right one, which must be a BitmapDrawable for the cast
      // to succeed.
      if (this.rightDrawable != null)
        this.leftDrawable = new BitmapDrawable(BitmapLoader.processBitmap(((BitmapDrawable)this.rightDrawable).getBitmap()));
    }

    this.touchEnabled = true;

    this.button = new Button(paramContext);
    this.button.setText("");
    this.button.setPadding(0, 0, 0, 0);
    this.container = new FrameLayout(paramContext)
    {
      protected void onAttachedToWindow()
      {
        // Assumes the context is an Activity. A zero size, as before the decor view is laid out,
        // leaves the stored screen size unchanged.
        int i = ((Activity)getContext()).getWindow().getDecorView().getWidth();
        int j = ((Activity)getContext()).getWindow().getDecorView().getHeight();

        if (i > 0)
          AssistantSession.getInstance().screenWidth = i;

        if (j > 0)
          AssistantSession.getInstance().screenHeight = j;
        Logger.d(TAG, "onAttachedToWindow, w = " + i + ", h = " + j);
      }

      protected void onConfigurationChanged(Configuration paramConfiguration)
      {
        super.onConfigurationChanged(paramConfiguration);
      }

      public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
      {
        // Every event goes to the callback, but the super result is still returned, so the button
        // keeps receiving touches. Disabling touch stops only the callback.
        if ((SpriteView.this.bubble != null) && (SpriteView.this.touchEnabled))
          SpriteView.this.bubble.onTouch(paramMotionEvent, this);

        return super.onInterceptTouchEvent(paramMotionEvent);
      }
    };

    this.container.addView(this.button);
    this.badgeView = BadgeHelper.attach(this.button, null);
    // Skipped when posType is already 2, as on a second init without reset.
    setPosType(2);
  }

  protected void setBubble(AssistantSession.TouchListener paramBubbleSplash)
  {
    this.bubble = paramBubbleSplash;
  }

  protected void setBadgeText(String paramString)
  {
    // A badge is created only for non-empty text.
    if ((StringUtil2.isNotEmpty(paramString)) && (this.badgeView == null))
      this.badgeView = BadgeHelper.attach(this.button, null);

    BadgeHelper.setText(this.badgeView, paramString);
  }

  protected void setVisible(boolean paramBoolean)
  {
    this.visible = paramBoolean;
  }

  public View getView()
  {
    return this.container;
  }

  public void setTouchEnabled(boolean paramBoolean)
  {
    this.touchEnabled = paramBoolean;
  }

  protected Button getButton()
  {
    return this.button;
  }

  public void setBirthdayMode(boolean isBirthdayMode)
  {
    try
    {
      // Does nothing before init has created the button.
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
    catch (Throwable localThrowable)
    {
    }
  }

  protected BadgeView getBadgeView() {
    return this.badgeView;
  }

  protected void refreshDrawable(boolean paramBoolean)
  {
    try
    {
      // Without a tag the cast fails, the throwable is swallowed and the background stays as it
      // was. With paramBoolean true the middle shows midDrawable instead of the pressed image.
      int i = ((Integer)this.button.getTag()).intValue();
      Object localObject = this.pressedDrawable;
      switch (i)
      {
      case 0:
        localObject = (paramBoolean && this.leftPressedDrawable != null) ? this.leftPressedDrawable : this.leftDrawable;
        break;
      case 1:
        localObject = (paramBoolean && this.rightPressedDrawable != null) ? this.rightPressedDrawable : this.rightDrawable;
        break;
      case 2:
        localObject = paramBoolean ? this.midDrawable : this.pressedDrawable;
      }
      this.button.setBackground((Drawable)localObject);
    }
    catch (Throwable localThrowable)
    {
    }
  }
}
