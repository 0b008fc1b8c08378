import java.awt.Button;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import belrivia.awt.OkDialog;
import belrivia.awt.PasswordDialog;
import belrivia.awt.YesNoDialog;
import belrivia.awt.devices.DiscoverDialog;
import belrivia.awt.devices.MonitorDialog;
import belrivia.awt.devices.StatusDialog;
import belrivia.awt.net.AddSubnetDialog;
import belrivia.awt.net.AssignIPDialog;
import belrivia.awt.net.ConnectDialog;
import belrivia.devices.DeviceInfo;
import belrivia.devices.DeviceInfoList;
import belrivia.devices.ModelInfo;
import belrivia.devices.ModelInfoList;
import belrivia.net.EthernetAddress;
import belrivia.net.tcpip.IPAddress;
import belrivia.net.tcpip.SubnetInfoList;
import belrivia.testing.Ui;

import symantec.itools.awt.ImageListBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Search, Assign IP, Monitor and Browse (jobs 2-5), through MainWin's handlers and its dialogs,
 * against the device stand-in on 127.0.0.0/8 (never the "local" row).
 */
public class DeviceJobsTest
{
    /**
     * Files that forgetSavedLists deletes from the working directory.
     */
    static final String[] LISTS = {"devices.ser", "filters.ser", "models.ser", "subnets.ser"};
    /**
     * MAC addresses the tests look devices up by; the first four share the 00:80:72:1a prefix and
     * are the four rows a search lists, while KX40 is the device the first test expects to stay
     * out of the table.
     */
    static final String NP2200 = "00:80:72:1a:20:01", NP1100 = "00:80:72:1a:20:02", NP3300 = "00:80:72:1a:20:03",
        NE200 = "00:80:72:1a:20:04", KX40 = "00:80:72:5c:00:21";

    /**
     * Set by each test and disposed by close; close also checks it for null.
     */
    MainWin win;
    /**
     * Set by tests that assign a new IP, so close restarts the device service and later tests see
     * the original addresses again.
     */
    boolean devicesChanged;

    @Before
    public void start() throws Exception
    {
        // Called for its effect: close pairs a stop() with a second call, so each test runs with
        // the device service up.
        Ui.devices();
        forgetSavedLists();
    }

    @After
    public void close() throws Exception
    {
        // monitorButton_Action toggles monitoring, so it is called only while the label reads Stop
        // Monitoring; otherwise it would start polling instead of ending it.
        if (win != null && win.monitorButton.getLabel().equals("Stop Monitoring"))
            win.monitorButton_Action(null);
        if (win != null)
            win.dispose();
        forgetSavedLists();
        if (devicesChanged)
        {
            // Restarting throws away the addresses a test assigned.
            Ui.devices().stop();
            Ui.devices();
        }
    }

    @Test
    public void searchOnAnAddedSubnetListsTheVendorsDevices() throws Exception
    {
        win = new MainWin();
        // The search handler opens the modal DiscoverDialog, so it must not block the test thread.
        Ui.inBackground(() -> win.searchButton_Action(null));
        DiscoverDialog discover = Ui.waitForWindow(DiscoverDialog.class);
        addSubnet(discover, "127.0.0.1");
        ImageListBox rows = Ui.field(discover, "subnetList");
        // Row 0 is the "local" row; deselecting it leaves only the added row 1 selected, as the
        // next assertion requires.
        rows.setSelectedIndex(0, false);
        assertArrayEquals("only the added row, never local", new int[] {1}, rows.getSelectedIndexes());
        Ui.press(Ui.field(discover, "okButton"));

        Ui.waitUntil("the four Belrivia devices listed", () -> win.devicesFoundList.getNumberOfRows() == 4);
        assertEquals("Stop Searching", win.searchButton.getLabel());
        // Columns 1 to 7 hold MAC, IP, model, serial number, firmware, label and location, in that
        // order.
        int r = row(NP2200);
        String[] cells = new String[7];
        for (int c = 1; c <= 7; c++)
            cells[c - 1] = win.devicesFoundList.getCellText(r, c);
        assertArrayEquals(new String[] {NP2200, "127.0.0.10", "NP-2200", "NP22-0410-0371", "5.2.14", "Accounting laser",
            "Building A, 2nd floor copy room"}, cells);
        assertEquals("the other vendor's device is not listed", -1, row(KX40));
        // Status codes as these tests use them: 0 unconfigured, 1 configured, 2 network ok, 3
        // network error.
        assertEquals("configured, network not yet known", 1, device(NP2200).status);
        assertEquals("unconfigured", 0, device(NP3300).status);
        ModelInfoList models = Ui.field(win, "models");
        ModelInfo np3300 = models.searchList("NP-3300", ModelInfo.PRINT_SERVER_FLAG);
        assertNotNull("a new model lands in the model list", np3300);
        assertEquals(3, np3300.printServerProperties.numPrnPorts);
        assertNotNull(models.searchList("NE-200", ModelInfo.FRAME_SERVER_FLAG));

        // A second call while searching stops the search and puts the label back.
        win.searchButton_Action(null);
        assertEquals("Search...", win.searchButton.getLabel());
        assertTrue("configured devices can be monitored", win.monitorButton.isEnabled());
    }

