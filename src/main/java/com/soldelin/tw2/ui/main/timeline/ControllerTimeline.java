/*
 * Keeps a vertical list of text lines in the main interface's middle container in step with the
 * selected village's timeline events. A backend data change rebuilds both the sorted event list
 * and one line per event, then fills in the times. Each tick only rewrites the times. The events
 * and lines lists are parallel, so index i of lines shows index i of events; both are cleared and
 * refilled together. Everything runs on the UI thread through the Otto bus.
 */
package com.soldelin.tw2.ui.main.timeline;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.model.ModelTimelineEvent;
import com.soldelin.tw2.model.ModelTimelineEvents;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The selected village's timeline in the main interface: one line per coming event (build and
 * recruit jobs, incoming and returning armies), soonest first, with the event's icon and the time
 * until it happens. Past events leave the timeline.
 */
@Otto.UIThread
public class ControllerTimeline
{
	private final LinearLayout timelineView;
	/**
	 * Sorted by time, soonest first, and always the same size and order as lines.
	 */
	private final List<ModelTimelineEvent> events = new ArrayList<>();
	private final List<UIComponentTextView> lines = new ArrayList<>();

	public ControllerTimeline(FragmentActivity activity)
	{
		timelineView = new LinearLayout(activity);
		timelineView.setOrientation(LinearLayout.VERTICAL);
		((ViewGroup) activity.findViewById(R.id.main_interface_middle_container)).addView(timelineView);
		// Registered last, so no event reaches the handlers before timelineView exists.
		Otto.getBus().register(this);
	}

	@Subscribe
	public void apply(EventSelectedVillageDataChangedFromBackend event)
	{
		ModelTimelineEvents timelineEvents = event.getSelectedVillageTimelineEvents();
		events.clear();
		// A null timeline leaves the list empty, so the view ends up with no lines.
		if (timelineEvents != null) {
			events.addAll(Arrays.asList(timelineEvents.events));
		}
		Collections.sort(events, new Comparator<ModelTimelineEvent>()
		{
			@Override
			public int compare(ModelTimelineEvent a, ModelTimelineEvent b)
			{
				// Compares instead of subtracting, so times far apart cannot overflow int and flip
				// the order.
				return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
			}
		});

		// Old lines are dropped and rebuilt, which also brings back lines that a tick had hidden.
		timelineView.removeAllViews();
		lines.clear();
		for (ModelTimelineEvent timelineEvent : events) {
			UIComponentTextView line = new UIComponentTextView(timelineView.getContext());
			// The icon is looked up by the name timeline_icon_ followed by the event type.
			line.setCompoundDrawablesWithIntrinsicBounds(TW2Utilities.toDrawableId("timeline_icon_" + timelineEvent.type), 0, 0, 0);
			line.setCompoundDrawablePadding(TW2Utilities.convertDpToPixel(4, timelineView.getContext()));
			timelineView.addView(line);
			lines.add(line);
		}
		updateTimes();
	}

	@Subscribe
	public void apply(EventSelectedVillageComputedDataMightHaveChangedTick event)
	{
		updateTimes();
	}

	private void updateTimes()
	{
		int now = TimeUtil.getNowInServerSeconds();
		for (int i = 0; i < events.size(); i++) {
			// Both times are in server seconds. For example, time 1000 at now 940 shows 60
			// seconds, and at now 1000 or later the line is hidden until the next rebuild.
			int secondsLeft = events.get(i).time - now;
			UIComponentTextView line = lines.get(i);
			if (secondsLeft > 0) {
				line.setText(TimeUtil.formatDeltaTimeInSeconds(secondsLeft));
			} else {
				line.setVisibility(View.GONE);
			}
		}
	}
}
