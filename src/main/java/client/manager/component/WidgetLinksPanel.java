package client.manager.component;

import client.utils.Utils;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

/**
 * Shows the link of a frontend's widget for the chosen city, venue and action, and the HTML code that embeds
 * it; both are empty when there is no frontend. The base address is the system property widget.url.
 */
public class WidgetLinksPanel extends FormPanel
{
    private final JTextField linkTextField = addRow("WidgetLinksPanel.linkLabel.text", new JTextField());
    private final JTextArea codeTextArea = new JTextArea(3, 0);

    public WidgetLinksPanel()
    {
        Utils.setPreferredWidth(linkTextField, 0);
        codeTextArea.setLineWrap(true);
        addRow("WidgetLinksPanel.codeLabel.text", new JScrollPane(codeTextArea));
    }

    /**
     * The link and the code are editable only in operator mode.
     */
    public void setOperatorMode(boolean operatorMode)
    {
        linkTextField.setEditable(operatorMode);
        codeTextArea.setEditable(operatorMode);
    }

    /**
     * Shows the link for the frontend's token (null: no frontend) and the chosen ids (null: any).
     */
    public void update(@Nullable String token, @Nullable Long cityId, @Nullable Long venueId,
                       @Nullable Long actionId)
    {
        if (token == null)
        {
            linkTextField.setText("");
            codeTextArea.setText("");
            return;
        }

        // Ids left null are omitted, e.g. token T with city 5 and action 9 gives
        // base?token=T&city=5&action=9.
        final String link = System.getProperty("widget.url", "http://localhost:8080/widget") + "?token=" + token
            + (cityId == null ? "" : "&city=" + cityId) + (venueId == null ? "" : "&venue=" + venueId)
            + (actionId == null ? "" : "&action=" + actionId);

        linkTextField.setText(link);
        // Shows the start of the link rather than its end after setText.
        linkTextField.setCaretPosition(0);
        // The same link, wrapped in an iframe that fills the width and is 600 pixels high.
        codeTextArea.setText("<iframe src=\"" + link + "\" width=\"100%\" height=\"600\" frameborder=\"0\"></iframe>");
        codeTextArea.setCaretPosition(0);
    }
}
