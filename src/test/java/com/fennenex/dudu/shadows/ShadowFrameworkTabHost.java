package com.fennenex.dudu.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The framework's own TabHost in place of Robolectric's recording one, so that a tab's intent starts its
 * activity through the local activity manager and its window shows in the tab content, as on a device.
 */
@Implements(TabHost.class)
public class ShadowFrameworkTabHost extends ShadowViewGroup {
}
