/*
 * Shows a dialog that lists a "local" row followed by one row per subnet in a caller-supplied
 * SubnetInfoList. The user can pick any number of rows to discover devices on and can add, edit or
 * delete subnets. Add, edit and delete change both the list box and that same SubnetInfoList
 * object, so the caller sees the changes. The Sym* inner classes route window, button, key, mouse,
 * focus and item events to the *_Action and subnetList_* methods. After the dialog is disposed,
 * the caller reads wasCancelled() and getSelectedSubnets(). Row 0 stands for
 * SubnetInfo.localSubnet, and each later row n stands for subnet n-1.
 */
package belrivia.awt.devices;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.net.URL;

import belrivia.awt.WindowSettings;
import belrivia.awt.YesNoDialog;
import belrivia.awt.net.AddSubnetDialog;
import belrivia.error.MicroplexException;
import belrivia.net.tcpip.SubnetInfo;
import belrivia.net.tcpip.SubnetInfoList;

public class DiscoverDialog extends Dialog {
    /**
     * File name handed to winSettings.browser.launch when Help is pressed.
     */
    private static final String HELPFILE = "help.htm";

    /**
     * Supplies the parent window, the optional logo URL and the browser launcher, and is passed on
     * to the child dialogs and to error reporting.
     */
    private WindowSettings winSettings;
    private static final String DELETE_SUBNET_WARNING = "This will remove all " +
        "devices associated with this subnet, and change any filters that " +
        "refer to this subnet. Do you want to continue?";

    /**
     * Set to true only by cancelButton_Action, which also runs when the window is closed; OK
     * leaves it false.
     */
    private boolean cancelled;
    /**
     * The caller's list, kept by reference, so every add, edit and delete here changes the
     * caller's object.
     */
    private SubnetInfoList subnets;

    public boolean wasCancelled () {
        return cancelled;
    }

    /**
     * Maps each selected row back to a SubnetInfo, which relies on the list box rows staying in
     * step with the subnets list. For example, with rows 0 and 2 selected the result is
     * {localSubnet, subnets.getSubnet(1)}. The result is null, not an empty array, when no row is
     * selected.
     */
    public SubnetInfo[] getSelectedSubnets () {
        SubnetInfo[] selectedSubnets = null;
        int[] indexes = subnetList.getSelectedIndexes();
        if (indexes.length != 0) {
            selectedSubnets = new SubnetInfo[indexes.length];
            for (int i = 0; i < indexes.length; i++) {
                if (indexes[i] == 0)
                    selectedSubnets[i] = SubnetInfo.localSubnet;
                else {
                    selectedSubnets[i] = subnets.getSubnet(indexes[i] - 1);
                }
            }
        }

        return selectedSubnets;
    }

