/*
 * Runs the in-game tutorial overlay. activate adds this fragment into the tutorial container,
 * blocks map input through a bus event and puts the main-screen buttons into tutorial mode.
 * startTutorialAtCurrentStep then builds a TutorialExecutor over eight task objects and starts it
 * at the task index held in State. The executor drives the tasks and calls back here to move and
 * flip the instructor, switch between the square and round highlight and reach the speech bubble.
 * Completed-task updates arrive over the Otto bus while the fragment is resumed, and deactivate
 * reverses activate and cleans up the current task.
 */
package com.soldelin.tw2.ui.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Activity;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.DataManagerVillage;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.libgdx.EventGdxDisableUserInput;
import com.soldelin.tw2.events.state.EventVillageSelectionChanged;
import com.soldelin.tw2.libgdx.RendererMap;
import com.soldelin.tw2.model.ModelTutorialTaskCompleted;
import com.soldelin.tw2.network.messages.MessageUpdateTutorialTaskCompleted;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentImageView;
import com.soldelin.tw2.ui.screen.composition.buttons.RelativeLayoutButton;
import com.soldelin.tw2.ui.tutorial.tasks.TutorialTask;
import com.soldelin.tw2.ui.tutorial.tasks.TutorialTask0;
import com.soldelin.tw2.ui.tutorial.tasks.TutorialTask1;
import com.soldelin.tw2.ui.tutorial.tasks.TutorialTask2;
import com.soldelin.tw2.ui.tutorial.tasks.TutorialTask3;
import com.soldelin.tw2.ui.tutorial.tasks.TutorialTask4;
import com.soldelin.tw2.ui.tutorial.tasks.TutorialTask5;
import com.soldelin.tw2.ui.tutorial.tasks.TutorialTask6;
import com.soldelin.tw2.ui.tutorial.tasks.TutorialTask7;
import com.soldelin.x9p.graphics.X9PDrawableUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@Otto.UIThread
public class FragmentTutorial extends Fragment
{
	/**
	 * Durations in milliseconds of the two halves of the highlight pulse: the listeners in
	 * setUpHighlights brighten over 1000 ms and dim over 2000 ms, so one full pulse takes 3000 ms.
	 */
	public static final int DURATION_FADE_IN  = 1000;
	public static final int DURATION_FADE_OUT = 2000;

	private static final int LAYOUT_PHONE            = R.layout.main_composition_tutorial_phone;
	private static final int LAYOUT_PHONE_SMALL      = R.layout.main_composition_tutorial_phone_small;
	private static final int LAYOUT_TABLET_LARGE     = R.layout.main_composition_tutorial_largetablet;
	private static final int LAYOUT_TABLET_SMALL     = R.layout.main_composition_tutorial_smalltablet;
	private static final String TAG = FragmentTutorial.class.getSimpleName();

	/**
	 * Ids that the recursive button walk skips, together with everything below them, so these
	 * views keep their normal state during the tutorial.
	 */
	public static final List<Integer> MAIN_UI_BUTTONS_ENABLED_IN_TUTORIAL = new ArrayList<>();
	/**
	 * Ids of RelativeLayoutButtons that are also greyed out when tutorial mode is switched on;
	 * nothing undoes the grey-out when the mode is switched off.
	 */
	public static final List<Integer> MAIN_UI_BUTTONS_GREYED_OUT_IN_TUTORIAL;

	static {
		MAIN_UI_BUTTONS_ENABLED_IN_TUTORIAL.add(R.id.button_logout);
		MAIN_UI_BUTTONS_ENABLED_IN_TUTORIAL.add(R.id.interface_bottom_button_toggle_menu);
		MAIN_UI_BUTTONS_ENABLED_IN_TUTORIAL.add(R.id.interface_bottom_logout);

		MAIN_UI_BUTTONS_GREYED_OUT_IN_TUTORIAL = new ArrayList<>();
		MAIN_UI_BUTTONS_GREYED_OUT_IN_TUTORIAL.add(R.id.interface_bottom_overview);
		MAIN_UI_BUTTONS_GREYED_OUT_IN_TUTORIAL.add(R.id.interface_bottom_ranking);
		MAIN_UI_BUTTONS_GREYED_OUT_IN_TUTORIAL.add(R.id.interface_bottom_reports);
		MAIN_UI_BUTTONS_GREYED_OUT_IN_TUTORIAL.add(R.id.interface_bottom_messages);
		MAIN_UI_BUTTONS_GREYED_OUT_IN_TUTORIAL.add(R.id.interface_bottom_tribe);
		MAIN_UI_BUTTONS_GREYED_OUT_IN_TUTORIAL.add(R.id.interface_bottom_tribe_forum);
		MAIN_UI_BUTTONS_GREYED_OUT_IN_TUTORIAL.add(R.id.interface_bottom_units);
		MAIN_UI_BUTTONS_GREYED_OUT_IN_TUTORIAL.add(R.id.interface_bottom_shop);
		MAIN_UI_BUTTONS_GREYED_OUT_IN_TUTORIAL.add(R.id.interface_bottom_achievements);
		MAIN_UI_BUTTONS_GREYED_OUT_IN_TUTORIAL.add(R.id.interface_bottom_settings);
	}


