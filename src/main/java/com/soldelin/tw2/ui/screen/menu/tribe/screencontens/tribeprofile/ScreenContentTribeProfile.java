/*
 * Shows one tribe's profile and, depending on how the selected character relates to that tribe, a
 * button bar for editing and leaving, for joining or applying, or for answering an invitation.
 * onAttach requests the character's achieved achievements and the profile. The profile reply
 * rebuilds the list and picks the bar. For another tribe that accepts applications, it also
 * requests the character's own applications and invitations, whose replies choose between the
 * apply bar and the invitation bar. Edit mode unlocks the icon, achievements and both texts, and a
 * baseline taken when the profile arrives lets saveProfile and closeVeto find what changed. Later
 * network updates for leaving, joining, invitations and applications hide or replace the bar, or
 * close the screen.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens.tribeprofile;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Activity;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes.AchievementCategoryType;
import com.soldelin.tw2.data.GameEntityTypes.TribeRight;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelAchievement;
import com.soldelin.tw2.model.ModelApplication;
import com.soldelin.tw2.model.ModelInvitation;
import com.soldelin.tw2.model.ModelTribeApplicationTemplate;
import com.soldelin.tw2.model.ModelTribeProfile;
import com.soldelin.tw2.network.messages.MessageSnapshotAchievementAchieved;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeApplicationOwnApplications;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeApplicationTemplate;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeInvitationOwnInvitations;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeProfile;
import com.soldelin.tw2.network.messages.MessageUpdateTribeApplicationCreated;
import com.soldelin.tw2.network.messages.MessageUpdateTribeInvitationAccepted;
import com.soldelin.tw2.network.messages.MessageUpdateTribeInvitationRejected;
import com.soldelin.tw2.network.messages.MessageUpdateTribeJoined;
import com.soldelin.tw2.network.messages.MessageUpdateTribeLeft;
import com.soldelin.tw2.network.requests.RequestActionTribeApplicationCreate;
import com.soldelin.tw2.network.requests.RequestActionTribeChangeIcon;
import com.soldelin.tw2.network.requests.RequestActionTribeChangeProfile;
import com.soldelin.tw2.network.requests.RequestActionTribeInvitationAccept;
import com.soldelin.tw2.network.requests.RequestActionTribeInvitationReject;
import com.soldelin.tw2.network.requests.RequestActionTribeJoin;
import com.soldelin.tw2.network.requests.RequestActionTribeLeave;
import com.soldelin.tw2.network.requests.RequestActionTribeSelectAchievements;
import com.soldelin.tw2.network.requests.RequestSnapshotAchievementGetAchieved;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeApplicationGetOwnApplications;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeGetApplicationTemplate;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeGetProfile;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeInvitationGetOwnInvitations;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentButton.ButtonType;
import com.soldelin.tw2.ui.screen.menu.characterprofile.ScreenPopupPickerAchievement.AchievementFilter;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;
import com.soldelin.tw2.ui.screen.menu.tribe.ScreenPopupTribeIconGenerator;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation.OpenScreenParameter;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupMessageBox;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupMessageBox.OnConfirmationClickListener;
import com.soldelin.tw2.ui.util.IconGenerator;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

@Otto.UIThread
public class ScreenContentTribeProfile extends AbstractScreenContent {
	/**
	 * Current icon id, first set from the profile and then replaced by the icon picker callback;
	 * isChangedTribeIcon compares it against the baseline, and saveProfile sends it.
	 */
	private int icon;
	/**
	 * Values as first shown after the latest profile snapshot; every isChanged check reads it, so
	 * a profile snapshot must have arrived before any save or close check runs.
	 */
	private InitialTribeData initialTribeData;
	private LVEImageWithTextAndInnerListView imageAndDetails;
	private TableManagerTribeProfileAchievements tableManagerAchievements;
	private TableManagerDescriptionTextWithSectionHeadline tableManagerDescription;
	private TableManagerDescriptionTextWithSectionHeadline tableManagerApplyInfo;
	private boolean isInEditMode;
	/**
	 * Set once an invitation bar is shown and never cleared here, so later own-applications
	 * replies no longer replace that bar with the apply bar.
	 */
	private boolean isInvitedBarCreated = false;
	/**
	 * Tribe achievements the selected character has reached, filled by the achievements snapshot;
	 * while it is empty, the achievements table is not made editable.
	 */
	private ArrayList<ModelAchievement> allAchievements = new ArrayList<ModelAchievement>(0);
	
	private ModelTribeProfile tribeProfile;
	/**
	 * Id the profile is requested with in onAttach; once the reply arrives, tribeProfile.tribe_id
	 * is the id that is compared and sent.
	 */
	private int tribeId;

	public ScreenContentTribeProfile(int tribeId, Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar) {
		super(activity, listView, 25, buttonBar);
		this.tribeId = tribeId;
	}

	@Subscribe
	public void apply(MessageSnapshotTribeProfile message) {
		this.tribeProfile = message.getModel();
		this.icon = this.tribeProfile.icon;
		
		content.clear();
		
		TableManager details = new TableManagerTribeProfileDetails(this.tribeProfile);
		this.tableManagerAchievements = new TableManagerTribeProfileAchievements(this.tribeProfile, this.getListManager());
		this.tableManagerDescription = new TableManagerDescriptionTextWithSectionHeadline(R.string.screen_tribe_profile__description_title, extractTribeDescription(this.tribeProfile));
		this.tableManagerApplyInfo = new TableManagerDescriptionTextWithSectionHeadline(R.string.screen_tribe_profile__apply_information_title, extractTribeApplicationInfo(this.tribeProfile));

		this.imageAndDetails = new LVEImageWithTextAndInnerListView(
				IconGenerator.getTribeIcon(this.icon, this.activity.getResources()),
				TW2Utilities.isTablet()?179:174,
				null,
				details.getElements()
		);
		imageAndDetails.setEditButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon picker reads the current icon through getIconID and reports the choice
				// through onIconSaved, which only updates the field and the drawable; no request
				// goes out until saveProfile.
				Otto.getBus().post(new EventOpenPopup(ScreenPopupTribeIconGenerator.class, new ScreenPopupTribeIconGenerator.TribeIcon() {
					@Override
					public void onIconSaved(int iconId) {
						ScreenContentTribeProfile.this.icon = iconId;
						ScreenContentTribeProfile.this.imageAndDetails.setImageDrawable(IconGenerator.getTribeIcon(ScreenContentTribeProfile.this.icon, ScreenContentTribeProfile.this.activity.getResources()));
					}

					@Override
					public int getIconID() {
						return ScreenContentTribeProfile.this.icon;
					}
				}));
			}
		});

		// The order of these adds is the display order: header, achievements, description,
		// application info.
		this.content.add(this.imageAndDetails);
		this.content.addAll(this.tableManagerAchievements.getElements());
		this.content.addAll(this.tableManagerDescription.getElements());
		this.content.addAll(this.tableManagerApplyInfo.getElements());
		
		// Members of this tribe get the default bar at once. For another tribe that accepts
		// applications, the bar waits for the own-applications and own-invitations replies. In
		// every other case no bar is added here.
		if (AbstractScreenTribe.isSelectedCharactersTribe(this.tribeProfile.tribe_id)) {	
			addDefaultButtonBar();
		} else if (this.tribeProfile.allow_applications) {
			Otto.getBus().post(new RequestSnapshotTribeApplicationGetOwnApplications());
			Otto.getBus().post(new RequestSnapshotTribeInvitationGetOwnInvitations());
		}

		// The baseline is taken after the achievements table exists, so an unedited screen
		// compares equal to what getModifiedAchievements returns. Description and application info
		// are stored as shown, including the placeholder text used for empty values.
		this.initialTribeData = new InitialTribeData(this.tribeProfile.icon, this.tableManagerAchievements.getModifiedAchievements(), extractTribeDescription(this.tribeProfile), extractTribeApplicationInfo(this.tribeProfile));

		this.getListManager().notifyDataSetChanged();
	}

	/**
	 * Sends only the parts that differ from the baseline. Description and application info share
	 * one request, so both are sent when either one changed; the unchanged one as it is stored,
	 * not as the placeholder shown for an empty one.
	 */
	public void saveProfile() {
		// The request carries the complete modified selection, not only the entries that changed.
		if (isChangedAchievements()) {
			Otto.getBus().post(new RequestActionTribeSelectAchievements(this.tableManagerAchievements.getModifiedAchievements()));
		}

		if (isChangedDescription() || isChangedApplicationInfo()) {
			String description = isChangedDescription() ? this.tableManagerDescription.getText().toString() : this.tribeProfile.description;
			String applicationInfo = isChangedApplicationInfo() ? this.tableManagerApplyInfo.getText().toString() : this.tribeProfile.application_info;
			Otto.getBus().post(new RequestActionTribeChangeProfile(description, applicationInfo));
		}

		// The icon has its own request, so an icon-only edit sends neither the achievements nor
		// the texts.
		if (isChangedTribeIcon()) {
			Otto.getBus().post(new RequestActionTribeChangeIcon(this.icon));
		}
	}

	private String extractTribeDescription(ModelTribeProfile tribe) {
		// TextUtils.isEmpty is true for both null and "", so either case shows the placeholder
		// string.
		return !TextUtils.isEmpty(tribe.description)?tribe.description:TW2Utilities.getString(R.string.screen_tribe_profile__no_description);
	}

	private String extractTribeApplicationInfo(ModelTribeProfile tribe) {
		return !TextUtils.isEmpty(tribe.application_info)?tribe.application_info:TW2Utilities.getString(R.string.screen_tribe_profile__no_apply_information);
	}

	/**
	 * Two-button bar for members; it replaces whatever bar the parent view held before.
	 */
	private void addDefaultButtonBar() {
		ViewGroup parentOfButtonBar = this.controllerScreenButtonBar.getViewGroup();
		parentOfButtonBar.removeAllViews();

		ViewGroup buttonBar = (ViewGroup) LayoutInflater.from(this.activity).inflate(R.layout.screen_composition_button_bar_two_buttons, parentOfButtonBar, false);
		parentOfButtonBar.addView(buttonBar);

		UIComponentButton rightButton = (UIComponentButton) buttonBar.findViewById(R.id.button2);
		// A sole member gets no leave button. Without the profile right as well, both buttons are
		// hidden, but the bar is still shown.
		if (this.tribeProfile.num_members > 1) {
			rightButton.setText(R.string.screen_tribe_profile__leave_tribe);
			rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ScreenContentTribeProfile.this.openLeaveTribeConfirmationPopup(ScreenContentTribeProfile.this.tribeProfile);
				}
			});
		} else {
			rightButton.setVisibility(View.GONE);
		}

		UIComponentButton leftButton = (UIComponentButton) buttonBar.findViewById(R.id.button1);
		// The edit button, and with it edit mode, is only reachable with the profile right.
		if (AbstractScreenTribe.hasTribeRights(TribeRight.profile)) {
			leftButton.setText(R.string.screen_tribe_profile__edit_profile);
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ScreenContentTribeProfile.this.startEditMode();
				}
			});
		} else {
			leftButton.setVisibility(View.GONE);
		}

		this.controllerScreenButtonBar.showButtonBar();
	}

	/**
	 * With isPossible false, the button keeps its text and listener but is disabled. This happens
	 * while an application to this tribe is pending or right after one was created.
	 */
	private void addApplyButtonBar(boolean isPossible) {
		ViewGroup parentOfButtonBar = this.controllerScreenButtonBar.getViewGroup();
		parentOfButtonBar.removeAllViews();

		ViewGroup buttonBar = (ViewGroup) LayoutInflater.from(this.activity).inflate(R.layout.screen_composition_button_bar_one_button, parentOfButtonBar, false);
		parentOfButtonBar.addView(buttonBar);

		UIComponentButton button = (UIComponentButton) buttonBar.findViewById(R.id.button1);
		// Open tribes are joined directly. Closed ones first fetch the application template, whose
		// reply is handled by apply(MessageSnapshotTribeApplicationTemplate).
		if (this.tribeProfile.open) {
			button.setText(R.string.screen_tribe_profile__join);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Otto.getBus().post(new RequestActionTribeJoin(ScreenContentTribeProfile.this.tribeProfile.tribe_id));
				}
			});
		} else {
			button.setText(R.string.screen_tribe_profile__apply);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Otto.getBus().post(new RequestSnapshotTribeGetApplicationTemplate(ScreenContentTribeProfile.this.tribeProfile.tribe_id));
				}
			});
		}
		
		button.setEnabled(isPossible);

		this.controllerScreenButtonBar.showButtonBar();
	}

	/**
	 * Replaces any bar present. It runs once per matching invitation, so with several invitations
	 * from this tribe the last one wins. Both buttons ask for confirmation before anything is
	 * sent.
	 */
	private void addInvitedBar(final ModelInvitation invitation) {
		ViewGroup parentOfButtonBar = this.controllerScreenButtonBar.getViewGroup();
		parentOfButtonBar.removeAllViews();

		ViewGroup buttonBar = (ViewGroup) LayoutInflater.from(this.activity).inflate(R.layout.screen_composition_button_bar_two_buttons, parentOfButtonBar, false);
		parentOfButtonBar.addView(buttonBar);

		UIComponentButton rightButton = (UIComponentButton) buttonBar.findViewById(R.id.button2);
		rightButton.setButton(ButtonType.POSITIVE);
		rightButton.setText(R.string.screen_tribe_profile__accept_invitation);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String confirmationInfo = TW2Utilities.getString(R.string.modal_accept_invitation__text);
				String confirmationHeadline = TW2Utilities.getString(R.string.modal_accept_invitation__title);
				Otto.getBus().post(new EventOpenPopup(ScreenPopupConfirmation.class, new OpenScreenParameter(confirmationHeadline, confirmationInfo, invitation.tribe_name, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The accept request and the screen close are posted together, without
						// waiting for the server's answer.
						Otto.getBus().post(new RequestActionTribeInvitationAccept(invitation.id));
						Otto.getBus().post(new EventCloseScreen());
					}
				}, null, R.string.modal_accept_invitation__accept, R.string.modal_research__abort)));
			}
		});

		UIComponentButton leftButton = (UIComponentButton) buttonBar.findViewById(R.id.button1);
		leftButton.setButton(ButtonType.NEGATIVE);
		leftButton.setText(R.string.screen_tribe_profile__decline_invitation);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String confirmationInfo = TW2Utilities.getString(R.string.modal_decline_invitation__text);
				String confirmationHeadline = TW2Utilities.getString(R.string.modal_decline_invitation__title);
				String confirmationText = TW2Utilities.getString(R.string.modal_decline_invitation__additional_text);
				Otto.getBus().post(new EventOpenPopup(ScreenPopupConfirmation.class, new OpenScreenParameter(confirmationHeadline, confirmationInfo, invitation.tribe_name, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Like accepting, declining posts the reject request and closes the screen
						// in one step.
						Otto.getBus().post(new RequestActionTribeInvitationReject(invitation.id));
						Otto.getBus().post(new EventCloseScreen());
					}
				}, confirmationText, R.string.modal_decline_invitation__decline, R.string.modal_research__abort)));
			}
		});

		this.isInvitedBarCreated = true;

		this.controllerScreenButtonBar.showButtonBar();
	}

	/**
	 * Edit-mode bar: the negative button leaves edit mode without sending anything, and the
	 * positive button leaves it and then saves.
	 */
	private void addEditModeButtonBar() {
		ViewGroup parentOfButtonBar = this.controllerScreenButtonBar.getViewGroup();
		parentOfButtonBar.removeAllViews();

		ViewGroup buttonBar = (ViewGroup) LayoutInflater.from(this.activity).inflate(R.layout.screen_composition_button_bar_two_buttons, parentOfButtonBar, false);
		parentOfButtonBar.addView(buttonBar);

		UIComponentButton leftButton = (UIComponentButton) buttonBar.findViewById(R.id.button1);
		UIComponentButton rightButton = (UIComponentButton) buttonBar.findViewById(R.id.button2);

		leftButton.setButton(ButtonType.NEGATIVE);
		leftButton.setText(R.string.screen_tribe_profile__cancel_editing);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenContentTribeProfile.this.stopEditMode();
			}
		});

		rightButton.setButton(ButtonType.POSITIVE);
		rightButton.setText(R.string.screen_tribe_profile__save_profile);
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode is left first, which hides the keyboard and restores the default bar;
				// saveProfile then compares whatever the table managers report against the
				// baseline.
				ScreenContentTribeProfile.this.stopEditMode();
				ScreenContentTribeProfile.this.saveProfile();
			}
		});

		this.controllerScreenButtonBar.showButtonBar();
	}

	/**
	 * Achievements become editable only while edit mode is on and the achievements snapshot has
	 * delivered at least one tribe achievement; if that snapshot has not arrived yet, the list is
	 * still empty.
	 */
	private void setEditModeStarted(boolean isInEditMode) {
		this.isInEditMode = isInEditMode;

		this.imageAndDetails.setEditMode(this.isInEditMode);
		this.tableManagerAchievements.setEditModeEnabled(!this.allAchievements.isEmpty() && isInEditMode);
		this.tableManagerDescription.setEditMode(this.isInEditMode, !this.isInEditMode);
		this.tableManagerApplyInfo.setEditMode(this.isInEditMode, !this.isInEditMode);
	}

	/**
	 * Only called from the default bar's edit button, which exists only after a profile snapshot,
	 * so the header and tables touched here exist.
	 */
	private void startEditMode() {
		setEditModeStarted(true);
		this.addEditModeButtonBar();

		this.getListManager().notifyDataSetChanged();
	}

	private void stopEditMode() {
		setEditModeStarted(false);
		// The cast requires the hosting activity to be a TW2Activity.
		TW2Utilities.hideSoftKeyboard((TW2Activity) this.activity);

		this.addDefaultButtonBar();

		this.getListManager().notifyDataSetChanged();
	}

	/**
	 * Founders, as judged by AbstractScreenTribe.isCharacterTribeFounder, get an informational
	 * popup with no confirm action and a zero cancel label. Everyone else confirms, and then the
	 * leave request and a screen close are posted.
	 */
	private void openLeaveTribeConfirmationPopup(ModelTribeProfile memberTribe) {
		OnClickListener onClickListenerConfirm = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new RequestActionTribeLeave());
				Otto.getBus().post(new EventCloseScreen());
			}
		};

		OpenScreenParameter param;
		if(!AbstractScreenTribe.isCharacterTribeFounder(memberTribe)){	
			param = new OpenScreenParameter(
				TW2Utilities.getString(R.string.modal_leave_tribe__title),
				TW2Utilities.getString(R.string.modal_leave_tribe__text),
				memberTribe.name, 
				onClickListenerConfirm, 
				null, 
				R.string.modal_leave_tribe__submit, 
				R.string.modal_leave_tribe__cancel
			);
		} else{
			param = new OpenScreenParameter(
				TW2Utilities.getString(R.string.modal_cant_leave_tribe__title),
				TW2Utilities.getString(R.string.modal_cant_leave_tribe__text),
				null, 
				null, 
				null, 
				R.string.modal_cant_leave_tribe__submit, 
				0
			);
		}
		
		Otto.getBus().post(new EventOpenPopup(ScreenPopupConfirmation.class, param));
	}

	private boolean isChangedInput() {
		// True if any of the four parts differs from the baseline; closeVeto uses it to decide
		// whether to warn about discarding.
		return isChangedTribeIcon() || isChangedDescription() || isChangedApplicationInfo() || isChangedAchievements();
	}

	/**
	 * Checks the length first, then compares element by element in order. Example: a baseline of
	 * {"a","b"} against a current {"b","a"} has the same length, but index 0 differs, so the
	 * result is true. getModifiedAchievements is called again for each index.
	 */
	private boolean isChangedAchievements() {
		if (this.initialTribeData.achievements.length != this.tableManagerAchievements.getModifiedAchievements().length) {
			return true;
		}
		for (int i = 0; i < this.initialTribeData.achievements.length; i++) {
			if (!this.initialTribeData.achievements[i].equals(this.tableManagerAchievements.getModifiedAchievements()[i])) {
				return true;
			}
		}
		return false;
	}

	private boolean isChangedApplicationInfo() {
		// Same rule as isChangedDescription: the shown text is compared with the baseline, which
		// holds the placeholder when the stored value is empty.
		return !this.initialTribeData.applicationInfo.equals(this.tableManagerApplyInfo.getText().toString());
	}

	private boolean isChangedDescription() {
		// Example: an empty description shows the placeholder and the baseline holds that same
		// placeholder, so an untouched field gives false. Clearing the field to "" differs from
		// the placeholder, gives true, and saveProfile then sends "".
		return !this.initialTribeData.description.equals(this.tableManagerDescription.getText().toString());
	}

	private boolean isChangedTribeIcon() {
		// Plain id comparison; choosing the original icon again in the picker counts as unchanged.
		return this.initialTribeData.iconId != this.icon;
	}

	@Override
	public boolean closeVeto() {
		boolean vetoed = false;
		if (this.isInEditMode && isChangedInput()) {
			OpenScreenParameter params = new OpenScreenParameter(TW2Utilities.getString(R.string.screen_tribe__discard_title),
				TW2Utilities.getString(R.string.screen_tribe__discard_text),
				TW2Utilities.getString(R.string.screen_tribe__discard_box_text),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Otto.getBus().post(new EventCloseScreen());
						ScreenContentTribeProfile.this.stopEditMode();
						Otto.getBus().post(new EventCloseScreen());
					}
				}
			);
			Otto.getBus().post(new EventOpenPopup(ScreenPopupConfirmation.class, params));
			vetoed = true;
		}
		return vetoed;
	}

	@Subscribe
	public void apply(final MessageSnapshotAchievementAchieved message) {
		this.allAchievements = new ArrayList<ModelAchievement>();
		AchievementFilter filter = new AchievementFilter() {
			@Override
			public boolean keepAchievement(ModelAchievement achievement) {
				return achievement.getCategory() == AchievementCategoryType.tribe && achievement.level > 0;
			}
		};

		for (ModelAchievement achievement : message.getModel().achievements) {
			if (filter.keepAchievement(achievement)) {
				this.allAchievements.add(achievement);
			}
		}
	}

	@Subscribe
	public void apply(MessageUpdateTribeLeft message) {
		Otto.getBus().post(new EventCloseScreen());
	}

	@Subscribe
	public void apply(MessageSnapshotTribeApplicationTemplate message) {
		String headline = TW2Utilities.getString(R.string.modal_write_tribe_application__title);
		String msgTitle = TW2Utilities.getString(R.string.modal_write_tribe_application__title_message);
		final ModelTribeApplicationTemplate model = message.getModel();
		ScreenPopupMessageBox.OpenScreenParameter params = new ScreenPopupMessageBox.OpenScreenParameter(headline, msgTitle, model.template, R.string.modal_write_tribe_application__cancel, R.string.modal_write_tribe_application__submit, new OnConfirmationClickListener() {
			@Override
			public void onConfirmButtonClick(String textMessage) {
				Otto.getBus().post(new RequestActionTribeApplicationCreate(model.tribe_id, textMessage));
				Otto.getBus().post(new EventCloseScreen());
			}
		});

		Otto.getBus().post(new EventOpenPopup(ScreenPopupMessageBox.class, params));
	}

	@Override
	public String getName() {
		return AbstractScreenTribe.NAME_TRIBE_PROFILE;
	}

	@Override
	protected void onAttach(boolean isFirstTimeAttach) {
		Otto.getBus().post(new RequestSnapshotAchievementGetAchieved(State.get().getSelectedCharacterId()));
		Otto.getBus().post(new RequestSnapshotTribeGetProfile(this.tribeId));
	}

	@Subscribe
	public void apply(EventCloseScreen event) {
		try {
			this.getListManager().notifyDataSetChanged();
		} catch (RuntimeException e) {
			TW2Log.e(getClass().getSimpleName(), "" + e.getMessage(), e);
		}
	}

	@Subscribe
	public void apply(MessageSnapshotTribeInvitationOwnInvitations message) {
		if (message.getModel().invitations != null) {
			for (ModelInvitation invitation : message.getModel().invitations) {
				if (invitation.tribe_id == this.tribeProfile.tribe_id) {
					addInvitedBar(invitation);
				}
			}
		}
	}

	@Subscribe
	public void apply(MessageSnapshotTribeApplicationOwnApplications message) {
		boolean pendingApplication = false;
		if (message.getModel().applications != null) {
			for (ModelApplication application : message.getModel().applications) {
				if (application.tribe_id == this.tribeProfile.tribe_id) {	
					pendingApplication = true;
					break;
				}
			}		
		}
		if (!this.isInvitedBarCreated) {
			addApplyButtonBar(!pendingApplication);
		}
	}
	
	@Subscribe
	public void apply(MessageUpdateTribeInvitationAccepted message) {
		// Once the invitation is accepted, there is nothing left to offer, so the bar is hidden.
		this.controllerScreenButtonBar.hideButtonBar();
	}

	@Subscribe
	public void apply(MessageUpdateTribeJoined message) {
		// Same for a completed join: the bar is hidden.
		this.controllerScreenButtonBar.hideButtonBar();
	}
	
	@Subscribe
	public void apply(MessageUpdateTribeInvitationRejected message) {
		// After a rejection, the apply bar is shown enabled, ignoring isInvitedBarCreated and any
		// pending application.
		addApplyButtonBar(true);
	}
	
	@Subscribe
	public void apply(MessageUpdateTribeApplicationCreated message) {
		// Right after an application is created, the apply bar stays visible but disabled.
		addApplyButtonBar(false);
	}

	/**
	 * Baseline captured from each profile snapshot: the icon id, the achievements array as the
	 * table manager returned it, and both texts as displayed, placeholders included.
	 */
	private class InitialTribeData {
		int iconId;
		String[] achievements;
		String description;
		String applicationInfo;

		public InitialTribeData(int icon, String[] achievements, String description, String applicationInfo) {
			this.iconId = icon;
			this.achievements = achievements;
			this.description = description;
			this.applicationInfo = applicationInfo;
		}
	}
}
