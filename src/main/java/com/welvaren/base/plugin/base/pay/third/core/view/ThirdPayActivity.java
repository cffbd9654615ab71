/*
 * Builds the pay screen in code and runs a pay from it. onCreate lays out a title bar, an area
 * strip and a scrolling channel list inside a root FrameLayout that PayView layers over. showAreas
 * then fills the strip and the list from PayDataManager. Picking an area reselects it and redraws
 * both, and a channel with children drills down into them. A leaf channel goes to pay(), which
 * either asks for card details or converts the price and hands the flow this activity, the PayView
 * and the trade. The trade read in onCreate is used by every later step, and both the X button and
 * back end in PayView.close.
 */
package com.welvaren.base.plugin.base.pay.third.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseLanguageUtils;
import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.pay.third.ThirdPayManager;
import com.welvaren.base.plugin.base.pay.third.core.PayDataManager;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.card.BaseCardPayHandler;
import com.welvaren.base.plugin.base.pay.third.core.channel.base.online.BasePayHandler;
import com.welvaren.base.plugin.base.pay.third.core.channel.flow.BasePayFlow;
import com.welvaren.base.plugin.base.pay.third.core.image.cache.BitmapMemoryCache;
import com.welvaren.base.plugin.base.pay.third.core.image.cache.ImageCacheLoader;
import com.welvaren.base.plugin.base.pay.third.core.price.PriceDataLoader;
import com.welvaren.base.plugin.base.pay.third.core.product.PayProduct;
import com.welvaren.base.plugin.base.pay.third.core.product.ProductInfo;
import com.welvaren.base.plugin.base.pay.third.core.session.order.SessionPayFlow;
import com.welvaren.base.plugin.base.pay.third.core.view.activity.PayActivityRef;
import com.welvaren.base.plugin.base.proxy.ActivityProxy;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.business.report.dcs.CzDataInfo;

import java.util.List;

/**
 * The third-party pay screen in the SDK activity: the areas, the current area's channels, and the
 * PayView layers a channel shows while it pays.
 */
public class ThirdPayActivity extends ActivityProxy implements PayActivityRef {

    private WelvarenTradeInfo tradeInfo;
    private PayView payView;
    private LinearLayout areaBar;
    private LinearLayout channelList;
    /** The channel icons, through the pay's image cache. */
    private final ImageCacheLoader iconLoader = new ImageCacheLoader(new BitmapMemoryCache());

    public ThirdPayActivity(Activity activity) {
        super(activity);
    }