    @Test
    public void discoverDialogEditsAndDeletesSubnets() throws Exception
    {
        win = new MainWin();
        SubnetInfoList subnets = Ui.field(win, "subnets");
        Thread searching = Ui.inBackground(() -> win.searchButton_Action(null));
        DiscoverDialog discover = Ui.waitForWindow(DiscoverDialog.class);
        addSubnet(discover, "127.0.0.2");
        // Edit applies to a single row, so it stays disabled while both rows are selected.
        assertFalse("local and the new row are selected", this.<Button>field(discover, "editSubnetButton").isEnabled());
        ImageListBox rows = Ui.field(discover, "subnetList");
        rows.setSelectedIndex(0, false);

        Ui.press(Ui.field(discover, "editSubnetButton"));
        AddSubnetDialog edit = Ui.waitForWindow(AddSubnetDialog.class);
        assertEquals("127.0.0.2", this.<TextField>field(edit, "gatewayTextField").getText());
        Ui.type(Ui.field(edit, "gatewayTextField"), "127.0.0.3");
        Ui.press(Ui.field(edit, "okButton"));
        Ui.press(Ui.field(Ui.waitForWindow(YesNoDialog.class), "yesButton"));
        // The row text is padded, so it is trimmed before its gateway is compared.
        Ui.waitUntil("row edited", () -> rows.countItems() == 2 && rows.getText(1).trim().endsWith("127.0.0.3"));
        // The "local" row is not in the saved list, so the list holds one subnet while the dialog
        // shows two rows.
        assertEquals(1, subnets.getNumElements());
        assertEquals("127.0.0.3", subnets.getSubnet(0).defaultGateway.toString());

        // Delete acts on row 1, still the only selected row after the edit.
        Ui.press(Ui.field(discover, "deleteSubnetButton"));
        Ui.press(Ui.field(Ui.waitForWindow(YesNoDialog.class), "yesButton"));
        Ui.waitUntil("row deleted", () -> rows.countItems() == 1);
        assertEquals(0, subnets.getNumElements());
        Ui.press(Ui.field(discover, "cancelButton"));
        // Cancel closes the DiscoverDialog, which lets the background search handler return; the
        // join waits at most 20 seconds.
        searching.join(20000);
        assertEquals("Search...", win.searchButton.getLabel());
    }

    @Test
    public void anEditRefusedAsADuplicateKeepsTheSubnet() throws Exception
    {
        SubnetInfoList saved = new SubnetInfoList();
        saved.addSubnet(new IPAddress("127.0.0.0"), new IPAddress("255.0.0.0"), new IPAddress("127.0.0.1"));
        saved.addSubnet(new IPAddress("127.0.0.0"), new IPAddress("255.0.0.0"), new IPAddress("127.0.0.2"));
        saved.save();
        win = new MainWin();
        SubnetInfoList subnets = Ui.field(win, "subnets");
        Thread searching = Ui.inBackground(() -> win.searchButton_Action(null));
        DiscoverDialog discover = Ui.waitForWindow(DiscoverDialog.class);
        ImageListBox rows = Ui.field(discover, "subnetList");
        rows.deselectAll();
        // Rows are 0 local, 1 the gateway .1 subnet, 2 the gateway .2 subnet; row 1 is the one
        // edited.
        rows.setSelectedIndex(1, true);
        Ui.press(Ui.field(discover, "editSubnetButton"));
        AddSubnetDialog edit = Ui.waitForWindow(AddSubnetDialog.class);
        Ui.type(Ui.field(edit, "gatewayTextField"), "127.0.0.2");
        Ui.press(Ui.field(edit, "okButton"));
        Ui.press(Ui.field(Ui.waitForWindow(YesNoDialog.class), "yesButton"));
        // The OkDialog reports the refused duplicate; after it the edit button is enabled again.
        Ui.press(Ui.field(Ui.waitForWindow(OkDialog.class), "okButton"));
        Ui.waitUntil("the refused edit ended", () -> this.<Button>field(discover, "editSubnetButton").isEnabled());
        assertEquals(2, subnets.getNumElements());
        // Dialog row r shows list element r - 1, since row 0 is "local".
        for (int r = 1; r <= 2; r++)
            assertEquals(subnets.getSubnet(r - 1).toString(), rows.getText(r));
        Ui.press(Ui.field(discover, "cancelButton"));
        searching.join(20000);
    }