    /**
     * Builds a fixed, null-layout form at 383x234 before insets are added in addNotify. wst.parent
     * becomes the owner, and subnets must not be null because it is read while the rows are filled
     * in.
     */
    public DiscoverDialog(WindowSettings wst, boolean fModal, SubnetInfoList subnets) {
        super(wst.parent, fModal);

        cancelled = false;
        this.subnets = subnets;

        this.winSettings = wst;

        //{{INIT_CONTROLS
        setLayout(null);
        setVisible(false);
        setSize(383, 234);
        logoPanel = new symantec.itools.awt.ImagePanel();
        try {logoPanel.setImageURL(new URL("file:///d:/projects/belrivia/images/awt/mplxlogo.gif")); }catch (java.net.MalformedURLException e) {}
        catch (java.beans.PropertyVetoException e) {}
        try {logoPanel.setStyle(1); }catch (java.beans.PropertyVetoException e) {}
        logoPanel.setLayout(null);
        logoPanel.setBounds(125, 0, 250, 34);
        logoPanel.setBackground(new Color(12632256));
        add(logoPanel);
        mainPanel = new symantec.itools.awt.BorderPanel();
        try {mainPanel.setBevelStyle(1);
        } catch (java.beans.PropertyVetoException e) {}
        try {mainPanel.setIPadBottom(1); } catch (java.beans.PropertyVetoException e) {}
        try {mainPanel.setIPadSides(1); } catch (java.beans.PropertyVetoException e) {}
        try {mainPanel.setPaddingRight(0); } catch (java.beans.PropertyVetoException e) {}
        try {mainPanel.setPaddingBottom(0); } catch (java.beans.PropertyVetoException e) {}
        try {mainPanel.setPaddingTop(15); } catch (java.beans.PropertyVetoException e) {}
        try {mainPanel.setIPadTop(1); } catch (java.beans.PropertyVetoException e) {}
        try {mainPanel.setPaddingLeft(0); } catch (java.beans.PropertyVetoException e) {}
        mainPanel.setLayout(null);
        mainPanel.setBounds(0, 0, 383, 234);
        mainPanel.setFont(new Font("Dialog", Font.PLAIN, 12));
        mainPanel.setBackground(new Color(12632256));
        add(mainPanel);
        selectSubnetsLabel = new Label("Select Subnets To Discover Units On", Label.CENTER);
        selectSubnetsLabel.setBounds(6, 14, 368, 17);
        mainPanel.add(selectSubnetsLabel);
        subnetListPanel = new symantec.itools.awt.BorderPanel();
        try {subnetListPanel.setBevelStyle(0); } catch (java.beans.PropertyVetoException e) {}
        try {subnetListPanel.setBorderColor(new Color(12632256)); } catch (java.beans.PropertyVetoException e) {}
        subnetListPanel.setLayout(null);
        subnetListPanel.setBounds(0, 22, 380, 166);
        mainPanel.add(subnetListPanel);
        subnetList = new symantec.itools.awt.ImageListBox();
        try {subnetList.setMultipleSelections(true);
        } catch (java.beans.PropertyVetoException e) {}
    try {subnetList.setColumns(1);
        } catch (java.beans.PropertyVetoException e) {}
        subnetList.setBounds(3, 20, 353, 92);
        subnetList.setFont(new Font("Courier", Font.PLAIN, 12));
        subnetList.setBackground(new Color(16777215));
        subnetListPanel.add(subnetList);
        addSubnetButton = new Button();
        addSubnetButton.setLabel("Add ..");
        addSubnetButton.setBounds(6, 116, 80, 22);
        subnetListPanel.add(addSubnetButton);
        deleteSubnetButton = new Button();
        deleteSubnetButton.setLabel("Delete ...");
        deleteSubnetButton.setBounds(94, 116, 80, 22);
        subnetListPanel.add(deleteSubnetButton);
        deleteSubnetButton.setEnabled(false);
        editSubnetButton = new Button();
        editSubnetButton.setLabel("Edit...");
        editSubnetButton.setBounds(183, 116, 80, 22);
        subnetListPanel.add(editSubnetButton);
        editSubnetButton.setEnabled(false);
        selectAllSubnetsButton = new Button();
        selectAllSubnetsButton.setLabel("Select All");
        selectAllSubnetsButton.setBounds(272, 116, 80, 22);
        subnetListPanel.add(selectAllSubnetsButton);
        subnetHeadingLabel = new Label("NetId                            Subnet Mask             Default Gateway");
        subnetHeadingLabel.setBounds(7, -2, 328, 28);
        subnetListPanel.add(subnetHeadingLabel);
        okButton = new Button();
        okButton.setLabel("OK");
        okButton.setBounds(22, 190, 80, 22);
        mainPanel.add(okButton);
        cancelButton = new Button();
        cancelButton.setLabel("Cancel");
        cancelButton.setBounds(148, 190, 80, 22);
        mainPanel.add(cancelButton);
        helpButton = new Button();
        helpButton.setActionCommand("button");
        helpButton.setLabel("Help...");
        helpButton.setBounds(274, 190, 80, 22);
        mainPanel.add(helpButton);
        //}}

        setTitle("Discover Devices");
        setResizable(false);
        //{{REGISTER_LISTENERS
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymItem lSymItem = new SymItem();
        subnetList.addItemListener(lSymItem);
        SymAction lSymAction = new SymAction();
        addSubnetButton.addActionListener(lSymAction);
        deleteSubnetButton.addActionListener(lSymAction);
        selectAllSubnetsButton.addActionListener(lSymAction);
        okButton.addActionListener(lSymAction);
        cancelButton.addActionListener(lSymAction);
        helpButton.addActionListener(lSymAction);
        SymKey aSymKey = new SymKey(this);
        addSubnetButton.addKeyListener(aSymKey);
        deleteSubnetButton.addKeyListener(aSymKey);
        editSubnetButton.addKeyListener(aSymKey);
        selectAllSubnetsButton.addKeyListener(aSymKey);
        okButton.addKeyListener(aSymKey);
        cancelButton.addKeyListener(aSymKey);
        helpButton.addKeyListener(aSymKey);
        this.addKeyListener(aSymKey);
        SymMouse aSymMouse = new SymMouse(this);
        subnetList.addMouseListener(aSymMouse);
        SymFocus aSymFocus = new SymFocus(this);
        subnetList.addFocusListener(aSymFocus);
        //}}

        editSubnetButton.addActionListener(lSymAction);

        // A logo from the window settings replaces the design-time image, and with no logo URL the
        // panel is hidden.
        try {
            if (winSettings.logoURL != null)
                logoPanel.setImageURL(winSettings.logoURL);
            else
                logoPanel.setVisible(false);
        } catch (java.beans.PropertyVetoException e) {}

        // The system menu colour replaces the fixed grey set during control setup, so it must stay
        // after that block.
        setBackground(SystemColor.menu);
        mainPanel.setBackground(SystemColor.menu);
        logoPanel.setBackground(SystemColor.menu);
        selectSubnetsLabel.setBackground(SystemColor.menu);
        subnetListPanel.setBackground(SystemColor.menu);
        subnetHeadingLabel.setBackground(SystemColor.menu);

        // populate the subnet list box
        try {
            // "local" is row 0 and starts out selected, so OK is usable as soon as the dialog
            // opens. Subnets are appended in list order, so subnet i lands on row i+1, which is
            // the mapping getSelectedSubnets uses.
            subnetList.addItem("local");
            subnetList.setSelectedIndex(0, true);
            subnetList.setTopRow(0);

            String subnetString;
            for (int i = 0; i < subnets.getNumElements(); i++) {
                subnetString = subnets.getSubnet(i).toString();
                subnetList.addItem(subnetString, true);
            }
        } catch (java.beans.PropertyVetoException e) {
            e.printStackTrace();
        }
    }

