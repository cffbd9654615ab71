// Stands in for Robolectric's own TabHost shadow, which finds tabs only in an activity, not in a dialog (the SDK's share/like dialog): the framework's TabHost runs as it is.
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