    @Test
    public void assignGivesTheUnconfiguredDeviceItsAddress() throws Exception
    {
        devicesChanged = true;
        startAndSearch();
        select(NP3300);
        // NP3300 has no address yet, so there is no page to browse.
        assertFalse("no page to browse without an address", win.BrowseButton.isEnabled());
        Thread assigning = Ui.inBackground(() -> win.assignButton_Action(null));
        AssignIPDialog assign = Ui.waitForWindow(AssignIPDialog.class);
        // The gateway is filled in from the saved subnet's gateway.
        assertEquals("127.0.0.1", this.<TextField>field(assign, "gatewayTextField").getText());
        Ui.type(Ui.field(assign, "ipTextField"), "127.0.0.20");
        // Waited for rather than asserted, since the button turns on only after the typed address
        // is handled.
        Ui.waitUntil("Assign enabled", () -> this.<Button>field(assign, "assignButton").isEnabled());
        Ui.press(Ui.field(assign, "assignButton"));
        assigning.join(20000);

        assertFalse("the steps passed and the dialog closed", assign.isShowing());
        assertEquals("127.0.0.20", Ui.devices().getIP(NP3300));
        assertEquals("127.0.0.20", win.devicesFoundList.getCellText(row(NP3300), 2));
        assertEquals("configured", 1, device(NP3300).status);
        assertTrue(win.BrowseButton.isEnabled());
    }

    @Test
    public void monitorShowsNetworkOkAndErrorUntilStopped() throws Exception
    {
        startAndSearch();
        // A silent NP1100 gets no answer to its polls, so monitoring shows it as network error
        // (3); the finally block restores it.
        Ui.devices().setSilent(NP1100, true);
        try
        {
            Ui.inBackground(() -> win.monitorButton_Action(null));
            MonitorDialog monitor = Ui.waitForWindow(MonitorDialog.class);
            Ui.type(Ui.field(monitor, "secTextField"), "2");
            assertEquals(2000L, monitor.getPollTime());
            Ui.type(Ui.field(monitor, "dayTextField"), "25");
            // 25 days is 25 * 86,400,000 = 2,160,000,000 ms, plus 2,000 ms gives 2,160,002,000,
            // above the int maximum of 2,147,483,647, so getPollTime must work in long.
            assertEquals("25 days and 2 secs, past the int range", 2160002000L, monitor.getPollTime());
            // Days go back to 0 so the dialog is confirmed with a 2-second poll.
            Ui.type(Ui.field(monitor, "dayTextField"), "0");
            Ui.press(Ui.field(monitor, "okButton"));
            Ui.waitUntil("network ok and network error", () ->
                device(NP2200).status == 2 && device(NE200).status == 2 && device(NP1100).status == 3);
            assertEquals("Stop Monitoring", win.monitorButton.getLabel());
            assertTrue(win.showErrorsCheck.isVisible() && win.showNoErrorsCheck.isVisible());
            assertEquals("unconfigured devices are not polled", 0, device(NP3300).status);

            // Stopping puts each polled device back to status 1, configured.
            win.monitorButton_Action(null);
            assertEquals("Monitor...", win.monitorButton.getLabel());
            assertFalse(win.showErrorsCheck.isVisible());
            assertEquals(1, device(NP2200).status);
            assertEquals(1, device(NP1100).status);
        }
        finally
        {
            Ui.devices().setSilent(NP1100, false);
        }
    }

