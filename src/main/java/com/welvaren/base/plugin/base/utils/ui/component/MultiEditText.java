/*
 * Builds a rounded, bordered input field from a RelativeLayout. A single-line EditText sits on the
 * left, followed by a right-to-left chain of optional controls: drop-down arrow, password toggle,
 * clear button and clickable trailing text; an optional view can also sit at the far left. setType
 * picks a mode by setting the text transformation, the cleanable and drop-down flags, and the
 * visibility of the toggle and trailing text, then recomputes the clear and arrow icons. A
 * PopupWindow holding a ListView shows a MultiAdapter's rows under the field, and
 * notifyDataSetChanged sizes it from the adapter's list size. The text watcher, the dismiss
 * listener and the click listeners all call the same visibility rules, so the flags must be set
 * before those updates run.
 */
package com.welvaren.base.plugin.base.utils.ui.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.utils.Ut;
import com.welvaren.utils.annotation.KeepNotProguard;

import java.util.List;

/**
 * 定义一个可以配置类型的输入框
 * 1、位于输入框右侧的文本
 * 2、位于输入框左侧的辅助View
 * 3、用于清除文本内容的展开View（只在可删除文本类型中可用）
 * 4、用于展开下拉框的展开View（只在可展开文本类型中可用）
 * 5、用于改变密码可见性的View（只在密码类型中可用）
 */
@KeepNotProguard
public class MultiEditText extends RelativeLayout {

    /**
     * Fixed view IDs used only as anchors for RelativeLayout rules inside this layout; each
     * LEFT_OF or RIGHT_OF rule refers to one of them.
     */
    private static final int ID_EXPAND_VIEW_CONTAINER = 10000;
    private static final int ID_DROP_DOWN_VIEW = 10001;
    private static final int ID_PASSWORD_VIEW = 10002;
    private static final int ID_CLEAN_VIEW = 10003;
    private static final int ID_EXPAND_TEXT_VIEW = 10004;
    private static final int ID_LEFT_EXPAND_VIEW = 10005;

    private EditText mEditText;
    private MultiStateImageView mDropIconView, mPasswordToggleView;
    private TextView mExpandTextView;
    private ImageView mCleanIconView;

    /**
     * Raw type. It holds whichever MultiAdapter the adapter setters last accepted, and its mList
     * is read directly to size the popup and decide the arrow's visibility.
     */
    private MultiAdapter mAdapter;
    private PopupWindow mPopupWindow;
    private ListView mDropDownListView;

    /**
     * Set only by setType. The text watcher, the arrow's click listener and the popup's dismiss
     * listener read it to decide whether the clear button may show.
     */
    private boolean mCleanable = false;
    /**
     * Set only by setType. The arrow can appear only while this is true, and the two-argument
     * adapter setter ignores new adapters while it is false.
     */
    private boolean mDropDownable = false;
    /**
     * The most rows the popup shows before scrolling. Once the list reaches this size, the popup
     * height is computed for exactly this many rows.
     */
    private int mDropDownVisibleLineCount = 3;
    private OnDropClickListener mOnDropClickListener;
    private OnPasswordVisibilityChangeListener mOnPasswordVisibilityChangeListener;

    /**
     * Scratch LayoutParams reused by each layout step; it holds no lasting state.
     */
    private LayoutParams mLayoutParams;

    public MultiEditText(Context context) {
        super(context);
        this.setBackground(UiUtils.getRadiusDrawableWithStroke("#FFFFFFFF", "#FFE9E9E9",
                DensityUtil.dp2px(context, 1.0F), DensityUtil.dp2px(context, 8.0F)));

        // All right-side controls are created before the EditText, the popup and setType use them.
        // mTextWatcher is already assigned because field initializers run before this constructor
        // body.
        initExpandLayout(context);
        initEditTextLayout(context);
        initPopup(context);

        // 设置默认展示类型
        setType(EditTextType.TYPE_NORMAL);
    }

