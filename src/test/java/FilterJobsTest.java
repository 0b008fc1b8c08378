/*
 * Drives MainWin's handlers for filters, status checkboxes, Clear Device List, Default Settings
 * and Exit as a user would, then reads the device table to see which MAC addresses are still
 * shown. Before each test, saved list files are removed and a new window searches and finds four
 * devices; after each test the files are removed again, so nothing carries over. Each modal dialog
 * is opened on a background thread through Ui.inBackground and found with Ui.waitForWindow. The
 * test fills it in, closes it, then waits or joins before it checks any state. The helpers macs,
 * chooseModel, addModelFilter and click reduce table reads and widget actions to single calls.
 */
import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import belrivia.awt.OkDialog;
import belrivia.awt.YesNoDialog;
import belrivia.awt.devices.AddDeviceFilterDialog;
import belrivia.awt.devices.MonitorDialog;
import belrivia.devices.ModelInfoList;
import belrivia.net.tcpip.SubnetInfoList;
import belrivia.testing.Ui;

import symantec.itools.awt.ImageListBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Filters, status checkboxes, Clear Device List, Default Settings and Exit (jobs 10-13 and 17),
 * through MainWin's handlers, with the devices found from the stand-in on 127.0.0.0/8.
 */
public class FilterJobsTest
{
    /**
     * MAC addresses as they appear in column 1 of the device table for the four devices the search
     * finds; macs() results are compared against these.
     */
    static final String NP2200 = "00:80:72:1a:20:01", NP1100 = "00:80:72:1a:20:02", NP3300 = "00:80:72:1a:20:03", NE200 = "00:80:72:1a:20:04";

    /**
     * startAndSearch rebuilds this for each test and close disposes it; the exit and
     * unreadable-list tests assign a new MainWin to it partway through.
     */
    MainWin win;

    @Before
    public void startAndSearch() throws Exception
    {
        // Ui.devices() is called before the search so that its devices are there to be found.
        Ui.devices();
        // With no saved lists the window starts with only All Devices and no stored devices,
        // models or subnets, so every test begins from the same four searched devices.
        DeviceJobsTest.forgetSavedLists();
        win = DeviceJobsTest.startedAndSearched();
    }

    @After
    public void close()
    {
        // The lists are deleted after dispose so that anything a test saved, for example through
        // exit(), cannot reach the next test.
        win.dispose();
        DeviceJobsTest.forgetSavedLists();
    }

