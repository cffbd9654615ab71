/*
 * Builds and drives an email login panel: initView creates a tab bar, an input area with username
 * and password bars, a confirm button, an agreement toggle and a third-party sign-in panel, and
 * adds them all to parentLayout. The showMainLoginViewReal, showRegisterViewReal and
 * showBindRegViewReal methods restyle those same views for login, register or bind-register mode
 * instead of creating new ones. Clicks go through mainClickListener, which checks the agreement
 * flag for most views and then calls doEmailLogin, doEmailRegister, a third-party submit method or
 * mViewListener. A dropdown overlay lists saved email users taken from BaseLoginAdapterImpl;
 * picking a row fills the inputs, and deleting a row goes through a confirm dialog.
 */
package com.welvaren.plugin.base.login.emaillogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.InitConfigManager;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.protocol.ProtocolListener;
import com.welvaren.base.plugin.base.login.protocol.UserProtocolHelper;
import com.welvaren.base.plugin.base.login.ui.enums.ViewEnum;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBar;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBarPsw;
import com.welvaren.base.plugin.base.login.ui.inputbar.InputBarUser;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.login.view.login.ui.BaseViewLogin;
import com.welvaren.base.plugin.base.third.ThirdUIController;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.GraphicTextView;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱登录
 */
public class LoginEmailView extends BaseViewLogin {

    /**
     * Ids given to the three top-level layouts in initView; CONTENT_LAYOUT_ID is also the anchor
     * of the bottom layout's RelativeLayout.BELOW rule, so these values must stay distinct for
     * that rule to point at the content area.
     */
    public static int CONTENT_LAYOUT_ID = 0x06000001;
    public static int TAB_LAYOUT_ID = 0x06000002;
    public static int BOTTOM_LAYOUT_ID = 0x06000003;

    /**
     * Tab images; mainClickListener compares the clicked view to these by reference to tell a
     * login-tab click from a register-tab click.
     */
    private ImageView loginTabButton;
    private ImageView registerTabButton;
    private LinearLayout tabBarLayout;

    private LinearLayout contentLayout;
    private LinearLayout bottomLayout;

    /**
     * Each button here is matched by reference in mainClickListener; a button that is not given
     * mainClickListener in initView does nothing when tapped.
     */
    private ImageView confirmButton;
    private ImageView facebookButton;
    private ImageView googleButton;
    private ImageView twitterButton;
    private ImageView appleButton;
    private ImageView tryButton;

    /**
     * Tab containers whose left and right gradient backgrounds are swapped between the highlighted
     * pair and the dark pair each time the mode changes.
     */
    private LinearLayout loginTabLayout;
    private LinearLayout registerTabLayout;
    private TextView agreeText;
    private TextView agreementLink;
    private Button resendButton;

    /**
     * Panel holding the Google row and the SNS button row; showMainLoginViewReal makes it visible,
     * and the register and bind-register modes set it GONE.
     */
    private LinearLayout thirdPartyLayout;

    private ImageView agreeToggle;
    /**
     * Checked by mainClickListener and editorActionListener before any submit; the constructor
     * replaces this initial true with the configured default, and afterwards it changes through
     * setAgreed.
     */
    private boolean agreed = true;// 是否已选中协议

    /* 用户名下拉列表 */
    private RelativeLayout userDropdownLayout;
    private ListView userListView;
    private UserListAdapter userListAdapter;
    /**
     * Null until refreshEmailUserList first runs; the adapter and updateDropdownVisibility both
     * read it, so it has to be refreshed before notifyDataSetChanged for the list to show current
     * users.
     */
    private ArrayList<UserInfo> mEmailUserList = null;
    /**
     * Static, so the first initView loads both images and every later instance and every row
     * holder reuses the same Drawable objects.
     */
    protected static Drawable DELETE_DRAWABLE = null;
    protected static Drawable DELETE_PRESSED_DRAWABLE = null;
    private InputBarUser userInput;
    private InputBarPsw passwordInput;
    /**
     * Reassigned for each input bar, so after initView it refers to the password bar's title
     * params.
     */
    private ViewGroup.LayoutParams titleLayoutParams;
    private View separatorView;
    /**
     * Set in initView rather than the constructor; the show methods and the protocol dialog read
     * it, so they depend on initView having run first.
     */
    private Context context;

    /**
     * Reads the configured default for whether the agreement box starts checked; initView uses
     * this value to pick the toggle's first image.
     */
    public LoginEmailView(Context context) {
        super(context);
        agreed = InitConfigManager.getInstance().isAgreementDefaultChecked();
    }