    /**
     * Builds each of the first lineCount rows through the adapter, measures it at its natural size
     * and sums the heights, then adds lineCount + 1 dividers. For example, three 40px rows with a
     * 1px divider give 120 + 4 = 124px. Returns WRAP_CONTENT when the list, the adapter or an
     * Activity context is missing. The callers in this class pass at most the list size.
     */
    private int getListViewHeight(int lineCount) {
        if (mDropDownListView == null || mAdapter == null || !(getContext() instanceof Activity)) {
            return LayoutParams.WRAP_CONTENT;
        }

        int listHeight = 0;
        for (int i = 0; i < lineCount; i++) {
            View listItem = mAdapter.getView(i, null, mDropDownListView);
            // measure(0, 0) passes MeasureSpec UNSPECIFIED for both axes, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            listHeight += listItem.getMeasuredHeight();
        }
        return listHeight + mDropDownListView.getDividerHeight() * (lineCount + 1);
    }

    private void initEditTextLayout(Context context) {
        mEditText = new EditText(context);
        mEditText.setBackground(null);
        mEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mEditText.setPadding(0, 0, 0, 0);
        // The size is set in pixels converted from 12dp, so it does not follow the user's
        // font-scale setting.
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12.0F));
        mEditText.setTextColor(Color.parseColor("#FF333333"));
        mEditText.setHintTextColor(Color.parseColor("#FF888888"));
        mEditText.setSingleLine();
        // Added before any watcher passed to addTextChangedListener, so the clear button updates
        // first on each edit.
        mEditText.addTextChangedListener(mTextWatcher);
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from covering the screen with a full-screen
        // extract editor, for example in landscape.
        mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(ALIGN_PARENT_LEFT);
        // The field spans from the parent's left edge (or the left expand view) to the trailing
        // text, which ends the control chain. When a view in the chain is GONE, RelativeLayout
        // follows that view's own LEFT_OF rule to the next visible one, so hidden controls leave
        // no gap.
        mLayoutParams.addRule(LEFT_OF, ID_EXPAND_TEXT_VIEW);
        mLayoutParams.addRule(CENTER_VERTICAL);
        mLayoutParams.leftMargin = DensityUtil.dp2px(context, 12.0F);
        mLayoutParams.rightMargin = DensityUtil.dp2px(context, 12.0F);
        addView(mEditText, mLayoutParams);
    }

    private void initExpandLayout(Context context) {
        // This zero-width view pinned to the right edge anchors the chain. The arrow sits left of
        // it, the toggle left of the arrow, the clear button left of the toggle, and the trailing
        // text left of the clear button.
        View expandContainer = new View(context);
        expandContainer.setId(ID_EXPAND_VIEW_CONTAINER);
        mLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        mLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        addView(expandContainer, mLayoutParams);

        mDropIconView = new MultiStateImageView(context);
        mDropIconView.setId(ID_DROP_DOWN_VIEW);
        // Listener paired with the arrow's normal (down) drawable. It notifies the caller, opens
        // the popup and hides the clear button while the list is open; the popup's dismiss
        // listener restores the button.
        mDropIconView.setNormalDrawable(BaseResourceUtils.getDrawable("btn_down.png"),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnDropClickListener != null) {
                            mOnDropClickListener.onDropDown();
                        }

                        // 展开输入框下方的列表框
                        showPopup();

                        // 展开列表框之后就不需要展示可清除输入框文字的×
                        if (mCleanable) {
                            mCleanIconView.setVisibility(View.GONE);
                        }
                    }
                });
        // Listener paired with the changed (up) drawable; it closes the popup, and the dismiss
        // listener then resets the arrow to its normal state.
        mDropIconView.setChangedDrawable(BaseResourceUtils.getDrawable("btn_up.png"),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnDropClickListener != null) {
                            mOnDropClickListener.onDropUp();
                        }

                        // 关闭下拉列表框
                        hidePopup();
                    }
                });
        mLayoutParams = new LayoutParams(DensityUtil.dp2px(context, 16.0F), DensityUtil.dp2px(context, 16.0F));
        mLayoutParams.addRule(LEFT_OF, ID_EXPAND_VIEW_CONTAINER);
        mLayoutParams.addRule(CENTER_VERTICAL);
        mLayoutParams.rightMargin = DensityUtil.dp2px(context, 12.0F);
        addView(mDropIconView, mLayoutParams);
        // Stays hidden until a drop-down mode and a non-empty adapter allow it.
        mDropIconView.setVisibility(View.GONE);

        mPasswordToggleView = new MultiStateImageView(context);
        mPasswordToggleView.setId(ID_PASSWORD_VIEW);
        // The normal drawable's listener reveals the text: HideReturnsTransformationMethod shows
        // characters as typed and only replaces carriage returns. The changed drawable's listener
        // masks the text again. In both cases the caller's listener is told after the change.
        mPasswordToggleView.setNormalDrawable(
                BaseResourceUtils.getDrawable("btn_hide.png"),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mEditText != null) {
                            mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }

                        if (mOnPasswordVisibilityChangeListener != null) {
                            mOnPasswordVisibilityChangeListener.onPasswordVisible();
                        }
                    }
                });
        mPasswordToggleView.setChangedDrawable(
                BaseResourceUtils.getDrawable("btn_show.png"),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mEditText != null) {
                            mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }

                        if (mOnPasswordVisibilityChangeListener != null) {
                            mOnPasswordVisibilityChangeListener.onPasswordHidden();
                        }

                    }
                });
        mLayoutParams = new LayoutParams(DensityUtil.dp2px(context, 16.0F), DensityUtil.dp2px(context, 16.0F));
        mLayoutParams.addRule(LEFT_OF, ID_DROP_DOWN_VIEW);
        mLayoutParams.addRule(CENTER_VERTICAL);
        mLayoutParams.rightMargin = DensityUtil.dp2px(context, 12.0F);
        // Its visibility is decided by setType alone; the constructor's setType(TYPE_NORMAL) hides
        // it.
        addView(mPasswordToggleView, mLayoutParams);

        mCleanIconView = new MultiStateImageView(context);
        mCleanIconView.setId(ID_CLEAN_VIEW);
        mCleanIconView.setImageDrawable(BaseResourceUtils.getDrawable("btn_clean.png"));
        // The default action clears the field. The resulting text change runs mTextWatcher, which
        // hides the button again. setCleanBtnClickListener replaces this listener.
        mCleanIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");// 清空输入框
            }
        });
        mLayoutParams = new LayoutParams(DensityUtil.dp2px(context, 16.0F), DensityUtil.dp2px(context, 16.0F));
        mLayoutParams.addRule(LEFT_OF, ID_PASSWORD_VIEW);
        mLayoutParams.addRule(CENTER_VERTICAL);
        mLayoutParams.rightMargin = DensityUtil.dp2px(context, 12.0F);
        addView(mCleanIconView, mLayoutParams);
        mCleanIconView.setVisibility(View.GONE);

        // The trailing text is visible only in TYPE_NORMAL_TEXT; setExpandText attaches its click
        // listener.
        mExpandTextView = new TextView(context);
        mExpandTextView.setId(ID_EXPAND_TEXT_VIEW);
        mExpandTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12.0F));
        mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(LEFT_OF, ID_CLEAN_VIEW);
        mLayoutParams.addRule(CENTER_VERTICAL);
        mLayoutParams.rightMargin = DensityUtil.dp2px(context, 12.0F);
        addView(mExpandTextView, mLayoutParams);
    }

    /**
     * Because the popup is focusable and outside-touchable, a touch outside it or the back key
     * closes it.
     */
    private void initPopup(Context context) {
        mDropDownListView = new ListView(context);
        mDropDownListView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        mPopupWindow = new PopupWindow(mDropDownListView);
        mPopupWindow.setBackgroundDrawable(UiUtils.getRadiusDrawableWithStroke("#FFFFFFFF", "#FFE9E9E9",
                DensityUtil.dp2px(context, 1.0F), DensityUtil.dp2px(context, 8.0F)));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Every way of closing a showing popup ends here: the arrow, hidePopup, an outside touch,
        // or notifyDataSetChanged on an empty list. The arrow state and the clear button are
        // therefore restored in one place.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 将图标置换为标准状态
                if (mDropIconView != null) {
                    mDropIconView.changeState(MultiStateImageView.State.STATE_NORMAL);
                }

                // 取消展开时设置为不可见的清除输入框文字的按钮
                if (mCleanable && !Ut.isStringEmpty(mEditText.getText().toString())) {
                    mCleanIconView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The popup takes this field's current width. Its rows and height are refreshed first, and it
     * opens 2dp below the field.
     */
    private void showPopup() {
        if (mPopupWindow != null) {
            mPopupWindow.setWidth(getWidth());

            notifyDataSetChanged();// 展示前先刷新数据和弹窗高度

            mPopupWindow.showAsDropDown(this, 0, DensityUtil.dp2px(getContext(), 2.0F));
        }
    }

    /**
     * 设置输入框最左侧的视图
     */
    public void addLeftExpandView(View leftExpandView, int width, int height) {
        if (leftExpandView != null) {
            // Overwrites the view's own ID so the EditText's RIGHT_OF rule can point at it.
            leftExpandView.setId(ID_LEFT_EXPAND_VIEW);

            mLayoutParams = new LayoutParams(width, height);
            mLayoutParams.addRule(ALIGN_PARENT_LEFT);
            mLayoutParams.addRule(ALIGN_PARENT_TOP);
            mLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
            mLayoutParams.leftMargin = DensityUtil.dp2px(getContext(), 12.0F);
            addView(leftExpandView, mLayoutParams);

            // The EditText's existing params are edited in place, moving it from the parent's left
            // edge to the right of the new view. Its 12dp left margin stays and becomes the gap
            // between the two views.
            mLayoutParams = (LayoutParams) mEditText.getLayoutParams();
            mLayoutParams.removeRule(ALIGN_PARENT_LEFT);
            mLayoutParams.addRule(RIGHT_OF, ID_LEFT_EXPAND_VIEW);
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        if (mEditText != null) {
            mEditText.addTextChangedListener(watcher);
        }
    }

    /**
     * Returns the current text as a String; the empty-string fallback applies only if the EditText
     * does not exist.
     */
    public String getText() {
        if (mEditText != null) {
            return mEditText.getText().toString();
        }
        return "";
    }

    public void hidePopup() {
        // Only dismisses a showing popup, so the dismiss listener does not run when the popup is
        // already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Refreshes the adapter's rows, then sizes or closes the popup according to the list size.
     * showPopup calls it before every show, and callers should call it after changing the list.
     */
    public void notifyDataSetChanged() {
        // 当下拉框的项目小于等于零时，则不展示下拉框展开按钮
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();

            // Three cases, taking the default of 3 visible rows. With 5 items the height is fixed
            // to 3 measured rows and the rest scroll. With 0 items the arrow is hidden and the
            // popup closed. With 2 items a showing popup is sized to 2 measured rows; otherwise
            // the height is set to WRAP_CONTENT for the next show.
            if (mAdapter.mList.size() >= mDropDownVisibleLineCount) {
                updateDropIconVisibility();
                if (mPopupWindow.isShowing()) {
                    // PopupWindow.update resizes a popup that is already showing; setHeight only
                    // affects the next showAsDropDown.
                    mPopupWindow.update(getWidth(), getListViewHeight(mDropDownVisibleLineCount));
                } else {
                    mPopupWindow.setHeight(getListViewHeight(mDropDownVisibleLineCount));
                }
            } else if (mAdapter.mList.size() == 0) {
                mDropIconView.setVisibility(View.GONE);
                mPopupWindow.dismiss();
            } else {
                updateDropIconVisibility();
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.update(getWidth(), getListViewHeight(mAdapter.mList.size()));
                } else {
                    mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * 设置清除文本的按钮的点击事件
     */
    public void setCleanBtnClickListener(OnClickListener l) {
        if (mCleanIconView != null) {
            mCleanIconView.setOnClickListener(l);
        }
    }

    /**
     * 设置清除文本按钮的Drawable
     *
     * @param drawable 清除文本按钮的Drawable
     */
    public void setClearBtnDrawable(Drawable drawable) {
        if (mCleanIconView != null) {
            mCleanIconView.setImageDrawable(drawable);
        }
    }

    /**
     * 设置下拉列表，下拉框默认可展示3条记录
     */
    public <T> void setDropDownBoxListAdapter(MultiAdapter<T> adapter) {
        if (mDropDownListView != null && adapter != null) {
            mAdapter = adapter;
            mDropDownListView.setAdapter(mAdapter);

            // 更新下拉视图可见性，当类型是可下拉类型，则展示，否则隐藏
            updateDropIconVisibility();
        }
    }

    /**
     * The row count is stored first, so it applies even when the adapter is rejected. Outside a
     * drop-down mode the new adapter is ignored and the previous one stays. Here the arrow's
     * visibility follows only whether the list is empty.
     */
    public <T> void setDropDownBoxListAdapter(MultiAdapter<T> adapter, int visibleLineCount) {
        mDropDownVisibleLineCount = visibleLineCount;

        // 如果表示展示类型当前是不可下拉的，那么不进行数据源更新操作
        if (!mDropDownable) {
            return;
        }

        if (mDropDownListView != null && adapter != null) {
            mAdapter = adapter;
            mDropDownListView.setAdapter(mAdapter);
             if (mAdapter != null) {
                 if (mAdapter.mList.isEmpty()) {
                     mDropIconView.setVisibility(GONE);
                 } else {
                     mDropIconView.setVisibility(VISIBLE);
                 }
             }
        }
    }

    public void setEditable(boolean editable) {
        if (mEditText != null) {
            mEditText.setEnabled(editable);
        }
    }

    /**
     * 设置展开按钮文本到一个TextView中
     */
    public void setExpandText(String text) {
        if (mExpandTextView != null) {
            mExpandTextView.setText(text);
        }
    }

    public void setExpandText(String text, OnClickListener clickListener) {
        if (mExpandTextView != null) {
            mExpandTextView.setText(text);
            mExpandTextView.setOnClickListener(clickListener);
        }
    }

    public void setExpandTextColor(@ColorInt int color) {
        if (mExpandTextView != null) {
            mExpandTextView.setTextColor(color);
        }
    }

    public void setHint(String hint) {
        if (mEditText != null) {
            mEditText.setHint(hint);
        }
    }

    public void setHintTextColor(@ColorInt int color) {
        if (mEditText != null) {
            mEditText.setHintTextColor(color);
        }
    }

    public void setOnDropClickListener(OnDropClickListener onDropClickListener) {
        mOnDropClickListener = onDropClickListener;
    }

    /**
     * 设置输入结束按钮监听事件
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        if (mEditText != null) {
            mEditText.setOnEditorActionListener(onEditorActionListener);
        }
    }

    public void setOnPasswordVisibilityChangeListener(OnPasswordVisibilityChangeListener listener) {
        mOnPasswordVisibilityChangeListener = listener;
    }

    /**
     * 设置切换密码可见性按钮的Drawable
     * @param hideDrawable 隐藏密码的图片
     * @param showDrawable 展示密码的图片
     */
    public void setShowAndHidePasswordBtnDrawable(Drawable hideDrawable, Drawable showDrawable) {
        if (mPasswordToggleView != null) {
            mPasswordToggleView.setNormalDrawable(hideDrawable);
            mPasswordToggleView.setChangedDrawable(showDrawable);
        }
    }

    public void setText(String text) {
        if (mEditText != null) {
            mEditText.setText(text);
        }
    }

    public void setTextColor(@ColorInt int color) {
        if (mEditText != null) {
            mEditText.setTextColor(color);
        }
    }

    /**
     * Each branch sets all four pieces of mode state, so a new type fully replaces the previous
     * one. Null matches no branch; the state then stays as it was, and only the two visibility
     * updates run. The password toggle shows only in the two CHANGEABLE types, and the trailing
     * text only in TYPE_NORMAL_TEXT.
     */
    public void setType(EditTextType type) {
        if (type == EditTextType.TYPE_NORMAL) {
            // 普通输入框，右侧没有按钮
            mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPasswordToggleView.setVisibility(View.GONE);
            mExpandTextView.setVisibility(View.GONE);
            mCleanable = false;
            mDropDownable = false;
        } else if (type == EditTextType.TYPE_NORMAL_CLEANABLE) {
            // 最右侧是可清除输入框文本的按钮
            mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPasswordToggleView.setVisibility(View.GONE);
            mExpandTextView.setVisibility(View.GONE);
            mCleanable = true;
            mDropDownable = false;
        } else if (type == EditTextType.TYPE_NORMAL_DROP) {
            // 最右侧是可展开下拉框的按钮
            mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPasswordToggleView.setVisibility(View.GONE);
            mExpandTextView.setVisibility(View.GONE);
            mCleanable = false;
            mDropDownable = true;
        } else if (type == EditTextType.TYPE_NORMAL_DROP_CLEANABLE) {
            // 最右侧是可展开下拉框的按钮和可清除输入框文本的按钮
            mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPasswordToggleView.setVisibility(View.GONE);
            mExpandTextView.setVisibility(View.GONE);
            mCleanable = true;
            mDropDownable = true;
        } else if (type == EditTextType.TYPE_NORMAL_TEXT) {
            // 最右侧是一个可单击文本
            mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPasswordToggleView.setVisibility(View.GONE);
            mExpandTextView.setVisibility(View.VISIBLE);
            mCleanable = false;
            mDropDownable = false;
        } else if (type == EditTextType.TYPE_PASSWORD) {
            // 密码输入框，输入内容以密码形式展示
            mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPasswordToggleView.setVisibility(View.GONE);
            mExpandTextView.setVisibility(View.GONE);
            mCleanable = false;
            mDropDownable = false;
        } else if (type == EditTextType.TYPE_PASSWORD_CHANGEABLE) {
            // 可切换和隐藏密码
            mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPasswordToggleView.setVisibility(View.VISIBLE);
            mExpandTextView.setVisibility(View.GONE);
            mCleanable = false;
            mDropDownable = false;
        } else if (type == EditTextType.TYPE_PASSWORD_CLEAN_CHANGEABLE) {
            // 可切换和隐藏密码,并且当输入文字的时候可以清除输入框中的文字
            mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPasswordToggleView.setVisibility(View.VISIBLE);
            mExpandTextView.setVisibility(View.GONE);
            mCleanable = true;
            mDropDownable = false;
        }

        // These run after the flags are set because both read them.
        updateCleanIconVisibility();
        updateDropIconVisibility();
    }

    /**
     * 设置展开和收起下拉列表按钮的Drawable
     */
    public void setUpAndDownBtnDrawable(Drawable upDrawable, Drawable downDrawable) {
        if (mDropIconView != null) {
            mDropIconView.setNormalDrawable(downDrawable);
            mDropIconView.setChangedDrawable(upDrawable);
        }
    }

    /**
     * 输入内容变化时更新清除按钮的可见性
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateCleanIconVisibility();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Hides the icon when not cleanable.
     */
    public void updateCleanIconVisibility() {
        if (mCleanable) {
            if (!Ut.isStringEmpty(mEditText.getText().toString())) {
                mCleanIconView.setVisibility(View.VISIBLE);
            } else {
                mCleanIconView.setVisibility(View.GONE);
            }
        } else {
            mCleanIconView.setVisibility(View.GONE);
        }
    }

    public void updateDropIconVisibility() {
        // The arrow shows only when an adapter is set, the mode is a drop-down mode, and the
        // adapter's list is non-null and non-empty.
        if (mAdapter != null && mDropDownable) {
            if (mAdapter.mList != null && !mAdapter.mList.isEmpty()) {
                mDropIconView.setVisibility(View.VISIBLE);
            } else {
                mDropIconView.setVisibility(View.GONE);
            }
        } else {
            mDropIconView.setVisibility(View.GONE);
        }
    }

    /**
     * EditText类型枚举类
     */
    public enum EditTextType {
        /**
         * 普通输入框
         */
        TYPE_NORMAL,
        /**
         * 普通输入框，右侧有一个清除按钮，当且仅当输入框有内容时展示
         */
        TYPE_NORMAL_CLEANABLE,
        /**
         * 普通输入框，右侧有一个可点击的view，用于展开下拉列表
         */
        TYPE_NORMAL_DROP,
        /**
         * 普通输入框，右侧有两个可点击的view，一侧用于展开下拉列表，一侧用于输入有文字清除输入框文字
         */
        TYPE_NORMAL_DROP_CLEANABLE,
        /**
         * 普通输入框，右侧是一个可单击的视图，用于单击之后执行一些回调操作
         */
        TYPE_NORMAL_TEXT,
        /**
         * 密码输入框
         */
        TYPE_PASSWORD,
        /**
         * 密码输入框 可以切换是否显示密码
         */
        TYPE_PASSWORD_CHANGEABLE,
        /**
         * 密码输入框，可以切换是否显示密码，同时有可清除输入框文字的view
         */
        TYPE_PASSWORD_CLEAN_CHANGEABLE
    }

    /**
     * onDropDown runs before the popup opens, and onDropUp before the arrow closes it. Closing by
     * an outside touch or hidePopup calls neither.
     */
    public interface OnDropClickListener {
        void onDropDown();
        void onDropUp();
    }

    /**
     * Called only from the toggle's click listeners, after the EditText's transformation has
     * changed; setType does not call them.
     */
    public interface OnPasswordVisibilityChangeListener {
        void onPasswordHidden();
        void onPasswordVisible();
    }

    /**
     * 下拉列表使用的Adapter基类
     */
    public static abstract class MultiAdapter<T> extends BaseAdapter {
        protected List<T> mList;

        public MultiAdapter(List<T> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return (mList != null) ? mList.size():0;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as item IDs.
            return position;
        }
    }

}
