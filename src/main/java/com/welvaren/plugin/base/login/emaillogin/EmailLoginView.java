/*
 * Builds a landscape login panel that swaps its content among three screens inside parentLayout: a
 * grid of login-method buttons, an email and password form with a saved-account dropdown, and a
 * bind-registration form. initView creates the shared widgets once. Each show...Real method clears
 * parentLayout, titleBar and contentLayout, then reassembles those same widgets for its screen.
 * loginTypeListener dispatches the method buttons by tag string, and mainClickListener handles the
 * form controls. mainClickListener blocks every control except the checkbox and agreement link
 * while agreed is false. The dropdown reads saved accounts into the inherited mEmailUserList, and
 * textChangeListener ends auto-login once the user edits a filled-in account.
 */
package com.welvaren.plugin.base.login.emaillogin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;

/** 
 * @Description: 邮箱和注册
 */
public class EmailLoginView extends BaseViewLogin {
	
	/**
	 * Tags stored on each login-method button by createLoginButtonGrid and compared with equals in
	 * loginTypeListener. A button whose tag matches none of these does nothing when tapped.
	 */
	private final String platformLoginTag="4399Login";
    private final String twitterTag="twitterLogin";
    private final String facebookTag="facebookLogin";
    private final String googleTag="googleLogin";
    private final String guestTag="guestLogin";
    private final String appleTag = "appleLogin";

	
	private LinearLayout backButton;
	private ImageView backIcon;
	private TextView titleText;
	private ImageView closeButton;
	protected ImageView checkBox;
	protected TextView agreementText;
	private TextView agreementLinkText;
	private TextView forgotPwdText;
	
	private LinearLayout contentLayout;
	private RelativeLayout titleBar;
	private LinearLayout inputLayout;
	private LinearLayout buttonsLayout;
	private LinearLayout agreementLayout;
	
	private InputBarUser userInput;
	private ImageView userDivider;
	private InputBarPsw pswInput;
	private ImageView pswDivider;
	private LinearLayout.LayoutParams inputParams;
	private ImageView loginButton;
    private ImageView registerButton;
	
	/**
	 * Gate for mainClickListener and editorActionListener: while false, only the checkbox and the
	 * agreement link respond and everything else shows a toast. It is kept in step with the
	 * checkbox image by setAgreed.
	 */
	protected boolean agreed = true;
	
	private List<String[]> loginButtons;
    
	/**
	 * Static, so every instance shares them. initView loads both the first time it finds
	 * deleteIcon null, and each UserRow delete button is built from them.
	 */
	protected static Drawable deleteIcon = null;
    protected static Drawable deletePressedIcon = null;
    
    private UserAdapter adapter;
    private ListView userListView;
    private RelativeLayout userDropdown;
    
    private Context context;
    
	public EmailLoginView(Context context) {
		super(context);
		// Overwrites the field's default with the configured initial checkbox state.
		agreed = InitConfigManager.getInstance().isAgreementDefaultChecked();		
	}
	

