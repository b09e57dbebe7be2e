package com.android.dazhihui;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** Shadows that let an ActivityGroup with a TabHost (FundTabHost) show its tabs under Robolectric. */
public class TabHostShadows {
	/**
	 * Robolectric's ActivityThread cannot launch the Activities of an ActivityGroup
	 * (startActivityNow), so this starts a tab's Activity through Robolectric as
	 * LocalActivityManager would: one Activity per id (a new one replaces the old), the group as its
	 * parent, its window handed to the TabHost.
	 */
	@Implements(LocalActivityManager.class)
	public static class LocalActivities {
		/** The tab Activity started last. */
		public static Activity tab;
		@RealObject
		private LocalActivityManager real;
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			ActivityController<? extends Activity> old = started.remove(id);
			if (old != null) {
				old.pause().stop().destroy();
			}
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> child = Robolectric.buildActivity(c, intent).create().start().postCreate(null).resume();
			Shadows.shadowOf(child.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
			started.put(id, child);
			tab = child.get();
			return tab.getWindow();
		}
	}

	/** Robolectric's own TabHost and TabSpec shadows keep the tabs in a list and show none: these run the real ones. */
	@Implements(TabHost.class)
	public static class PlainTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PlainTabSpec {
	}
}
