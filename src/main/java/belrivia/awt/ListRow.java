/*
 * Base for one row of list content: subclasses report, column by column, the text, image or image
 * id to show. Its transient isDisplayed flag is false after deserialization.
 */
package belrivia.awt;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;

import belrivia.awt.images.ImageHolder;
import belrivia.util.DynamicList;

public abstract class ListRow extends DynamicList.DynamicListElement
{
    transient public boolean isDisplayed = false;

    public abstract Image getColumnImage(ImageHolder imageHolder, int columnNum);
    public abstract int getColumnImageId(int columnNum);
    public abstract String getColumnText(int columnNum);
    public abstract boolean columnHasImage(int columnNum);
    public abstract boolean columnHasText(int columnNum);
    public abstract int getNumColumns();

    private void readObject(java.io.ObjectInputStream objectInputStream) 
                    throws IOException, ClassNotFoundException
    {
        // defaultReadObject leaves transient fields at their defaults, so isDisplayed is set
        // explicitly after it.
        objectInputStream.defaultReadObject();

        // Initialize the transient fields
        isDisplayed = false;
    }

}
