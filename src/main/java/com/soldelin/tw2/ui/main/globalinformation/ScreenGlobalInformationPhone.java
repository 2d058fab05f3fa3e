/*
 * Shows a phone screen with an expandable list of three groups: counts of incoming attacks and
 * supports, and village loyalty with beginner ("noob") protection time left.
 * createListViewElements builds every row and cell once when the view is created and keeps the
 * cells in fields so that the Otto bus handlers can later change their text. A backend village
 * change sets loyalty and posts a snapshot request. The snapshot reply fills in the attack and
 * support counts and may insert the protection row. Each tick event recomputes loyalty and
 * refreshes the countdown on the UI thread.
 */
package com.soldelin.tw2.ui.main.globalinformation;

import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelIncomingCommand;
import com.soldelin.tw2.network.messages.MessageSnapshotGlobalInformationInfo;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterExtendedNoobProtection;
import com.soldelin.tw2.network.requests.RequestActionCharacterExtendNoobProtection;
import com.soldelin.tw2.network.requests.RequestSnapshotGlobalInformationGetInfo;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOneIconButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;
import com.soldelin.tw2.ui.screen.popup.premium.AbstractScreenPopupPremium;
import com.soldelin.tw2.ui.screen.popup.premium.PremiumUtility;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumNormal;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScreenGlobalInformationPhone extends Screen {
	
	private GroupListManager listManager;
	
	/**
	 * The three group lists handed to the list manager; handlers change rows inside them and then
	 * ask the manager to redraw those rows.
	 */
	private List<ListViewElement> groupAttack;
	private List<ListViewElement> groupSupport;
	private List<ListViewElement> groupInfo;
	
	private LVETableRowCellBased rowIncomingAttacks;
	private LVETableRowCellBased rowAttackedVillages;
	private LVETableRowCellBased rowIncomingSupport;
	private LVETableRowCellBased rowSupportedVillages;
	private LVETableRowCellBased rowLoyalty;
	private LVETableRowCellBased rowNoob;
	private LVETableRowCellBased rowNight;
	
	/**
	 * Cells kept as fields so the event handlers can rewrite their text without rebuilding rows.
	 */
	private TableCellSingleLine cellIncomingAttacks;
	private TableCellSingleLine cellAttackedVillages;
	private TableCellSingleLine cellIncomingSupports;
	private TableCellSingleLine cellSupportedVillages;
	private TableCellSingleLine cellLoyalty;
	private TableCellSingleLine cellNoob;
	private TableCellSingleLine cellNight;
	
	/**
	 * Stays null until a snapshot reports protection above zero; the handlers check for null
	 * before touching it.
	 */
	private TableCellOneIconButton cellNoobButton;
	
	/**
	 * Server time in seconds at which protection ends, since the countdown subtracts the current
	 * server seconds from it.
	 */
	private int noobProtection;
	private float loyalty;
	
	/**
	 * Column settings shared by every row, including the protection row built later, which is why
	 * they live in fields.
	 */
	private float[] weights;
	private float[] width;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_listview;
	}
	
	@Override
	protected void afterOnCreateView(View rootView) {
		// Paired with endScreenCreation, which is called inside the tick handler's UI-thread
		// runnable.
		beginScreenCreation();
		
		this.setScreenTitle( TW2Utilities.getString(R.string.interface_global_information__headline_mobile_phone) );
		
		ExpandableListView listView = (ExpandableListView) this.findViewById(R.id.listview);
		// createListViewElements runs here as an argument, so all cell fields exist before any
		// handler dereferences them.
		this.listManager = new GroupListManager(getActivity(), listView, 19, this.createListViewElements());
	}
	
	
	@Override
	@Subscribe
	public void afterOttoInit ( EventSelectedVillageDataChangedFromBackend event )
	{
		// The int cast truncates, so a loyalty of 99.7 shows as "99".
		this.loyalty = event.getSelectedVillage().loyalty;
		this.cellLoyalty.setText( Integer.toString( (int) this.loyalty ) );
		
		// request update of incoming attacks and noob protection
		Otto.getBus().post( new RequestSnapshotGlobalInformationGetInfo() );
	}
	
	
	@Subscribe
	public void apply( EventSelectedVillageComputedDataMightHaveChangedTick event )
	{
		// Loyalty that is exactly 100 is never recomputed by ticks; only a backend village change
		// can set a lower value. For example, 100f stays 100, while 87.4 is replaced by the
		// computed value.
		if( this.loyalty != 100f )
			this.loyalty = event.computeResources().getLoyalty();
		
		// update UI on UI-Thread
		this.post( new Runnable() {
			
			@Override
			public void run() {
				// Runs on every tick, so the protection countdown changes each time a tick
				// arrives.
				updateNoobProtection();
				
				cellLoyalty.setText( Integer.toString( (int) loyalty ) );
				
				listManager.updateListView();
				endScreenCreation();
			}
		});
	}
	
	@Subscribe
	public void apply( MessageSnapshotGlobalInformationInfo message )
	{
		// The command array is iterated directly, so it must not be null; an empty array sets all
		// four counts to zero.
		updateAttackSupportGroup(message.getModel().incoming_commands);
		
		// noob protection
		this.noobProtection = message.getModel().beginner_protection;
		
		// The row is inserted at most once. If the first snapshot reports zero protection, no row
		// is added, but a later snapshot with a positive value adds it. Index 2 places it after
		// the header and the loyalty row and before the footer.
		if( this.rowNoob == null && this.noobProtection > 0 )
		{
			this.cellNoobButton = new TableCellOneIconButton( R.drawable.icon_premium, UIComponentButton.ButtonType.NORMAL, new ButtonListener( ButtonClickType.NOOB ) );
			this.rowNoob = new LVETableRowCellBased( this.weights, this.width, new TableCell[] { new TableCellIconWithText(R.drawable.icon_noob_protection, TW2Utilities.getString(R.string.interface_global_information__tooltip_noob_protection_ends_in), 19, R.drawable.icon_bg_grey),
																		this.cellNoob,
																		cellNoobButton});
			this.groupInfo.add(2, this.rowNoob);
			this.listManager.notifyDataSetChanged();
		}
		
		// The button's enabled state follows the server's extendable flag on every snapshot.
		if( this.cellNoobButton != null )
			this.cellNoobButton.setEnabled( message.getModel().beginner_protection_extendable );
	}
	
	@Subscribe
	public void apply(
			final MessageUpdateCharacterExtendedNoobProtection message) {
		// After an extension, the button stays disabled until the next snapshot re-enables it
		// according to the server flag.
		this.noobProtection = message.getModel().beginner_protection;
		if(this.cellNoobButton != null){
			this.cellNoobButton.setEnabled(false);
		}
		
		this.updateNoobProtection();
	}
	
	private void updateNoobProtection()
	{
		// update
		if( rowNoob != null && this.noobProtection > 0 ) {
			// Time left is the end time minus now, clamped at zero. With an end of 1000 and now
			// 400, it shows 600 seconds; with now at 1200, it shows 0. The row stays in place
			// after protection runs out.
			this.cellNoob.setText( TimeUtil.formatDeltaTimeInSecondsLong( Math.max( 0, this.noobProtection - TimeUtil.getNowInServerSeconds() ) ) );
			this.listManager.updateListView( this.groupInfo, this.rowNoob );
		}
	}
	
	private void updateAttackSupportGroup(ModelIncomingCommand[] commands)
	{
		int attackAmount = 0;
		int supportAmount = 0;
		
		// Sets count distinct target villages. Three attacks on village 5 and one on village 7
		// give 4 incoming attacks and 2 attacked villages.
		Set<Integer> villageIdsAttack = new HashSet<Integer>();
		Set<Integer> villageIdsSupport = new HashSet<Integer>();
		
		for(ModelIncomingCommand command: commands){
			// Command types other than attack and support are not counted anywhere.
			if (command.type.equals(GameEntityTypes.ArmyCommandType.attack.toString())){
				attackAmount +=1;
				villageIdsAttack.add(command.target_village_id);
			}
			
			if (command.type.equals(GameEntityTypes.ArmyCommandType.support.toString())){
				supportAmount +=1;
				villageIdsSupport.add(command.target_village_id);
			}
		}
		
		// attack
		this.cellIncomingAttacks.setText( Integer.toString(attackAmount) );
		this.cellAttackedVillages.setText( Integer.toString(villageIdsAttack.size()) );
		
		// support
		this.cellIncomingSupports.setText( Integer.toString( supportAmount ) );
		this.cellSupportedVillages.setText( Integer.toString( villageIdsSupport.size() ) );
		
		// update
		this.listManager.updateListView( this.groupAttack, this.rowIncomingAttacks );
		this.listManager.updateListView( this.groupAttack, this.rowAttackedVillages );
		this.listManager.updateListView( this.groupSupport, this.rowIncomingSupport );
		this.listManager.updateListView( this.groupSupport, this.rowSupportedVillages );
	}
	
	private List<List<ListViewElement>> createListViewElements()
	{
		List<List<ListViewElement>> returnGroup = new ArrayList<List<ListViewElement>>();
		
		this.groupAttack  = new ArrayList<ListViewElement>();
		this.groupSupport = new ArrayList<ListViewElement>();
		this.groupInfo    = new ArrayList<ListViewElement>();
		
		this.cellIncomingAttacks  = new TableCellSingleLine();
		this.cellAttackedVillages = new TableCellSingleLine();
		this.cellIncomingSupports = new TableCellSingleLine();
		this.cellSupportedVillages = new TableCellSingleLine();
		this.cellLoyalty          = new TableCellSingleLine();
		this.cellNoob             = new TableCellSingleLine();
		
		// These same arrays are passed to every row built below and to the protection row added
		// later.
		this.weights = new float[] { 0f, 1f, 0f };
		this.width = new float[] { 380f, 0, 38f };
		
		// attack rows
		this.rowAttackedVillages = new LVETableRowCellBased( this.weights , this.width, new TableCell[] { new TableCellIconWithText(R.drawable.icon_unit_attribute_attack_small, TW2Utilities.getString(R.string.interface_global_information__tooltip_total_attacks), 19, R.drawable.icon_bg_red),
																	this.cellAttackedVillages});
		// Rows are built in a different order from the one they are added to the group in; the
		// list order is set by the add calls further down.
		this.rowIncomingAttacks  = new LVETableRowCellBased( this.weights , this.width, new TableCell[] { new TableCellIconWithText(R.drawable.icon_unit_attribute_attack_small, TW2Utilities.getString(R.string.interface_global_information__tooltip_incoming_attack), 19, R.drawable.icon_bg_red),
																	this.cellIncomingAttacks});

		
		// support rows
		this.rowSupportedVillages = new LVETableRowCellBased( this.weights , this.width, new TableCell[] { new TableCellIconWithText(R.drawable.icon_unit_attribute_defense_small, TW2Utilities.getString(R.string.interface_global_information__tooltip_total_support), 19, R.drawable.icon_bg_blue),
																			   this.cellSupportedVillages });
		this.rowIncomingSupport   = new LVETableRowCellBased( this.weights , this.width, new TableCell[] { new TableCellIconWithText(R.drawable.icon_unit_attribute_defense_small, TW2Utilities.getString(R.string.interface_global_information__tooltip_incoming_support), 19, R.drawable.icon_bg_blue),
																		 this.cellIncomingSupports });
		
		// info rows
		// loyalty
		this.rowLoyalty = new LVETableRowCellBased( this.weights , this.width, new TableCell[] { new TableCellIconWithText(R.drawable.icon_loyality, TW2Utilities.getString(R.string.interface_global_information__tooltip_village_loyalty), 19, R.drawable.icon_bg_grey),
														  this.cellLoyalty,
														  new TableCellOneIconButton(R.drawable.icon_info, UIComponentButton.ButtonType.NORMAL, new ButtonListener(ButtonClickType.LOYALTY))});

		// init static elements
		LVETableHeader header = new LVETableHeader();
		// A single header, footer and space instance is added to several groups.
		LVETableFooter footer = new LVETableFooter();
		LVETableSpace  space  = new LVETableSpace();
		
		// add elements to groups
		this.groupAttack.add( header );
		this.groupAttack.add( this.rowIncomingAttacks );
		this.groupAttack.add( this.rowAttackedVillages );
		this.groupAttack.add( footer );
		this.groupAttack.add( space );
		this.groupSupport.add( header );
		this.groupSupport.add( this.rowIncomingSupport );
		this.groupSupport.add( this.rowSupportedVillages );
		this.groupSupport.add( footer );
		this.groupSupport.add( space );
		
		// The info group has no trailing space element, and the protection row is later inserted
		// at index 2, just before this footer.
		this.groupInfo.add( header );
		this.groupInfo.add( this.rowLoyalty );
		this.groupInfo.add( footer );
		
		
		returnGroup.add( this.groupAttack );
		returnGroup.add( this.groupSupport );
		returnGroup.add( this.groupInfo );
		
		return returnGroup;
	}
	
	/**
	 * A single listener class serves both button kinds and chooses its action from the type given
	 * at construction.
	 */
	private class ButtonListener implements View.OnClickListener
	{
		ButtonClickType type;
		
		ButtonListener( ButtonClickType type ) { this.type = type; }
		
		@Override
		public void onClick(View v)
		{
			switch( type )
			{
				case LOYALTY :
					// Opens a confirmation popup that only explains loyalty; the two null
					// arguments are passed through to the popup parameters unchanged.
					Otto.getBus().post(
							new EventOpenPopup(ScreenPopupConfirmation.class,
									new ScreenPopupConfirmation.OpenScreenParameter(
											TW2Utilities
													.getString(R.string.screen_overview__loyalty),
											TW2Utilities
													.getString(R.string.interface_global_information__description_loyalty_mobile_phone),
											null, null)));
					break;
				case NOOB :
				{
					// This local variable shadows the listener's type field inside this case.
					GameEntityTypes.InventoryItemType type = GameEntityTypes.InventoryItemType.premium_noob_protection;
					RequestActionCharacterExtendNoobProtection requestAction = new RequestActionCharacterExtendNoobProtection();
					// The same item type and request object are put into the popup parameters and
					// also passed to processRequest, so the popup and the request describe the
					// same purchase.
					EventOpenPopup openPopupEvent = new EventOpenPopup(ScreenPopupPremiumNormal.class, new AbstractScreenPopupPremium.OpenScreenParameter(type, requestAction) );
					PremiumUtility.processRequest(type, requestAction, openPopupEvent);
					break;
				}
				default :
					break;
			}
		}
	}
	
	/**
	 * Selects what a button click does; only LOYALTY and NOOB are given to listeners in this
	 * screen.
	 */
	private enum ButtonClickType 
	{
		OVERVIEW_ATTACK,
		OVERVIEW_SUPPORT,
		LOYALTY,
		NOOB;
	}
}