	public static final String HIGHLIGHT_VIEW_TAG = "HIGHLIGHT_VIEW_TAG";

	/**
	 * Replaced on every initTutorial call and null before the first one, which is why apply checks
	 * it.
	 */
	private TutorialExecutor tutorialExecutor;

	private View highlightSquare;
	private View highlightRound;
	/**
	 * Always one of highlightSquare or highlightRound. The pulse listeners read this field each
	 * time an animation ends, so switching it moves the pulse to the other view on the next half
	 * cycle.
	 */
	private View highlightCurrent;
	private SpeechBubble bubble;
	private UIComponentImageView tutorialGuy;

	private Animator.AnimatorListener fadeOutListener;
	private Animator.AnimatorListener fadeInListener;

	/**
	 * The last requested facing, where true means left; flipTutorialGuy uses it to ignore repeated
	 * requests for the same side.
	 */
	private boolean isFlipped;

	private RendererMap rendererMap;

	private DataManagerVillage dataManagerVillage;

	/**
	 * Checks run in order from large tablet down to small phone, so a device that matches several
	 * checks gets the earliest layout.
	 */
	private static int getLayout()
	{
		if (TW2Utilities.isTabletLarge()) {
			return LAYOUT_TABLET_LARGE;
		} else if (TW2Utilities.isTabletSmall()) {
			return LAYOUT_TABLET_SMALL;
		} else if (TW2Utilities.isPhoneSmall()) {
			return LAYOUT_PHONE_SMALL;
		} else {
			return LAYOUT_PHONE;
		}
	}

	/**
	 * Makes the fragment show up. Checks if already added, and acts accordingly.
	 */
	public void activate(TW2Activity activity)
	{
		// Guard against adding the fragment a second time when activate is called repeatedly.
		if (!isAdded()) {
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();

			activity.findViewById(R.id.tutorial_screen_container).setVisibility(View.VISIBLE);

			transaction.add(R.id.tutorial_screen_container, this);
			transaction.commitAllowingStateLoss();

			// Makes fragment available instantly.
			fragmentManager.executePendingTransactions();

			// Runs after executePendingTransactions, so the fragment is attached and getActivity
			// inside setTutorialEnabledForAllButtons returns the host activity.
			Otto.getBus().post(new EventGdxDisableUserInput(true));
			setTutorialEnabledForAllButtons(false);
		}
	}

	@Override
	public void onResume()
	{
		// Bus registration lasts only while the fragment is resumed, so completed-task messages
		// posted while it is paused never reach apply.
		Otto.getBus().register(this);
		super.onResume();
	}

	@Override
	public void onPause()
	{
		Otto.getBus().unregister(this);
		super.onPause();
	}

	public void deactivate()
	{
		if (isAdded()) {
			// Posted to the bubble, which exists only after onCreateView. The order inside is:
			// hide the bubble and instructor, re-enable map input, clean up the current task,
			// remove the fragment, restore the buttons and hide the container.
			bubble.post(new Runnable()
			{
				@Override
				public void run()
				{
					bubble.setVisibility(View.GONE);
					tutorialGuy.setVisibility(View.GONE);
					Otto.getBus().post(new EventGdxDisableUserInput(false));

					abortTutorial();

					getActivity().getSupportFragmentManager().beginTransaction().remove(FragmentTutorial.this).commitAllowingStateLoss();
					setTutorialEnabledForAllButtons(true);
					getActivity().findViewById(R.id.tutorial_screen_container).setVisibility(View.GONE);
				}
			});
		}
	}

	public void abortTutorial()
	{
		tutorialExecutor.abortTutorial();
	}

