/*
 * Passes the acquiring panel's load, check and save methods and a blank MAcquiring to the shared
 * add dialog, with the editor's combo box first, where the stored acquiring is selected, and the
 * current-acquiring combo box second, which only receives it.
 */
package client.manager;

import client.component.OperationComboBox;
import client.component.suggestion.SuggestionComboBox;
import client.manager.component.AcquiringPanel;

import java.awt.Frame;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.manager.MAcquiring;

/**
 * Adds an acquiring (ADD_ACQUIRING) and puts it into the acquiring editor's combo box (selected there) and the
 * choice of the current acquiring.
 */
public class AddAcquiringDialog extends AddElementDialog<MAcquiring, AcquiringPanel>
{
    public AddAcquiringDialog(@NotNull Frame owner, @NotNull OperationComboBox<MAcquiring> acquiringComboBox,
                              @NotNull SuggestionComboBox<MAcquiring> currentAcquiringComboBox,
                              @Nullable Long authorityId)
    {
        // The blank element's authority is resolved here, falling back to the logged-in one, while
        // the raw authorityId goes on for the request.
        super(owner, "AddAcquiringDialog.this.title", new AcquiringPanel(), AcquiringPanel::load,
              AcquiringPanel::check, AcquiringPanel::save,
              new MAcquiring(0L, -1, -1, "", "", authorityId(authorityId), new ArrayList<>(), new ArrayList<>(), "",
                             null, false),
              "ADD_ACQUIRING", authorityId, acquiringComboBox, currentAcquiringComboBox);
    }
}
