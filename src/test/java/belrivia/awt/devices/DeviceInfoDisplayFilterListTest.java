/*
 * Checks that DeviceInfoDisplayFilterList keeps an AWT List of row names in step with its filters,
 * with a fixed first row that maps to no filter. The helper builds a list over a given List and
 * adds named filters to it. The tests then clear filters, replace one, or save and reload them,
 * and compare rows, filter names and the selection. Saving writes filters.ser in the working
 * directory, so the file is deleted after each test; otherwise one test's saved filters could
 * reach another test's load.
 */
package belrivia.awt.devices;

import java.awt.List;
import java.io.File;

import org.junit.After;
import org.junit.Test;

import belrivia.error.MicroplexException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The filter list and its rows under the fixed "All Devices" row: row i shows filter i - 1, as
 * MainWin reads it.
 */
public class DeviceInfoDisplayFilterListTest
{
    /**
     * Builds a filter list over the given rows and adds one filter with no criteria per name, in
     * argument order, passing true as addFilter's second argument.
     */
    static DeviceInfoDisplayFilterList filters(List rows, String... names) throws MicroplexException
    {
        DeviceInfoDisplayFilterList list = new DeviceInfoDisplayFilterList(rows);
        for (String name : names)
            list.addFilter(new DeviceInfoDisplayFilter(name), true);
        return list;
    }

    @After
    public void removeSavedFilters()
    {
        // Runs after each test, pass or fail; File.delete returns false rather than throwing when
        // nothing was saved, so tests that never call save are unaffected.
        new File("filters.ser").delete();
    }

    @Test
    public void clearListKeepsTheAllDevicesRowSelected() throws Exception
    {
        List rows = new List();
        rows.addItem("All Devices");
        DeviceInfoDisplayFilterList list = filters(rows, "A", "B");
        // Selects filter B's row (row 2, since row 0 is the header), so the checks below show that
        // clearing moves the selection back instead of leaving it on a removed row.
        rows.select(2);
        list.clearList();
        assertEquals(0, list.getNumElements());
        // Only the header row is left: clearing removes the filters' rows but keeps the fixed
        // first row.
        assertArrayEquals(new String[] {"All Devices"}, rows.getItems());
        assertEquals(0, rows.getSelectedIndex());
    }

    @Test
    public void aReplacedFilterKeepsRowsAndFiltersInStep() throws Exception
    {
        List rows = new List();
        rows.addItem("All Devices");
        DeviceInfoDisplayFilterList list = filters(rows, "A", "B");
        // Row 1 holds filter A, the one about to be replaced, so the selection must follow the new
        // object.
        rows.select(1);
        // OK in the filter dialog under a name that exists: the old filter goes, the new is added
        list.removeFilter("A", false);
        DeviceInfoDisplayFilter edited = new DeviceInfoDisplayFilter("A");
        list.addFilter(edited, false);
        // Starting at 1 skips the header; row i must name filter i - 1 after the remove and add,
        // the same offset the selection check below uses.
        for (int i = 1; i < rows.getItemCount(); i++)
            assertEquals(rows.getItem(i), list.getFilter(i - 1).filterName);
        // Selected index minus one must give the edited object itself, not merely a filter of the
        // same name.
        assertEquals("the edited filter stays selected", edited, list.getFilter(rows.getSelectedIndex() - 1));
    }

    @Test
    public void savedFiltersAreLoadedWithTheirCriteriaAndRows() throws Exception
    {
        // These rows have no header, since only what reaches filters.ser matters for the reload.
        DeviceInfoDisplayFilterList saved = filters(new List(), "Front desk");
        // Criteria are set directly on the stored filter; both arrays must come back with the same
        // order and content, for example models 1 then 0.
        saved.getFilter(0).selectedModels = new int[] {1, 0};
        saved.getFilter(0).selectedLocations = new String[] {"Building B, reception"};
        saved.save();

        List rows = new List();
        rows.addItem("All Devices");
        DeviceInfoDisplayFilterList loaded = new DeviceInfoDisplayFilterList(rows);
        // Loading appends one row per saved filter after the header already in the List.
        loaded.load();
        assertArrayEquals(new String[] {"All Devices", "Front desk"}, rows.getItems());
        assertArrayEquals(new int[] {1, 0}, loaded.getFilter(0).selectedModels);
        assertArrayEquals(new String[] {"Building B, reception"}, loaded.getFilter(0).selectedLocations);

        // With the file gone, load throws MicroplexException instead of giving an empty list, so
        // the empty catch is the expected path.
        new File("filters.ser").delete();
        try
        {
            new DeviceInfoDisplayFilterList(rows).load();
            fail("no saved filters: load fails, and MainWin starts with none");
        }
        catch (MicroplexException e)
        {
        }
    }
}