    /**
     * Centres the dialog on its owner each time it is shown, using integer division. For example,
     * an owner at x=100 that is 800 wide, with a dialog 391 wide, gives x = 100 + (800 - 391) / 2
     * = 304. The owner must be non-null when b is true.
     */
    public void setVisible(boolean b) {
        // center the dialog
        if (b) {
            Rectangle pr = getParent().getBounds();
            Rectangle dr = getBounds();
            setLocation(pr.x + (pr.width - dr.width) / 2, pr.y + (pr.height - dr.height) / 2);
        }
        super.setVisible(b);
    }

    /**
     * Ensures the inset adjustment in addNotify runs only once, even if the peer is created again.
     */
    boolean fComponentsAdjusted = false;

    /**
     * The size is read before super.addNotify, because insets are only known once the peer exists.
     * The window then grows by the insets and each child shifts down and right by them. For
     * example, insets of left 4, right 4, top 23 and bottom 4 turn 383x234 into 391x261 and move
     * mainPanel from (0,0) to (4,23).
     */
    public void addNotify() {
        Dimension size = getSize();
        super.addNotify();
        if (fComponentsAdjusted)
            return;
        // Adjust components according to running top-level's insets
        setSize(insets().left + insets().right + size.width, insets().top + insets().bottom + size.height);
        Component components[] = this.getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    //{{DECLARE_CONTROLS
    symantec.itools.awt.ImagePanel logoPanel;
    symantec.itools.awt.BorderPanel mainPanel;
    java.awt.Label selectSubnetsLabel;
    symantec.itools.awt.BorderPanel subnetListPanel;
    /**
     * Allows multiple selection. Row 0 is always the local entry, and the other rows show subnet
     * strings in a Courier font under the heading label.
     */
    symantec.itools.awt.ImageListBox subnetList;
    java.awt.Button addSubnetButton;
    java.awt.Button deleteSubnetButton;
    java.awt.Button editSubnetButton;
    java.awt.Button selectAllSubnetsButton;
    java.awt.Label subnetHeadingLabel;
    java.awt.Button okButton;
    java.awt.Button cancelButton;
    java.awt.Button helpButton;
    //}}

    class SymWindow extends java.awt.event.WindowAdapter {
        /**
         * Closing the window from its frame is handled as Cancel.
         */
        public void windowClosing(java.awt.event.WindowEvent event) {
            Object object = event.getSource();
            if (object == DiscoverDialog.this)
                Dialog1_WindowClosing(event);
        }

        private DiscoverDialog dialog;

        SymWindow(DiscoverDialog adaptee) {
            dialog = adaptee;
        }
    }

    class SymAction implements java.awt.event.ActionListener {
        /**
         * Edit's listener is registered separately in the constructor, but events from it are
         * still matched here by comparing the source with each button field.
         */
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            if (object == addSubnetButton)
                addSubnetButton_Action(event);
            else if (object == deleteSubnetButton)
                deleteSubnetButton_Action(event);
            else if (object == selectAllSubnetsButton)
                selectAllSubnetsButton_Action(event);
            else if (object == okButton)
                okButton_Action(event);
            else if (object == cancelButton)
                cancelButton_Action(event);
            else if (object == helpButton)
                helpButton_Action(event);
            else if (object == editSubnetButton)
                editSubnetButton_Action(event);
        }
    }

