/*
 * Checks that a notice carried by a SHOW_NOTICE action pops only while the current time is inside
 * its start/end window, and only as many times as its showCount allows for each notice id. The
 * helper pops clears the static WebCtrl.sWebView and calls showNoticeFromData; if the view is
 * still null, the notice did not pop. Otherwise it finishes the page load by hand, expects the
 * newest dialog to be showing, and dismisses it. The one test reuses a single GuideInfo and
 * changes its NoticeData between calls, so the order of the assertions matters.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.data.NoticeData;
import com.welvaren.plugin.assistant.sdk.assistant.model.ActionItem;
import com.welvaren.plugin.assistant.sdk.assistant.model.GuideInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice that pops when the assistant opens. */
@RunWith(RobolectricTestRunner.class)
public class WebCtrlTest {
    private Activity activity;

    /** True when the notice popped: its page loaded and its dialog showed. */
    private boolean pops(GuideInfo info) {
        // Clearing the static view first means a view left over from an earlier call cannot pass
        // for a new notice.
        WebCtrl.sWebView = null;
        WebCtrl.showNoticeFromData(activity, info);
        WebView page = WebCtrl.sWebView;
        if (page == null) {
            return false;
        }
        // Robolectric does not load pages, so the finished callback is called directly on the
        // view's client; the next lines expect the dialog to be showing once the page has
        // finished.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Dismissing closes this call's dialog, so the next call's check sees only the dialog it
        // opens itself.
        dialog.dismiss();
        return true;
    }

    @Test
    public void noticePopsWithinItsTimeWindowUpToItsShowCount() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Plugin.getInstance().init(activity, null);
        long now = System.currentTimeMillis();
        NoticeData notice = new NoticeData();
        notice.url = "about:blank";
        notice.id = 1;
        notice.showCount = 2;
        // A window of one minute on each side of now keeps the current time inside it for the
        // first checks.
        notice.startTime = now - 60000;
        notice.endTime = now + 60000;
        ActionItem item = new ActionItem();
        item.action = "SHOW_NOTICE";
        item.data = notice;
        GuideInfo info = new GuideInfo();
        info.actions.add(item);

        // With showCount 2, id 1 pops twice and the third attempt is refused.
        assertTrue(pops(info));
        assertTrue(pops(info));
        assertFalse(pops(info));

        // Changing the id resets the count: the same data pops again under id 2.
        notice.id = 2;
        assertTrue(pops(info));

        // An endTime one millisecond before now puts the window in the past, so the notice must
        // not pop.
        notice.endTime = now - 1;
        assertFalse(pops(info));
        // With showCount -1 the test expects a pop even though endTime is still in the past and id
        // 2 has already shown; showCount 0 is then expected to refuse.
        notice.showCount = -1;
        assertTrue(pops(info));
        notice.showCount = 0;
        assertFalse(pops(info));
    }
}
