/*
 * Turns server updates and UI events from the Otto bus into notifications that slide down from
 * above the top edge of one shared window, shown one at a time. Each handler appends a
 * NotificationObject to a list used as a FIFO queue, then calls the listener. The listener either
 * drops that new entry or calls checkNotificationStack, which shows the head if no window is
 * visible. Showing fills the window as a quick message or as a bannered achievement or
 * announcement, then slides it down. A timer, a tap, the back button or the OK and cancel buttons
 * slide it back up, and the end of that slide removes the head and shows the next entry.
 */
package com.soldelin.tw2.ui.main.notifications;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.Settings;
import com.soldelin.tw2.TW2Activity;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.events.ui.EventShowNotification;
import com.soldelin.tw2.model.ModelAchievementProgress;
import com.soldelin.tw2.model.ModelBuildingLevelChanged;
import com.soldelin.tw2.model.ModelInventoryItem;
import com.soldelin.tw2.model.ModelPaladinItemUpgraded;
import com.soldelin.tw2.model.ModelVillage;
import com.soldelin.tw2.model.ModelVillageEffectInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotAchievementProgress;
import com.soldelin.tw2.network.messages.MessageUpdateAcademyRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateAcademyRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdateBarracksRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateBarracksRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingJobCancelled;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingLevelChanged;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingUpgrading;
import com.soldelin.tw2.network.messages.MessageUpdateMessageError;
import com.soldelin.tw2.network.messages.MessageUpdateMessageSent;
import com.soldelin.tw2.network.messages.MessageUpdateNotificationNew;
import com.soldelin.tw2.network.messages.MessageUpdateOfferAccepted;
import com.soldelin.tw2.network.messages.MessageUpdateOfferCreated;
import com.soldelin.tw2.network.messages.MessageUpdateOfferRemoved;
import com.soldelin.tw2.network.messages.MessageUpdatePaladinItemUpgraded;
import com.soldelin.tw2.network.messages.MessageUpdatePreceptoryRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdatePreceptoryRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdatePremiumItemChange;
import com.soldelin.tw2.network.messages.MessageUpdateScoutingRecruitingCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateScoutingRecruitingStarted;
import com.soldelin.tw2.network.messages.MessageUpdateSettingsPasswordChanged;
import com.soldelin.tw2.network.messages.MessageUpdateStatueRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateStatueRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdateTribeDisbanded;
import com.soldelin.tw2.network.messages.MessageUpdateTribeMemberKicked;
import com.soldelin.tw2.network.messages.MessageUpdateTribeMemberRightsSet;
import com.soldelin.tw2.network.messages.MessageUpdateUnitRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdateUnitRecruitJobFinished;
import com.soldelin.tw2.network.messages.MessageUpdateVillageChangeVillageOwner;
import com.soldelin.tw2.network.messages.MessageUpdateVillageEffect;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentImageView;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;
import com.soldelin.tw2.ui.util.X9PDrawableSpecial;
import com.soldelin.x9p.graphics.X9PDrawableUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import static com.soldelin.tw2.TW2Utilities.convertDpToPixel;
import static com.soldelin.tw2.TW2Utilities.getPluralString;
import static com.soldelin.tw2.TW2Utilities.getString;
import static com.soldelin.tw2.TW2Utilities.isTablet;
import static com.soldelin.tw2.TW2Utilities.toDrawableId;
import static com.soldelin.tw2.TW2Utilities.toStringValue;

/**
 * Owns the notification window views and the queue; every shown entry passes through
 * checkNotificationStack, a build method and windowDownAnimation, and leaves through
 * windowUpAnimation.
 */
@Otto.UIThread
public class ControllerNotifications {

	/**
	 * ACHIEVEMENT and ANNOUNCEMENT get the bannered window; every other kind gets the quick
	 * message, whose icon changeImage picks from this value.
	 */
	private enum NotificationType {
		ACHIEVEMENT,
		SUCCESS,
		ERROR,
		INFO,
		HELP,
		ANNOUNCEMENT,
		ATTENTION
	}

	/**
	 * One queued notification. Equals is not overridden, so contains checks on the queue compare
	 * identity, which is what the four shared job instances rely on.
	 */
	private class NotificationObject {