    @Test
    public void filterAddedCopiedAndDeleted() throws Exception
    {
        // addFilterButton_Action blocks while its modal dialog is open, so it runs in the
        // background while this thread fills the dialog in.
        Ui.inBackground(() -> win.addFilterButton_Action(null));
        AddDeviceFilterDialog add = Ui.waitForWindow(AddDeviceFilterDialog.class);
        Ui.type(Ui.field(add, "filterNameTextField"), "Front desk");
        // click flips the radio's state and dispatches the ItemEvent, so the dialog enables the
        // model lists just as a real click would.
        click(Ui.field(add, "showSelModelsRadio"));
        chooseModel(add, "NP-1100");
        chooseModel(add, "NP-2200");
        click(Ui.field(add, "showSelLocationsRadio"));
        Ui.type(Ui.field(add, "locationTextField"), "Building B, reception");
        Ui.press(Ui.field(add, "addLocationButton"));
        click(Ui.field(add, "showSelSubnetsRadio"));
        // Selects row 1 with notification (true); row 0 of this list is the local entry, as
        // AddDeviceFilterDialogTest shows.
        Ui.<ImageListBox>field(add, "subnetList").setSelectedIndex(1, true);
        Ui.press(Ui.field(add, "okButton"));
        // Two rows means All Devices at index 0 and the new filter at index 1.
        Ui.waitUntil("filter row added", () -> win.deviceFilterList.getItemCount() == 2);
        win.deviceFilterList.select(1);
        // AWT List.select fires no item event, so the handler is called directly to apply the
        // chosen filter to the table.
        win.deviceFilterList_ItemStateChanged(null);
        // Two models were chosen, but together with the location and subnet choices only NP1100's
        // device passes.
        assertEquals(Arrays.asList(NP1100), macs());

        // Copy opens the dialog already filled from the selected Front desk filter, so its models
        // and location are already there; the thread is kept so it can be joined after OK.
        Thread copying = Ui.inBackground(() -> win.copyFilterButton_Action(null));
        AddDeviceFilterDialog copy = Ui.waitForWindow(AddDeviceFilterDialog.class);
        Ui.type(Ui.field(copy, "filterNameTextField"), "Warehouse");
        // Adds a third model to the two that were copied.
        chooseModel(copy, "NP-3300");
        java.awt.List locations = Ui.field(copy, "selectedLocationsList");
        locations.select(0);
        Ui.press(Ui.field(copy, "removeLocationButton"));
        // Ui.press may return before the dialog has acted, so the test waits for the list to empty
        // before it types the replacement location.
        Ui.waitUntil("location removed", () -> locations.getItemCount() == 0);
        Ui.type(Ui.field(copy, "locationTextField"), "Warehouse, shipping dock");
        Ui.press(Ui.field(copy, "addLocationButton"));
        Ui.press(Ui.field(copy, "okButton"));
        // Joining makes sure copyFilterButton_Action has returned and added its row before the
        // items are read; the 20 s bound stops a stuck dialog from hanging the test.
        copying.join(20000);
        assertArrayEquals(new String[] {"All Devices", "Front desk", "Warehouse"}, win.deviceFilterList.getItems());
        // Front desk stays selected after the copy, and its criteria still pass only NP1100, so
        // editing the copy left the original untouched.
        assertEquals("the copied filter is unchanged", Arrays.asList(NP1100), macs());
        win.deviceFilterList.select(2);
        win.deviceFilterList_ItemStateChanged(null);
        // The new location and the added model leave only NP3300's device.
        assertEquals(Arrays.asList(NP3300), macs());

        // Delete opens no dialog here, so it runs on this thread and removes the selected
        // Warehouse row.
        win.deleteFilterButton_Action(null);
        assertArrayEquals(new String[] {"All Devices", "Front desk"}, win.deviceFilterList.getItems());
        // After the delete the selection falls back to All Devices, which shows all four devices
        // again.
        assertEquals(0, win.deviceFilterList.getSelectedIndex());
        assertEquals(4, macs().size());
    }

    @Test
    public void statusCheckboxesHideConfiguredUnconfiguredAndErrors() throws Exception
    {
        click(win.showUnconfigCheck);
        assertFalse(macs().contains(NP3300));
        // Unchecking the second box of the pair would hide everything, so the window sets it back:
        // at least one of the pair stays checked.
        click(win.showConfigCheck);
        assertTrue("one of the two stays checked", win.showConfigCheck.getState());
        // Re-checking Unconfigured first and then unchecking Configured is allowed and leaves only
        // the unconfigured device.
        click(win.showUnconfigCheck);
        click(win.showConfigCheck);
        assertEquals(Arrays.asList(NP3300), macs());
        // Re-checks Show Configured so all four devices show before the error checks begin.
        click(win.showConfigCheck);

        // A silent NP1100 becomes the error device once monitoring runs; the finally block makes
        // it answer again so later tests find it.
        Ui.devices().setSilent(NP1100, true);
        try
        {
            // Monitoring begins through the modal MonitorDialog, and the error checkboxes become
            // visible only once it is running.
            Ui.inBackground(() -> win.monitorButton_Action(null));
            Ui.press(Ui.field(Ui.waitForWindow(MonitorDialog.class), "okButton"));
            Ui.waitUntil("error boxes shown", () -> win.showErrorsCheck.isVisible());
            click(win.showErrorsCheck);
            // NP1100 counts as an error only after monitoring has polled it, so the handler is
            // re-run on every try until the table drops it.
            Ui.waitUntil("the silent device hidden as an error", () -> {
                win.showErrorsCheck_ItemStateChanged(null);
                return !macs().contains(NP1100);
            });
            assertEquals(3, macs().size());
            // The error pair keeps the same rule: unchecking both is refused.
            click(win.showNoErrorsCheck);
            assertTrue("one of the two stays checked", win.showNoErrorsCheck.getState());
            click(win.showErrorsCheck);
            click(win.showNoErrorsCheck);
            // The table order is not part of the check, so the MAC list is sorted before it is
            // compared.
            assertEquals(Arrays.asList(NP1100, NP3300), sorted(macs()));
            // A second Monitor press stops monitoring without a dialog, which is why it can run on
            // this thread; it hides the error boxes and shows every device again.
            win.monitorButton_Action(null);
            assertFalse(win.showErrorsCheck.isVisible());
            assertEquals(4, macs().size());
        }
        finally
        {
            Ui.devices().setSilent(NP1100, false);
        }
    }

