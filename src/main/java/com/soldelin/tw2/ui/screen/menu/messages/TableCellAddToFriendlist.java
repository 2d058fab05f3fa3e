/*
 * A table cell with one positive icon button for adding a contact. On every view update the button
 * is disabled if State's friend list already has an entry with this character id and a
 * contact_type string equal to the type's enum name. What a click does is left to the listener
 * passed in by the creator.
 */
package com.soldelin.tw2.ui.screen.menu.messages;

import android.content.Context;
import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelFriend;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOneIconButton;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

public class TableCellAddToFriendlist extends TableCellOneIconButton {
    private final int characterId;
    private final GameEntityTypes.FriendListEntryType type;

    TableCellAddToFriendlist(int characterId, GameEntityTypes.FriendListEntryType type, View.OnClickListener onClickListener) {
        super(R.drawable.icon_add_contact, UIComponentButton.ButtonType.POSITIVE, onClickListener);
        this.characterId = characterId;
        this.type = type;
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {
        super.updateView(context, viewHolder);
        viewHolder.button.setEnabled(!isFriend());
    }

    /**
     * Scans the whole friend list each time the view updates. A match needs both the id and the
     * type name, so a character and a tribe that share an id are told apart.
     */
    private boolean isFriend() {
        for (ModelFriend friend : State.get().getFriendList()) {
            if (friend.contact_id == characterId && friend.contact_type.equals(type.name())) {
                return true;
            }
        }
        return false;
    }
}
