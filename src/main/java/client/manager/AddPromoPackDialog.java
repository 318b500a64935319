/*
 * Dialog for adding a promo pack. It wires a new PromoPackPanel's load, check and save methods, a
 * blank PromoPackObj and the ADD_PROMO_PACK command into AddElementDialog, with the authority id
 * and one promo pack combo box.
 */
package client.manager;

import client.component.OperationComboBox;
import client.manager.component.PromoPackPanel;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import server.protocol2.manager.PromoPackObj;

/**
 * Adds a promo pack (ADD_PROMO_PACK).
 */
public class AddPromoPackDialog extends AddElementDialog<PromoPackObj, PromoPackPanel>
{
    public AddPromoPackDialog(@NotNull Frame owner, @NotNull OperationComboBox<PromoPackObj> promoPackComboBox,
                              @Nullable Long authorityId)
    {
        // The starting PromoPackObj has id 0, an empty string, 0, a new ArrayList and a new
        // HashSet, so the panel starts from empty collections, not null ones.
        super(owner, "AddPromoPackDialog.this.title", new PromoPackPanel(), PromoPackPanel::load,
              PromoPackPanel::check, PromoPackPanel::save,
              new PromoPackObj(0L, "", 0, new ArrayList<>(), new HashSet<>()), "ADD_PROMO_PACK", authorityId,
              promoPackComboBox);
    }
}