    @Test
    public void clearDeviceListEmptiesTheTable() throws Exception
    {
        // Clear asks for confirmation in a modal YesNoDialog, so the handler runs in the
        // background while Yes is pressed here.
        Ui.inBackground(() -> win.clearDevicesMenuItem_Action(null));
        Ui.press(Ui.field(Ui.waitForWindow(YesNoDialog.class), "yesButton"));
        Ui.waitUntil("table empty", () -> win.devicesFoundList.getNumberOfRows() == 0);
        // Re-applying All Devices after the clear shows the rows were removed, not just filtered
        // out.
        win.deviceFilterList.select(0);
        win.deviceFilterList_ItemStateChanged(null);
        assertEquals("cleared, not hidden", 0, win.devicesFoundList.getNumberOfRows());
    }

    @Test
    public void defaultSettingsClearsDevicesFiltersAndModels() throws Exception
    {
        // addModelFilter waits for exactly two filter rows, so it must create the first filter, as
        // it does here.
        addModelFilter("Frames", "NE-200");
        win.deviceFilterList.select(1);
        win.deviceFilterList_ItemStateChanged(null);
        assertEquals(Arrays.asList(NE200), macs());

        // Default Settings also confirms through a modal YesNoDialog.
        Ui.inBackground(() -> win.reinitializeProgramMenuItem_Action(null));
        Ui.press(Ui.field(Ui.waitForWindow(YesNoDialog.class), "yesButton"));
        Ui.waitUntil("filters cleared", () -> win.deviceFilterList.getItemCount() == 1);
        assertEquals("All Devices", win.deviceFilterList.getSelectedItem());
        // With only All Devices left there is no filter to copy or delete.
        assertFalse(win.copyFilterButton.isEnabled() || win.deleteFilterButton.isEnabled());
        assertEquals(0, win.devicesFoundList.getNumberOfRows());
        // Ui.field reads the window's models field by name; the reset leaves the model list empty.
        assertEquals(0, Ui.<ModelInfoList>field(win, "models").getNumElements());
        // A new search fills the table again, and the reset All Devices filter hides none of the
        // devices.
        DeviceJobsTest.search(win);
        assertEquals("All Devices shows every device found", 4, macs().size());
    }

    @Test
    public void exitSavesTheListsAndTheNextStartFindsThem() throws Exception
    {
        // The filter gives exit something to save. If subnets.ser is among the saved lists,
        // deleting it first means finding it after exit shows exit wrote it.
        addModelFilter("Warehouse", "NP-3300");
        new File("subnets.ser").delete();

        exit();
        for (String f : DeviceJobsTest.LISTS)
            assertTrue(f, new File(f).exists());

        // A new MainWin reads the saved lists back without a search: the filter, four devices,
        // four models and one subnet.
        win = new MainWin();
        assertArrayEquals(new String[] {"All Devices", "Warehouse"}, win.deviceFilterList.getItems());
        assertEquals(4, macs().size());
        win.deviceFilterList.select(1);
        win.deviceFilterList_ItemStateChanged(null);
        assertEquals(Arrays.asList(NP3300), macs());
        assertEquals(4, Ui.<ModelInfoList>field(win, "models").getNumElements());
        assertEquals(1, Ui.<SubnetInfoList>field(win, "subnets").getNumElements());
    }