    @Test
    public void browseOpensTheDevicePageFromButtonMenuAndDoubleClick() throws Exception
    {
        startAndSearch();
        // The log length before the test marks where this test's entries begin, so browsed(logged)
        // sees only pages opened here.
        int logged = Ui.browserLog().length();
        select(NP2200);
        // The three devices are opened three ways: the Browse button, the Browse menu item and a
        // double-click on the row.
        win.BrowseButton.dispatchEvent(new ActionEvent(win.BrowseButton, ActionEvent.ACTION_PERFORMED, ""));
        select(NP1100);
        win.BrowseMenuItem.dispatchEvent(new ActionEvent(win.BrowseMenuItem, ActionEvent.ACTION_PERFORMED, ""));
        select(NE200);
        doubleClick();
        Ui.waitUntil("three pages in the browser log", () -> browsed(logged).split("\n").length == 3);
        assertEquals("http://127.0.0.10\nhttp://127.0.0.11\nhttp://127.0.0.12\n", browsed(logged));
    }

    @Test
    public void browseOnADeviceWithoutAddressAssignsOneFirst() throws Exception
    {
        devicesChanged = true;
        startAndSearch();
        int logged = Ui.browserLog().length();
        select(NP3300);
        // The double-click on a device with no address opens the modal AssignIPDialog, so it runs
        // in the background.
        Thread browsing = Ui.inBackground(this::doubleClick);
        AssignIPDialog assign = Ui.waitForWindow(AssignIPDialog.class);
        assertEquals("nothing opened before the address is assigned", "", browsed(logged));
        Ui.type(Ui.field(assign, "ipTextField"), "127.0.0.21");
        Ui.waitUntil("Assign enabled", () -> this.<Button>field(assign, "assignButton").isEnabled());
        Ui.press(Ui.field(assign, "assignButton"));
        browsing.join(20000);
        // The page opens only after the assignment, at the new address.
        Ui.waitUntil("the new address in the browser log", () -> browsed(logged).equals("http://127.0.0.21\n"));
        assertEquals("127.0.0.21", Ui.devices().getIP(NP3300));
    }

    @Test
    public void deviceMenuOpensConfigureStatusAndUpgradeForTheSelectedDevice() throws Exception
    {
        startAndSearch();
        select(NP2200);
        menu(win.statusMenuItem);
        StatusDialog status = Ui.waitForWindow(StatusDialog.class);
        // The status text is filled in after the dialog shows, so it is waited for.
        Ui.waitUntil("the port status read", () -> this.<TextField>field(status, "statusTextField").getText().equals("online busy"));
        status.dispose();
        menu(win.upgradeMenuItem);
        ConnectDialog connect = Ui.waitForWindow(ConnectDialog.class);
        // The upgrade ConnectDialog comes filled with the selected device's address and the root
        // user name.
        assertEquals("127.0.0.10", this.<TextField>field(connect, "targetNameTextField").getText());
        assertEquals("root", this.<TextField>field(connect, "rootNameTextField").getText());
        Ui.press(Ui.field(connect, "cancelButton"));
        menu(win.configureMenuItem);
        Ui.press(Ui.field(Ui.waitForWindow(PasswordDialog.class), "cancelButton"));

        select(NP3300);
        // Without an address, status and upgrade are unavailable, while configure stays enabled
        // because it assigns an address first.
        assertFalse("no status or firmware without an address", win.statusMenuItem.isEnabled() || win.upgradeMenuItem.isEnabled());
        assertTrue("configure assigns an address first", win.configureMenuItem.isEnabled());
    }

    // ---- helpers

    /** Deletes the lists MainWin saves in the working directory, so it starts without them. */
    static void forgetSavedLists()
    {
        // A file that does not exist is simply not deleted; the result of delete is not checked.
        for (String f : LISTS)
            new File(f).delete();
    }

