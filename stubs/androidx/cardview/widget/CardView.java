// Stand-in for AndroidX CardView (androidx.cardview.widget.CardView): a FrameLayout; corners and shadow come from its background and elevation.
package androidx.cardview.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context) {
        super(context);
    }
}
