package com.fennenex.dudu.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** The framework's own TabSpec, which the framework's TabHost reads (see ShadowFrameworkTabHost). */
@Implements(TabHost.TabSpec.class)
public class ShadowFrameworkTabSpec {
}
