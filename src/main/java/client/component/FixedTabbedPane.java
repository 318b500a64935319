package client.component;

import javax.swing.JTabbedPane;

/**
 * The main tabbed pane of the windows; its size is that of its largest tab, whichever tab is shown.
 */
public class FixedTabbedPane extends JTabbedPane
{
}