		private NotificationType notificationType;
		private String message;
		/**
		 * Set by the shown code only for ACHIEVEMENT entries; createAchievementNotificationWindow
		 * calls toString on it to build the icon name.
		 */
		private GameEntityTypes.AchievementType achievementType;

		// used for "must be user acknowledged"
		private View.OnClickListener onClickListener;
		/**
		 * Label put on the OK button, only used when a click listener is present.
		 */
		private String okButtonText;

		public NotificationObject(NotificationType notificationType, String message, GameEntityTypes.AchievementType achievementType) {
			this.notificationType = notificationType;
			this.message = message;
			this.achievementType = achievementType;
		}

		public NotificationObject(NotificationType notificationType, String message, GameEntityTypes.AchievementType achievementType,
								  String okButtonText, View.OnClickListener onClickListener) {
			this.notificationType = notificationType;
			this.message = message;
			this.achievementType = achievementType;
			this.okButtonText = okButtonText;
			this.onClickListener = onClickListener;
		}

		public NotificationType getNotificationType( ) {
			return notificationType;
		}

		public String getMessage( ) {
			return message;
		}

		public GameEntityTypes.AchievementType getAchievementType() {
			return achievementType;
		}

		public View.OnClickListener getOnClickListener() {
			return onClickListener;
		}

		public String getOkButtonText() {
			return okButtonText;
		}

		/**
		 * A non-null listener makes the window stay until closed, shows the button bar, and lets
		 * the entry past the settings and tutorial filter in the listener.
		 */
		public boolean requiresUserAction() {
			return this.onClickListener != null;
		}
	}

	/**
	 * Length of every slide-down, and of the slide-ups started by taps, buttons, the back key or
	 * the auto-hide timer.
	 */
	public static final int DURATION_MILLIS = 500;

	private TW2Activity activity;
	/**
	 * Posts the delayed auto-hide; its pending runnable is removed whenever the window is closed
	 * early, so no second slide-up starts later.
	 */
	private Handler handler;
	private final FrameLayout layout;

	/**
	 * Backing list handed to the GroupListManagerView built in the constructor.
	 */
	private List<ListViewElement> notificationContent = new ArrayList<>();
	/**
	 * True from the moment a window is built until its slide-up ends; while true, new entries wait
	 * in the queue.
	 */
	private boolean notificationVisible;
	/**
	 * Entries are appended at the end, the head at index 0 is the one on screen, and it leaves
	 * only when its slide-up animation completes.
	 */
	private List<NotificationObject> notificationStack;
	/**
	 * Pixels the window moves down when shown; the slide-up moves by the same negative amount so
	 * it returns to the start. Recomputed for each notification.
	 */
	private int movementDistance;
	/**
	 * Type of the head being shown; checkNotificationStack must set it before building, because
	 * changeImage and createNotificationWindow read this field, not the object.
	 */
	private NotificationType notificationType;

	/**
	 * Shared instances for job events; queuing the same object lets the contains checks collapse a
	 * burst of identical events into one entry.
	 */
	private NotificationObject recruitJobCreatedNotification;
	private NotificationObject recruitJobCanceledNotification;
	private NotificationObject buildJobCreatedNotification;
	private NotificationObject buildJobCanceledNotification;

	private NotificationListener notificationListener;

	private Runnable windowUpAnimationRunnable;
    private RelativeLayout imageAndTextLayout;
    private UIComponentImageView notificationImage;
    private ImageView notificationBanner;
    private UIComponentTextView notificationHeadlineText;
    private UIComponentTextView notificationText;
    private FrameLayout imageBorder;
    private LinearLayout buttonBar;
    private UIComponentButton okButton;
    private final UIComponentButton cancelButton;

	private GroupListManagerView listManager;

