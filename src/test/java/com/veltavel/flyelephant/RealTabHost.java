/*
 * Robolectric shadows, which RealTabHost's javadoc says keep the platform TabHost instead of the
 * simplified one, and start each embedded tab activity through Robolectric under its group.
 * TabActivities stands in for LocalActivityManager: it keeps one activity per tab id, builds it
 * and runs it to resumed on the first startActivity, and reuses it afterwards. It tracks the
 * activity started last as the current one, which getCurrentActivity returns to the tests.
 */
package com.veltavel.flyelephant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the platform's own TabHost run instead of Robolectric's simplified one, and starts the
 * activities an ActivityGroup's tabs hold through Robolectric, with the group as their parent.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * Declares no implementations, so TabSpec keeps its platform behavior while shadowed.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		/**
		 * The group activity passed to the manager's constructor; each tab activity gets it as its
		 * parent.
		 */
		private Activity parent;
		/**
		 * Keyed by tab id, so returning to a tab gives back the same activity and state instead of
		 * building another.
		 */
		private final Map<String, Activity> started = new HashMap<>();
		private Activity current;

		@Implementation
		protected void __constructor__(Activity parent, boolean singleMode) {
			this.parent = parent;
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			// current moves to the requested tab even when its activity already exists.
			current = started.get(id);
			if (current == null) {
				ActivityController<? extends Activity> c = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				// The parent is set before create, so the activity's own getParent calls during
				// onCreate see the group.
				shadowOf(c.get()).setParent(parent);
				// The full lifecycle runs here, which is why dispatchResume has nothing to do.
				current = c.create().start().postCreate(null).resume().get();
				started.put(id, current);
			}
			// The platform TabHost takes the tab's content from this window.
			return current.getWindow();
		}

		/** The tab activities are resumed as they start. */
		@Implementation
		protected void dispatchResume() {
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}
}