	/**
	 * The clicked view's tag is the UserRow that the row constructor stored. The dropdown closes
	 * first in every case. Rows beyond the saved list have a null user, so tapping one only closes
	 * the list.
	 */
	protected View.OnClickListener userClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            UserRow tag = (UserRow)v.getTag();
            hideDropdown();
            if (tag!=null) {
                fillUser(tag.user);
            }
        }
    };
    
    private void openDropdown() {
    	// The list is reloaded before notifyDataSetChanged so the adapter counts and binds the
    	// current saved accounts. The keyboard is then hidden so it does not cover the list.
    	loadEmailUserList2();
        ((BaseAdapter)userListView.getAdapter()).notifyDataSetChanged();
        userDropdown.setVisibility(View.VISIBLE);
        userInput.btnDrop.setImageDrawable(userInput.drawableUp);
        hideImm(userInput.edtInput);
    }
    
    private boolean isDropdownShown() {
        return userDropdown.getVisibility()==View.VISIBLE;
    }
    
    /**
     * Rebuilt from scratch on each call, so third-party visibility is re-read whenever the method
     * screen is shown. Each entry is {drawable file name, tag}. The platform button is always
     * first and guest always last, with third-party buttons between them in the order twitter,
     * apple, facebook, google. For example, with only facebook and google enabled the list is
     * platform, facebook, google, guest. At most six entries are possible.
     */
    private void buildLoginButtons() {
		loginButtons = new ArrayList<String[]>();
		
		loginButtons.add(new String[]{"base_ssjj_login_btn_landscape.png",platformLoginTag});
		if(ThirdUIController.getInstance().getLoginBtnShow("twitter")){
			loginButtons.add(new String[]{"base_twitter_login_btn_landscape.png",twitterTag});
		}
		if(ThirdUIController.getInstance().getLoginBtnShow("apple")){
		    loginButtons.add(new String[]{"base_apple_login_btn_landscape.png",appleTag});
		}
		if(ThirdUIController.getInstance().getLoginBtnShow("facebook")){
			loginButtons.add(new String[]{"base_fb_login_btn_landscape.png",facebookTag});
		}
		if(ThirdUIController.getInstance().getLoginBtnShow("google")){
			loginButtons.add(new String[]{"base_google_login_btn_landscape.png",googleTag});
		}
		
		loginButtons.add(new String[]{"base_guest_login_btn_landscape.png",guestTag});
	}
    
    /**
     * Places buttons two per row using explicit row and column specs, so the vertical orientation
     * does not affect placement. Four buttons land at (0,0), (0,1), (1,0), (1,1). Three declared
     * rows hold the six buttons buildLoginButtons can produce.
     */
    private GridLayout createLoginButtonGrid(Context ctx,List<String[]> btns) {
    	GridLayout gridLayout = new GridLayout(ctx);
    	LinearLayout.LayoutParams layoutParams = 
        		new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    	gridLayout.setLayoutParams(layoutParams);
    	gridLayout.setOrientation(GridLayout.VERTICAL);
    	gridLayout.setColumnCount(2);
    	gridLayout.setRowCount(3);
    	
    	int row=0;
    	int column=0;
    	for(int i=0;i<btns.size();i++) {
    		ImageView button = new ImageView(ctx);
    		button.setLayoutParams(
    				new LinearLayout.LayoutParams(
    						DensityUtil.dp2px(ctx, 144),DensityUtil.dp2px(ctx, 42)));
    		
    		button.setScaleType(ScaleType.FIT_XY);
    		button.setImageDrawable(BaseResourceUtils.getDrawable(btns.get(i)[0]));
    		button.setTag(btns.get(i)[1]);
    		button.setOnClickListener(loginTypeListener);
    		
    		
    		// The cell is taken from row and column before they advance, so the margin test below
    		// sees the next cell's column rather than this one's.
    		GridLayout.LayoutParams gridLayoutParams = 
    				new GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(column));
    		// 两列排布，满两列换行
    		if(column < 1){
    			column++;
    		}
    		else{
    			row++;
    			column=0;
    		}
    		// Because column has already advanced, a button placed in column 0 sees column 1 and
    		// gets a right margin. A button in column 1 sees column 0 and gets a left margin. The
    		// two 6dp margins leave a 12dp gap between the columns.
    		if(column == 1){
    			gridLayoutParams.rightMargin = DensityUtil.dp2px(ctx, 6);
    		}
    		else{
    			gridLayoutParams.leftMargin = DensityUtil.dp2px(ctx, 6);
    		}
    		gridLayoutParams.bottomMargin = DensityUtil.dp2px(ctx, 4);
    		// addView uses these grid params and ignores the LinearLayout params set on the button
    		// earlier, so the 144x42dp size must be repeated here.
    		gridLayoutParams.width = DensityUtil.dp2px(ctx, 144);
    		gridLayoutParams.height = DensityUtil.dp2px(ctx, 42);
    		
    		
    		gridLayout.addView(button,gridLayoutParams);
    	}
    	
    	return gridLayout;
    }
    
    private View.OnClickListener loginTypeListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Every button from createLoginButtonGrid carries a tag, and the first matching branch
            // returns. The platform tag switches to the email form instead of signing in.
            String type = v.getTag().toString();
            
            if(type.equals(platformLoginTag)){
            	showEmailLoginView();
            	return;
            }
            
            if(type.equals(twitterTag)){
            	doTwitterSubmit();
            	return;
            }
            
            if(type.equals(facebookTag)){
            	doFBSubmit();
            	return;
            }
            
            if(type.equals(googleTag)){
            	doGSubmit();
            	return;
            }

            if(type.equals(appleTag)){
                doAppleSubmit();
                return;
            }
            
            if(type.equals(guestTag)){
            	// Guest sign-in is handed to the view listener as the BtnTemp component.
            	if(mViewListener != null){
                    mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentBtnTemp(), false, null);
                }
            	return;
            }
        }
        
    };
    
    private View.OnClickListener mainClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	
        	// Close is reported before the agreement gate below, so the listener is notified
        	// whatever the checkbox state.
        	if(v == closeButton) {
        		if(mViewListener != null) {
                    mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentIvClose(), false, null);
                }
        	}
        	
        	// 未勾选协议时，只允许操作勾选框和协议链接
        	if(v == checkBox || v == agreementLinkText) {
                
            }
        	else {
        		// Any other control stops here with a toast while the agreement is unticked.
        		if(!agreed) {
        			Ut.toastCenterRoundRectMsg(getContext(),
        					BaseLanguageUtils.getValue("請先閱讀用戶協議和隱私協議，並將其選中"));
                    return;
                }
        	}
        	  	
        	if(v == loginButton) {
                // mType is reset to 1 unless it is 6. That makes getType below pick login from the
                // email form, while a kept 6 lets getType choose between login and register.
                if(mType!=6){
                	mType = 1;
                }
                
                BaseLoginAdapterImpl.sCurrentUserName = userInput.edtInput.getText().toString();
                
                if(getType() == 1) {
                    doEmailLogin(userInput.edtInput.getText().toString().trim(),
                            pswInput.edtInput.getText().toString().trim());
                }
                else {
                    doEmailRegister(userInput.edtInput.getText().toString().trim(),
                            pswInput.edtInput.getText().toString().trim(),
                            "",
                            "");
                }
            }
        	else if(v == registerButton) {
                // The type is set to 4 before the register call, so whatever reads it during
                // registration sees the register mode.
                setType(4);
                doEmailRegister(userInput.edtInput.getText().toString().trim(),
                		pswInput.edtInput.getText().toString().trim(),
                        "",
                        "");
            } 
            else if(v == checkBox) {
            	// Goes through setAgreed so the checkbox image follows the flag.
            	setAgreed(!agreed);
            }
            else if(v == agreementLinkText) {
            	// Only onAgree ticks the box. Declining leaves agreed as it was rather than
            	// clearing it.
            	UserProtocolHelper.showProtocolDialog(context, new ProtocolListener() {
					
					@Override
					public void onDisAgree() {
					}
					
					@Override
					public void onAgree() {
						setAgreed(true);
					}
				});
            } 
        	else if(v == forgotPwdText) {
                BaseLoginAdapterImpl.getInstance().showForgotPwdView();
            }
        	else if(v == backButton) {
        		// When mType is 6, going back is left to the view listener. Otherwise the view
        		// returns to its own login-method grid.
        		if(mType == 6) {  			
        			if(mViewListener != null) {
                        mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentIvBack(), false, null);
                    }
        		}
        		else {
        			showMainLoginView();
        		}
        	}
        }
    };
    
	/**
	 * Public setter that updates the flag and swaps the checkbox background. Callers outside this
	 * class should use it rather than write agreed, so the image stays in step with the flag.
	 */
	public void setAgreed(boolean agreed) {
        this.agreed = agreed;
        
        if(agreed) {
        	checkBox.setBackground(BaseResourceUtils.getDrawable("base_login_checkbox_selected_landscape.png"));
        }
        else {
        	checkBox.setBackground(BaseResourceUtils.getDrawable("base_login_checkbox_unselected_landscape.png"));
        }
    }
	
	/**
	 * Hides the whole overlay, not just the list box, and restores the down arrow that
	 * openDropdown replaced.
	 */
	public void hideDropdown() {
        userDropdown.setVisibility(View.GONE);
        userInput.btnDrop.setImageDrawable(userInput.drawableDown);
    }
	
	/**
	 * A null user clears only the password and leaves the user name as typed. A user with an
	 * access token gets the password mask and auto-login. Without a token, the password is blanked
	 * and auto-login is off.
	 */
	protected void fillUser(UserInfo user) {
        if (user==null) {
        	pswInput.edtInput.setText("");
        } else {
        	userInput.edtInput.setText(user.username);	
            if (!Ut.isStringEmpty(user.access_token)) {
                mIsAutoLogin = true;
                pswInput.edtInput.setText(PSW_MASK);
                
                // Clearing both flags after the texts are set arms textChangeListener. The next
                // edit that is not the mask itself drops the mask and auto-login.
                userInput.hasChangeText = false;
                pswInput.hasChangeText = false;
            } else {
                mIsAutoLogin = false;
                pswInput.edtInput.setText("");
            }
        }
    }
	
	/**
	 * Reloads the saved accounts. When there are none, the drop arrow is hidden and an open list
	 * is closed, so an empty list cannot stay on screen.
	 */
	public void refreshDropdown() {
        loadEmailUserList2();
        if (mEmailUserList==null || mEmailUserList.size()==0) {
        	userInput.btnDrop.setVisibility(View.GONE);
            if (isDropdownShown())
                hideDropdown();
        } else {
        	userInput.btnDrop.setVisibility(View.VISIBLE);
        }
    }
	
	@Override
	public void clearPassword() {

    }
	
	// 修改自动登录账号的输入时，清空掩码密码并取消自动登录
	protected InputBar.OnTextChangeListener textChangeListener = new InputBar.OnTextChangeListener() {
        // Acts only while either hasChangeText flag is false, which is the state fillUser leaves
        // after loading a token account. For example, typing into the user bar then ends
        // auto-login, blanks the password and returns false. Typing into the password bar does the
        // same but returns true. Once both flags are true, every change returns false.
        public boolean onTextChange(InputBar inputBar,CharSequence s) {
            if (!userInput.hasChangeText || !pswInput.hasChangeText){
            	// The mask written by fillUser reaches this listener as a password change. It is
            	// let through so that writing the mask does not undo auto-login.
            	if(inputBar==pswInput && PSW_MASK.equals(s.toString())){
                    return true;
                }
                
                mIsAutoLogin = false;
                
            	// The flags are set before the password is blanked. If blanking fires this
            	// listener again, it then finds both flags true and returns false instead of
            	// repeating.
            	userInput.hasChangeText = true;
                pswInput.hasChangeText = true;
                
                pswInput.edtInput.setText("");
                
                pswInput.btnClear.setVisibility(View.GONE);
                
                if (inputBar==pswInput) {
                    return true;
                }
            }
            
            return false;
        }
	};
	
	protected TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        // Only the IME Done action on the password bar submits. Other actions return false so the
        // default handling still runs.
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId==EditorInfo.IME_ACTION_DONE){
            	// Uses the same agreement gate as mainClickListener, but mType is not reset here.
            	// The current getType alone picks login or register.
            	if(!agreed) {
            		Ut.toastCenterRoundRectMsg(getContext(),
            				BaseLanguageUtils.getValue("請先閱讀用戶協議和隱私協議，並將其選中"));
            		return true;
            	}
            	
            	BaseLoginAdapterImpl.sCurrentUserName = userInput.edtInput.getText().toString();
                
                if(getType() == 1) {
                    doEmailLogin(userInput.edtInput.getText().toString().trim(),
                            pswInput.edtInput.getText().toString().trim());
                }
                else {
                    doEmailRegister(userInput.edtInput.getText().toString().trim(),
                            pswInput.edtInput.getText().toString().trim(),
                            "",
                            "");
                }

                return true;
            }
            
            return false;
        }
    };
    /**
     * Toggles the dropdown from the user bar's arrow button.
     */
    protected View.OnClickListener dropdownListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (isDropdownShown()) {
                hideDropdown();
            } else {
                openDropdown();
            }
        }
    };
    
    /**
     * Refreshes the shared mEmailUserList that UserAdapter and refreshDropdown read. Any caller
     * that shows the list must call it first.
     */
    protected void loadEmailUserList2() {
		mEmailUserList = BaseLoginAdapterImpl.getInstance().getEmailUserList();
	}
    
	@Override
	public void initView(Context context) {
		this.context = context;
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layoutParams = 
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(layoutParams);
		
		titleBar = new RelativeLayout(context);
		titleBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		titleBar.setPadding(0, DensityUtil.dp2px(context, 12), 0, 0);
		
		titleText = new TextView(context);
		UiUtils.setTextBold(titleText);
        UiUtils.setViewSize(titleText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleText.setText(BaseLanguageUtils.getValue("新規登録"));
		titleText.setTextColor(Color.parseColor("#FFA972C5"));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 18));
		
		backIcon = new ImageView(context);
		UiUtils.setViewSize(backIcon, DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 16));
		backIcon.setImageDrawable(BaseResourceUtils.getDrawable("base_btn_back_landscape.png"));
		
		backButton = new LinearLayout(context);
		backButton.setOrientation(LinearLayout.HORIZONTAL);
		backButton.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 32), DensityUtil.dp2px(context, 24)));
		backButton.addView(backIcon);
		backButton.setGravity(Gravity.CENTER);
		backButton.setOnClickListener(mainClickListener);
		
		closeButton = new ImageView(context);
		UiUtils.setViewSize(closeButton, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		closeButton.setImageDrawable(BaseResourceUtils.getDrawable("base_btn_close_landscape.png"));
		closeButton.setOnClickListener(mainClickListener);
		
		inputLayout = new LinearLayout(context);
		UiUtils.setViewSize(inputLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, DensityUtil.dp2px(context, 24), 0, 0);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		inputLayout.setGravity(Gravity.CENTER);
		
		userInput = new InputBarUser(context);
		userInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入4399手遊會員帳號"));
		userInput.btnDrop.setOnClickListener(dropdownListener);
		userInput.setOnTextChangeListener(textChangeListener);
		// inputParams is reassigned for each bar, so the field ends up holding the password bar's
		// params.
		inputParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		userInput.tvTitle.setLayoutParams(inputParams);
		userInput.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
		
		userDivider = new ImageView(context);
		UiUtils.setViewSize(userDivider, LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 6),
				DensityUtil.dp2px(context, 4), 0, DensityUtil.dp2px(context, 4), 0);
		userDivider.setBackground(BaseResourceUtils.getDrawable("base_edittext_bottom_landscape.png"));
		
		pswInput = new InputBarPsw(context);
		pswInput.edtInput.setHint(BaseLanguageUtils.getValue("請輸入登入密碼"));
		pswInput.edtInput.setOnEditorActionListener(editorActionListener);
		pswInput.setOnTextChangeListener(textChangeListener);
		inputParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pswInput.tvTitle.setLayoutParams(inputParams);
		pswInput.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16));
		
		pswDivider = new ImageView(context);
		UiUtils.setViewSize(pswDivider, LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 6),
				DensityUtil.dp2px(context, 4), 0, DensityUtil.dp2px(context, 4), 0);
		pswDivider.setBackground(BaseResourceUtils.getDrawable("base_edittext_bottom_landscape.png"));
		
		inputLayout.addView(userInput.layoutTop);
		inputLayout.addView(userDivider);
		inputLayout.addView(pswInput.layoutTop);
		inputLayout.addView(pswDivider);
		
		buttonsLayout = new LinearLayout(context);
		UiUtils.setViewSize(buttonsLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Register and login each take weight 1 at zero width, splitting the row in half.
		// showBindRegViewReal hides register and widens login, and showEmailLoginViewReal restores
		// this split.
		registerButton = new ImageView(context);
		UiUtils.setViewSizeWithWeight(registerButton, 0, DensityUtil.dp2px(context, 40), 1, 0,
				DensityUtil.dp2px(context, 13), DensityUtil.dp2px(context, 8), 0);
        registerButton.setImageDrawable(BaseResourceUtils.getDrawable("base_register_confirm_landscape.png"));
        registerButton.setOnClickListener(mainClickListener);
        registerButton.setScaleType(ScaleType.FIT_XY);
        buttonsLayout.addView(registerButton);
		
		loginButton = new ImageView(context);
		UiUtils.setViewSizeWithWeight(loginButton, 0, DensityUtil.dp2px(context, 40), 1, DensityUtil.dp2px(context, 8),
				DensityUtil.dp2px(context, 13), 0, 0);
		loginButton.setImageDrawable(BaseResourceUtils.getDrawable("base_login_in_confirm_landscape.png"));
		loginButton.setOnClickListener(mainClickListener);
		loginButton.setScaleType(ScaleType.FIT_XY);
		buttonsLayout.addView(loginButton);
		
		agreementLayout = new LinearLayout(context);
		UiUtils.setViewSizeWithGravity(agreementLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1, 0, DensityUtil.dp2px(context, 5), 0, 0);
		agreementLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		checkBox = new ImageView(context);
		UiUtils.setViewSize(checkBox, DensityUtil.dp2px(context, 18), DensityUtil.dp2px(context, 18), 0, DensityUtil.dp2px(context, 5), 0, 0);
		// Draws the initial checkbox state directly from agreed, matching what setAgreed would
		// set.
		if(agreed) {
			checkBox.setBackground(BaseResourceUtils.getDrawable("base_login_checkbox_selected_landscape.png"));
		}
		else {
			checkBox.setBackground(BaseResourceUtils.getDrawable("base_login_checkbox_unselected_landscape.png"));
		}
		checkBox.setOnClickListener(mainClickListener);
		
		agreementText = new TextView(context);
		UiUtils.setViewSize(agreementText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 7), 0, 0);
		agreementText.setPadding(0, 0, 0, 0);
		agreementText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        agreementText.setTextColor(Color.parseColor("#FF4E4848"));
        agreementText.setText(BaseLanguageUtils.getValue("全て閲覧し了承します"));
		
        agreementLinkText = new TextView(context);
		UiUtils.setViewSize(agreementLinkText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, DensityUtil.dp2px(context, 7), 0, 0);
		agreementLinkText.setPadding(0, 0, 0, 0);
		agreementLinkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 11));
        agreementLinkText.setTextColor(Color.parseColor("#FF3B68B4"));
        agreementLinkText.setText(BaseLanguageUtils.getValue("メンバー規約とプライベート協議"));
        UiUtils.setTextViewFont(context, agreementLinkText, "SawarabiGothic-Regular.ttf");
        agreementLinkText.setOnClickListener(mainClickListener);
		
        agreementLayout.addView(checkBox);
        agreementLayout.addView(agreementText);
        agreementLayout.addView(agreementLinkText);
		
        forgotPwdText = new TextView(context);
        UiUtils.setViewSizeWithGravity(forgotPwdText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, DensityUtil.dp2px(context, 6), 0, 0);
        forgotPwdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        forgotPwdText.setTextColor(Color.parseColor("#FF3B68B4"));
        forgotPwdText.setText(BaseLanguageUtils.getValue("パスワードを忘れた方?"));
        forgotPwdText.setOnClickListener(mainClickListener);
        
        // 账号下拉列表，点击列表外区域时收起
        RelativeLayout upLayout = new RelativeLayout(context);
        upLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        upLayout.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                hideDropdown();
            }
        });
        
        RelativeLayout smallLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams paramsLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The box is pushed down by a margin derived from InputBar.BAR_HEIGHT so that it opens
        // below the user bar.
        paramsLayout.topMargin = DensityUtil.dp2px(context, InputBar.BAR_HEIGHT*2-18);
        paramsLayout.height = dpToPx(138);
        paramsLayout.leftMargin = DensityUtil.dp2px(context, 15);
        paramsLayout.rightMargin = DensityUtil.dp2px(context, 15);
        smallLayout.setLayoutParams(paramsLayout);
        // Both gradient stops are white, so the background is plain white with an outline in the
        // input bar's line color.
        int[] colors = {Color.WHITE, Color.WHITE};  
        GradientDrawable bg = new GradientDrawable(Orientation.TOP_BOTTOM, colors); 
        bg.setStroke(DensityUtil.dp2px(context, 1), InputBar.COLOR_LINE);
        smallLayout.setBackgroundDrawable(bg);
        int padding = dpToPx(1);
        smallLayout.setPadding(padding,padding,padding,padding);
        upLayout.addView(smallLayout);
        // userDropdown refers to the overlay, so showing or hiding it also toggles the outside-tap
        // catcher. It starts hidden.
        userDropdown = upLayout;
        userDropdown.setVisibility(View.GONE);
        
        // Loaded only by the first instance to run initView. Later instances reuse the same
        // drawables.
        if(deleteIcon == null){
            deleteIcon = BaseResourceUtils.getDrawable("base_login_btn_del.png");
            deletePressedIcon = BaseResourceUtils.getDrawable("base_login_btn_del_pressed.png");
        }
        
		ListView lv = new ListView(context);
		lv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adapter = new UserAdapter();
		lv.setAdapter(adapter);
		// Light grey 1dp dividers. The zero cache color hint and disabled scrolling cache keep the
		// white box from flashing another color while scrolling.
		lv.setDivider(new ColorDrawable(0xffdadada));
		lv.setDividerHeight(DensityUtil.dp2px(context, 1));
		lv.setCacheColorHint(0);
		lv.setFadingEdgeLength(0);
		lv.setScrollingCacheEnabled(false);
		lv.setFooterDividersEnabled(false);
		smallLayout.addView(lv);
		userListView = lv;
		
		
	}
	@Override
	protected void showBindRegViewReal() {
		parentLayout.removeAllViews();
		titleBar.removeAllViews();
		contentLayout.removeAllViews();
		
		parentLayout.setPadding(DensityUtil.dp2px(context, 8), 0, DensityUtil.dp2px(context, 8), 0);
		UiUtils.setRaidusRectangle(parentLayout, "#FFFFFF", 4);
		ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
		params.height = DensityUtil.dp2px(context, 250);
		params.width = DensityUtil.dp2px(context, 332);
		parentLayout.setLayoutParams(params);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		parentLayout.addView(contentLayout,layoutParams);
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleBar.addView(titleText, titleParams);
		
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 32), DensityUtil.dp2px(context, 24));
		backParams.setMargins(DensityUtil.dp2px(context, 6), 0, 0, 0);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleBar.addView(backButton, backParams);
		
		registerButton.setVisibility(View.GONE);
		// The login button is switched to full width here. showEmailLoginViewReal puts the
		// weighted half-width layout back.
		UiUtils.setViewSize(loginButton, LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 40), 0, DensityUtil.dp2px(context, 13), 0, 0);
		loginButton.setImageDrawable(BaseResourceUtils.getDrawable("base_register_bind_btn_landscape.png"));
		userInput.btnDrop.setVisibility(View.GONE);
		contentLayout.addView(titleBar);
		contentLayout.addView(inputLayout);
		contentLayout.addView(buttonsLayout);
		contentLayout.addView(agreementLayout);
	}
	
	@Override
	protected void showRegisterViewReal() {
		
	}
	
	/**
	 * 显示邮箱登录View
	 */
	@Override
	protected void showEmailLoginViewReal() {
		// All three containers are cleared first, because the shared widgets can only have one
		// parent and are re-added below.
		parentLayout.removeAllViews();
		titleBar.removeAllViews();
		contentLayout.removeAllViews();
		
		UiUtils.setRaidusRectangle(parentLayout, "#FFFFFF", 4);
		ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
		params.height = DensityUtil.dp2px(context, 260);
		params.width = DensityUtil.dp2px(context, 342);
		parentLayout.setLayoutParams(params);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		parentLayout.addView(contentLayout,layoutParams);
		
		titleText.setText(BaseLanguageUtils.getValue("ログイン"));
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleBar.addView(titleText, titleParams);
		
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 32), DensityUtil.dp2px(context, 24));
		backParams.setMargins(DensityUtil.dp2px(context, 6), 0, 0, 0);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleBar.addView(backButton, backParams);
		
		// Undoes the bind screen's changes to the drop arrow, register button and login button. It
		// also unchecks the password bar's toggle.
		userInput.btnDrop.setVisibility(View.VISIBLE);
		registerButton.setVisibility(View.VISIBLE);
		UiUtils.setViewSizeWithWeight(loginButton, 0, DensityUtil.dp2px(context, 40), 1, DensityUtil.dp2px(context, 8),
				DensityUtil.dp2px(context, 13), 0, 0);
		loginButton.setImageDrawable(BaseResourceUtils.getDrawable("base_login_in_confirm_landscape.png"));
		pswInput.tgbPsw.setChecked(false);
		contentLayout.addView(titleBar);
		contentLayout.addView(inputLayout);
		contentLayout.addView(buttonsLayout);
		contentLayout.addView(agreementLayout);
		contentLayout.addView(forgotPwdText);
		// The dropdown overlay is added after contentLayout, so it draws above the form when
		// shown.
		parentLayout.addView(userDropdown);
		
	}
	
	/**
	 * 显示登录方式选择View
	 */
	@Override
	protected void showMainLoginViewReal() {
		// Method-choice screen: the button list and grid are rebuilt on every call. The close
		// button appears only on this screen.
		parentLayout.removeAllViews();
		titleBar.removeAllViews();
		contentLayout.removeAllViews();
		
		contentLayout.setPadding(DensityUtil.dp2px(context, 12), 0, DensityUtil.dp2px(context, 12), 0);
		ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
		params.height = DensityUtil.dp2px(context, 252);
		params.width = DensityUtil.dp2px(context, 332);
		parentLayout.setLayoutParams(params);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		parentLayout.addView(contentLayout,layoutParams);
		
		buildLoginButtons();
		
		GridLayout gridLayout = createLoginButtonGrid(context, loginButtons);
		
		TextView text = new TextView(context);
		UiUtils.setViewSizeWithGravity(text, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
				Gravity.CENTER_HORIZONTAL, DensityUtil.dp2px(context, 10), DensityUtil.dp2px(context, 12),
				DensityUtil.dp2px(context, 10), DensityUtil.dp2px(context, 10));
		UiUtils.setTextBold(text);
        text.setText(BaseLanguageUtils.getValue("登録済みの場合、連携したアカウントでログインしてください。"));
        text.setTextColor(Color.parseColor("#FF393838"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 14));
		
		UiUtils.setRaidusRectangle(parentLayout, "#FFFFFF", 4);
		titleText.setText(BaseLanguageUtils.getValue("引き継ぎ"));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleBar.addView(titleText, titleParams);
		 
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 20), DensityUtil.dp2px(context, 20));
		closeParams.setMargins(0, 0, DensityUtil.dp2px(context, 8), 0);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleBar.addView(closeButton,closeParams);
		
		contentLayout.addView(titleBar);
		contentLayout.addView(text);
		contentLayout.addView(gridLayout);
	}
	
	
	
	/**
	 * View holder for one dropdown row. It is stored as the tag of both the row and its delete
	 * button, so both click listeners can recover the row's user. user stays null for rows with no
	 * saved account.
	 */
	private class UserRow {
        UserInfo user = null;
        final FrameLayout rowLayout;
        final TextView nameText;
        final ImageButton deleteButton;
        UserRow(Context ctx) {
            rowLayout = new FrameLayout(ctx);
            rowLayout.setLayoutParams(
                    new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(ctx, 50)));
            Drawable sd = BaseResourceUtils.getDrawable(new ColorDrawable(0), new ColorDrawable(0xffeeeeee));
            rowLayout.setBackgroundDrawable(sd);
            
            TextView tx = new TextView(ctx);
            FrameLayout.LayoutParams params = 
                    new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            params.leftMargin = DensityUtil.dp2px(ctx, 15);
            tx.setLayoutParams(params);
            tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(ctx, 16));
            tx.setTextColor(0xff1f1f1f);
            tx.setSingleLine(true);
            tx.setMaxEms(14);
            tx.setEllipsize(TextUtils.TruncateAt.END);
            tx.setText("UserName");
            nameText = tx;
            rowLayout.addView(nameText);
            rowLayout.setOnClickListener(userClickListener);
            rowLayout.setTag(this);
            
            // The delete icon is 10dp with 15dp padding on each side, giving a 40dp square touch
            // area. A right margin of 23dp minus 15dp places the icon's right edge 23dp from the
            // row edge.
            int padding = DensityUtil.dp2px(ctx, 15);
            ImageButton deleteButton = new ImageButton(ctx);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    DensityUtil.dp2px(ctx, 10)+2*padding,DensityUtil.dp2px(ctx, 10)+2*padding);
            lp.rightMargin = DensityUtil.dp2px(ctx, 23)-padding;
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            deleteButton.setLayoutParams(lp);
            deleteButton.setBackgroundDrawable(null);
            deleteButton.setScaleType(ScaleType.FIT_XY);
            deleteButton.setImageDrawable(BaseResourceUtils.getDrawable(deleteIcon, deletePressedIcon));
            deleteButton.setPadding(padding, padding, padding, padding);
            this.deleteButton = deleteButton;
            this.deleteButton.setTag(this);
            rowLayout.addView(this.deleteButton);
            deleteButton.setOnClickListener(userDeleteListener);
        }
    }
    
    /**
	 * 账号下拉列表的适配器
	 */
    public class UserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mEmailUserList==null?8:mEmailUserList.size();
        }
        
        @Override
        public Object getItem(int position) {
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the UserRow kept in each row view's tag.
            UserRow row;
            View rowView;
            if (convertView==null) {
                row = new UserRow(userListView.getContext());
                rowView = row.rowLayout;
                rowView.setTag(row);
            } else {
                rowView = convertView;
                row = (UserRow) convertView.getTag();
            }
            // The user is reset before binding so that a recycled row never keeps an earlier
            // account. Positions past the list's end keep whatever text the row already had but
            // carry a null user.
            row.user = null;
            if (mEmailUserList!=null && position<mEmailUserList.size()) {
                UserInfo user = mEmailUserList.get(position);
                row.nameText.setText(user.username);
                row.user = user;
            }

            return rowView;
        }
    }

    /**
     * Rows with no account do nothing. Otherwise a confirmation dialog is shown, and confirming
     * passes the account to the view listener as "deleteUser".
     */
    protected View.OnClickListener userDeleteListener = new View.OnClickListener() {
        public void onClick(View v) {
            final UserRow row = (UserRow)v.getTag();
            if (row.user == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext()); 
            builder.setMessage(BaseLanguageUtils.getValue("確定刪除用戶")+row.user.username+"?");
            builder.setPositiveButton(BaseLanguageUtils.getValue("確定"),
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    
                    if (mViewListener != null) {
                        SsjjHaiWaiParams p = new SsjjHaiWaiParams();
                        p.addObj("deleteUser", row.user);
                        mViewListener.onClick(ViewEnum.getViewLogin(), ViewEnum.getComponentIvDelete(), false, p);
                        
                        // The user name field is cleared if it still shows the deleted account, so
                        // it cannot be submitted again. This check runs only when a view listener
                        // exists.
                        if((""+userInput.edtInput.getText().toString()).equals(row.user.username)) {   							
                  	    	userInput.edtInput.setText("");
                  	    }
                    }
                    
                    // The list is reloaded after the deletion so the count is current.
                    // refreshDropdown also hides the arrow and the list if no accounts remain.
                    loadEmailUserList2();
                    refreshDropdown();
                    ((BaseAdapter)userListView.getAdapter()).notifyDataSetChanged();
                }
            });
            builder.setNegativeButton(BaseLanguageUtils.getValue("取消"),
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    };
}