    /** Chooses a menu item; its handler may open a modal dialog, so it runs in the background. */
    void menu(MenuItem item)
    {
        Ui.inBackground(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "")));
    }

    void startAndSearch() throws Exception
    {
        win = startedAndSearched();
    }

    /** Starts with the subnet 127.0.0.0/8 (gateway 127.0.0.1) saved, searches on it alone and stops. */
    static MainWin startedAndSearched() throws Exception
    {
        SubnetInfoList subnets = new SubnetInfoList();
        subnets.addSubnet(new IPAddress("127.0.0.0"), new IPAddress("255.0.0.0"), new IPAddress("127.0.0.1"));
        subnets.save();
        MainWin win = new MainWin();
        search(win);
        return win;
    }

    /** Tools > Search on the 127.0.0.0 row alone (never "local"), until the four devices are listed, then stop. */
    static void search(MainWin win) throws Exception
    {
        Ui.inBackground(() -> win.searchButton_Action(null));
        DiscoverDialog discover = Ui.waitForWindow(DiscoverDialog.class);
        ImageListBox rows = Ui.field(discover, "subnetList");
        rows.deselectAll();
        rows.setSelectedIndex(1, true);
        assertTrue(rows.getText(1).startsWith("127.0.0.0"));
        assertArrayEquals(new int[] {1}, rows.getSelectedIndexes());
        Ui.press(Ui.field(discover, "okButton"));
        Ui.waitUntil("four devices listed", () -> win.devicesFoundList.getNumberOfRows() == 4);
        // The search button toggles, so the label must read Stop Searching before the call below,
        // which then stops the search.
        Ui.waitUntil("searching", () -> win.searchButton.getLabel().equals("Stop Searching"));
        win.searchButton_Action(null);
    }

    /** Add.. in the Discover dialog: the subnet 127.0.0.0/8 with the given gateway. */
    void addSubnet(DiscoverDialog discover, String gateway) throws Exception
    {
        ImageListBox rows = Ui.field(discover, "subnetList");
        Ui.press(Ui.field(discover, "addSubnetButton"));
        AddSubnetDialog add = Ui.waitForWindow(AddSubnetDialog.class);
        Ui.type(Ui.field(add, "netidTextField"), "127.0.0.0");
        Ui.type(Ui.field(add, "maskTextField"), "255.0.0.0");
        Ui.type(Ui.field(add, "gatewayTextField"), gateway);
        Ui.press(Ui.field(add, "okButton"));
        Ui.waitUntil("subnet row added", () -> rows.countItems() == 2);
        // The row text starts with the padded net id and mask and ends with the gateway; the row
        // text is the assertion message.
        assertTrue(rows.getText(1), rows.getText(1).startsWith("127.0.0.0       255.0.0.0") && rows.getText(1).trim().endsWith(gateway));
    }

    /** Presses the mouse down the device table until the device's row is the selected one. */
    void select(String mac)
    {
        int r = row(mac);
        // Presses go one pixel lower each time from the top of the table until the wanted row is
        // selected; after 1000 presses, or when the MAC has no row (row -1), the assertion fails
        // the test.
        for (int y = 0; win.devicesFoundList.getSelectedRow() != r; y++)
        {
            assertTrue("row of " + mac + " reached", y < 1000);
            win.devicesFoundList.dispatchEvent(new MouseEvent(win.devicesFoundList, MouseEvent.MOUSE_PRESSED, 0, 0, 5, y, 1, false));
        }
    }

    /** A double-click on the selected row, as the table's mouse listeners get it. */
    void doubleClick()
    {
        // Click count 2 is what makes the table's listeners treat it as a double-click.
        win.devicesFoundList.dispatchEvent(new MouseEvent(win.devicesFoundList, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
    }

    int row(String mac)
    {
        // Column 1 holds the MAC; -1 means the device is not listed.
        for (int r = 0; r < win.devicesFoundList.getNumberOfRows(); r++)
            if (win.devicesFoundList.getCellText(r, 1).equals(mac))
                return r;
        return -1;
    }

    DeviceInfo device(String mac)
    {
        try
        {
            // Reads MainWin's private device list and finds the device by its parsed MAC; checked
            // exceptions become an AssertionError so waitUntil lambdas can call this.
            return this.<DeviceInfoList>field(win, "devices").searchList(new EthernetAddress(mac));
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    static String browsed(int from)
    {
        try
        {
            // Returns only what was logged after offset from, one page per line.
            return Ui.browserLog().substring(from);
        }
        catch (java.io.IOException e)
        {
            throw new AssertionError(e);
        }
    }

    <T> T field(Object owner, String name)
    {
        // Lets a call site name the type, as in this.<Button>field(...), where Java cannot infer
        // it before a method call such as isEnabled().
        return Ui.field(owner, name);
    }
}
