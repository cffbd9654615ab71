/*
 * Builds a real-name verification form in code. The form has a title bar with an optional close
 * icon, then a scrolling column of rows: name, gender, birthdate, phone with SMS code, and email
 * with email code, with a submit button at the end. Each text row passes its trimmed text through
 * ValidatingWatcher to a row handler, which sets a validity flag and updates the row's icon and
 * error text; updateSubmitButton then enables submission only when all six flags hold. The send
 * buttons request a code, over HTTP or after a captcha step, and then run a 30-second countdown
 * kept in smsTimer or emailTimer. Submitting posts every field, and a returned status of "yes" or
 * a tap on the close icon calls the listener's onFinish.
 */
package com.welvaren.base.plugin.base.extension.realname.nativeui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.verify.CaptchaCenter;
import com.welvaren.base.plugin.base.login.verify.EMailVerify;
import com.welvaren.base.plugin.base.utils.DateSelectDialog;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.CustomCheckBox;
import com.welvaren.base.plugin.base.utils.ui.component.FixedWidthLabelTextView;
import com.welvaren.base.plugin.base.utils.ui.floating.FloatingManager;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.http.RequestParams;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse2;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 실명인증 화면
 * */
public class RealNameView extends RelativeLayout {
    // 이름 입력 컨트롤
    private FixedWidthLabelTextView nameLabel;
    /**
     * The trimmed text of this field is sent as real_name by both sendSmsCode and submitVerify,
     * and its id anchors the gender row placed below it.
     */
    private EditText nameInput;
    private ImageView nameIcon;
    private TextView nameError;
    /**
     * Set by onNameChanged. sendSmsCode refuses to send while it is false, and isFormValid needs
     * it together with the other five flags.
     */
    private boolean nameValid = false;

    // 성별 선택 컨트롤
    private FixedWidthLabelTextView genderLabel;
    /**
     * addGenderRow wires these three boxes so that checking one unchecks the other two, and
     * unchecking the only checked box checks it again. secretCheckBox starts checked.
     */
    private CustomCheckBox maleCheckBox;
    private CustomCheckBox femaleCheckBox;
    private CustomCheckBox secretCheckBox;

    // 생년월일 입력 컨트롤
    private FixedWidthLabelTextView birthdateLabel;
    /**
     * Nobody types into this field. Its text comes only from DateSelectDialog, so validation runs
     * from the dialog callback instead of from a ValidatingWatcher.
     */
    private EditText birthdateInput;
    private ImageView birthdateIcon;
    private TextView birthdateError;
    /**
     * Cleared by onBirthdateChanged for an under-18 or unparsable value, and also by a submit
     * failure that carries code 4003.
     */
    private boolean birthdateValid = false;

    // 전화번호 입력 컨트롤
    private FixedWidthLabelTextView phoneLabel;
    /**
     * Its trimmed text goes out as mobile_no both when an SMS code is requested and on submit, and
     * the SMS row below is positioned by this field's id.
     */
    private EditText phoneInput;
    private ImageView phoneIcon;
    private TextView phoneError;
    /**
     * Read by the SMS countdown's onFinish as well, to decide whether the send button comes back
     * enabled when the timer ends.
     */
    private boolean phoneValid = false;

    // SMS 인증코드 입력 컨트롤
    private ImageView smsCodeIcon;
    private EditText smsCodeInput;
    /**
     * Starts disabled from createButton. onPhoneChanged enables it for a ten-digit number, but
     * only while smsTimer is null.
     */
    private Button sendSmsButton;
    private TextView smsCodeError;
    /**
     * Cleared by a submit failure with code 4002 as well as by onSmsCodeChanged, so a rejected
     * code disables submission until the field is edited.
     */
    private boolean smsCodeValid = false;

    // SMS 전송후 카운트다운 타이머
    private CountDownTimer smsTimer;

    // 이메일 입력 컨트롤
    private FixedWidthLabelTextView emailLabel;
    private EditText emailInput;
    private ImageView emailIcon;
    private TextView emailError;
    /**
     * Read by the email countdown's onFinish, the same way phoneValid is read for SMS.
     */
    private boolean emailValid = false;

    // 이메일 인증코드 입력 컨트롤
    private ImageView emailCodeIcon;
    private EditText emailCodeInput;
    /**
     * Starts disabled. onEmailChanged enables it for an accepted address when no email countdown
     * is running.
     */
    private Button sendEmailButton;
    private TextView emailCodeError;
    /**
     * Cleared by a submit failure with code 4001 as well as by onEmailCodeChanged.
     */
    private boolean emailCodeValid = false;

    // 이메일 전송후 카운트다운 타이머
    private CountDownTimer emailTimer;

    // 필드가 있는 레이아웃 매개변수
    private LinearLayout.LayoutParams linearParams;
    /**
     * Scratch field reused by every add*Row method. A new params object is assigned before each
     * addView because the container keeps the object it is given, and editing a shared object
     * would also move the views added earlier.
     */
    private RelativeLayout.LayoutParams relativeParams;

    // 실명인증 콜백 인터페이스
    RealNameActivity.RealNameListener callback;
    // 닫기 아이콘 표시 여부
    private boolean showClose;

    // 실명인증 제출 버튼
    private Button submitButton;
    // TitleBar
    private RelativeLayout titleBar;
    // Title
    private TextView titleView;
    // 닫기 아이콘
    private ImageView closeIcon;

    // ScrollView
    private ScrollView scrollView;

    /**
     * 생성자
     *
     * @param context  컨텍스트
     * @param showClose 닫기 아이콘 표시 여부
     * @param listener 실명인증 콜백
     */
    public RealNameView(Context context, boolean showClose, RealNameActivity.RealNameListener listener) {
        // showClose must be stored before initView runs, because addTitleBar reads it while
        // building the bar. Field initializers such as buttonClickListener have already run once
        // super returns, so they are ready when the rows attach them.
        super(context);
        this.showClose = showClose;
        this.callback = listener;
        initView(context);
    }

