/*
 * Keeps the options dialog's edit and delete buttons and its currentType in step with the account
 * type list. Once a selection change settles, the buttons are enabled if the type list model has
 * any items and disabled otherwise. currentType is then looked up in dialog.types through
 * GridUtil.findIndex, using the list's selected value.
 */
package lime49.lockcrypt;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TypeSelectionListener implements ListSelectionListener {
    private OptionsDialog dialog;

    TypeSelectionListener(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    /** Enables buttons and updates {@code currentType} on type selection */
    public final void valueChanged(ListSelectionEvent l) {
        int first;
        int last;
        ListSelectionModel lsm;
        
        // Intermediate events fired while the selection is still moving are ignored.
        if (l.getValueIsAdjusting() == false) {
            if (dialog.typeListModel.size() > 0) {
                dialog.editButton.setEnabled(true);
                dialog.deleteButton.setEnabled(true);
                first = l.getFirstIndex();
                last = l.getLastIndex();
                // The loop covers only the changed index range, and each selected index in it
                // assigns the same value, because the lookup uses getSelectedValue rather than p.
                for (int p = first; p <= last; p++) {
                    lsm = (ListSelectionModel)l.getSource();
                    if (lsm.isSelectedIndex(p)) {
                        dialog.currentType = (AccountType)dialog.types.get(GridUtil.findIndex((String)dialog
                            .typeList.getSelectedValue(), dialog.types, "types"));
                    }
                }
            }
            else {
                dialog.editButton.setEnabled(false);
                dialog.deleteButton.setEnabled(false);
            }
        }
    }
}