	/**
	 * Takes its views from the activity's notification_window layout, parks the window off-screen,
	 * builds the shared job entries and the single queue listener.
	 */
	public ControllerNotifications(TW2Activity activity) {
		this.activity = activity;
		this.notificationVisible = false;
		this.notificationStack = new ArrayList<>();
		this.handler = new Handler();
		this.layout = (FrameLayout) activity.findViewById(R.id.notification_window);
		// A Y of -1000 keeps the window above the screen until the first notification measures and
		// places it.
		setWindowYValue(1000);

		this.recruitJobCreatedNotification = new NotificationObject(NotificationType.SUCCESS,
				getString(R.string.notifications__recruit_job_created), null);
		this.recruitJobCanceledNotification = new NotificationObject(NotificationType.ATTENTION,
				getString(R.string.notifications__recruit_job_canceled), null);
		this.buildJobCreatedNotification = new NotificationObject(NotificationType.SUCCESS,
				getString(R.string.notifications__building_job_created), null);
		this.buildJobCanceledNotification = new NotificationObject(NotificationType.ATTENTION,
				getString(R.string.notifications__building_job_canceled), null);

		// A tap anywhere on the window closes it early; the pending auto-hide is removed first so
		// it cannot start a second slide-up.
		this.layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(windowUpAnimationRunnable);
				Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
				windowUpAnimation(DURATION_MILLIS);
			}
		});

		windowUpAnimationRunnable = new Runnable() {
			@Override
			public void run() {
				windowUpAnimation(DURATION_MILLIS);
			}
		};

		this.imageAndTextLayout = (RelativeLayout) layout.findViewById(R.id.notification_content);

		this.notificationImage = (UIComponentImageView) layout.findViewById(R.id.notification_image);

		this.notificationBanner = (ImageView) layout.findViewById(R.id.notification_banner);
		this.notificationHeadlineText = (UIComponentTextView) layout.findViewById(R.id.notification_headline_text);

		this.imageBorder = (FrameLayout) layout.findViewById(R.id.notification_image_border);
        this.buttonBar = (LinearLayout) layout.findViewById(R.id.notification_button_bar);
        this.okButton = (UIComponentButton) layout.findViewById(R.id.notification_button_ok);
		this.cancelButton = (UIComponentButton) layout.findViewById(R.id.notification_button_cancel);
		// Cancel closes the window without calling the entry's own listener, unlike OK.
		this.cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				windowUpAnimation(DURATION_MILLIS);
			}
		});
		Drawable background = X9PDrawableSpecial.createFromResource(activity.getResources(), R.drawable.window_background_listview_mid_tablet_patch);
		BackwardCompatibilityUtil.setBackgroundDrawable(layout.findViewById(R.id.notification_content_layout), background);
		X9PDrawableUtil.setAsBackgroundResource(activity.getResources(), layout.findViewById(R.id.notification_content_wrapper_layout), R.drawable.login_window_border_phone_patch);
		this.notificationText = (UIComponentTextView) layout.findViewById(R.id.notification_textview);
		final UIContainerListView listView = (UIContainerListView) layout.findViewById(R.id.notification_listview);
		listManager = new GroupListManagerView(activity, listView, notificationContent);
		// Each handler calls this right after appending, so the entry it inspects is always the
		// newest one at the end of the list.
		notificationListener = new NotificationListener() {
			@Override
			public void onNotificationReceived() {
				NotificationObject notification = notificationStack.get(notificationStack.size() - 1);
				boolean errorInStack = !notificationStack.isEmpty() &&
						notification.notificationType == NotificationType.ERROR;
				// Since && binds tighter than ||, this reads: needs an OK, or is an error, or
				// (in-game notifications are enabled and the tutorial is not running). An entry
				// that passes none of these is removed from the queue; other entries stay.
				if (notification.requiresUserAction() || errorInStack ||
						Settings.getInGameNotifications() && !State.get().isInTutorialMode()) {
					// checkNotificationStack shows the head only when no window is visible;
					// otherwise the entry waits until deleteWindowFromStack runs.
					checkNotificationStack();
				} else {
					// Removing the last index drops only the entry just added. For example, with
					// in-game notifications off, a SUCCESS offer entry is dropped, while an ERROR
					// entry stays and is shown.
					notificationStack.remove(notificationStack.size() - 1);
				}
			}
		};
	}

	/**
	 * Slides the window down by movementDistance over DURATION_MILLIS. It becomes visible and
	 * clickable when the animation starts. When the animation ends, a sound plays and, unless
	 * showPermanently, the auto-hide is posted windowDuration milliseconds later.
	 */
	private void windowDownAnimation(final boolean showPermanently, final int windowDuration) {
		ViewPropertyAnimator.animate(layout).setDuration(DURATION_MILLIS).
				translationYBy(movementDistance).setListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				layout.setVisibility(View.VISIBLE);
				layout.setClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_01));
				if (!showPermanently) {
					handler.postDelayed(windowUpAnimationRunnable, windowDuration);
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
	}

	/**
	 * Moves the window by -movementDistance to reverse the slide-down. A completed slide-up
	 * removes the head and shows the next entry; a cancelled one only hides the layout, leaving
	 * the queue and notificationVisible as they were.
	 */
	private void windowUpAnimation(int duration) {
		ViewPropertyAnimator.animate(layout).setDuration(duration).
				translationYBy(-movementDistance).setListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				deleteWindowFromStack();
				layout.setVisibility(View.GONE);
				layout.setClickable(false);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				layout.setVisibility(View.GONE);
			}
		});
    }

	/**
	 * Puts the window's top value pixels above the parent's top. With value equal to the height,
	 * the window sits just out of view. A slide of height plus margin then ends with the top at
	 * the margin: for example, height 200 px and margin 60 px move Y from -200 to 60.
	 */
	private void setWindowYValue(int value) {
		ViewHelper.setY(layout, -value);
	}

    /**
     * Builds the compact form: no banner or headline, an icon chosen by type, and the message
     * text. Entries with a listener stay until closed; others auto-hide 5000 ms after sliding in.
     */
    private void createQuickMessageNotification(NotificationObject notificationObject) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageAndTextLayout.getLayoutParams();
        // Zero top margin because no banner sits above the content in this form;
        // createNotificationWindow sets it back to 10 dp.
        params.topMargin = 0;
        imageAndTextLayout.setLayoutParams(params);

		this.notificationBanner.setVisibility(View.GONE);
		this.notificationHeadlineText.setVisibility(View.GONE);

		// changeImage reads the notificationType field, so this relies on checkNotificationStack
		// having set it for this entry.
		changeImage();

		notificationText.setText(notificationObject.getMessage());

		// Set before the animation, so an event arriving during the slide only queues its entry
		// instead of building a second window.
		this.notificationVisible = true;

        checkButtonBar(notificationObject.getOnClickListener(), notificationObject.getOkButtonText());

		// requestLayout only schedules a layout pass, so the heights read below come from the most
		// recent completed layout.
		layout.requestLayout();
		// Margin of 30 dp on phones and 60 dp on tablets, plus the window height; for example, a
		// 200 px window with a 60 px margin moves 260 px.
		movementDistance = convertDpToPixel(isTablet() ? 60 : 30) + layout.getHeight();

		// Keeps the text at least as tall as the icon frame, so a one-line message does not make
		// the window shorter than its image.
		notificationText.setMinHeight(imageBorder.getHeight());

		setWindowYValue(layout.getHeight());

		windowDownAnimation(notificationObject.getOnClickListener() != null, 5000);
	}

	/**
	 * Builds the bannered form with a 10 dp top margin above the content. Achievements stay 5000
	 * ms and announcements 10000 ms, and the margin is larger than for quick messages: 60 dp on
	 * phones, 90 dp on tablets.
	 */
	private void createNotificationWindow(NotificationObject notificationObject) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageAndTextLayout.getLayoutParams();
        params.topMargin = convertDpToPixel(10);
        imageAndTextLayout.setLayoutParams(params);

		this.notificationBanner.setVisibility(View.VISIBLE);
		this.notificationHeadlineText.setVisibility(View.VISIBLE);

		int windowDuration;
		// Only ACHIEVEMENT and ANNOUNCEMENT reach this method, so the else branch handles
		// announcements.
		if (notificationType == NotificationType.ACHIEVEMENT) {
			windowDuration = 5000;
			createAchievementNotificationWindow(notificationObject.getMessage(), notificationObject.getAchievementType());
		} else {
			windowDuration = 10000;
			createAnnouncementWindow(notificationObject.getMessage());
		}

		checkButtonBar(notificationObject.getOnClickListener(), notificationObject.getOkButtonText());

		layout.requestLayout();
		notificationText.setMinHeight(imageBorder.getHeight());
		setWindowYValue(layout.getHeight());
		this.notificationVisible = true;
		movementDistance = convertDpToPixel(isTablet() ? 90 : 60) + layout.getHeight();
		windowDownAnimation(notificationObject.getOnClickListener() != null, windowDuration);
	}

	/**
	 * Blue banner, news headline and info icon.
	 */
	private void createAnnouncementWindow(String text) {
		notificationBanner.setImageResource(R.drawable.notification_bg_blue);
		notificationHeadlineText.setTextColor(activity.getResources().getColor(R.color.font_color_blue));
		notificationHeadlineText.setText(getString(R.string.notifications__title_news));
		notificationText.setText(text);
		notificationImage.setImageResource(R.drawable.notification_info);
	}

	/**
	 * Red banner and achievement headline; the icon is found by passing "achievement_" plus the
	 * type's string form to toDrawableId.
	 */
	private void createAchievementNotificationWindow(String text, GameEntityTypes.AchievementType achievementType) {
		notificationBanner.setImageResource(R.drawable.notification_bg_red);
		notificationHeadlineText.setTextColor(activity.getResources().getColor(R.color.font_color_notification_achievement));
        notificationHeadlineText.setText(getString(R.string.notifications__title_achievement));
		notificationText.setText(text);
		notificationImage.setImageResource(toDrawableId("achievement_" + achievementType.toString()));
	}

	/**
	 * Shows the OK and cancel bar only for entries with a listener. OK's click handler is replaced
	 * for each such entry, so it always runs the current entry's listener and then closes the
	 * window.
	 */
	private void checkButtonBar(final View.OnClickListener onclickListener, String okButtonText) {
		if (onclickListener != null) {
            buttonBar.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// user has acknowledged the notification
					onclickListener.onClick(v);
					windowUpAnimation(DURATION_MILLIS);
				}
			});

			okButton.setText(okButtonText);
			okButton.setTutorialEnabled(true);
			cancelButton.setTutorialEnabled(true);
		} else {
			// Hiding the bar matters because the window is reused, so the previous entry's buttons
			// would otherwise remain.
			buttonBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the quick-message icon from the current type. ACHIEVEMENT and ANNOUNCEMENT have no
	 * branch here because they never take the quick path.
	 */
	private void changeImage() {
		if (notificationType == NotificationType.SUCCESS) {
			notificationImage.setImageResource(R.drawable.notification_check);
		} else if (notificationType == NotificationType.ERROR) {
			notificationImage.setImageResource(R.drawable.notification_error);
		} else if (notificationType == NotificationType.INFO) {
			notificationImage.setImageResource(R.drawable.notification_info);
		} else if (notificationType == NotificationType.HELP) {
			notificationImage.setImageResource(R.drawable.help_popup_icon);
		} else if (notificationType == NotificationType.ATTENTION) {
			notificationImage.setImageResource(R.drawable.img_attention);
		}
	}

	/**
	 * Ends the current notification. It drops the head, clears the visible flag and parks the
	 * window 1000 px above, then tries the next entry at once, which chains the queue.
	 */
	private void deleteWindowFromStack() {
		// Guards against removing from an empty queue.
		if (!notificationStack.isEmpty()) {
			notificationStack.remove(0);
		}
		this.notificationVisible = false;
		setWindowYValue(1000);
		checkNotificationStack();
	}

	/**
	 * Does nothing while a window is visible or the queue is empty; otherwise it shows the head
	 * without removing it.
	 */
	private void checkNotificationStack() {
		if (!notificationVisible && notificationStack.size() != 0) {
			NotificationObject notificationObject = notificationStack.get(0);
			notificationType = notificationObject.getNotificationType();
			if (notificationType == NotificationType.ACHIEVEMENT || notificationType == NotificationType.ANNOUNCEMENT) {
				createNotificationWindow(notificationObject);
			} else {
				createQuickMessageNotification(notificationObject);
			}
		}
    }

	/**
	 * Adds the shared entry only if it is not already queued. For example, three recruit jobs
	 * created while another notification is on screen yield one queued entry. After its window
	 * closes the entry is removed, so a later event queues it again.
	 */
	private void checkForRecruitJobCreated() {
		if (!notificationStack.contains(recruitJobCreatedNotification)) {
			notificationStack.add(recruitJobCreatedNotification);
			notificationListener.onNotificationReceived();
		}
	}

	/**
	 * Same identity check for the shared canceled-recruit entry.
	 */
	private void checkForRecruitJobCanceled() {
		if (!notificationStack.contains(recruitJobCanceledNotification)) {
			notificationStack.add(recruitJobCanceledNotification);
			notificationListener.onNotificationReceived();
		}
	}

	/**
	 * Same identity check, for the shared build entries used by building events.
	 */
	private void checkForBuildJobCreated() {
		if (!notificationStack.contains(buildJobCreatedNotification)) {
			notificationStack.add(buildJobCreatedNotification);
			notificationListener.onNotificationReceived();
		}
	}

	private void checkForBuildJobCanceled() {
		if (!notificationStack.contains(buildJobCanceledNotification)) {
			notificationStack.add(buildJobCanceledNotification);
			notificationListener.onNotificationReceived();
		}
	}

    /**
     * Server announcement; the text comes straight from the model and is shown in the 10000 ms
     * bannered window.
     */
    @Subscribe
    public void apply(MessageUpdateNotificationNew messageUpdateNotificationNew) {
		notificationStack.add(new NotificationObject(NotificationType.ANNOUNCEMENT,
				messageUpdateNotificationNew.getModel().message, null));
		notificationListener.onNotificationReceived();
    }

	/**
	 * Only progress that reports a new level produces an entry. Its text combines the localized
	 * name, looked up with "achievements__" plus the type, and the level reached.
	 */
	@Subscribe
	public void apply(MessageSnapshotAchievementProgress achievementProgress) {
		ModelAchievementProgress modelProgress = achievementProgress.getModel();
		if (modelProgress.new_level) {
			String achievement = toStringValue("achievements__" + modelProgress.type);
            notificationStack.add(new NotificationObject(NotificationType.ACHIEVEMENT,
                    getString(R.string.notifications__gz_achievement_earned, achievement, modelProgress.level),
                    modelProgress.getType()));
            notificationListener.onNotificationReceived();
		}
	}

	/**
	 * Recruit-job-created events from barracks, unit, academy, preceptory, statue and scouting all
	 * map to the one shared entry.
	 */
	@Subscribe
	public void apply(MessageUpdateBarracksRecruitJobCreated recruitJobCreated) {
		checkForRecruitJobCreated();
	}

	/**
	 * Cancel events from every recruiting building share the single canceled-recruit entry.
	 */
	@Subscribe
	public void apply(MessageUpdateBarracksRecruitJobCanceled recruitJobCanceled) {
		checkForRecruitJobCanceled();
	}

    @Subscribe
    public void apply(MessageUpdateUnitRecruitJobCreated recruitJobCreated) {
        checkForRecruitJobCreated();
    }

	/**
	 * Finds the village name by matching the job's village id against the character's villages; if
	 * none matches, nothing is queued.
	 */
	@Subscribe
	public void apply(MessageUpdateUnitRecruitJobFinished recruitJobFinished) {
		NotificationObject jobFinished = null;
		for (ModelVillage modelVillage : State.get().getCharacterInfo().villages) {
			if (modelVillage.id == recruitJobFinished.getModel().village_id) {
				jobFinished = new NotificationObject(NotificationType.SUCCESS,
						getString(R.string.notifications__recruit_job_finished, modelVillage.name), null);
				break;
			}
		}
		if (jobFinished != null) {
			notificationStack.add(jobFinished);
			notificationListener.onNotificationReceived();
		}
	}

	@Subscribe
	public void apply(MessageUpdateAcademyRecruitJobCreated recruitJobCreated) {
		checkForRecruitJobCreated();
	}

	@Subscribe
	public void apply(MessageUpdatePreceptoryRecruitJobCreated recruitJobCreated) {
		checkForRecruitJobCreated();
	}

	@Subscribe
	public void apply(MessageUpdateStatueRecruitJobCreated recruitJobCreated) {
		checkForRecruitJobCreated();
	}

	@Subscribe
	public void apply(MessageUpdateScoutingRecruitingStarted recruitJobCreated) {
		checkForRecruitJobCreated();
	}

	@Subscribe
	public void apply(MessageUpdateAcademyRecruitJobCanceled recruitJobCanceled) {
		checkForRecruitJobCanceled();
	}

	@Subscribe
	public void apply(MessageUpdatePreceptoryRecruitJobCanceled recruitJobCanceled) {
		checkForRecruitJobCanceled();
	}

	@Subscribe
	public void apply(MessageUpdateStatueRecruitJobCanceled recruitJobCanceled) {
		checkForRecruitJobCanceled();
	}

	@Subscribe
	public void apply(MessageUpdateScoutingRecruitingCanceled recruitJobCanceled) {
		checkForRecruitJobCanceled();
	}

	/**
	 * Offer events each queue a fresh entry, so unlike job events they are never merged.
	 */
	@Subscribe
	public  void apply(MessageUpdateOfferCreated messageUpdateOfferCreated) {
		notificationStack.add(new NotificationObject(NotificationType.SUCCESS, getString(R.string.notifications__offer_created), null));
		notificationListener.onNotificationReceived();
	}

    @Subscribe
    public void apply(MessageUpdateOfferRemoved messageUpdateOfferRemoved) {
		notificationStack.add(new NotificationObject(NotificationType.INFO, getString(R.string.notifications__offer_removed), null));
		notificationListener.onNotificationReceived();
    }

	@Subscribe
	public  void apply(MessageUpdateOfferAccepted messageUpdateOfferAccepted) {
		notificationStack.add(new NotificationObject(NotificationType.SUCCESS, getString(R.string.notifications__offer_accepted), null));
		notificationListener.onNotificationReceived();
	}

	/**
	 * The error text comes from the server model; ERROR entries pass the listener's filter even
	 * with notifications off or during the tutorial.
	 */
	@Subscribe
    public void apply(MessageUpdateMessageError messageError) {
		notificationStack.add(new NotificationObject(NotificationType.ERROR, messageError.getModel().message, null));
		notificationListener.onNotificationReceived();
    }

	@Subscribe
    public void apply(MessageUpdateMessageSent messageSent) {
		notificationStack.add(new NotificationObject(NotificationType.SUCCESS, getString(R.string.notifications__message_send), null));
		notificationListener.onNotificationReceived();
    }

    @Subscribe
    public void apply(MessageUpdateSettingsPasswordChanged passwordChanged) {
		notificationStack.add(new NotificationObject(NotificationType.SUCCESS, getString(R.string.notifications__password_changed), null));
		notificationListener.onNotificationReceived();
    }

    /**
     * A characterId equal to the selected character picks the village-lost text; any other id
     * picks the conquered text.
     */
    @Subscribe
    public void apply(final MessageUpdateVillageChangeVillageOwner changeVillageOwner) {
        String message;

        if (changeVillageOwner.getModel().characterId == State.get().getSelectedCharacterId()) {
            message = getString(R.string.notifications__village_lost, "Some village name");
        } else {
            message = getString(R.string.notifications__village_conquered, "Some village name");
        }

		notificationStack.add(new NotificationObject(NotificationType.INFO, message, null));
		notificationListener.onNotificationReceived();
    }

    /**
     * Level 1 selects the new-item text; higher levels use the level text with both item and
     * level.
     */
    @Subscribe
    public void apply(final MessageUpdatePaladinItemUpgraded paladinItemUpgraded) {
        final ModelPaladinItemUpgraded modelPaladinItem = paladinItemUpgraded.getModel();

        String message;
        if (modelPaladinItem.level == 1) {
            message = getString(R.string.notifications__paladin_item_new, modelPaladinItem.item);
        } else {
            message = getString(R.string.notifications__paladin_item_level, modelPaladinItem.item, modelPaladinItem.level);
        }

		notificationStack.add(new NotificationObject(NotificationType.SUCCESS, message,null));
		notificationListener.onNotificationReceived();
    }

    /**
     * Only a positive change notifies, so zero or negative changes are ignored. Items with content
     * show their own name; others use a plural string, for example a change of 3 selects the
     * plural form for 3 with the localized type name.
     */
    @Subscribe
    public void apply(MessageUpdatePremiumItemChange itemChange) {
        final ModelInventoryItem inventoryItem = itemChange.getModel();
        if (inventoryItem.change > 0) {
            String msg;
            if (inventoryItem.content != null) {
                msg = inventoryItem.name;
            } else {
                msg = getPluralString(R.plurals.notifications__item_receive, inventoryItem.change, inventoryItem.getType().toLocalizedName());
            }
			notificationStack.add(new NotificationObject(NotificationType.SUCCESS, msg,null));
			notificationListener.onNotificationReceived();
        }
    }

    /**
     * Only effects on the currently selected village produce an entry.
     */
    @Subscribe
    public void apply(MessageUpdateVillageEffect villageEffect) {
        if (villageEffect.getModel().village_id == State.get().getSelectedVillageId()) {
            ModelVillageEffectInfo villageEffectInfo = villageEffect.getModel().__;
            String type = toStringValue("premium_items__name_" + villageEffectInfo.effect_type);
            // The completion time in server seconds, cast to int, minus now gives the seconds
            // left. Integer division drops partial days: for example, 200000 s gives 3333 minutes,
            // 55 hours and 2 days.
            int timeRemaining = (int) villageEffectInfo.time_completed;
            int timeRemainingDifference = timeRemaining - TimeUtil.getNowInServerSeconds();
            int durationInDays = ((timeRemainingDifference / 60) / 60) / 24;
			notificationStack.add(new NotificationObject(NotificationType.SUCCESS, getString(R.string.notifications__item_activated, type, durationInDays),null));
			notificationListener.onNotificationReceived();
        }
    }

    /**
     * A building upgrade start uses the shared build-created entry and its duplicate check.
     */
    @Subscribe
    public void apply(MessageUpdateBuildingUpgrading buildingUpgrading) {
        checkForBuildJobCreated();
    }

    @Subscribe
    public void apply(MessageUpdateBuildingJobCancelled buildingJobCancelled) {
        checkForBuildJobCanceled();
    }

	/**
	 * Only level increases (change above zero) in one of the character's own villages produce an
	 * entry; the village name fills the finished text.
	 */
	@Subscribe
    public void apply(MessageUpdateBuildingLevelChanged buildingLevelChanged) {

		ModelBuildingLevelChanged modelBuildingLevelChanged = buildingLevelChanged.getModel();

		NotificationObject levelChangedNotification = null;
		for (ModelVillage modelVillage : State.get().getCharacterInfo().villages) {
			if (modelVillage.id == modelBuildingLevelChanged.village_id && modelBuildingLevelChanged.change > 0) {
				levelChangedNotification = new NotificationObject(NotificationType.SUCCESS,
						getString(R.string.notifications__building_job_finished, modelVillage.name), null);
				break;
			}
		}

		if (levelChangedNotification != null) {
			notificationStack.add(levelChangedNotification);
			notificationListener.onNotificationReceived();
		}
    }

    /**
     * Notification posted from the UI. With a click listener it gets an OK button with the event's
     * label, stays until closed, and is never filtered by settings or tutorial mode.
     */
    @Subscribe
    public void apply(EventShowNotification notification) {
        if (notification.getOnClickListener() != null) {
			notificationStack.add(new NotificationObject(NotificationType.ATTENTION, notification.getText(),null,
                    notification.getOkButtonText(), notification.getOnClickListener()));
        } else {
			notificationStack.add(new NotificationObject(NotificationType.ATTENTION, notification.getText(),null));
        }

		notificationListener.onNotificationReceived();
    }

	/**
	 * Queued only when the changed member is the selected character.
	 */
	@Subscribe
	public void apply(MessageUpdateTribeMemberRightsSet message) {
		if (message.getModel().member_id == State.get().getSelectedCharacterId()) {
			notificationStack.add(new NotificationObject(NotificationType.ATTENTION, getString(R.string.notifications__tribe_rights_set),null));
			notificationListener.onNotificationReceived();
		}
	}

	/**
	 * Queued only when the kicked member's id is the selected character.
	 */
	@Subscribe
	public void apply(MessageUpdateTribeMemberKicked message) {
		if (message.getModel().id == State.get().getSelectedCharacterId()) {
			notificationStack.add(new NotificationObject(NotificationType.ATTENTION, getString(R.string.notifications__kicked_from_tribe),null));
			notificationListener.onNotificationReceived();
		}
	}

	/**
	 * Queued for every disband event, with no id check.
	 */
	@Subscribe
	public void apply(MessageUpdateTribeDisbanded message) {
		notificationStack.add(new NotificationObject(NotificationType.ATTENTION, getString(R.string.notifications__tribe_disbanded),null));
		notificationListener.onNotificationReceived();
	}

	/**
	 * Returns true and starts the slide-up when a notification is visible, removing the pending
	 * auto-hide first; returns false otherwise.
	 */
	public boolean onBackPressed() {

		// allow closing the notification by tapping the back button
		boolean consumed = false;
		if (notificationVisible) {
			handler.removeCallbacks(windowUpAnimationRunnable);
			windowUpAnimation(DURATION_MILLIS);
			consumed = true;
		}

		return consumed;
	}

	/**
	 * Run after each append; the constructor's only implementation filters the newest entry and
	 * starts display when allowed.
	 */
	private interface NotificationListener {
		void onNotificationReceived();
	}

}