    /**
     * Builds the whole view tree once. contentLayout has to be set up before the dropdown, because
     * the dropdown's top margin is computed from contentLayout's layout params.
     */
    @Override
    public void initView(Context context) {
        this.context = context;

        // 标题布局
        tabBarLayout = new LinearLayout(context);
        tabBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Tab bar spans the width and is 50dp tall at the top of parentLayout.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50));
        tabBarLayout.setLayoutParams(rlp);
        tabBarLayout.setId(TAB_LAYOUT_ID);
        parentLayout.addView(tabBarLayout);

        // 用户输入容器
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 210));
        // Top margin equals the 50dp tab bar height, so the 210dp input area starts directly below
        // the tabs; the dropdown offset later adds this same margin.
        rlp.topMargin = DensityUtil.dp2px(context, 50);
        contentLayout.setLayoutParams(rlp);
        contentLayout.setId(CONTENT_LAYOUT_ID);
        contentLayout.setPadding(DensityUtil.dp2px(context, 16), 0, DensityUtil.dp2px(context, 16), 0);
        parentLayout.addView(contentLayout);

        // 底部布局
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed below the content area through its id; its height wraps the third-party panel
        // added later.
        rlp.addRule(RelativeLayout.BELOW, CONTENT_LAYOUT_ID);
        bottomLayout.setLayoutParams(rlp);
        this.bottomLayout = bottomLayout;
        bottomLayout.setId(BOTTOM_LAYOUT_ID);
        parentLayout.addView(bottomLayout);

        // 登录
        loginTabLayout = new LinearLayout(this.context);
        // The login tab starts highlighted with the orange gradient and the "_cur" title image,
        // the same state showMainLoginViewReal restores.
        loginTabLayout.setBackgroundDrawable(UiUtils.getLeftGradientDrawable(context, 0xffed7e24, 0xfff5ce7f));
        // Both tab containers get weight 1, so the bar is split evenly between login and register.
        UiUtils.setViewSizeWithWeight(loginTabLayout, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50), 1);

        ImageView loginTabButton = new ImageView(this.context);
        UiUtils.setViewSizeWithWeight(loginTabButton, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 30), 1, 0, DensityUtil.dp2px(context, 10), 0,
                0);
        loginTabButton.setImageDrawable(BaseResourceUtils.getDrawable("base_login_vip_title_text_cur.png"));
        loginTabButton.setOnClickListener(mainClickListener);
        this.loginTabButton = loginTabButton;
        loginTabLayout.addView(loginTabButton);
        tabBarLayout.addView(loginTabLayout);

        // 注册
        registerTabLayout = new LinearLayout(this.context);
        registerTabLayout.setBackgroundDrawable(UiUtils.getRightGradientDrawable(context, 0xff572f27, 0xff572f27));
        UiUtils.setViewSizeWithWeight(registerTabLayout, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 50), 1);

        ImageView registerTabButton = new ImageView(this.context);
        UiUtils.setViewSizeWithWeight(registerTabButton, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 30), 1, 0, DensityUtil.dp2px(context, 10), 0,
                0);
        registerTabButton.setOnClickListener(mainClickListener);
        registerTabButton.setImageDrawable(BaseResourceUtils.getDrawable("base_register_vip_title_text.png"));
        this.registerTabButton = registerTabButton;
        registerTabLayout.addView(registerTabButton);
        tabBarLayout.addView(registerTabLayout);

        // 输入框
        LinearLayout userInputLayout = new LinearLayout(this.context);
        UiUtils.setViewSize(userInputLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userInputLayout.setOrientation(LinearLayout.VERTICAL);
        userInputLayout.setGravity(Gravity.CENTER);
        contentLayout.addView(userInputLayout);

        // 用户名
        userInput = new InputBarUser(this.context);
        // This hint only holds until a show method runs, because each mode sets its own hints for
        // both bars.
        userInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入4399手遊會員帳號"));
        // The drop button toggles the saved-user dropdown; both bars share one text-change
        // listener so an edit in either field resets the auto-login state.
        userInput.btnDrop.setOnClickListener(dropClickListener);
        userInput.setOnTextChangeListener(textChangeListener);
        titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        userInput.tvTitle.setLayoutParams(titleLayoutParams);
        userInput.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
        ((GraphicTextView) userInput.tvTitle).setDrawSideLine(true);
        userInputLayout.addView(userInput.layoutTop);

        View v = new View(this.context);
        UiUtils.setViewSize(v, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 1));
        v.setBackgroundColor(InputBar.COLOR_LINE);
        separatorView = v;
        ImageView img = new ImageView(this.context);
        UiUtils.setViewSize(img, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 6));
        // Each input bar is followed by a 6dp strip drawn with bottom.png.
        img.setBackgroundDrawable(BaseResourceUtils.getDrawable("bottom.png"));
        userInputLayout.addView(img);

        // 密码
        passwordInput = new InputBarPsw(this.context);
        passwordInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入登入密碼"));
        // Pressing Done on the password keyboard submits through editorActionListener, the same
        // way the confirm button does.
        passwordInput.edtInput.setOnEditorActionListener(editorActionListener);
        passwordInput.setOnTextChangeListener(textChangeListener);
        titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        passwordInput.tvTitle.setLayoutParams(titleLayoutParams);
        passwordInput.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
        ((GraphicTextView) passwordInput.tvTitle).setDrawSideLine(true);
        userInputLayout.addView(passwordInput.layoutTop);
        ImageView iv = new ImageView(this.context);
        UiUtils.setViewSize(iv, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 6));
        iv.setBackgroundDrawable(BaseResourceUtils.getDrawable("bottom.png"));
        userInputLayout.addView(iv);

        LinearLayout bindAccountLayout = new LinearLayout(this.context);
        UiUtils.setViewSize(bindAccountLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindAccountLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView confirmButton = new ImageView(this.context);// 确定按钮
        UiUtils.setViewSize(confirmButton, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40), 0, DensityUtil.dp2px(context, 13), 0, 0);
        confirmButton.setImageDrawable(BaseResourceUtils.getDrawable("base_login_in_confirm_portrait.png"));
        this.confirmButton = confirmButton;
        this.confirmButton.setOnClickListener(mainClickListener);
        bindAccountLayout.addView(confirmButton);
        contentLayout.addView(bindAccountLayout);

        LinearLayout protocolLayout = new LinearLayout(this.context);
        UiUtils.setViewSizeWithGravity(protocolLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(context, 5), 0, 0);
        protocolLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView agreeToggle = new ImageView(this.context);
        UiUtils.setViewSize(agreeToggle, DensityUtil.dp2px(context, 18), DensityUtil.dp2px(context, 18), 0,
                DensityUtil.dp2px(context, 5), 0, 0);
        // Picks the toggle image from agreed as set in the constructor; setAgreed keeps the image
        // and the flag in step afterwards.
        if (agreed) {
            agreeToggle.setBackground(BaseResourceUtils.getDrawable("point.png"));
        } else {
            agreeToggle.setBackground(BaseResourceUtils.getDrawable("off.png"));
        }
        agreeToggle.setOnClickListener(mainClickListener);
        this.agreeToggle = agreeToggle;
        protocolLayout.addView(agreeToggle);
        TextView agreeText = new TextView(this.context);// 我已阅读并接受所有
        UiUtils.setViewSize(agreeText, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 33), DensityUtil.dp2px(context, 5),
                DensityUtil.dp2px(context, 7), 0, 0);
        agreeText.setPadding(0, 0, 0, 0);
        agreeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        agreeText.setTextColor(0xffa5a5a5);
        agreeText.setText(BaseLanguageUtils.getValue("我已閱讀並接受所有"));
        // The agreement text and link start hidden; each of the three show methods makes them
        // visible.
        agreeText.setVisibility(View.GONE);
        this.agreeText = agreeText;
        TextView agreementLink = new TextView(this.context);
        UiUtils.setViewSize(agreementLink, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 33), 0, DensityUtil.dp2px(context, 7), 0, 0);
        agreementLink.setPadding(0, 0, 0, 0);
        agreementLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 11));
        agreementLink.setTextColor(0xff3497f4);
        agreementLink.setText(BaseLanguageUtils.getValue("會員規章和隱私協議"));
        agreementLink.setVisibility(View.GONE);
        agreementLink.setOnClickListener(mainClickListener);
        UiUtils.setTextViewFont(this.context, agreementLink, "SawarabiGothic-Regular.ttf");
        this.agreementLink = agreementLink;
        // The link is added before the text, so in this horizontal row it appears to the left of
        // the agreement sentence.
        protocolLayout.addView(agreementLink);
        protocolLayout.addView(agreeText);
        contentLayout.addView(protocolLayout);

        LinearLayout bindEmailLayout = new LinearLayout(this.context);
        bindEmailLayout.setBackgroundDrawable(UiUtils.getGradientDrawable(context, 0xfffaeee3, 0xffd0c0b0));
        bindEmailLayout.setOrientation(LinearLayout.VERTICAL);
        UiUtils.setViewSize(bindEmailLayout, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 155));
        // Stored as thirdPartyLayout, which the show methods hide or reveal as one unit.
        thirdPartyLayout = bindEmailLayout;

        // 以Google登陆
        TextView googleLabel = new TextView(this.context);// 以Google登陆
        googleLabel.setTextColor(0xFF000000);
        googleLabel.setText("Google でログイン");
        googleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 13));
        UiUtils.setViewSize(googleLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 25), DensityUtil.dp2px(context, 5), 0, 0);
        bindEmailLayout.addView(googleLabel);
        ImageView googleBtnImg = new ImageView(this.context);
        UiUtils.setViewSize(googleBtnImg, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40), DensityUtil.dp2px(context, 25),
                DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 25), 0);
        googleBtnImg.setBackgroundDrawable(BaseResourceUtils.getDrawable("google.png"));
        bindEmailLayout.addView(googleBtnImg);
        googleBtnImg.setOnClickListener(mainClickListener);
        this.googleButton = googleBtnImg;

        TextView snsLabel = new TextView(this.context);// 以SNS登陆
        snsLabel.setTextColor(0xFF000000);
        snsLabel.setText("SNS でログイン");
        snsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 13));
        UiUtils.setViewSize(snsLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 25), DensityUtil.dp2px(context, 8), 0, 0);
        bindEmailLayout.addView(snsLabel);
        LinearLayout ll = new LinearLayout(this.context);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        // A 64dp row centred horizontally that holds four buttons, each 62 by 38 dp, so the
        // buttons alone take 4 × 62 = 248dp of the row before margins.
        UiUtils.setViewSizeWithGravity(ll, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 64), Gravity.CENTER);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        ImageView fbBtnImg = new ImageView(this.context);
        UiUtils.setViewSize(fbBtnImg, DensityUtil.dp2px(context, 62), DensityUtil.dp2px(context, 38),
                DensityUtil.dp2px(context, 2), DensityUtil.dp2px(context, 10), 0, 0);
        fbBtnImg.setBackgroundDrawable(BaseResourceUtils.getDrawable("facebook.png"));
        this.facebookButton = fbBtnImg;
        this.facebookButton.setOnClickListener(mainClickListener);

        ImageView twitterBtnImg = new ImageView(this.context);
        UiUtils.setViewSize(twitterBtnImg, DensityUtil.dp2px(context, 62), DensityUtil.dp2px(context, 38),
                DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 10), 0, 0);
        twitterBtnImg.setBackgroundDrawable(BaseResourceUtils.getDrawable("twitter.png"));
        this.twitterButton = twitterBtnImg;
        this.twitterButton.setOnClickListener(mainClickListener);

        ImageView appleBtnImg = new ImageView(this.context);
        UiUtils.setViewSize(appleBtnImg, DensityUtil.dp2px(context, 62), DensityUtil.dp2px(context, 38),
                DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 10), 0, 0);
        appleBtnImg.setBackgroundDrawable(BaseResourceUtils.getDrawable("base_apple_login_btn_portrait.png"));
        this.appleButton = appleBtnImg;
        this.appleButton.setOnClickListener(mainClickListener);

        ImageView tryBtnImg = new ImageView(this.context);
        UiUtils.setViewSize(tryBtnImg, DensityUtil.dp2px(context, 62), DensityUtil.dp2px(context, 38),
                DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 10), 0, 0);
        tryBtnImg.setBackgroundDrawable(BaseResourceUtils.getDrawable("try.png"));
        this.tryButton = tryBtnImg;
        this.tryButton.setOnClickListener(mainClickListener);

        // The order of these calls sets the left-to-right order: Facebook, Twitter, Apple, then
        // the try button.
        ll.addView(this.facebookButton);
        ll.addView(this.twitterButton);
        ll.addView(this.appleButton);
        ll.addView(this.tryButton);
        bindEmailLayout.addView(ll);

        bottomLayout.addView(bindEmailLayout);

        // Starts GONE; it sits in contentLayout after the agreement row and reports
        // ViewEnum.getComponentBtnSendRepeat when tapped.
        Button resendButton = new Button(this.context);// 重发信件
        UiUtils.setViewSize(resendButton, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40), 0, DensityUtil.dp2px(context, 10), 0, 0);
        resendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 20));
        resendButton.setTextColor(0xFF8D8D8D);
        resendButton.setText("重發信件");
        resendButton.setPadding(0, 0, 0, 0);
        resendButton.setVisibility(View.GONE);

        GradientDrawable normalBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                0xFFFFFFFF, 0xFFFFFFFF
        });
        GradientDrawable pressedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                0xFFE7E7E7, 0xFFE7E7E7
        });
        normalBackground.setCornerRadius((float) DensityUtil.dp2px(context, 3));
        normalBackground.setStroke(DensityUtil.dp2px(context, 0.5f), 0xFF8D8D8D);
        pressedBackground.setCornerRadius((float) DensityUtil.dp2px(context, 3));
        pressedBackground.setStroke(DensityUtil.dp2px(context, 0.5f), 0xFF8D8D8D);
        // normalBackground is the normal state and pressedBackground the pressed state. Both have the same 3dp corners and
        // 0.5dp border, so only the fill changes when pressed.
        resendButton.setBackgroundDrawable(BaseResourceUtils.getDrawable(normalBackground, pressedBackground));
        this.resendButton = resendButton;
        this.resendButton.setOnClickListener(mainClickListener);
        contentLayout.addView(resendButton);

        // 用户自定义drop-down列表
        RelativeLayout userDropdownContainer = new RelativeLayout(this.context);
        userDropdownContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        userDropdownContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUserDropdown();
            }
        });
        RelativeLayout userDropdown = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Both terms are pixels: dp2px of (InputBar.BAR_HEIGHT − 5) plus contentLayout's 50dp top
        // margin, so the list starts BAR_HEIGHT − 5 dp below the top of the input area, which
        // overlaps the bottom 5dp of the first bar.
        lp.topMargin = DensityUtil.dp2px(context, InputBar.BAR_HEIGHT - 5)
                + ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin;
        // 138dp tall via the base class helper dpToPx rather than DensityUtil.
        lp.height = dpToPx(138.0F);
        lp.leftMargin = DensityUtil.dp2px(context, 15);
        lp.rightMargin = DensityUtil.dp2px(context, 15);
        userDropdown.setLayoutParams(lp);

        GradientDrawable userDropdownBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                0xFFFFFFFF, 0xFFFFFFFF
        });
        userDropdownBg.setStroke(DensityUtil.dp2px(context, 1), InputBar.COLOR_LINE);
        userDropdown.setBackgroundDrawable(userDropdownBg);
        // 1dp padding keeps the list inside the 1dp stroke drawn by the background.
        int padding = dpToPx(1);
        userDropdown.setPadding(padding, padding, padding, padding);
        userDropdownContainer.addView(userDropdown);
        userDropdownLayout = userDropdownContainer;
        parentLayout.addView(userDropdownContainer);
        // Stays hidden until the drop button calls showUserDropdown.
        userDropdownLayout.setVisibility(View.GONE);

        // Loaded only when still null, so the static images are read once across all instances.
        if (DELETE_DRAWABLE == null) {
            DELETE_DRAWABLE = BaseResourceUtils.getDrawable("base_login_btn_del.png");
            DELETE_PRESSED_DRAWABLE = BaseResourceUtils.getDrawable("base_login_btn_del_pressed.png");
        }

        ListView userListView = new ListView(this.context);
        userListView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The adapter reads mEmailUserList directly, so it shows whatever list reference the last
        // refreshEmailUserList stored.
        userListAdapter = new UserListAdapter();
        userListView.setAdapter(userListAdapter);
        userListView.setDivider(new ColorDrawable(0xFFDADADA));
        userListView.setDividerHeight(DensityUtil.dp2px(context, 1));
        // A zero cache colour hint and a disabled scrolling cache stop the ListView from painting
        // a solid colour over the rows while scrolling.
        userListView.setCacheColorHint(0);
        userListView.setFadingEdgeLength(0);
        userListView.setScrollingCacheEnabled(false);
        userListView.setFooterDividersEnabled(false);
        userDropdown.addView(userListView);
        this.userListView = userListView;

        loginTabButton.setOnClickListener(mainClickListener);
        // A tap on the bar area that no tab image consumes reports the login title component to
        // mViewListener without switching modes.
        tabBarLayout.setOnClickListener(tabClickListener);
    }

    @Override
    protected void showMainLoginViewReal() {
        ViewGroup.LayoutParams lp = parentLayout.getLayoutParams();
        lp.width = DensityUtil.dp2px(context, 350);
        lp.height = DensityUtil.dp2px(context, 430);
        parentLayout.setLayoutParams(lp);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                0xFFFEFBF4, 0xFFFEFBF4
        });
        contentLayout.setBackgroundDrawable(gd);

        registerTabButton.setImageDrawable(BaseResourceUtils.getDrawable("base_register_vip_title_text.png"));
        loginTabButton.setImageDrawable(BaseResourceUtils.getDrawable("base_login_vip_title_text_cur.png"));
        loginTabLayout.setBackgroundDrawable(UiUtils.getLeftGradientDrawable(context, 0xffed7e24, 0xfff5ce7f));
        registerTabLayout.setBackgroundDrawable(UiUtils.getRightGradientDrawable(context, 0xff572f27, 0xff572f27));

        confirmButton.setImageDrawable(BaseResourceUtils.getDrawable("base_login_in_confirm_portrait.png"));
        confirmButton.setVisibility(View.VISIBLE);

        thirdPartyLayout.setVisibility(View.VISIBLE);

        loginTabButton.setVisibility(View.VISIBLE);
        registerTabButton.setVisibility(View.VISIBLE);

        // Clearing both fields here also discards any masked password left by fillLoginInfo.
        userInput.edtInput.setText("");
        passwordInput.edtInput.setText("");
        passwordInput.tgbPsw.setChecked(false);

        agreeToggle.setVisibility(View.VISIBLE);
        agreeText.setVisibility(View.VISIBLE);
        agreementLink.setVisibility(View.VISIBLE);
        userInput.btnDrop.setVisibility(View.VISIBLE);
        userInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入4399會員帳號"));
        passwordInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入密碼"));

        // Keys passed to ThirdUIController for the four provider buttons; the try button is not in
        // the map, so its visibility is left as it is by this call.
        Map<String, View> map = new HashMap<String, View>();
        map.put("google", googleButton);
        map.put("apple", appleButton);
        map.put("facebook", facebookButton);
        map.put("twitter", twitterButton);
        ThirdUIController.getInstance().updateLoginBtnVisibility(map);
    }

    @Override
    protected void showRegisterViewReal() {
        ViewGroup.LayoutParams lp = parentLayout.getLayoutParams();
        lp.width = DensityUtil.dp2px(context, 350);
        lp.height = DensityUtil.dp2px(context, 430);
        parentLayout.setLayoutParams(lp);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                0xFFFEFBF4, 0xFFFEFBF4
        });
        // GradientDrawable reads the eight values as x/y radius pairs for the top-left, top-right,
        // bottom-right and bottom-left corners, in that order.
        float[] cornerRadis = new float[] {
                0, 0, 0, 0, // 上方两角直角，下方两角圆角
                DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 5),
                DensityUtil.dp2px(context, 5)
        };
        gd.setCornerRadii(cornerRadis);
        contentLayout.setBackgroundDrawable(gd);

        loginTabLayout.setBackgroundDrawable(UiUtils.getLeftGradientDrawable(context, 0xff572f27, 0xff572f27));
        registerTabLayout.setBackgroundDrawable(UiUtils.getRightGradientDrawable(context, 0xffed7e24, 0xfff5ce7f));

        confirmButton.setImageDrawable(BaseResourceUtils.getDrawable("base_register_confirm_portrait.png"));
        confirmButton.setVisibility(View.VISIBLE);

        thirdPartyLayout.setVisibility(View.GONE);

        loginTabButton.setVisibility(View.VISIBLE);
        registerTabButton.setVisibility(View.VISIBLE);

        registerTabButton.setImageDrawable(BaseResourceUtils.getDrawable("base_register_vip_title_text_cur.png"));
        loginTabButton.setImageDrawable(BaseResourceUtils.getDrawable("base_login_vip_title_text.png"));

        agreeToggle.setVisibility(View.VISIBLE);
        agreeText.setVisibility(View.VISIBLE);
        agreementLink.setVisibility(View.VISIBLE);
        userInput.btnDrop.setVisibility(View.GONE);

        userInput.edtInput.setText("");
        passwordInput.edtInput.setText("");

        userInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入您常用的email信箱"));
        passwordInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入登入密碼"));

        passwordInput.tgbPsw.setChecked(true);
    }

    @Override
    protected void showBindRegViewReal() {
        ViewGroup.LayoutParams lp = parentLayout.getLayoutParams();
        lp.width = DensityUtil.dp2px(context, 350);
        lp.height = DensityUtil.dp2px(context, 260);
        parentLayout.setLayoutParams(lp);

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                0xFFFEFBF4, 0xFFFEFBF4
        });
        float[] cornerRadis = new float[] {
                0, 0, 0, 0, // 上方两角直角，下方两角圆角
                DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 5),
                DensityUtil.dp2px(context, 5)
        };
        gd.setCornerRadii(cornerRadis);
        contentLayout.setBackground(gd);

        registerTabButton.setImageDrawable(BaseResourceUtils.getDrawable("base_register_vip_title_text_cur.png"));
        loginTabButton.setImageDrawable(BaseResourceUtils.getDrawable("base_login_vip_title_text.png"));
        loginTabLayout.setBackground(UiUtils.getLeftGradientDrawable(context, 0xff572f27, 0xff572f27));
        registerTabLayout.setBackground(UiUtils.getRightGradientDrawable(context, 0xffed7e24, 0xfff5ce7f));

        confirmButton.setImageDrawable(BaseResourceUtils.getDrawable("base_register_bind_btn_portrait.png"));

        thirdPartyLayout.setVisibility(View.GONE);

        agreeToggle.setVisibility(View.VISIBLE);
        agreeText.setVisibility(View.VISIBLE);
        agreementLink.setVisibility(View.VISIBLE);
        userInput.btnDrop.setVisibility(View.GONE);

        userInput.edtInput.setText("");
        passwordInput.edtInput.setText("");
        userInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入您常用的email信箱"));
        passwordInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入登入密碼"));
        passwordInput.tgbPsw.setChecked(true);
    }

    @Override
    protected void showEmailLoginViewReal() {
    }

    /**
     * Updates the flag and the toggle image together; agreeToggle is created in initView, so this
     * must not run before initView.
     */
    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
        if (agreed) {
            agreeToggle.setBackground(BaseResourceUtils.getDrawable("point.png"));
        } else {
            agreeToggle.setBackground(BaseResourceUtils.getDrawable("off.png"));
        }
    }

    /**
     * Central click dispatcher for every button in the panel. Nothing happens at all while
     * mViewListener is null, including toggling the agreement.
     */
    private View.OnClickListener mainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == mViewListener) {
                return;
            }
            // Every view except the toggle and the agreement link is refused with a toast while
            // agreed is false, so the user must tick the box or accept the dialog first; this
            // includes the tab images.
            if (v != agreeToggle && v != agreementLink) {
                if (!agreed) {
                    Ut.toastCenterRoundRectMsg(getContext(), BaseLanguageUtils.getValue("請先閱讀用戶協議和隱私協議，並將其選中"));
                    return;
                }
            }
            if (v == loginTabButton) {
                showMainLoginView();
                // The login tab restyles the panel first, then shows or hides the drop button
                // based on saved users, then informs mViewListener.
                updateDropdownVisibility();
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvTitleLogin(), false, null);
            } else if (v == registerTabButton) {
                showRegisterView();
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvTitleReg(), false, null);
            } else if (v == confirmButton) {
                // Stores the raw field text before trimming, while the login and register calls
                // below receive trimmed values.
                BaseLoginAdapterImpl.sCurrentUserName = userInput.edtInput.getText().toString();
                // A type of 1 submits a login; any other value submits a registration with two
                // empty extra arguments.
                if (getType() == 1) {
                    doEmailLogin(userInput.edtInput.getText().toString().trim(), passwordInput.edtInput.getText().toString().trim());
                } else {
                    doEmailRegister(userInput.edtInput.getText().toString().trim(), passwordInput.edtInput.getText().toString().trim(), "", "");
                }
            } else if (v == facebookButton) {
                doFBSubmit();
            } else if (v == googleButton) {
                doGSubmit();
            } else if (v == twitterButton) {
                doTwitterSubmit();
            } else if (v == appleButton) {
                doAppleSubmit();
            } else if (v == tryButton) {
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnTemp(), false, null);
            } else if (v == resendButton) {
                mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnSendRepeat(), false, null);
            } else if (v == agreeToggle) {
                // Flips the flag; this branch is reachable while agreed is false because the
                // agreement check skips the toggle.
                setAgreed(!agreed);
            } else if (v == agreementLink) {
                // The protocol dialog sets agreed to true on acceptance; declining leaves the flag
                // unchanged.
                UserProtocolHelper.showProtocolDialog(context, new ProtocolListener() {
                    @Override
                    public void onAgree() {
                        setAgreed(true);
                    }

                    @Override
                    public void onDisAgree() {

                    }
                });
            }
        }
    };

    /**
     * Only reacts when the tab bar itself is the clicked view and a view listener is present.
     */
    protected View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mViewListener) {
                if (v == tabBarLayout) {
                    mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentTvTitleLogin(), false, null);
                }
            }
        }
    };

    /**
     * Opens the dropdown when it is hidden and closes it when it is visible, using the overlay's
     * visibility as the state.
     */
    protected View.OnClickListener dropClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isUserDropdownShown()) {
                hideUserDropdown();
            } else {
                showUserDropdown();
            }
        }
    };

    /**
     * Shared by both input bars. Once both hasChangeText flags are true it returns false and does
     * nothing; this state is entered after the first real edit and left again when fillLoginInfo
     * resets the flags.
     */
    protected InputBar.OnTextChangeListener textChangeListener = new InputBar.OnTextChangeListener() {
        @Override
        public boolean onTextChange(InputBar bar, CharSequence s) {
            if (userInput.hasChangeText && passwordInput.hasChangeText) {
                return false;
            } else if (bar == passwordInput && ("*****************").equals(s.toString())) {
                return true;
            } else {
                // Any other change while a saved token is shown drops auto-login, marks both bars
                // changed and clears the masked password. Example: after choosing a saved user,
                // typing one character in the username clears the password field and sets
                // mIsAutoLogin to false.
                mIsAutoLogin = false;
                userInput.hasChangeText = true;
                passwordInput.hasChangeText = true;
                passwordInput.edtInput.setText("");
                passwordInput.btnClear.setVisibility(View.GONE);
                if (bar == passwordInput) {
                    return true;
                }
            }
            return false;
        }
    };

    protected TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action is handled; it repeats the agreement check and the
            // login-or-register choice from mainClickListener but does not set
            // BaseLoginAdapterImpl.sCurrentUserName. Returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!agreed) {
                    Ut.toastCenterRoundRectMsg(getContext(), BaseLanguageUtils.getValue("請先閱讀用戶協議和隱私協議，並將其選中"));
                    return true;
                }
                if (getType() == 1) {
                    doEmailLogin(userInput.edtInput.getText().toString().trim(), passwordInput.edtInput.getText().toString().trim());
                } else {
                    doEmailRegister(userInput.edtInput.getText().toString().trim(), passwordInput.edtInput.getText().toString().trim(), "", "");
                }
                return true;
            }
            return false;
        }
    };

    /**
     * The list is reloaded before notifyDataSetChanged so the adapter counts the new list; the
     * arrow image flips up and the keyboard is hidden so it does not cover the dropdown.
     */
    private void showUserDropdown() {
        refreshEmailUserList();
        userListAdapter.notifyDataSetChanged();
        userDropdownLayout.setVisibility(View.VISIBLE);
        userInput.btnDrop.setImageDrawable(userInput.drawableUp);
        hideImm(userInput.edtInput);
    }

    /**
     * The overlay's visibility is the only record of whether the dropdown is open.
     */
    private boolean isUserDropdownShown() {
        return userDropdownLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Also flips the drop arrow back down so its image matches the closed state.
     */
    public void hideUserDropdown() {
        userDropdownLayout.setVisibility(View.GONE);
        userInput.btnDrop.setImageDrawable(userInput.drawableDown);
    }

    /**
     * Shows the drop button only when at least one saved email user exists; with a null or empty
     * list it hides the button and closes an open dropdown.
     */
    public void updateDropdownVisibility() {
        refreshEmailUserList();
        if (mEmailUserList != null && mEmailUserList.size() != 0) {
            userInput.btnDrop.setVisibility(View.VISIBLE);
        } else {
            userInput.btnDrop.setVisibility(View.GONE);
            if (isUserDropdownShown()) {
                hideUserDropdown();
            }
        }
    }

    protected void refreshEmailUserList() {
        // Replaces the reference each time rather than copying entries, so the adapter sees the
        // list that getEmailUserList returns.
        mEmailUserList = BaseLoginAdapterImpl.getInstance().getEmailUserList();
    }

    /**
     * Closes the dropdown before filling the fields; a row whose holder has a null userInfo still
     * goes through fillLoginInfo, which then clears only the password.
     */
    protected View.OnClickListener userItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserItemHolder userItem = (UserItemHolder) v.getTag();
            hideUserDropdown();
            if (userItem != null) {
                fillLoginInfo(userItem.userInfo);
            }
        }
    };

    /**
     * Asks for confirmation before deleting a saved user; a row with no user attached returns
     * before any dialog is shown.
     */
    protected View.OnClickListener userDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final UserItemHolder userItem = (UserItemHolder) v.getTag();
            if (userItem.userInfo == null) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(BaseLanguageUtils.getValue("確定刪除用戶") + userItem.userInfo.username + "?");
            builder.setPositiveButton(BaseLanguageUtils.getValue("確定"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mViewListener != null) {
                        // The user to delete is passed under the "deleteUser" key with the delete
                        // component id.
                        SsjjHaiWaiParams data = new SsjjHaiWaiParams();
                        data.addObj("deleteUser", userItem.userInfo);
                        mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentIvDelete(), false, data);

                        // If the username field shows the deleted user, it is cleared so the
                        // removed account is not left in the form.
                        if (("" + userInput.edtInput.getText().toString()).equals(userItem.userInfo.username)) {
                            userInput.edtInput.setText("");
                        }
                    }
                    // Reloads and recounts after the delete; updateDropdownVisibility closes the
                    // dropdown and hides the drop button when the last user is gone. These steps
                    // run even when mViewListener is null.
                    refreshEmailUserList();
                    updateDropdownVisibility();
                    ((BaseAdapter) userListView.getAdapter()).notifyDataSetChanged();// 通知adapter数据有变
                }
            });
            builder.setNegativeButton(BaseLanguageUtils.getValue("取消"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    };

    /**
     * Fills the form from a saved user. A null user clears only the password; a user with a
     * non-empty access_token gets the asterisk mask and auto-login, and any other user gets an
     * empty password and no auto-login.
     */
    protected void fillLoginInfo(UserInfo userInfo) {
        if (userInfo == null) {
            passwordInput.edtInput.setText("");
            return;
        }
        userInput.edtInput.setText(userInfo.username);
        if (!Ut.isStringEmpty(userInfo.access_token)) {
            mIsAutoLogin = true;
            passwordInput.edtInput.setText("*****************");
            // The flags are cleared after both setText calls, so whatever the text listener did
            // while the text was being set, both end false and the next real edit is detected.
            userInput.hasChangeText = false;
            passwordInput.hasChangeText = false;
        } else {
            mIsAutoLogin = false;
            passwordInput.edtInput.setText("");
        }
    }

    /**
     * Holds one dropdown row: a name label on the left and a delete button on the right inside a
     * FrameLayout, plus the user it currently shows.
     */
    private class UserItemHolder {
        final FrameLayout container;
        final TextView userNameView;
        final ImageButton deleteButton;
        UserInfo userInfo = null;

        UserItemHolder(Context context) {
            container = new FrameLayout(context);
            // Each row is InputBar.BAR_HEIGHT dp tall, the same height as an input bar.
            container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, InputBar.BAR_HEIGHT)));
            // Transparent normally and light grey when pressed.
            container.setBackgroundDrawable(BaseResourceUtils.getDrawable(new ColorDrawable(0x00000000), new ColorDrawable(0xffeeeeee)));

            TextView userName = new TextView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            params.leftMargin = DensityUtil.dp2px(context, 15);
            userName.setLayoutParams(params);
            userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
            userName.setTextColor(0xFF1F1F1F);
            userName.setSingleLine(true);
            // Limited to one line of about 14 ems and cut with an ellipsis at the end, so long
            // addresses do not run under the delete button.
            userName.setMaxEms(14);
            userName.setEllipsize(TextUtils.TruncateAt.END);
            userName.setText("UserName");
            userNameView = userName;
            container.addView(userNameView);
            container.setOnClickListener(userItemClickListener);
            // The holder is stored as the tag of both the row and its delete button, which is how
            // the two click listeners recover the user for the tapped row.
            container.setTag(this);

            int smallPadding = DensityUtil.dp2px(context, 15);

            ImageButton deleteButton = new ImageButton(context);
            // smallPadding is 15dp, so each side is 2 × 15 + 10 = 40dp; the 15dp padding on all
            // sides leaves a 10dp icon with a larger touch area, and the right margin is 23 − 15 =
            // 8dp so the icon's edge sits 23dp from the row edge.
            FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(smallPadding * 2 + DensityUtil.dp2px(context, 10), smallPadding
                    * 2 + DensityUtil.dp2px(context, 10));
            deleteParams.rightMargin = DensityUtil.dp2px(context, 23) - smallPadding;
            deleteParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            deleteButton.setLayoutParams(deleteParams);
            deleteButton.setBackgroundDrawable(null);
            deleteButton.setScaleType(ImageView.ScaleType.FIT_XY);
            deleteButton.setImageDrawable(BaseResourceUtils.getDrawable(DELETE_DRAWABLE, DELETE_PRESSED_DRAWABLE));
            deleteButton.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
            this.deleteButton = deleteButton;
            deleteButton.setTag(this);
            container.addView(deleteButton);
            deleteButton.setOnClickListener(userDeleteClickListener);
        }
    }

    /**
     * Adapter for the dropdown list, reading rows straight from mEmailUserList.
     */
    public class UserListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // With a list present the count is its size; with a null list the count is 8 rows,
            // none of which gets a user attached in getView.
            return mEmailUserList == null ? 8 : mEmailUserList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; callers read the user through mEmailUserList or the row
            // holder rather than through getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserItemHolder userItem = null;
            // Reuses recycled rows through the holder kept in the tag and builds a new holder only
            // when nothing can be reused.
            if (convertView == null) {
                userItem = new UserItemHolder(userListView.getContext());
                convertView = userItem.container;
                convertView.setTag(userItem);
            } else {
                userItem = (UserItemHolder) convertView.getTag();
            }
            // Cleared before filling so a recycled row never keeps the previous row's user; for a
            // position past the end of the list the label keeps its old text but the row has no
            // user.
            userItem.userInfo = null;
            if (mEmailUserList != null && position < mEmailUserList.size()) {
                UserInfo userInfo = mEmailUserList.get(position);
                userItem.userNameView.setText(userInfo.username);
                userItem.userInfo = userInfo;
            }
            return convertView;
        }

    }

    @Override
    public void clearPassword() {
    }

}