    /**
     * Passes a null event, which cancelButton_Action never reads.
     */
    void Dialog1_WindowClosing(java.awt.event.WindowEvent event) {
        cancelButton_Action(null);
    }

    /**
     * The button is disabled while the modal AddSubnetDialog is open and enabled again on every
     * path. A null result means nothing is added. If addSubnet throws, the error is reported and
     * the list box is left unchanged, so rows and subnets still match.
     */
    void addSubnetButton_Action(java.awt.event.ActionEvent event) {
        addSubnetButton.setEnabled(false);
        AddSubnetDialog addSubnetDialog = new AddSubnetDialog(winSettings, true);
        addSubnetDialog.setVisible(true);
        SubnetInfo addedSubnet = addSubnetDialog.getAddedSubnet();
        try {
            if (addedSubnet != null) {
                subnets.addSubnet(addedSubnet);
                try{
                    subnetList.addItem(addedSubnet.toString());
                    subnetList.setSelectedItem(addedSubnet.toString(), true);
                    // Other rows, such as local, may still be selected, so the selection rule
                    // decides on Edit and Delete.
                    subnetList_ItemStateChanged(null);
                } catch (java.beans.PropertyVetoException e2) {
                }
            }
        }catch (MicroplexException e) {
            e.reportError(winSettings);
        }
        addSubnetButton.setEnabled(true);
    }

    /**
     * Delete is enabled only when exactly one non-local row is selected, so getSelectedItem and
     * getSelectedIndex refer to that row. After a Yes, nothing is selected any more, so OK and
     * Edit are turned off and Delete stays off from the first line until the selection changes.
     * After a No, only Delete is enabled again.
     */
    void deleteSubnetButton_Action(java.awt.event.ActionEvent event) {
        deleteSubnetButton.setEnabled(false);
        YesNoDialog yesno = new YesNoDialog(winSettings, true, "Warning!!", DELETE_SUBNET_WARNING);
        yesno.setVisible(true);
        if (yesno.yesPressed()) {
            String delLabel = subnetList.getSelectedItem();
            int index = subnetList.getSelectedIndex();
            try {
                try {
                    // The row is deselected before the subnet is removed by its label text and
                    // before the row itself is deleted by the index read earlier.
                    subnetList.setSelectedItem(delLabel, false);
                    subnets.removeSubnet(delLabel);
                } catch (MicroplexException e) {
                    e.printStackTrace();
                }
                subnetList.delItem(index);
                okButton.setEnabled(false);
                editSubnetButton.setEnabled(false);
            } catch (java.beans.PropertyVetoException e) {
                return;
            }
        }
        else{
            deleteSubnetButton.setEnabled(true);
            return;
        }
    }

