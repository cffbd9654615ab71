// Stands in for Robolectric's own TabHost.TabSpec shadow (see RealTabHost): the framework's TabSpec runs as it is.
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
