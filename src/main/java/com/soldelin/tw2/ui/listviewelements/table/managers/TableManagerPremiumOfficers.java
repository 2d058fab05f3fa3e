/*
 * Builds a table whose content rows hold one cell per premium officer, and keeps a map from each
 * officer to its cell so its selection can be changed later. The constructor lays out the cells in
 * the order of PremiumOfficer.values, in one row or, on small phones, in two rows. setSelected
 * looks up the cell in the map and passes the flag on to it.
 */
package com.soldelin.tw2.ui.listviewelements.table.managers;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.map.militaryoperations.cell.TableCellPremiumOfficerElement;

import java.util.HashMap;
import java.util.Map;

public class TableManagerPremiumOfficers extends TableManager {

    /**
     * Filled only in the constructor; each officer that gets a cell is a key.
     */
    private Map<GameEntityTypes.PremiumOfficer, TableCellPremiumOfficerElement> officerCells = new HashMap<>();

    public TableManagerPremiumOfficers(boolean onlyUsableWhenAvailable) {
        // Uses the constructor that takes a headline resource, so the head rows and the footer
        // exist before the officer rows are added between them.
        super(R.string.modal_custom_army__officer_title);
        // on small phones we use 2 rows, otherwise only one row
        if (TW2Utilities.isPhoneSmall()) {
            // 2 rows of Officers
            TableCellPremiumOfficerElement[] premiumOfficerElementCells1 = new TableCellPremiumOfficerElement[GameEntityTypes.PremiumOfficer.values.length / 2];
            // Each row gets values.length / 2 cells. With 6 officers, the first row gets indices 0
            // to 2 and the second row gets indices 3 to 5.
            TableCellPremiumOfficerElement[] premiumOfficerElementCells2 = new TableCellPremiumOfficerElement[GameEntityTypes.PremiumOfficer.values.length / 2];
            for (int i = 0; i < premiumOfficerElementCells1.length; i++) {
                GameEntityTypes.PremiumOfficer premiumOfficer = GameEntityTypes.PremiumOfficer.values[i];
                premiumOfficerElementCells1[i] = new TableCellPremiumOfficerElement(premiumOfficer, onlyUsableWhenAvailable);
                officerCells.put(premiumOfficer, premiumOfficerElementCells1[i]);
            }
            for (int i = 0; i < premiumOfficerElementCells2.length; i++) {
                GameEntityTypes.PremiumOfficer premiumOfficer = GameEntityTypes.PremiumOfficer.values[premiumOfficerElementCells2.length + i];
                premiumOfficerElementCells2[i] = new TableCellPremiumOfficerElement(premiumOfficer, onlyUsableWhenAvailable);
                officerCells.put(premiumOfficer, premiumOfficerElementCells2[i]);
            }

            LVETableRowCellBased lvePremiumOfficerList1 = new LVETableRowCellBased(premiumOfficerElementCells1);
            LVETableRowCellBased lvePremiumOfficerList2 = new LVETableRowCellBased(premiumOfficerElementCells2);

            // add inserts before the footer and the trailing space, so the first row stays above
            // the second.
            add(lvePremiumOfficerList1);
            add(lvePremiumOfficerList2);
        } else {
            // 1 row of Officers
            TableCellPremiumOfficerElement[] premiumOfficerElementCells1 = new TableCellPremiumOfficerElement[GameEntityTypes.PremiumOfficer.values.length];
            for (int i = 0; i < premiumOfficerElementCells1.length; i++) {
                GameEntityTypes.PremiumOfficer premiumOfficer = GameEntityTypes.PremiumOfficer.values[i];
                premiumOfficerElementCells1[i] = new TableCellPremiumOfficerElement(premiumOfficer, onlyUsableWhenAvailable);
                officerCells.put(premiumOfficer, premiumOfficerElementCells1[i]);
            }
            LVETableRowCellBased lvePremiumOfficerList1 = new LVETableRowCellBased(premiumOfficerElementCells1);

            add(lvePremiumOfficerList1);
        }
    }

    public void setSelected(GameEntityTypes.PremiumOfficer officer, boolean selected) {
        // The officer must be a key added in the constructor; otherwise get returns null and this
        // call throws a NullPointerException.
        officerCells.get(officer).setSelected(selected);
    }
}