    /**
     * Fulfils PayActivityRef with the proxy's activity; channels receive this object as
     * ThirdPayActivity.this.
     */
    @Override
    public Activity getActivity() {
        return super.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without a trade there is nothing to price or pay, so the screen closes before any view
        // is built.
        tradeInfo = ThirdPayManager.getTradeInfo();
        if (tradeInfo == null) {
            getActivity().finish();
            return;
        }
        Activity activity = getActivity();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(activity);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(0xFF383838);
        TextView title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        // A null product name shows as blank between the label and the money, which is printed
        // exactly as tradeInfo holds it.
        title.setText(BaseLanguageUtils.getValue("儲值") + "  " + (tradeInfo.productName == null ? "" : tradeInfo.productName) + "  " + tradeInfo.money);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(activity);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        titleBar.addView(close);
        content.addView(titleBar);

        HorizontalScrollView areaScroll = new HorizontalScrollView(activity);
        areaBar = new LinearLayout(activity);
        areaScroll.addView(areaBar);
        content.addView(areaScroll);

        ScrollView channelScroll = new ScrollView(activity);
        channelList = new LinearLayout(activity);
        channelList.setOrientation(LinearLayout.VERTICAL);
        channelScroll.addView(channelList);
        // Height 0 with weight 1 gives the channel list all the height left under the title bar
        // and the area strip.
        content.addView(channelScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        FrameLayout root = new FrameLayout(activity);
        // The content view is the root's first child; PayView inserts pages just above it and
        // keeps it on clear().
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        payView = new PayView(activity, root, content);
        showAreas();
    }

    private void showAreas() {
        areaBar.removeAllViews();
        final List<PayProduct> areas = PayDataManager.getInstance().getAreaList();
        for (int i = 0; i < areas.size(); i++) {
            final int index = i;
            Button button = new Button(getActivity());
            button.setText(areas.get(i).getDisplayName());
            // Selection is by object identity with the current area, so only that same PayProduct
            // instance is highlighted.
            button.setSelected(areas.get(i) == PayDataManager.getInstance().getCurrentArea());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection and the index are both updated before showAreas redraws,
                    // because the redraw reads the current area and the channel list back from
                    // PayDataManager.
                    PayDataManager.getInstance().selectArea(getActivity(), index);
                    PayDataManager.getInstance().setAreaIndex(index);
                    showAreas();
                }
            });
            areaBar.addView(button);
        }
        // Every area change rebuilds the channel list at its top level, so any drill-down into
        // child channels is left behind.
        showChannels(PayDataManager.getInstance().getChannels(false, tradeInfo.money));
    }

    private void showChannels(List<ProductInfo> channels) {
        channelList.removeAllViews();
        for (final ProductInfo channel : channels) {
            Button button = new Button(getActivity());
            button.setText(channel.getName());
            // A parent stays enabled while it has a children list, even when it is not available.
            // An empty children list also enables it, and a click then goes to pay(), because the
            // drill-down needs a non-empty list.
            button.setEnabled(channel.isAvailable() || channel.getChildren() != null);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (channel.getChildren() != null && !channel.getChildren().isEmpty()) {
                        PayDataManager.getInstance().setChannelLevel1(channel.getName());
                        showChannels(channel.getChildren());
                    } else {
                        pay(channel);
                    }
                }
            });
            LinearLayout row = new LinearLayout(getActivity());
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(getActivity());
            icon.setTag(channel.getIconUrl());
            if (Ut.isStringEmpty(channel.getIconUrl())) {
                icon.setImageDrawable(BaseResourceUtils.getDrawable("pay_logo_default_channel.png"));
            } else {
                iconLoader.loadImage(getActivity(), icon, channel.getIconUrl(), BaseResourceUtils.getDrawable("pay_logo_default_channel.png"));
            }
            // A square of 32dp, e.g. 96px at density 3.
            int size = (int) (32 * getActivity().getResources().getDisplayMetrics().density);
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            channelList.addView(row);
        }
    }

    /**
     * Converts the trade's amount into the area's currency, then starts the channel with it.
     */
    private void pay(final ProductInfo product) {
        // A product with no channel gets only a message: no report, no flow and no loading layer.
        if (product.getChannel() == null) {
            Ut.toastMsg(getActivity(), BaseLanguageUtils.getValue("暫無可用的支付方式"));
            return;
        }
        ReportManager.getInstance().ydCzEventLog(getActivity(), "event_t_cz_channel", ReportManager.getKV("channel", product.getName()));
        CzDataInfo.getInstance().setPayType(product.getCode());
        // Each call, retries included, logs the channel event again and builds a new flow.
        final BasePayFlow flow = product.getChannel().newFlow();
        // Card handlers skip the price step and the loading layer, and ask for a card number and
        // password first.
        if (flow instanceof BaseCardPayHandler) {
            askCard((BaseCardPayHandler) flow, product);
            return;
        }
        payView.showLoading(this);
        PriceDataLoader.loadExchangedPrices(tradeInfo.money, "", new PriceDataLoader.PriceCallback() {
            @Override
            public void onPricesLoaded(String price, String promoPrice, String amount, String promoAmount) {
                // Loading is hidden before dispatch; a flow that is neither a BasePayHandler nor a
                // SessionPayFlow starts nothing, and the channel list stays showing.
                payView.hideLoading();
                if (flow instanceof BasePayHandler) {
                    ((BasePayHandler) flow).startPay(getActivity(), ThirdPayActivity.this, payView, tradeInfo, amount, product, "");
                } else if (flow instanceof SessionPayFlow) {
                    ((SessionPayFlow) flow).startSessionPay(getActivity(), ThirdPayActivity.this, payView, tradeInfo, amount, product, "");
                }
            }

            @Override
            public void onError(String errorMsg) {
                // The retry box reruns the whole pay(), so the spinner shows again and the prices
                // are fetched anew.
                payView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pay(product);
                    }
                });
            }
        });
    }

    private void askCard(final BaseCardPayHandler flow, final ProductInfo product) {
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText number = new EditText(getActivity());
        number.setHint(BaseLanguageUtils.getValue("請輸入卡號"));
        form.addView(number);
        final EditText password = new EditText(getActivity());
        password.setHint(BaseLanguageUtils.getValue("請輸入儲值卡密碼"));
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(password);
        new AlertDialog.Builder(getActivity())
                .setTitle(product.getName())
                .setView(form)
                .setPositiveButton(BaseLanguageUtils.getValue("確定"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both fields are trimmed before they reach the card handler; the dialog
                        // closes on this tap, as AlertDialog buttons do by default.
                        flow.startCardPay(getActivity(), ThirdPayActivity.this, payView,
                                number.getText().toString().trim(), password.getText().toString().trim(), tradeInfo, product);
                    }
                })
                .show();
    }

    private void cancel() {
        // The cancel is reported first, since close then notifies the pay result and finishes the
        // activity.
        ReportManager.getInstance().ydCzEventLog(getActivity(), "cz_cancel", ReportManager.getKV("msg", "third pay closed"));
        payView.close();
    }

    @Override
    public boolean onBackPressed() {
        // Back runs the same cancel as the X button.
        cancel();
        return true;
    }
}