    /**
     * Uses the same enabling rule as subnetList_ItemStateChanged. Because selecting all also
     * selects the local row 0, Edit and Delete end up disabled.
     */
    void selectAllSubnetsButton_Action(java.awt.event.ActionEvent event) {
        selectAllSubnetsButton.setEnabled(false);
        subnetList.selectAll();
        if (subnetList.getSelectedItems().length > 0) {
            okButton.enable();
            if (!subnetList.isSelected(0)
                && subnetList.getSelectedItems().length == 1) {
                deleteSubnetButton.setEnabled(true);
                editSubnetButton.setEnabled(true);
            }
            else {
                deleteSubnetButton.setEnabled(false);
                editSubnetButton.setEnabled(false);
            }
        } else {
            okButton.disable();
            deleteSubnetButton.setEnabled(false);
            editSubnetButton.setEnabled(false);
        }
        selectAllSubnetsButton.setEnabled(true);
    }

    /**
     * Leaves cancelled false, which is how the caller tells OK from Cancel.
     */
    void okButton_Action(java.awt.event.ActionEvent event) {
        this.dispose();
    }

    void cancelButton_Action(java.awt.event.ActionEvent event) {
        cancelled = true;
        this.dispose();
    }

    /**
     * Holds the selection rule. OK needs at least one selected row, and Edit and Delete need
     * exactly one selected row that is not local. For example, with rows {local, A, B}, selecting
     * only B enables all three buttons, adding local to the selection disables Edit and Delete,
     * and selecting nothing disables all three. The event may be null when addSubnetButton_Action
     * calls this directly.
     */
    void subnetList_ItemStateChanged(java.awt.event.ItemEvent event) {
        if (subnetList.getSelectedItems().length > 0) {
            okButton.enable();
            if (!subnetList.isSelected(0)
                && subnetList.getSelectedItems().length == 1) {
                deleteSubnetButton.setEnabled(true);
                editSubnetButton.setEnabled(true);
            }
            else {
                deleteSubnetButton.setEnabled(false);
                editSubnetButton.setEnabled(false);
            }
        }
        else {
            okButton.disable();
            deleteSubnetButton.setEnabled(false);
            editSubnetButton.setEnabled(false);
        }
    }

    /**
     * Disabled during the launch call so that a second press cannot start another launch while one
     * is running.
     */
    void helpButton_Action(java.awt.event.ActionEvent event) {
        helpButton.setEnabled(false);
        winSettings.browser.launch(HELPFILE);
        helpButton.setEnabled(true);
    }

    /**
     * A double-click opens the editor only when Edit is already enabled, so the single non-local
     * selection rule still applies.
     */
    void subnetList_mouseClicked(java.awt.event.MouseEvent event) {
        if (event.getClickCount() == 2) {
            if (editSubnetButton.isEnabled())
                editSubnetButton_Action(null);
        }
    }

    /**
     * Pressing Enter on a focused button runs that button's action. Enter from any other source,
     * such as the dialog itself, falls through to OK, and only when OK is enabled.
     */
    class SymKey extends java.awt.event.KeyAdapter {
        public void keyPressed(java.awt.event.KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                Object object = event.getSource();
                if (object == addSubnetButton)
                    addSubnetButton_Action(null);
                else if (object == deleteSubnetButton)
                    deleteSubnetButton_Action(null);
                else if (object == editSubnetButton)
                    editSubnetButton_Action(null);
                else if (object == selectAllSubnetsButton)
                    selectAllSubnetsButton_Action(null);
                else if (object == helpButton)
                    helpButton_Action(null);
                else if (object == cancelButton)
                    cancelButton_Action(null);
                else if (okButton.isEnabled())
                    okButton_Action(null);
            }
        }