    /**
     * Shared factory for every text field: single line, text left-aligned and vertically centered,
     * with a rounded, stroked background in ColorConfig colors. Callers add the id, filters, input
     * type and watcher afterwards.
     */
    private EditText createInput(Context context, String hint) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12f));
        editText.setTextColor(Color.parseColor(ColorConfig.sRealNameRegularTextColor));
        editText.setHintTextColor(Color.parseColor(ColorConfig.sRealNameInputBarHintColor));
        Drawable background = UiUtils.getRadiusDrawableWithStroke(ColorConfig.sRealNameInputBarBgColor,
                ColorConfig.sRealNameInputBarStrokeColor,
                DensityUtil.dp2px(context, 1f),
                DensityUtil.dp2px(context, 4f));
        editText.setBackground(background);
        editText.setPadding(DensityUtil.dp2px(context, 8f), 0, DensityUtil.dp2px(context, 8f), 0);
        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        editText.setSingleLine(true);
        return editText;
    }

    /**
     * Called after every watcher update, after a date is picked, after a submit failure marks a
     * row invalid, and once when the button is created. It switches the enabled state and the
     * background together, so a disabled button shows the translucent theme color.
     */
    private void updateSubmitButton() {
        if (isFormValid()) {
            submitButton.setEnabled(true);
            submitButton.setBackground(UiUtils.getRadiusDrawable(ColorConfig.sRealNameThemeColor,
                    DensityUtil.dp2px(getContext(), 4f)));
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackground(UiUtils.getRadiusDrawable(ColorConfig.sRealNameThemeTranslucentColor,
                    DensityUtil.dp2px(getContext(), 4f)));
        }
    }

    /**
     * 뷰 초기화
     * */
    private void initView(Context context) {
        // 부모 크기를 가득 채운다
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The order of the two calls below matters. addScrollContent places the scroll view BELOW
        // titleBar by id, so addTitleBar must already have created titleBar and given it an id.
        setBackgroundColor(Color.parseColor(ColorConfig.sRealNameBgColor));

        // Title 루트 요소 생성 및 추가
        addTitleBar(context);
        // 실명인증 입력요소 추가
        addScrollContent(context);
    }

    /**
     * Button 스타일 설정 메소드
     * */
    private void setButtonStyle(Context context, Button button, boolean enabled) {
        // Used only for the two send buttons. Enabled buttons take the theme color and disabled
        // ones a fixed gray. setEnabled keeps clicks in step with the look, so a gray send button
        // does not reach buttonClickListener.
        if (enabled) {
            UiUtils.setRadiusRectangle(button, ColorConfig.sRealNameThemeColor,
                    DensityUtil.dp2px(context, 4f));
        } else {
            UiUtils.setRadiusRectangle(button, "#FF707070",
                    DensityUtil.dp2px(context, 4f));
        }
        button.setEnabled(enabled);
    }

    /**
     * Title 정보 영역대 뷰 추가 (제일 위)
     * */
    private void addTitleBar(Context context) {
        titleBar = new RelativeLayout(context);
        // A generated id is required because the scroll view refers to this bar in its BELOW rule.
        titleBar.setId(generateViewId());
        titleBar.setBackgroundColor(Color.parseColor(ColorConfig.sRealNameTitleBgColor));
        RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 48f));
        // The bar is pinned to the top at a fixed 48-unit height, and the scroll view fills
        // everything beneath it.
        titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // TitleBar 요소생성
        titleBar.setLayoutParams(titleBarParams);
        addView(titleBar);

        // Title 텍스트 생성/추가
        titleView = new TextView(context);
        // The title is a fixed literal, unlike the captcha messages later, which go through
        // BaseLanguageUtils.getValue.
        titleView.setText("Xác minh danh tính");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtil.dp2px(context, 18f));
        titleView.setTextColor(Color.BLACK);
        UiUtils.setTextBold(titleView);
        titleView.setGravity(Gravity.CENTER);
        // Title 위치조정
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Title 추가
        titleBar.addView(titleView, titleParams);
        // The close icon is built only when showClose is true. Otherwise closeIcon stays null and
        // nothing else in this class touches it.
        if (showClose) {
            // ImageView 추가
            closeIcon = new ImageView(context);
            // IC close
            closeIcon.setImageDrawable(BaseResourceUtils.getDrawable("ic_close.png"));
            // Scale Type setting
            closeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            // 이벤트 처리를 위해 콜백 등록
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // callback may be null, in which case tapping the close icon does nothing at
                    // all.
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
            // 위치조정 설정
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dp2px(context, 16f),
                    DensityUtil.dp2px(context, 16f));
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imageParams.rightMargin = DensityUtil.dp2px(context, 16f);
            // ImageView의 위치 매개변수 설정
            titleBar.addView(closeIcon, imageParams);
        }
    }

    /**
     * 성별선택 UI 추가
     * */
    private void addGenderRow(Context context, RelativeLayout container) {
        // 성별 라벨
        genderLabel = createLabel(context, "Giới tính");
        genderLabel.setId(generateViewId());
        genderLabel.setGravity(Gravity.CENTER_VERTICAL);
        // 라벨을 컨테이너에 추가
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(context, 32f));
        // This row depends on addNameRow having run first, because nameInput and nameLabel must
        // already exist with ids. addScrollContent guarantees this by building the rows in
        // top-to-bottom order.
        relativeParams.addRule(RelativeLayout.BELOW, nameInput.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, nameLabel.getId());
        relativeParams.setMargins(0, DensityUtil.dp2px(context, 24f), 0, 0);
        container.addView(genderLabel, relativeParams);

        // 선택기 포함 LinearLayout
        LinearLayout genderLayout = new LinearLayout(context);
        genderLayout.setId(generateViewId());
        genderLayout.setOrientation(LinearLayout.HORIZONTAL);
        genderLayout.setGravity(Gravity.CENTER_VERTICAL);
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(context, 32f));
        // The choice row sits right of the label and is stretched between the label's top and
        // bottom edges, so options and label share one 32-unit line.
        relativeParams.addRule(RelativeLayout.RIGHT_OF, genderLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, genderLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, genderLabel.getId());
        relativeParams.leftMargin = DensityUtil.dp2px(context, 16f);
        container.addView(genderLayout, relativeParams);

        // 남성 선택기 추가
        maleCheckBox = createCheckBox(context, "Nam");
        // Keeps one gender chosen. Checking this box unchecks female and secret. If this box
        // becomes unchecked while neither of the others is checked, it checks itself again, so
        // tapping the only checked box leaves it checked.
        maleCheckBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    femaleCheckBox.setChecked(false);
                    secretCheckBox.setChecked(false);
                } else if (!femaleCheckBox.isChecked() && !secretCheckBox.isChecked()) {
                    // 아무것도 선택되지 않음 - 유지
                    checkBox.setChecked(true);
                }
            }
        });
        genderLayout.addView(maleCheckBox);

        // 여성 선택기 추가
        femaleCheckBox = createCheckBox(context, "Nữ");
        // Same rule as the male box, with male and secret as the two other boxes.
        femaleCheckBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    maleCheckBox.setChecked(false);
                    secretCheckBox.setChecked(false);
                } else if (!maleCheckBox.isChecked() && !secretCheckBox.isChecked()) {
                    // 아무것도 선택되지 않음 - 유지
                    checkBox.setChecked(true);
                }
            }
        });
        linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each option after the first gets a 32-unit left gap. The first option is added without
        // margins, so it starts right at the row's left edge.
        linearParams.leftMargin = DensityUtil.dp2px(context, 32f);
        genderLayout.addView(femaleCheckBox, linearParams);

        // 개인정보 비밀 선택기 추가
        secretCheckBox = createCheckBox(context, "Bí mật");
        // Secret is preselected, so the gender that submitVerify sends before any tap is S.
        secretCheckBox.setChecked(true);
        // Same rule as the other two boxes, applied to male and female.
        secretCheckBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    maleCheckBox.setChecked(false);
                    femaleCheckBox.setChecked(false);
                } else if (!maleCheckBox.isChecked() && !femaleCheckBox.isChecked()) {
                    // 아무것도 선택되지 않음 - 유지
                    checkBox.setChecked(true);
                }
            }
        });
        linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.leftMargin = DensityUtil.dp2px(context, 32f);
        genderLayout.addView(secretCheckBox, linearParams);
    }

    /**
     * 이름 입력구역 추가
     * */
    private void addNameRow(Context context, RelativeLayout container) {
        // 이름 라벨
        nameLabel = createLabel(context, "Họ tên");
        // The name row heads the chain of rows. Every later label aligns its left edge to
        // nameLabel and hangs BELOW the row above it.
        nameLabel.setId(generateViewId());
        nameLabel.setGravity(Gravity.CENTER_VERTICAL);
        // 라벨을 컨테이너에 추가
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(context, 32f));
        // Pinned to the container's top-left with a 36-unit top margin, which is the only absolute
        // vertical anchor in the form.
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams.leftMargin = DensityUtil.dp2px(context, 4f);
        relativeParams.topMargin = DensityUtil.dp2px(context, 36f);
        container.addView(nameLabel, relativeParams);

        // 이름입력란의 상태 아이콘
        nameIcon = createStatusIcon(context);
        nameIcon.setId(generateViewId());
        relativeParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 16f),
                DensityUtil.dp2px(context, 16f));
        // nameIcon sits at the container's right edge. Every later status icon aligns its right
        // edge to nameIcon, so this row defines the icon column.
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, nameLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, nameLabel.getId());
        relativeParams.rightMargin = DensityUtil.dp2px(context, 4f);
        container.addView(nameIcon, relativeParams);

        // 이름 입력창 추가
        nameInput = createInput(context, "Hãy nhập họ tên của bạn");
        nameInput.setId(generateViewId());
        nameInput.setGravity(Gravity.CENTER_VERTICAL);
        // 최대 문자 수 32자 제한
        nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
        // 이름 텍스트 변경 감지기 추가
        nameInput.addTextChangedListener(new ValidatingWatcher() {
            @Override
            protected void onTextValidated(String text) {
                onNameChanged(text);
            }
        });
        // EditText 배치 설정
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 32f));
        // The input fills the space between the label and the icon. The ALIGN_TOP and ALIGN_BOTTOM
        // rules give it the label's 32-unit height line.
        relativeParams.addRule(RelativeLayout.RIGHT_OF, nameLabel.getId());
        relativeParams.addRule(RelativeLayout.LEFT_OF, nameIcon.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, nameLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, nameLabel.getId());
        relativeParams.leftMargin = DensityUtil.dp2px(context, 8f);
        relativeParams.rightMargin = DensityUtil.dp2px(context, 8f);
        container.addView(nameInput, relativeParams);

        // 이름 입력오류 텍스트 추가
        nameError = createErrorText(context);
        nameError.setId(generateViewId());
        // 오류 텍스트를 EditText 그룹 컨테이너에 추가
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed under the label but aligned with the input's left edge, so the message lines up
        // with the text field and not with the label.
        relativeParams.addRule(RelativeLayout.BELOW, nameLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, nameInput.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 4f);
        container.addView(nameError, relativeParams);
    }

    /**
     * 스크롤뷰 내부에 입력필드 요소 추가
     * */
    private void addScrollContent(Context context) {
        // ScrollView 생성 및 구성
        scrollView = new ScrollView(context);
        scrollView.setId(generateViewId());
        // A height of 0, combined with BELOW titleBar and ALIGN_PARENT_BOTTOM, lets the
        // RelativeLayout stretch the scroll view over the remaining area.
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                0);
        // scrollView를 titlebar 아래에 배치
        scrollViewParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        // scrollView의 하단을 화면 하단에 고정
        scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 높이는 titlebar 아래 남은 영역을 채운다
        scrollView.setLayoutParams(scrollViewParams);
        addView(scrollView);

        // 콘텐츠 컨테이너 생성
        RelativeLayout contentContainer = new RelativeLayout(context);
        // An 8-unit padding on all sides keeps the rows off the scroll view's edges. The name
        // row's extra left and right margins of 4 add to this padding.
        contentContainer.setPadding(
                DensityUtil.dp2px(context, 8f),
                DensityUtil.dp2px(context, 8f),
                DensityUtil.dp2px(context, 8f),
                DensityUtil.dp2px(context, 8f));
        // 컨테이너는 ScrollView의 너비를 채운다
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // ScrollView is a FrameLayout, hence the FrameLayout params. WRAP_CONTENT height lets the
        // container grow past the screen so it scrolls. The row calls below must keep their order,
        // because each row refers by id to views created by the row above it.
        scrollView.addView(contentContainer, contentParams);

        // 스크롤 양식 입력요소 추가
        // 이름 입력줄
        addNameRow(context, contentContainer);
        // 성별 선택줄
        addGenderRow(context, contentContainer);
        // 생년월일 입력줄
        addBirthdateRow(context, contentContainer);
        // 전화번호 입력줄
        addPhoneRow(context, contentContainer);
        // SMS 인증번호 입력줄
        addSmsRow(context, contentContainer);
        // 이메일 입력줄
        addEmailRow(context, contentContainer);
        // 이메일 인증번호 입력줄
        addEmailCodeRow(context, contentContainer);
        // 완료버튼 추가
        addSubmitButton(context, contentContainer);
    }

    /**
     * The Ut.isStringEmpty branch marks the row invalid and any other trimmed text is accepted.
     * Both branches pass an empty message, so only the icon and nameValid differ between them.
     */
    private void onNameChanged(String text) {
        if (Ut.isStringEmpty(text)) {
            updateStatus(nameIcon, nameError, false, "");
            nameValid = false;
        } else {
            updateStatus(nameIcon, nameError, true, "");
            nameValid = true;
        }
    }

    /**
     * 생년월일 입력구역 추가
     * **/
    private void addBirthdateRow(Context context, RelativeLayout container) {
        // 생년월일 라벨 추가
        birthdateLabel = createLabel(context, "Ngày sinh");
        // A generated id is needed because the phone row and this row's icon, input and error text
        // all position themselves against this label.
        birthdateLabel.setId(generateViewId());
        birthdateLabel.setGravity(Gravity.CENTER_VERTICAL);
        // 라벨을 컨테이너에 추가
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(context, 32f));
        // This row hangs below genderLabel, the tallest view of the gender row, with the usual
        // 24-unit gap between rows.
        relativeParams.addRule(RelativeLayout.BELOW, genderLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, nameLabel.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 24f);
        container.addView(birthdateLabel, relativeParams);

        // 생년월일 입력란의 상태 아이콘
        birthdateIcon = createStatusIcon(context);
        birthdateIcon.setId(generateViewId());
        relativeParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 16f),
                DensityUtil.dp2px(context, 16f));
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, birthdateLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, birthdateLabel.getId());
        // Aligning right with nameIcon, and not with the parent, keeps all status icons in one
        // column.
        relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, nameIcon.getId());
        container.addView(birthdateIcon, relativeParams);

        // 생년월일 입력창 추가
        birthdateInput = createInput(context, "Hãy nhập ngày sinh của bạn");
        birthdateInput.setId(generateViewId());
        birthdateInput.setGravity(Gravity.CENTER_VERTICAL);
        // 입력 및 포커스 비활성화, 다이얼로그로만 날짜 선택
        birthdateInput.setFocusable(false);
        birthdateInput.setClickable(true);
        birthdateInput.setInputType(InputType.TYPE_NULL);
        // 클릭시 다이얼로그 열기
        birthdateInput.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 다이얼로그 열기
                DateSelectDialog.show(RealNameView.this.getContext(), birthdateInput.getText().toString(), 18,
                        "Chọn ngày sinh (phải đủ 18 tuổi)",
                        new DateSelectDialog.DateSelectListener() {
                            @Override
                            public void onDateSelected(int year, int month, int day, String formattedDate) {
                                // 날짜가 선택되면 EditText에 표시
                                birthdateInput.setText(formattedDate);
                                onBirthdateChanged(formattedDate);
                                updateSubmitButton();
                            }
                        });
            }
        });

        // EditText 배치 설정
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 32f));
        relativeParams.addRule(RelativeLayout.RIGHT_OF, birthdateLabel.getId());
        relativeParams.addRule(RelativeLayout.LEFT_OF, birthdateIcon.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, birthdateLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, birthdateLabel.getId());
        relativeParams.leftMargin = DensityUtil.dp2px(context, 8f);
        relativeParams.rightMargin = DensityUtil.dp2px(context, 8f);
        container.addView(birthdateInput, relativeParams);

        // 생년월일 입력 오류 텍스트 추가
        birthdateError = createErrorText(context);
        birthdateError.setId(generateViewId());
        // 오류 텍스트를 EditText 그룹 컨테이너에 추가
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.BELOW, birthdateLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, birthdateInput.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 4f);
        container.addView(birthdateError, relativeParams);
    }

    /**
     * Accepts Y-M-D or Y/M/D text, works out the whole years from that date to today, and sets the
     * row valid only at 18 or more. Unparsable text shows a format error.
     */
    private void onBirthdateChanged(String text) {
        String dateStr = text;
        if (Ut.isStringEmpty(dateStr)) {
            updateStatus(birthdateIcon, birthdateError, false, "");
            birthdateValid = false;
        } else {
            // 날짜 구분자는 "-" 또는 "/"
            try {
                // '-' is tried first, and text without it is split on '/'. Text with neither
                // separator yields a single part, so reading parts[1] throws, and the catch
                // reports a format error.
                String splitDateChar = "-";
                if (!dateStr.contains(splitDateChar)) {
                    splitDateChar = "/";
                }
                // 날짜 파싱확인
                String[] parts = dateStr.split(splitDateChar);
                int year = Integer.parseInt(parts[0]);
                int month = Integer.parseInt(parts[1]);
                int day = Integer.parseInt(parts[2]);
                Calendar today = Calendar.getInstance();
                Calendar birthDate = Calendar.getInstance();
                // Calendar의 월은 0부터 시작하므로 1을 뺀다
                birthDate.set(year, month - 1, day);
                // Age is the difference in years, minus one if this year's birthday has not come
                // yet. Born month 6 day 15, with today month 6 day 14 eighteen years later: the
                // difference is 18, the same month with an earlier day holds, age becomes 17, and
                // the row fails.
                int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
                if (today.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH) ||
                        (today.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH) &&
                                today.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH))) {
                    age--;
                }
                // The limit is inclusive. Someone whose 18th birthday is today gets age 18,
                // because the day comparison is strict.
                if (age < 18) {
                    // 18세 미만 금지
                    updateStatus(birthdateIcon, birthdateError, false, "Chưa đủ 18 tuổi");
                    birthdateValid = false;
                } else {
                    updateStatus(birthdateIcon, birthdateError, true, "");
                    birthdateValid = true;
                }
            } catch (Exception e) {
                // A NumberFormatException from a non-numeric part and an
                // ArrayIndexOutOfBoundsException from too few parts both end up here as a format
                // error.
                updateStatus(birthdateIcon, birthdateError, false, "định dạng lỗi");
                birthdateValid = false;
            }
        }
    }

    /**
     * 전화번호 입력구역 추가
     * */
    private void addPhoneRow(Context context, RelativeLayout container) {
        // 번호 열을 추가
        phoneLabel = createLabel(context, "Số điện thoại");
        phoneLabel.setId(generateViewId());
        phoneLabel.setGravity(Gravity.CENTER_VERTICAL);
        // 라벨을 컨테이너에 추가
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(context, 32f));
        // The phone label hangs below birthdateInput, which shares the birthdate label's top and
        // bottom, so the 24-unit gap matches the other rows.
        relativeParams.addRule(RelativeLayout.BELOW, birthdateInput.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, nameLabel.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 24f);
        container.addView(phoneLabel, relativeParams);

        // 전화번호 입력란의 상태 아이콘
        phoneIcon = createStatusIcon(context);
        phoneIcon.setId(generateViewId());
        relativeParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 16f),
                DensityUtil.dp2px(context, 16f));
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, phoneLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, phoneLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, nameIcon.getId());
        container.addView(phoneIcon, relativeParams);

        // 전화번호 입력창 추가
        phoneInput = createInput(context, "Hãy nhập số điện thoại của bạn");
        phoneInput.setId(generateViewId());
        phoneInput.setGravity(Gravity.CENTER_VERTICAL);
        // The phone keyboard can still enter characters such as '+' or spaces. onPhoneChanged
        // rejects anything other than exactly ten digits.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // 전화번호 텍스트 변경 감지기를 추가
        phoneInput.addTextChangedListener(new ValidatingWatcher() {
            @Override
            protected void onTextValidated(String text) {
                onPhoneChanged(text);
            }
        });
        // EditText 배치 설정
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 32f));
        relativeParams.addRule(RelativeLayout.RIGHT_OF, phoneLabel.getId());
        relativeParams.addRule(RelativeLayout.LEFT_OF, phoneIcon.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, phoneLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, phoneLabel.getId());
        relativeParams.leftMargin = DensityUtil.dp2px(context, 8f);
        relativeParams.rightMargin = DensityUtil.dp2px(context, 8f);
        container.addView(phoneInput, relativeParams);

        // 전화번호 입력오류 텍스트 추가
        phoneError = createErrorText(context);
        phoneError.setId(generateViewId());
        // 오류 텍스트를 EditText 그룹 컨테이너에 추가
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.BELOW, phoneLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, phoneInput.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 4f);
        container.addView(phoneError, relativeParams);
    }

    /**
     * Besides the icon and flag, every branch updates sendSmsButton through setSendButtonState,
     * which leaves the button alone during a countdown. Only a ten-digit value enables it, so
     * '123456789' shows the format error and keeps the button disabled.
     */
    private void onPhoneChanged(String text) {
        String phone = text;
        if (Ut.isStringEmpty(phone)) {
            updateStatus(phoneIcon, phoneError, false, "");
            // true selects the SMS timer for the running check; the email handler passes false.
            setSendButtonState(sendSmsButton, true, false);
            phoneValid = false;
        } else if (!isTenDigits(phone)) {
            updateStatus(phoneIcon, phoneError, false, "định dạng lỗi");
            setSendButtonState(sendSmsButton, true, false);
            phoneValid = false;
        } else {
            updateStatus(phoneIcon, phoneError, true, "");
            setSendButtonState(sendSmsButton, true, true);
            phoneValid = true;
        }
    }

    /**
     * SMS 인증번호 전송 버튼 클릭 처리
     * */
    private void sendSmsCode() {
        // 이름 미입력·유효하지 않음: 전송 불가능
        if (!nameValid) {
            Ut.logBaseI("RealNameView", "姓名未输入，无法发送手机验证码");
            updateStatus(nameIcon, nameError, false, "Hãy nhập họ tên của bạn");
            return;
        }
        // SMS 전송 API 호출하여 인증코드 전송
        Ut.logBaseI("RealNameView", "发送手机验证码");
        // The floating indicator shown here is hidden in both HTTP callbacks, and again in
        // onDetachedFromWindow if the view goes away first.
        FloatingManager.showDefault(getContext());
        RequestParams commonParams = AppInfo.getInstance().getCommonHttpRequestInfo("");
        // Common headers and params from AppInfo are merged with the trimmed name and phone, the
        // same values that submitVerify later posts.
        HttpRequest sms_request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sRealNameTravelletSmsCodeUrl)
                .headers(commonParams.getHeaders())
                .params(commonParams.getParams())
                .addParam("real_name", nameInput.getText().toString().trim())
                .addParam("mobile_no", phoneInput.getText().toString().trim())
                .build();
        HttpHelper.getInstance(10).execute(sms_request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 smsResponse) {
                FloatingManager.hideDefault(getContext());
                // An HTTP success can still be a rejected request. The body goes to ResultParser
                // with a callback offering onSuccess, onFailed and onException, and only the
                // success path starts a countdown.
                ResultParser.parseDecodedObjectResult(smsResponse.getBody(), new ResultParser.ResultCallback() {
                    public void handleSuccess(JSONObject data) {
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button enabled for an immediate retry.
                        startCountDown(sendSmsButton, true);
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_sms_code_succ", "");
                    }

                    @Override
                    public void onFailed(String resultMsg, JSONObject data) {
                        Ut.logBaseE("RealNameView", "发送失败：" + resultMsg);
                        // The toast shows the server's resultMsg as it is, while the log event
                        // records the same text under the failure event name.
                        Ut.toastCenterRoundRectMsg(getContext(), resultMsg);
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_sms_code_failed", resultMsg);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException("RealNameView", e);
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_sms_code_failed", "Exception: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // Forwards to handleSuccess, a plain helper on this anonymous class that
                        // is not an override. The data is cast to JSONObject first.
                        handleSuccess((JSONObject) data);
                    }
                });
            }

            @Override
            public void onFailure(HttpError error) {
                FloatingManager.hideDefault(getContext());
                Ut.logBaseE("RealNameView", "发送手机验证码失败：" + error.getCode() + ", msg:" + error.getMessage());
                // A transport failure shows a fixed message. The code and message from HttpError
                // go only to the log and the event.
                Ut.toastCenterRoundRectMsg(getContext(), "Gửi mã xác minh thất bại");
                FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_sms_code_failed", "HttpException: " + error.getMessage());
            }
        });
    }

    /**
     * Pattern.matches requires the whole string to match, so the anchors add nothing. '1234567890'
     * passes, while '123 4567890' and '+1234567890' fail. \d covers only ASCII 0 to 9 unless a
     * Unicode flag is set.
     */
    private boolean isTenDigits(String text) {
        // 10자리 숫자 여부 확인
        return Pattern.matches("^\\d{10}$", text);
    }

    /**
     * Shared by the SMS and email code rows. '123456' passes, while '12345' and '1234567' fail.
     */
    private boolean isSixDigits(String text) {
        // 6자리 숫자 여부 확인
        return Pattern.matches("^\\d{6}$", text);
    }

    /**
     * SMS 인증번호 입력구역 추가
     * */
    private void addSmsRow(Context context, RelativeLayout container) {
        // 상태 아이콘
        smsCodeIcon = createStatusIcon(context);
        // This row has no label. Its icon, button and input hang directly below phoneInput, and
        // the input's left edge follows phoneInput.
        smsCodeIcon.setId(generateViewId());
        relativeParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 16f),
                DensityUtil.dp2px(context, 16f));
        relativeParams.addRule(RelativeLayout.BELOW, phoneInput.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, nameIcon.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 30f);
        container.addView(smsCodeIcon, relativeParams);

        // 인증번호 전송 버튼
        sendSmsButton = createButton(context, "Gửi mã xác minh");
        sendSmsButton.setId(generateViewId());
        // 클릭 이벤트 콜백 등록
        sendSmsButton.setOnClickListener(buttonClickListener);
        relativeParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 100f),
                DensityUtil.dp2px(context, 32f));
        // The button is fixed at 100 by 32 units and sits just left of the icon. The code input
        // fills from phoneInput's left edge up to the button.
        relativeParams.addRule(RelativeLayout.BELOW, phoneInput.getId());
        relativeParams.addRule(RelativeLayout.LEFT_OF, smsCodeIcon.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 24f);
        relativeParams.rightMargin = DensityUtil.dp2px(context, 8f);
        container.addView(sendSmsButton, relativeParams);

        // SMS 인증번호 입력창 추가
        smsCodeInput = createInput(context, "Nhập mã xác minh");
        smsCodeInput.setId(generateViewId());
        smsCodeInput.setGravity(Gravity.CENTER_VERTICAL);
        // A number keyboard is requested. onSmsCodeChanged still checks for exactly six digits,
        // since the input type alone does not enforce the length.
        smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsCodeInput.addTextChangedListener(new ValidatingWatcher() {
            @Override
            protected void onTextValidated(String text) {
                onSmsCodeChanged(text);
            }
        });
        // EditText 배치 설정
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 32f));
        relativeParams.addRule(RelativeLayout.BELOW, phoneInput.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, phoneInput.getId());
        relativeParams.addRule(RelativeLayout.LEFT_OF, sendSmsButton.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 24f);
        relativeParams.rightMargin = DensityUtil.dp2px(context, 8f);
        container.addView(smsCodeInput, relativeParams);

        // 오류 텍스트 추가
        smsCodeError = createErrorText(context);
        smsCodeError.setId(generateViewId());
        // 오류 텍스트를 EditText 그룹 컨테이너에 추가
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.BELOW, smsCodeInput.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, smsCodeInput.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 4f);
        container.addView(smsCodeError, relativeParams);
    }

    /**
     * Same three-way pattern as the phone row, with six digits required and no button involved.
     * Only smsCodeValid and the row's icon and error text change.
     */
    private void onSmsCodeChanged(String text) {
        String smsCode = text;
        if (Ut.isStringEmpty(smsCode)) {
            updateStatus(smsCodeIcon, smsCodeError, false, "");
            smsCodeValid = false;
        } else if (!isSixDigits(smsCode)) {
            // 6자리 숫자가 아님
            updateStatus(smsCodeIcon, smsCodeError, false, "định dạng lỗi");
            smsCodeValid = false;
        } else {
            updateStatus(smsCodeIcon, smsCodeError, true, "");
            smsCodeValid = true;
        }
    }

    /**
     * 이메일 입력구역 추가
     * */
    private void addEmailRow(Context context, RelativeLayout container) {
        // 이메일
        emailLabel = createLabel(context, "Email");
        // Letter spacing is in em units. It widens the short "Email" label, the only label that
        // changes the shared createLabel style.
        emailLabel.setLetterSpacing(0.5f);
        emailLabel.setId(generateViewId());
        emailLabel.setGravity(Gravity.CENTER_VERTICAL);
        // 라벨을 컨테이너에 추가
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(context, 32f));

        // The email label hangs below smsCodeInput, because the SMS row has no label of its own to
        // anchor to.
        relativeParams.addRule(RelativeLayout.BELOW, smsCodeInput.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, nameLabel.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 24f);
        container.addView(emailLabel, relativeParams);

        // 이메일 상태 아이콘
        emailIcon = createStatusIcon(context);
        emailIcon.setId(generateViewId());
        relativeParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 16f),
                DensityUtil.dp2px(context, 16f));
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, emailLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, emailLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, nameIcon.getId());
        container.addView(emailIcon, relativeParams);

        // 이메일 입력창 추가
        emailInput = createInput(context, "Hãy nhập email của bạn");
        emailInput.setId(generateViewId());
        emailInput.setGravity(Gravity.CENTER_VERTICAL);
        // The email variation only picks a suitable keyboard. Whether the address is accepted is
        // decided in onEmailChanged.
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailInput.addTextChangedListener(new ValidatingWatcher() {
            @Override
            protected void onTextValidated(String text) {
                onEmailChanged(text);
            }
        });
        // EditText 배치 설정
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 32f));
        relativeParams.addRule(RelativeLayout.RIGHT_OF, emailLabel.getId());
        relativeParams.addRule(RelativeLayout.LEFT_OF, emailIcon.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_TOP, emailLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, emailLabel.getId());
        relativeParams.leftMargin = DensityUtil.dp2px(context, 8f);
        relativeParams.rightMargin = DensityUtil.dp2px(context, 8f);
        container.addView(emailInput, relativeParams);

        // 이메일 입력 오류 텍스트 추가
        emailError = createErrorText(context);
        emailError.setId(generateViewId());
        // 오류 텍스트를 EditText 그룹 컨테이너에 추가
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.BELOW, emailLabel.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, emailInput.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 4f);
        container.addView(emailError, relativeParams);
    }

    /**
     * 이메일 발송하기 (여기서 갭챠 처리, 인증코드 생성 요청까지 진행됨)
     * */
    private void sendEmailCode() {
        // 이메일 전송 API 호출하여 인증코드 전송
        Ut.logBaseI("RealNameView", "发送邮箱验证码");
        // Unlike sendSmsCode, no name check is made, and only the email field gates this path
        // through the button. The indicator shown here is hidden by the load-error, cancel or
        // failure callbacks, or, on the two paths that continue, by the callbacks in
        // sendEmailVerify2.
        FloatingManager.showDefault(getContext());
        // The trimmed email goes to the captcha step. All five results below come back through
        // this listener.
        CaptchaCenter.getInstance().showHWCaptcha(getContext(), emailInput.getText().toString().trim(), "",
                new CaptchaCenter.IHWCaptchaResultListener() {
                    @Override
                    public void onLoadErr(String error) {
                        // 로딩실패
                        FloatingManager.hideDefault(getContext());
                        Ut.toastCenterRoundRectMsg(getContext(), BaseLanguageUtils.getValue("驗證碼加載失敗"));
                        Ut.logBaseE("RealNameView", "onLoadErr:" + error);
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_email_code_failed",
                                "onLoadErr");
                    }

                    @Override
                    public void onNoVerify(String result) {
                        // 휴먼체크 불필요 - code 값 전송
                        Ut.logBaseI("RealNameView", "onNoVerify:" + result);
                        // No human check was needed, so empty ticket, randStr and token are sent
                        // together with the result string.
                        sendEmailVerify2(getContext(), "", "", "", result);
                    }

                    @Override
                    public void onVerifyCancel(String result) {
                        // 인증 취소
                        FloatingManager.hideDefault(getContext());
                        // Cancelling only hides the indicator. There is no toast or event, and the
                        // send button stays enabled.
                        Ut.logBaseI("RealNameView", "onVerifyCancel:" + result);
                    }

                    @Override
                    public void onVerifyFail(String error, String detail, String json) {
                        // 인증 실패
                        FloatingManager.hideDefault(getContext());
                        Ut.toastCenterRoundRectMsg(getContext(), BaseLanguageUtils.getValue("驗證錯誤，請您稍後重試"));
                        Ut.logBaseE("RealNameView", "onVerifyFail:" + error + ",json:" + json);
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_email_code_failed",
                                "onVerifyFail " + error + ",json:" + json);
                    }

                    @Override
                    public void onVerifySuc(String result, String token, String ticket, String randStr, String extra,
                            String extraJson) {
                        // 휴먼 체크 성공 - ticket 값 전송
                        Ut.logBaseI("RealNameView", "onVerifySuc:" + result);
                        // After a passed check, the ticket, randStr and token from the captcha go
                        // with the result. extra and extraJson are not forwarded.
                        sendEmailVerify2(getContext(), ticket, randStr, token, result);
                    }
                });
    }

    /**
     * Shared by both captcha paths that continue. It asks BaseLoginAdapterImpl to send the code
     * with send type REAL_NAME. On success it starts the email countdown, with isSms false. On
     * failure it toasts errorMessage and leaves the button usable.
     */
    private void sendEmailVerify2(Context context, String ticket, String randStr, String token, String result) {
        BaseLoginAdapterImpl.getInstance().sendEmailVerify(context, emailInput.getText().toString().trim(), ticket,
                randStr, token, result, EMailVerify.EmailSendType.REAL_NAME,
                new EMailVerify.ISendEmailCallback() {
                    @Override
                    public void onFailed(String errorMessage) {
                        FloatingManager.hideDefault(context);
                        // 실패시 오류 메시지 표시
                        Ut.toastCenterRoundRectMsg(context, errorMessage);
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_email_code_failed",
                                errorMessage);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        FloatingManager.hideDefault(context);
                        startCountDown(sendEmailButton, false);
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_send_email_code_succ", "");
                    }
                });
    }

    /**
     * Mirrors onPhoneChanged for email: the second branch uses the Ut.isEmail result, and false
     * selects the email timer, so an accepted address enables sendEmailButton unless a countdown
     * is running.
     */
    private void onEmailChanged(String text) {
        String email = text;
        if (Ut.isStringEmpty(email)) {
            updateStatus(emailIcon, emailError, false, "");
            setSendButtonState(sendEmailButton, false, false);
            emailValid = false;
        } else if (!Ut.isEmail(email)) {
            updateStatus(emailIcon, emailError, false, "định dạng lỗi");
            setSendButtonState(sendEmailButton, false, false);
            emailValid = false;
        } else {
            updateStatus(emailIcon, emailError, true, "");
            setSendButtonState(sendEmailButton, false, true);
            emailValid = true;
        }
    }

    // 이메일 인증번호 변경 콜백 처리
    final void onEmailCodeChanged(String text) {
        // Same rule as the SMS code: six ASCII digits, and only the flag, icon and error text
        // change.
        String emailCode = text;
        if (Ut.isStringEmpty(emailCode)) {
            updateStatus(emailCodeIcon, emailCodeError, false, "");
            emailCodeValid = false;
        } else if (!isSixDigits(emailCode)) {
            // 6자리 숫자가 아님
            updateStatus(emailCodeIcon, emailCodeError, false, "định dạng lỗi");
            emailCodeValid = false;
        } else {
            updateStatus(emailCodeIcon, emailCodeError, true, "");
            emailCodeValid = true;
        }
    }

    /**
     * 이메일 인증번호 UI 추가
     * */
    private void addEmailCodeRow(Context context, RelativeLayout container) {
        // 상태 아이콘
        emailCodeIcon = createStatusIcon(context);
        // Built like the SMS row but hung below emailInput. The input's left edge follows
        // emailInput, and its right edge stops at sendEmailButton.
        emailCodeIcon.setId(generateViewId());
        relativeParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 16f),
                DensityUtil.dp2px(context, 16f));
        relativeParams.addRule(RelativeLayout.BELOW, emailInput.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, nameIcon.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 30f);
        container.addView(emailCodeIcon, relativeParams);

        // 인증번호 전송 버튼
        sendEmailButton = createButton(context, "Gửi mã xác minh");
        sendEmailButton.setId(generateViewId());
        // 클릭 이벤트 콜백 등록
        sendEmailButton.setOnClickListener(buttonClickListener);
        relativeParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 100f),
                DensityUtil.dp2px(context, 32f));
        relativeParams.addRule(RelativeLayout.BELOW, emailInput.getId());
        relativeParams.addRule(RelativeLayout.LEFT_OF, emailCodeIcon.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 24f);
        relativeParams.rightMargin = DensityUtil.dp2px(context, 8f);
        container.addView(sendEmailButton, relativeParams);

        // 이메일 인증번호 입력창 추가
        emailCodeInput = createInput(context, "Nhập mã xác minh");
        emailCodeInput.setId(generateViewId());
        emailCodeInput.setGravity(Gravity.CENTER_VERTICAL);
        emailCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        emailCodeInput.addTextChangedListener(new ValidatingWatcher() {
            @Override
            protected void onTextValidated(String text) {
                onEmailCodeChanged(text);
            }
        });
        // EditText 배치 설정
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 32f));
        relativeParams.addRule(RelativeLayout.BELOW, emailInput.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, emailInput.getId());
        relativeParams.addRule(RelativeLayout.LEFT_OF, sendEmailButton.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 24f);
        relativeParams.rightMargin = DensityUtil.dp2px(context, 8f);
        container.addView(emailCodeInput, relativeParams);

        // 오류 텍스트 추가
        emailCodeError = createErrorText(context);
        emailCodeError.setId(generateViewId());
        // 오류 텍스트를 EditText 그룹 컨테이너에 추가
        relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.BELOW, emailCodeInput.getId());
        relativeParams.addRule(RelativeLayout.ALIGN_LEFT, emailCodeInput.getId());
        relativeParams.topMargin = DensityUtil.dp2px(context, 4f);
        container.addView(emailCodeError, relativeParams);
    }

    /**
     * 실명인증 제출 버튼 UI 추가
     * */
    private void addSubmitButton(Context context, RelativeLayout container) {
        // 완료버튼
        submitButton = new Button(context);
        // The submit button is created last because it hangs below emailCodeInput, the bottom view
        // of the form.
        submitButton.setId(generateViewId());
        submitButton.setGravity(Gravity.CENTER);
        // This background is replaced right away by updateSubmitButton below, which sees all flags
        // false and shows the translucent, disabled look.
        submitButton.setBackground(UiUtils.getRadiusDrawable(ColorConfig.sRealNameThemeColor,
                DensityUtil.dp2px(context, 4f)));
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 16f));
        submitButton.setText("Hoàn thành");
        submitButton.setTextColor(Color.parseColor(ColorConfig.sRealNameBtnTextColor));
        submitButton.setOnClickListener(buttonClickListener);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 132f),
                DensityUtil.dp2px(context, 40f));
        buttonParams.addRule(RelativeLayout.BELOW, emailCodeInput.getId());
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Equal 90-unit margins above and below leave room under the form, and give the scroll
        // content extra height at its end.
        buttonParams.setMargins(0, DensityUtil.dp2px(context, 90f), 0, DensityUtil.dp2px(context, 90f));
        container.addView(submitButton, buttonParams);
        // 버튼 배경 상태 초기화
        updateSubmitButton();
    }

    /**
     * Although declared after the constructor, this field initializer runs before the constructor
     * body, so it is already set when initView attaches it to the three buttons.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // isFormValid is checked again here, so a click can only reach submitVerify when all
            // six flags hold at that moment.
            if (view == submitButton) {
                if (isFormValid()) {
                    submitVerify();
                }
            } else if (view == sendSmsButton) {
                sendSmsCode();
            } else if (view == sendEmailButton) {
                sendEmailCode();
            }
        }
    };

    /**
     * 폼 서브밋 처리행위
     * */
    private void submitVerify() {
        // 클릭이벤트 로깅
        Ut.logBaseI("RealNameView", "提交实名认证");
        // The indicator is hidden in both HTTP callbacks. The gender code follows the first
        // checked box, in the order male M, female F, secret S, with N only when no box is
        // checked, a state the box listeners work to avoid.
        FloatingManager.showDefault(getContext());
        // 성별 정보 취득
        String genderParam = maleCheckBox.isChecked() ? "M"
                : (femaleCheckBox.isChecked() ? "F" : (secretCheckBox.isChecked() ? "S" : "N"));
        // 전송용 생년월일: 구분자("-", "/")를 제거한다
        String birthday = birthdateInput.getText().toString().trim().replace("-", "").replace("/", "");
        // POST 요청을 전송하여 모든 양식 입력란 데이터 제출
        RequestParams commonParams = AppInfo.getInstance().getCommonHttpRequestInfo("");
        // The birthdate is sent with every '-' and '/' removed, so '12-34-5678' becomes
        // '12345678'. All other fields are the trimmed text of their inputs.
        HttpRequest request = new HttpRequest.Builder()
                .method(HttpRequest.HttpMethod.POST)
                .url(ApiUrls.sRealNameTravelletVerifyUrl)
                .headers(commonParams.getHeaders())
                .params(commonParams.getParams())
                .addParam("real_name", nameInput.getText().toString().trim())
                .addParam("gender", genderParam)
                .addParam("birthdate", birthday)
                .addParam("mobile_no", phoneInput.getText().toString().trim())
                .addParam("mobile_otp", smsCodeInput.getText().toString().trim())
                .addParam("email", emailInput.getText().toString().trim())
                .addParam("email_verify_code", emailCodeInput.getText().toString().trim())
                .build();
        // Uses the argument-free getInstance, unlike the SMS request, which passes 10.
        HttpHelper.getInstance().execute(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                FloatingManager.hideDefault(getContext());
                ResultParser.parseDecodedObjectResult(response.getBody(), new ResultParser.ResultCallback() {
                    public void handleSuccess(JSONObject data) {
                        try {
                            // A missing rns_status reads as the default value, so it fails the
                            // check below together with any value other than "yes".
                            String rns_status = Ut.getJsonString(data, "rns_status", "");
                            // Only "yes" counts as verified. Any other status keeps the form open
                            // with a retry toast and a failure event that carries the status.
                            if ("yes".equals(rns_status)) {
                                // 실명인증 성공: 콜백 통지
                                Ut.logBaseI("RealNameView", "实名认证成功");
                                Ut.toastCenterRoundRectMsg(getContext(), "Hoàn thành xác minh");
                                FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_verify_succ", "");
                                // On success the listener's onFinish is the only exit. Without a
                                // listener the form stays on screen after the toast.
                                if (RealNameView.this.callback != null) {
                                    RealNameView.this.callback.onFinish();
                                }
                            } else {
                                Ut.logBaseE("RealNameView", "实名认证失败，返回状态：" + rns_status);
                                Ut.toastCenterRoundRectMsg(getContext(), "Lỗi, thử lại!");
                                FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_verify_failed",
                                        "rns_status:" + rns_status);
                            }
                        } catch (Exception e) {
                            // Any exception while reading the result is reported as a generic
                            // retry toast, and the form state does not change.
                            Ut.logBaseException("RealNameView", e);
                            Ut.toastCenterRoundRectMsg(getContext(),
                                    "Lỗi, thử lại!");
                            FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_verify_failed",
                                    "parse error:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String resultMsg, JSONObject data) {
                        Ut.logBaseE("RealNameView", "实名认证失败：" + resultMsg);
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_verify_failed",
                                "resultMsg:" + resultMsg);
                        // code is read from data and defaults to -1. 4003, 4002 and 4001 send the
                        // message to the birthdate, SMS code or email code row and clear that
                        // flag. The submit button then stays disabled until that field changes
                        // again.
                        int resultCode = data.optInt("code", -1);
                        switch (resultCode) {
                            case 4003:
                                // 出生日期相关问题
                                updateStatus(birthdateIcon, birthdateError, false, resultMsg);
                                birthdateValid = false;
                                updateSubmitButton();
                                break;
                            case 4002:
                                // 手机验证码错误
                                updateStatus(smsCodeIcon, smsCodeError, false, resultMsg);
                                smsCodeValid = false;
                                updateSubmitButton();
                                break;
                            case 4001:
                                // 邮箱验证码错误
                                updateStatus(emailCodeIcon, emailCodeError, false, resultMsg);
                                emailCodeValid = false;
                                updateSubmitButton();
                                break;
                            // Any other code shows resultMsg, or a fixed retry text when the
                            // Ut.isStringEmpty check on resultMsg is true.
                            default:
                                // 如果指定了返回信息则展示指定的信息
                                Ut.toastCenterRoundRectMsg(getContext(),
                                        Ut.isStringEmpty(resultMsg) ? "Lỗi, thử lại!" : resultMsg);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException("RealNameView", e);
                        Ut.toastCenterRoundRectMsg(getContext(),
                                "Lỗi, thử lại!");
                        FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_verify_failed",
                                "verify exception:" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // Same forwarding as in sendSmsCode: the data is cast and then handled by
                        // handleSuccess.
                        handleSuccess((JSONObject) data);
                    }
                });

            }

            @Override
            public void onFailure(HttpError error) {
                // A transport failure shows a fixed retry text and leaves every field and flag as
                // it was.
                FloatingManager.hideDefault(getContext());
                Ut.logBaseE("RealNameView", "提交实名认证失败：" + error.getCode() + ", msg:" + error.getMessage());
                Ut.toastCenterRoundRectMsg(getContext(),
                        "Lỗi, thử lại!");
                FNSDKUtils.logFNCustomLogEvent(getContext(), "realname", "rn_verify_failed",
                        "verify error:" + error.getMessage());
            }
        });
    }

    /**
     * 폼 입력 검증 메소드
     * */
    private boolean isFormValid() {
        // Gender has no flag because the checkbox listeners keep one box checked. The six flags
        // are set by the row handlers and cleared by submit failures.
        return nameValid && birthdateValid &&
                phoneValid && smsCodeValid &&
                emailValid && emailCodeValid;
    }

    /**
     * 라벨 UI 생성
     * */
    private FixedWidthLabelTextView createLabel(Context context, String text) {
        // Every row label comes from here with the same setFixedWidth value, text size, black
        // color and bold style. Only the email label adds letter spacing afterwards.
        FixedWidthLabelTextView label = new FixedWidthLabelTextView(context);
        label.setFixedWidth(72);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DensityUtil.dp2px(context, 12f));
        label.setTextColor(Color.BLACK);
        label.setText(text);
        UiUtils.setTextBold(label);
        return label;
    }

    /**
     * 선택박스 생성 메소드
     * */
    private CustomCheckBox createCheckBox(Context context, String text) {
        // The checked and unchecked images are given as a pair, with the image placed left of the
        // text.
        CustomCheckBox checkBox = new CustomCheckBox(context);
        checkBox.setText(text);
        checkBox.setTextColor(Color.parseColor(ColorConfig.sRealNameRegularTextColor));
        checkBox.setImagePosition(CustomCheckBox.ImagePosition.LEFT);
        checkBox.setButtonDrawable(
                BaseResourceUtils.getDrawable("ic_rn_checked.png"),
                BaseResourceUtils.getDrawable("ic_rn_unchecked.png"));
        return checkBox;
    }

    /**
     * 상태 아이콘 작성
     * */
    private ImageView createStatusIcon(Context context) {
        // Each status icon starts with the unsuccessful image, so every row looks not-yet-valid
        // until its handler runs.
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(
                BaseResourceUtils.getDrawable("ic_rn_unsuccessful.png"));
        return icon;
    }

    private TextView createErrorText(Context context) {
        TextView errorText = new TextView(context);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 10f));
        errorText.setTextColor(Color.parseColor(ColorConfig.sRealNameErrorTextColor));
        // INVISIBLE keeps the error line's space until updateStatus first sets it to VISIBLE or
        // GONE.
        errorText.setVisibility(View.INVISIBLE);
        linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.topMargin = DensityUtil.dp2px(context, 4f);
        // The caller adds this view with RelativeLayout params, which replace the LinearLayout
        // params set here.
        errorText.setLayoutParams(linearParams);
        return errorText;
    }

    private Button createButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12f));
        button.setTextColor(Color.parseColor(ColorConfig.sRealNameBtnTextColor));
        // Send buttons start disabled, and their handlers enable them only once the phone or email
        // is accepted.
        setButtonStyle(context, button, false);
        return button;
    }

    /**
     * 상태 아이콘 및 오류 텍스트 업데이트 메소드
     * */
    private void updateStatus(ImageView icon, TextView errorText, boolean isValid, String errorMsg) {
        // icon이 비어 있지 않은 경우 업데이트
        if (icon != null) {
            if (isValid) {
                icon.setImageDrawable(BaseResourceUtils.getDrawable("ic_rn_successful.png"));
            } else {
                icon.setImageDrawable(BaseResourceUtils.getDrawable("ic_rn_unsuccessful.png"));
            }
        }
        if (errorText != null) {
            if (!isValid && !Ut.isStringEmpty(errorMsg)) {
                errorText.setText("*" + errorMsg);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 버튼 상태 처리 메소드
     * */
    private void setSendButtonState(Button button, boolean isSms, boolean isValid) {
        // 카운트다운 중이 아닐 때만 버튼 상태 변경
        if (!isTimerRunning(isSms)) {
            // While a countdown runs the style is left alone, so typing cannot re-enable the
            // button early. onFinish applies the latest phoneValid or emailValid when the timer
            // ends.
            setButtonStyle(getContext(), button, isValid);
        }
    }

    /**
     * 카운트다운 타이머 시작 메소드
     * */
    private void startCountDown(Button button, boolean isSms) {
        // The button is disabled before the timer starts, so it cannot be tapped again while the
        // countdown label is shown.
        setButtonStyle(getContext(), button, false);
        // Counts down 30 seconds in 1-second ticks. Each tick rewrites the button label, and
        // onFinish restores it.
        CountDownTimer timer = new CountDownTimer(30000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 29,999 ms left shows 29 s and the label never
                // shows a fraction.
                long seconds = millisUntilFinished / 1000L;
                button.setText(String.format("Gửi lại (%d s)", seconds));
            }

            @Override
            public void onFinish() {
                button.setText("Gửi mã xác minh");
                if (isSms) {
                    // Clearing the field ends isTimerRunning for SMS, which lets
                    // setSendButtonState change the button again.
                    smsTimer = null;
                    // 전화번호가 유효한 경우에만 수동으로 버튼을 켠다
                    if (phoneValid) {
                        setButtonStyle(getContext(), button, true);
                    }
                } else {
                    emailTimer = null;
                    // 이메일이 유효한 경우에만 수동으로 버튼을 켠다
                    if (emailValid) {
                        setButtonStyle(getContext(), button, true);
                    }
                }
            }
        };

        // The new timer replaces any earlier one for the same channel, and the earlier one is
        // cancelled first so two timers never write to the same button.
        if (isSms) {
            if (smsTimer != null) {
                smsTimer.cancel();
            }
            smsTimer = timer;
        } else {
            if (emailTimer != null) {
                emailTimer.cancel();
            }
            emailTimer = timer;
        }
        timer.start();
    }

    /**
     * 카운트다운 진행 중인지 확인하는 메서드
     * */
    private boolean isTimerRunning(boolean isSms) {
        // A non-null field means a countdown is running, because onFinish and onDetachedFromWindow
        // are the places that set it back to null.
        return isSms ? smsTimer != null : emailTimer != null;
    }

    /**
     * 텍스트 변경 감지기 클래스 정의
     * */
    abstract class ValidatingWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed before validation, and updateSubmitButton runs after the handler
            // so that it reads the flag the handler just set.
            String text = s.toString().trim();
            onTextValidated(text);
            updateSubmitButton();
        }

        /**
         * Each anonymous subclass passes the trimmed text to its row's change handler.
         */
        protected abstract void onTextValidated(String text);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both timers are cancelled and cleared so their ticks stop writing into the buttons once
        // the view is off screen. The floating indicator is hidden in case a request was still in
        // progress.
        super.onDetachedFromWindow();
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
        if (emailTimer != null) {
            emailTimer.cancel();
            emailTimer = null;
        }
        FloatingManager.hideDefault(getContext());
    }
}