    @Test
    public void aSavedListThatCannotBeReadIsReportedAndNotSavedOver() throws Exception
    {
        // The window is closed first, then devices.ser is replaced with bytes that are not a
        // serialized list, so the next start cannot read it.
        win.dispose();
        Files.write(Paths.get("devices.ser"), "not a list".getBytes());
        // The new MainWin reports the unreadable file in a modal OkDialog while it is being built,
        // so it is constructed in the background; join then makes sure win is assigned before exit
        // uses it.
        Thread starting = Ui.inBackground(() -> win = new MainWin());
        Ui.press(Ui.field(Ui.waitForWindow(OkDialog.class), "okButton"));
        starting.join(20000);
        // Exit must leave the unreadable file exactly as written rather than save the window's
        // device list over it.
        exit();
        assertEquals("not a list", new String(Files.readAllBytes(Paths.get("devices.ser"))));
    }

    // ---- helpers

    /** File > Exit, with the program's System.exit turned into an exception. */
    void exit()
    {
        // Installs a SecurityManager that allows everything but System.exit, which it turns into a
        // SecurityException; finally puts the previous manager back.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager()
        {
            // An empty checkPermission allows every other action, including putting the earlier
            // manager back.
            public void checkPermission(Permission p)
            {
            }

            public void checkExit(int status)
            {
                throw new SecurityException("exit " + status);
            }
        });
        try
        {
            win.exit_Action(null);
            // This line runs only if exit_Action returned without calling System.exit.
            fail("File > Exit ends the program");
        }
        catch (SecurityException e)
        {
        }
        finally
        {
            System.setSecurityManager(before);
        }
    }

    /**
     * Reads column 1 of each table row from top to bottom; for an empty table the list is empty.
     */
    java.util.List<String> macs()
    {
        java.util.List<String> macs = new ArrayList<>();
        for (int r = 0; r < win.devicesFoundList.getNumberOfRows(); r++)
            macs.add(win.devicesFoundList.getCellText(r, 1));
        return macs;
    }

    static java.util.List<String> sorted(java.util.List<String> l)
    {
        // A null comparator sorts by natural String order, in place, and the same list is
        // returned.
        l.sort(null);
        return l;
    }

    /** Moves a model from the available list to the selected one, as the Add >> button does. */
    void chooseModel(AddDeviceFilterDialog d, String model) throws Exception
    {
        ImageListBox available = Ui.field(d, "availableModelsList");
        ImageListBox selected = Ui.field(d, "selectedModelsList");
        // A disabled selected list is counted as empty, because an empty list holds one blank row
        // (see AddDeviceFilterDialogTest) and would otherwise count as one item.
        int chosen = selected.isEnabled() ? selected.countItems() : 0;
        // The model's row in the available list is found by its name.
        available.setSelectedIndex(Arrays.asList(available.getListItems()).indexOf(model), true);
        Ui.press(Ui.field(d, "addModelButton"));
        // Waits until the list is enabled and one item longer than before: 0 to 1 for the first
        // model, 1 to 2 for the second.
        Ui.waitUntil(model + " chosen", () -> selected.isEnabled() && selected.countItems() == chosen + 1);
    }

    /** Add Filter... with one model chosen, as the first filter. */
    void addModelFilter(String name, String model) throws Exception
    {
        Ui.inBackground(() -> win.addFilterButton_Action(null));
        AddDeviceFilterDialog add = Ui.waitForWindow(AddDeviceFilterDialog.class);
        Ui.type(Ui.field(add, "filterNameTextField"), name);
        click(Ui.field(add, "showSelModelsRadio"));
        chooseModel(add, model);
        Ui.press(Ui.field(add, "okButton"));
        // A count of two holds only when this is the first filter after All Devices.
        Ui.waitUntil("filter row added", () -> win.deviceFilterList.getItemCount() == 2);
    }

    /** A click on a checkbox: its state flips and its item listeners hear of it. */
    static void click(Checkbox c)
    {
        // setState fires no ItemEvent, so one is dispatched by hand with SELECTED or DESELECTED to
        // match the new state; a listener that sets the box back, as the status pairs do, sees the
        // flipped state.
        c.setState(!c.getState());
        c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, c.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }
}
