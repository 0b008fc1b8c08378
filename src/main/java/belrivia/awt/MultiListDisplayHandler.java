/*
 * Keeps a MultiList table in step with ListRow objects and finds rows by the exact text in one key
 * column. addRow appends a table row, modifyRow overwrites the cells of the first row whose key
 * matches, removeRow deletes the first row whose key equals the row's own key-column text, and
 * getSelectedKey reports the selected row's key. The three row updates hold the table's lock
 * during their search and writes. They and clearList call the optional update listener afterwards.
 */
package belrivia.awt;

import belrivia.awt.images.ImageHolder;
import belrivia.error.MicroplexException;

import symantec.itools.awt.MultiList;

public class MultiListDisplayHandler implements ListDisplayHandler
{
    public interface MultiListDisplayUpdateEventListener
    {
        void displayChanged();
    }
        
    /**
     * Passed to each ListRow so that the row can produce its column images.
     */
    ImageHolder imageHolder;
    MultiListDisplayUpdateEventListener updateListener;

    private static final String ITEM_NOT_FOUND =
       "The following item was requested but not found in the list: ";

    private MultiList displayList;
    /**
     * Column whose text identifies a row; setKeyColumn changes it for later lookups without
     * touching existing cells.
     */
    private int keyColumn;

    public void clearList()
    {
        displayList.clear();
        if (updateListener != null) {
            updateListener.displayChanged();
        }
    }

    public MultiList getDisplayList()
    {
        return displayList;
    }

    public MultiListDisplayHandler(MultiList displayList,
                                   ImageHolder imageHolder,
                                   int keyColumn,
                                   MultiListDisplayUpdateEventListener updateListener)
    {
        this.imageHolder    = imageHolder;
        this.keyColumn      = keyColumn;
        this.displayList    = displayList;
        this.updateListener = updateListener;
    }

    public void setKeyColumn(int keyColumn)
    {
        this.keyColumn = keyColumn;
    }

    public void modifyRow(String key, ListRow row) throws MicroplexException
    {
        int i, j;

        synchronized(displayList)
        {
            // A linear search from the top stops at the first row whose key-column text equals
            // key. With duplicate keys only that first row is changed, and the comparison is exact
            // and case-sensitive.
            for (i=0;
                 i<displayList.getNumberOfRows() &&
                 (displayList.getCellText(i, keyColumn).compareTo(key) != 0);
                 i++);

            // Reaching the row count means there was no match; the table is left unchanged and the
            // message ends with the missing key.
            if (i == displayList.getNumberOfRows())
            {
                throw new MicroplexException(ITEM_NOT_FOUND + key);
            }

            // Each column becomes a text-and-image, text-only or image-only cell, and a column
            // with neither text nor image falls into the image branch. Only columns below
            // row.getNumColumns() are written.
            for (j=0; j<row.getNumColumns(); j++)
            {
                if (row.columnHasImage(j) && row.columnHasText(j))
                {
                    displayList.addCell(i, j,
                                          row.getColumnText(j),
                                          row.getColumnImage(imageHolder,j));
                }
                else if (row.columnHasText(j))
                {
                    displayList.addTextCell(i, j,
                                              row.getColumnText(j));
                }
                else
                {
                    displayList.addImageCell(i, j,
                                               row.getColumnImage(imageHolder, j));
                }
            }
        }

        // Runs after the synchronized block, so this call does not hold the table lock while the
        // listener runs.
        if (updateListener != null) {
            updateListener.displayChanged();
        }
    }

    public void removeRow(ListRow row) throws MicroplexException
    {
        int i;

        synchronized(displayList)
        {
            // The key is taken from the row itself at the handler's keyColumn, so the row passed
            // in only needs the same key text as the displayed row.
            for (i=0;
                 i<displayList.getNumberOfRows() &&
                 (displayList.getCellText(i, keyColumn).
                  compareTo(row.getColumnText(keyColumn)) != 0);
                 i++);

            if (i == displayList.getNumberOfRows())
            {
                throw new MicroplexException(ITEM_NOT_FOUND + 
                                        row.getColumnText(keyColumn));
            }
            displayList.removeRow(i);
        }

        if (updateListener != null) {
            updateListener.displayChanged();
        }
    }

    public void addRow(ListRow row) throws MicroplexException
    {
        synchronized(displayList)
        {
            // The current row count is one past the last index, so writing cells there appends a
            // row; for example, with 3 rows the new cells go to row 3.
            int rowNum = displayList.getNumberOfRows();

            for (int j=0; j<row.getNumColumns(); j++)
            {
                if (row.columnHasImage(j) && row.columnHasText(j))
                {
                    displayList.addCell(rowNum, j,
                                          row.getColumnText(j),
                                          row.getColumnImage(imageHolder, j));
                }
                else if (row.columnHasText(j))
                {
                    displayList.addTextCell(rowNum, j,
                                               row.getColumnText(j));
                }
                else
                {
                    displayList.addImageCell(rowNum, j,
                                               row.getColumnImage(imageHolder, j));
                }
            } 
        }       

        if (updateListener != null) {
            updateListener.displayChanged();
        }
    }

    public String getSelectedKey()
    {
        int i = displayList.getSelectedRow();
        // -1 means nothing is selected, and the method then returns null.
        if (i == -1) {
            return null;
        }
        else {
            return(displayList.getCellText(i, keyColumn));
        }
    }
}