	/**
	 * super is not called, so nothing is stored in the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Override in order to not save anything.
	}

	private void setTutorialEnabledForAllButtons(boolean tutorialEnabled)
	{
		ViewGroup rootView = (ViewGroup) getActivity().findViewById(R.id.main_activity);
		setTutorialEnabledForAllButtons(rootView, tutorialEnabled);
	}

	/**
	 * Depth-first walk over the activity's view tree. For example, interface_bottom_logout is
	 * skipped entirely, while interface_bottom_shop, if it is a RelativeLayoutButton, gets
	 * setTutorialEnabled(false) and is greyed out. When tutorialEnabled is true, only
	 * setTutorialEnabled(true) is called on each button.
	 */
	private void setTutorialEnabledForAllButtons(ViewGroup viewGroup, boolean tutorialEnabled)
	{
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View v = viewGroup.getChildAt(i);
			if (!MAIN_UI_BUTTONS_ENABLED_IN_TUTORIAL.contains(v.getId())) {
				if (v instanceof UIComponentButton) {
					((UIComponentButton) v).setTutorialEnabled(tutorialEnabled);
					v.invalidate();
				} else if (v instanceof RelativeLayoutButton) {
					((RelativeLayoutButton) v).setTutorialEnabled(tutorialEnabled);
					if (!tutorialEnabled && MAIN_UI_BUTTONS_GREYED_OUT_IN_TUTORIAL.contains(v.getId())) {
						((RelativeLayoutButton) v).setGreyOutInTutorial();
					}
					v.invalidate();
				}
				// The walk also descends into buttons that are themselves ViewGroups, so nested
				// buttons are reached.
				if (v instanceof ViewGroup) {
					setTutorialEnabledForAllButtons((ViewGroup) v, tutorialEnabled);
				}
			}
		}
	}

	public void startTutorialAtCurrentStep()
	{
		// Posted to the fragment's view, so it needs onCreateView to have run and starts on a
		// later pass of the UI queue. initTutorial reads the current task index at that moment.
		getView().post(new Runnable()
		{
			@Override
			public void run()
			{
				State state = State.get();
				initTutorial(state.getCurrentTutorialTask());
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without attaching to the container. The bubble is added to root last, so it
		// draws above root's other children.
		ViewGroup root = (ViewGroup) inflater.inflate(getLayout(), container, false);

		RelativeLayout tutorialContainer = (RelativeLayout) root.findViewById(R.id.tutorial_container);
		tutorialGuy = (UIComponentImageView) root.findViewById(R.id.tutorial_guy);
		tutorialGuy.setVisibility(View.INVISIBLE);

		bubble = new SpeechBubble(getActivity().getApplicationContext());
		bubble.setVisibility(View.GONE);
		root.addView(bubble);

		setUpHighlights(tutorialContainer);

		return root;
	}

	public void setUpHighlights(RelativeLayout tutorialContainer)
	{
		highlightSquare = createHighlight(tutorialContainer);
		X9PDrawableUtil.setAsBackgroundResource(
				highlightSquare.getResources(),
				highlightSquare,
				R.drawable.tutorial_highlight_patch);

		highlightRound = createHighlight(tutorialContainer);
		highlightRound.setBackgroundResource(R.drawable.tutorial_highlight_round);

		highlightCurrent = highlightSquare;

		// The two listeners re-arm each other at the end of each animation: dim to 0.15 over 2000
		// ms, then back to 1 over 1000 ms, with no end.
		fadeInListener = new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(final Animator animation) {
				highlightCurrent.animate().alpha(1).setDuration(DURATION_FADE_IN).setListener(fadeOutListener);
			}
		};

		fadeOutListener = new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(final Animator animation) {
				highlightCurrent.animate().alpha(0.15f).setDuration(DURATION_FADE_OUT).setListener(fadeInListener);
			}
		};

		// Start the endless 'breathing' animation.
		highlightCurrent.animate().alpha(0.15f).setDuration(DURATION_FADE_OUT).setListener(fadeInListener);
	}

	private View createHighlight(RelativeLayout tutorialContainer)
	{
		View highlight = new View(getActivity());
		highlight.setVisibility(View.GONE);
		// Inserted at index 0, so the highlight draws behind the container's other children.
		tutorialContainer.addView(highlight, 0);
		// A hardware layer keeps the endless alpha animation from redrawing the view's content on
		// every frame.
		highlight.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		return highlight;
	}

	/**
	 * The newly active view takes the previous view's visibility, so a hidden highlight stays
	 * hidden. The tag moves so that a lookup by HIGHLIGHT_VIEW_TAG finds only the active view;
	 * before the first call, neither view carries the tag.
	 */
	public void setHighlightSquare()
	{
		highlightSquare.setVisibility(highlightCurrent.getVisibility());
		highlightRound.setVisibility(View.GONE);
		highlightSquare.setTag(HIGHLIGHT_VIEW_TAG);
		highlightRound.setTag(null);
		highlightCurrent = highlightSquare;
	}

	/**
	 * Mirror of setHighlightSquare with the two views swapped.
	 */
	public void setHighlightRound()
	{
		highlightRound.setVisibility(highlightCurrent.getVisibility());
		highlightSquare.setVisibility(View.GONE);
		highlightRound.setTag(HIGHLIGHT_VIEW_TAG);
		highlightSquare.setTag(null);
		highlightCurrent = highlightRound;
	}

	/**
	 * The executor keeps this same list, which is filled only after the executor is built. Index i
	 * holds TutorialTaskI, so a startTask of 8 or more makes the executor finish at once. Village
	 * data is reset for any start index above 0.
	 */
	private void initTutorial(int startTask)
	{
		List<TutorialTask> tasks = new ArrayList<>();
		tutorialExecutor = new TutorialExecutor(tasks, this);

		tasks.add(new TutorialTask0(tutorialExecutor));
		tasks.add(new TutorialTask1(tutorialExecutor));
		tasks.add(new TutorialTask2(tutorialExecutor));
		tasks.add(new TutorialTask3(tutorialExecutor));
		tasks.add(new TutorialTask4(tutorialExecutor));
		tasks.add(new TutorialTask5(tutorialExecutor));
		tasks.add(new TutorialTask6(tutorialExecutor));
		tasks.add(new TutorialTask7(tutorialExecutor));

		tutorialExecutor.startWithTask(startTask, true);
	}

	@Subscribe
	public void apply(MessageUpdateTutorialTaskCompleted msg)
	{
		TW2Log.d(TAG, "doOnMessageUpdateTutorialTaskCompleted");

		if (tutorialExecutor != null) {
			// Server-driven start of the named task, without a village data reset; before
			// initTutorial has run the message is ignored.
			tutorialExecutor.startWithTask(((ModelTutorialTaskCompleted) msg.getModel()).task, false);
		}
	}

	/**
	 * On large tablets, the view's own flip flag is set and the view is moved to the left or right
	 * edge of its parent, where a rule value of 0 removes the opposite rule. Elsewhere, scaleX is
	 * animated to -1 or 1 under a hardware layer that is dropped when the animation ends.
	 */
	public void flipTutorialGuy(boolean leftFlip)
	{
		if (isFlipped != leftFlip) {
			isFlipped = leftFlip;

			if (TW2Utilities.isTabletLarge()) {
				tutorialGuy.setFlipped(leftFlip);

				if (isFlipped) {
					((RelativeLayout.LayoutParams) tutorialGuy.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
					((RelativeLayout.LayoutParams) tutorialGuy.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				} else {
					((RelativeLayout.LayoutParams) tutorialGuy.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					((RelativeLayout.LayoutParams) tutorialGuy.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				}
			} else {
				tutorialGuy.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				tutorialGuy.animate().scaleX(isFlipped ? -1 : 1).setListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						tutorialGuy.setLayerType(View.LAYER_TYPE_NONE, null);
					}
				});
			}
			tutorialGuy.requestLayout();
		}
	}

	public void changeInstructorPosition(float x, float y)
	{
		tutorialGuy.setX(x);
		tutorialGuy.setY(y);
		tutorialGuy.invalidate();
	}

	/**
	 * Clears the cached village data if a manager was set, then posts the current selection id so
	 * that listeners of the selection event rebuild from fresh data.
	 */
	public void resetVillageData()
	{
		if (dataManagerVillage != null) {
			dataManagerVillage.clear();
		}

		// some UI components, recreate them with the new data
		Otto.getBus().post(new EventVillageSelectionChanged(State.get().getSelectedVillageId()));
	}

	/* ----------------- Getters and setters ------------------------------------------ */

	public RendererMap getRendererMap()
	{
		return rendererMap;
	}

	public void setRendererMap(RendererMap rendererMap)
	{
		this.rendererMap = rendererMap;
	}

	public void setDataManagerVillage(DataManagerVillage dataManagerVillage)
	{
		this.dataManagerVillage = dataManagerVillage;
	}

	public View getHighlight()
	{
		return highlightCurrent;
	}

	public SpeechBubble getBubble()
	{
		return bubble;
	}

	public View getTutorialGuy()
	{
		return tutorialGuy;
	}

	public ViewGroup getRootContainer()
	{
		// Depends on the fragment's view sitting two levels below the returned group in the
		// activity's view hierarchy.
		return (ViewGroup) getView().getParent().getParent();
	}
}