        private DiscoverDialog dialog;

        SymKey(DiscoverDialog adaptee) {
            dialog = adaptee;
        }
    }

    /**
     * Only focus arriving at the subnet list is acted on.
     */
    class SymFocus extends java.awt.event.FocusAdapter {
        public void focusGained(java.awt.event.FocusEvent event) {
            Object object = event.getSource();
            if (object == subnetList)
                subnetList_focusGained(event);
        }

        private DiscoverDialog dialog;

        SymFocus(DiscoverDialog adaptee) {
            dialog = adaptee;
        }
    }

    class SymItem implements java.awt.event.ItemListener {
        public void itemStateChanged(java.awt.event.ItemEvent event) {
            Object object = event.getSource();
            if (object == subnetList)
                subnetList_ItemStateChanged(event);
        }
    }

    class SymMouse extends java.awt.event.MouseAdapter {
        public void mouseClicked(java.awt.event.MouseEvent event) {
            Object object = event.getSource();
            if (object == subnetList)
                subnetList_mouseClicked(event);
        }

        private DiscoverDialog dialog;

        SymMouse(DiscoverDialog adaptee) {
            dialog = adaptee;
        }
    }

    /**
     * When the list gains focus with nothing selected, the local row is selected so the selection
     * is not left empty.
     */
    void subnetList_focusGained(java.awt.event.FocusEvent event) {
        try {
            if (subnetList.getSelectedIndexes().length == 0) {
                subnetList.select(0);
            }
        }catch (java.beans.PropertyVetoException e2) {
        }
    }

    /**
     * Finds the original subnet by the selected row's label and opens AddSubnetDialog prefilled
     * with it. The change is applied only if the user both returns a subnet and answers Yes to the
     * warning. Edit is enabled only with a single non-local row selected, so the label and index
     * refer to that one row.
     */
    void editSubnetButton_Action(java.awt.event.ActionEvent event) {
        editSubnetButton.setEnabled(false);
        String editLabel = subnetList.getSelectedItem();
        int index = subnetList.getSelectedIndex();
        SubnetInfo originalSubnet = subnets.searchList(editLabel);
        AddSubnetDialog addSubnetDialog = new AddSubnetDialog(winSettings, true, originalSubnet);
        addSubnetDialog.setVisible(true);
        SubnetInfo addedSubnet = addSubnetDialog.getAddedSubnet();
        try {
            if (addedSubnet != null) {
                YesNoDialog yesno = new YesNoDialog(winSettings, true, "Warning!!", DELETE_SUBNET_WARNING);
                yesno.setVisible(true);
                if (yesno.yesPressed()) {
                    // The original is removed before the new subnet is added. If removal throws,
                    // the add and the list box update are skipped. If the add is refused, it is
                    // reported and the original is put back, at the end as the edited one would
                    // be, so the rows still match the subnets.
                    subnets.removeSubnet(originalSubnet);
                    try {
                        subnets.addSubnet(addedSubnet);
                    } catch (MicroplexException e) {
                        e.reportError(winSettings);
                        subnets.addSubnet(addedSubnet = originalSubnet);
                    }
                    // The old row is removed at the index read before the dialogs opened, and the
                    // new row is appended at the end to match where addSubnet placed the subnet.
                    // The new row is then the only selection, so Edit and Delete are enabled
                    // again.
                    try{
                        subnetList.setSelectedItem(editLabel, false);
                        subnetList.delItem(index);
                        subnetList.addItem(addedSubnet.toString());
                        subnetList.setSelectedItem(addedSubnet.toString(), true);
                        editSubnetButton.setEnabled(true);
                        deleteSubnetButton.setEnabled(true);
                    } catch (java.beans.PropertyVetoException e2) {
                    }
                }
            }
        }catch (MicroplexException e) {
            e.reportError(winSettings);
        }
        // Re-enabled on every path, including when the editor or the warning dialog is cancelled.
        editSubnetButton.setEnabled(true);
    }
}
