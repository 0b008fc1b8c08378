package belrivia.awt;

import belrivia.error.MicroplexException;

/**
 * Shows the rows of a list somewhere; rows are found again by the text of their key column.
 */
public interface ListDisplayHandler
{
    void addRow(ListRow row) throws MicroplexException;
    void removeRow(ListRow row) throws MicroplexException;
    /**
     * The row whose key column text equals key is replaced by the given row.
     */
    void modifyRow(String key, ListRow row) throws MicroplexException;
    void clearList();
}
