/*
 * Builds a portrait consent dialog: a fixed-size card with an image background, a scrollable
 * notice, two tappable images for the terms and privacy pages, and a button row with disagree then
 * agree. initView creates mRootLayout through createRootLayout, fills a content column, then
 * appends the button bar below it. All tappable views share the inherited mOnClick. The URL
 * getters return the configured WelvarenLocalConfig URLs, or built-in defaults when those are
 * empty.
 */
package com.welvaren.plugin.base.login.protocol.layout;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.login.view.protocol.ui.BaseProtocolView;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.base.plugin.base.utils.UiUtils;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.utils.Ut;

public class PortraitProtocolView extends BaseProtocolView {
    protected TextView protocolText;
    protected LinearLayout buttonBar;
    private LinearLayout contentLayout;

    public PortraitProtocolView(Context context) {
        super(context);
    }

    /**
     * Replaces mRootLayout with a 320 x 350 dp vertical column. The 16/24/16/20 dp padding leaves
     * 288 x 306 dp inside.
     */
    private void createRootLayout(Context context) {
        mRootLayout = new LinearLayout(context);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLayout.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(320), dpToPx(350)));
        mRootLayout.setPadding(dpToPx(16), dpToPx(24), dpToPx(16), dpToPx(20));
    }

    @Override
    protected String getProtocolOneUrl() {
        // Uses the configured agreement URL when Ut.isStringEmpty does not report it empty.
        // Otherwise it decodes the built-in Base64 default, again on each call.
        if (!Ut.isStringEmpty(WelvarenLocalConfig.sUserAgreementUrl))
            return WelvarenLocalConfig.sUserAgreementUrl;
        return Ut.decodeBase64ToString("aHR0cHM6Ly9wcml2YWN5LnNwb3RsaWdodG5sanAuY29tL3Rlcm1zLw==");
    }

    @Override
    protected String getProtocolTwoUrl() {
        // Uses the same rule for the privacy URL.
        if (!Ut.isStringEmpty(WelvarenLocalConfig.sUserPrivacyUrl))
            return WelvarenLocalConfig.sUserPrivacyUrl;
        return Ut.decodeBase64ToString("aHR0cHM6Ly9wcml2YWN5LnNwb3RsaWdodG5sanAuY29tL3ByaXZhY3kv");
    }

    @Override
    protected void initView(Context context) {

        // The root is built before anything else, since every following step configures
        // mRootLayout or adds children to it.
        createRootLayout(context);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLayout.setGravity(Gravity.CENTER);
        // An image background replaces the white rounded shape that the landscape view uses.
        mRootLayout.setBackground(BaseResourceUtils.getDrawable("base_login_bg.png"));

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        // The width wraps the widest child, which is the 190 dp text. The fixed 240 dp height
        // holds 188 + 24 + 24 = 236 dp of children.
        UiUtils.setViewSize(contentLayout, LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 240));

        protocolText = new TextView(context);
        UiUtils.setTextViewFont(context, protocolText, "SawarabiGothic-Regular.ttf");
        String text = "本ゲームをご利用いただくには、\n「利用規約」及び\n「プライバシーポリシー」に\n同意していただく必要があります。\n「利用規約」及び\n「プライバシーポリシー」を\nご確認のうえ、\n「同意する」ボタンを押して、\nゲームをお楽しみください。";
        protocolText.setText(text);
        protocolText.setGravity(Gravity.CENTER);
        // The size is given in pixels derived from 12 dp, so it follows density but not the system
        // font scale.
        protocolText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 12));
        protocolText.setSingleLine(false);
        protocolText.setScrollContainer(true);
        // This lets the notice scroll inside its fixed 190x188 dp box when the text does not fit.
        protocolText.setMovementMethod(ScrollingMovementMethod.getInstance());
        UiUtils.setTextBold(protocolText);

        // Adds 4 extra raw pixels between lines, with a multiplier of 1.
        protocolText.setLineSpacing(4, 1.0f);

        UiUtils.setViewSize(protocolText, DensityUtil.dp2px(context, 190), DensityUtil.dp2px(context, 188));


        mProtocolOne = new ImageView(context);
        // Every tappable view registers the inherited mOnClick, which must distinguish them by
        // view identity.
        mProtocolOne.setOnClickListener(mOnClick);
        ((ImageView) mProtocolOne).setImageDrawable(BaseResourceUtils.getDrawable("base_protocol_terms_portrait.png"));

        UiUtils.setViewSize(mProtocolOne, DensityUtil.dp2px(context, 88), DensityUtil.dp2px(context, 24));

        mProtocolTwo = new ImageView(context);
        mProtocolTwo.setOnClickListener(mOnClick);
        ((ImageView) mProtocolTwo).setImageDrawable(BaseResourceUtils.getDrawable("base_protocol_describe_portrait.png"));

        // The privacy image is 160 dp wide, narrower than the 168 dp landscape version, and also
        // receives a 4 dp extra value.
        UiUtils.setViewSize(mProtocolTwo, DensityUtil.dp2px(context, 160), DensityUtil.dp2px(context, 24), 0, DensityUtil.dp2px(context, 4), 0, 0);

        contentLayout.addView(protocolText);
        contentLayout.addView(mProtocolOne);
        contentLayout.addView(mProtocolTwo);

        mRootLayout.addView(contentLayout);

        //buttonbar
        buttonBar = new LinearLayout(context);
        // LinearLayout defaults to horizontal, so the buttons sit side by side, centred in a
        // full-width bar 48 dp high.
        buttonBar.setGravity(Gravity.CENTER);
        UiUtils.setViewSize(buttonBar, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 48), 0, DensityUtil.dp2px(context, 12), 0, 0);

        mBtnAgree = new IconTextButton(context);
        mBtnAgree.setOnClickListener(mOnClick);
        mBtnAgree.setBackground(BaseResourceUtils.getDrawable("base_protocol_agree_portrait.png"));
        // The agree and disagree buttons get their 8 dp value in mirrored argument slots, one for
        // each side of the pair.
        UiUtils.setViewSize(mBtnAgree, DensityUtil.dp2px(context, 120), DensityUtil.dp2px(context, 32), DensityUtil.dp2px(context, 8), 0, 0, 0);

        mBtnDisAgree = new IconTextButton(context);
        mBtnDisAgree.setOnClickListener(mOnClick);
        mBtnDisAgree.setBackground(BaseResourceUtils.getDrawable("base_protocol_disAgree_portrait.png"));
        UiUtils.setViewSize(mBtnDisAgree, DensityUtil.dp2px(context, 120), DensityUtil.dp2px(context, 32), 0, 0, DensityUtil.dp2px(context, 8), 0);

        // Adding disagree first puts it on the left and agree on the right.
        buttonBar.addView(mBtnDisAgree);
        buttonBar.addView(mBtnAgree);

        mRootLayout.addView(buttonBar);

    }
}
