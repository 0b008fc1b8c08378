/*
 * Shows a dialog in which the user picks a directory by moving through a tree view. When the
 * dialog is shown, setVisible centres it and calls updateFields, which makes outDirectory
 * canonical, shows it in the label and rebuilds the tree. The rebuilt tree is one chain of nodes
 * for the path of that directory, with its sorted readable subdirectories under the last node.
 * Clicking or selecting a node makes that node's path the new outDirectory and rebuilds the tree
 * again. Select, Cancel, Enter or closing the window ends the dialog, and the caller then reads
 * wasCancelled and getDirectory; the nested Directory class splits paths into elements and joins
 * them back.
 */
package belrivia.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.util.StringTokenizer;
import java.util.Vector;

import belrivia.util.QSort;
import belrivia.util.Timer;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImagePanel;
import symantec.itools.awt.TreeNode;
import symantec.itools.awt.TreeView;
import symantec.itools.lang.OS;

/**
* DirectoryDialog lets the user browse the directory tree and choose a
* directory.  The tree view shows the path of the current directory and
* its readable subdirectories.
*/
public class DirectoryDialog extends Dialog implements Timer.TimerEventListener
{
    /**
    * The DEBUG is a False constant which triggers conditional compilation
    * during Debugging sessions.
    */
    private static final boolean DEBUG = false;

    /**
     * Caller-supplied settings; parent is the owner window and the class used to look up the
     * images, and logoURL, when not null, sets the logo image.
     */
    private WindowSettings winSettings;
    /**
     * Set to true only on the cancel path: the Cancel button, Enter on Cancel, or closing the
     * window.
     */
    private boolean cancelled;
    /**
     * Starts as the directory given to the constructor and follows each move through the tree;
     * after updateFields it holds the canonical generic form, and after Select it is the chosen
     * directory.
     */
    private String  outDirectory;

    /**
     * Node of the current directory, which is the last element of its path chain and the parent of
     * the listed subdirectories; treeList_update ignores a click on it.
     */
    private TreeNode selNode;
    /**
     * The closed folder image marks subdirectories, the open folder marks inner path elements, and
     * the drive image marks the root element.
     */
    private java.awt.Image folderImg;
    private final static String FOLDER_IMAGE = "/belrivia/awt/images/folder.gif";
    private java.awt.Image folderOpenImg;
    private final static String FOLDEROPEN_IMAGE = "/belrivia/awt/images/folderopen.gif";
    private java.awt.Image driveOpenImg;
    private final static String DRIVEOPEN_IMAGE = "/belrivia/awt/images/driveopen.gif";

    //
    //	this one-shot timer refreshes the directory view once through timeup().
    //
    private Timer updateTimer = new Timer(this, 100);

    /**************************************************************************
    * The following components are used to build the Dialog Box.
    **************************************************************************/
    boolean fComponentsAdjusted = false;
    ImagePanel logoPanel;
    BorderPanel mainPanel;
    BorderPanel dirPanel;
    java.awt.Label directoryInfo;
    TreeView treeList;
    java.awt.Button selectButton;
    java.awt.Button cancelButton;

    /**
    * @return true if operation was cancelled by user.
    */
    public boolean wasCancelled() { return(cancelled); }

    /**
    * @return directory name.
    */
    public String getDirectory()  { return(outDirectory); }

    /**
     * Puts the tree in its busy state; while it is disabled, treeList_update returns at once, so
     * events raised during a rebuild do not start another one.
     */
    private void signalStart()
    {
        treeList.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        treeList.setEnabled(false);
    }

    /**
     * selNode is selected before the tree is enabled again, so any update that this selection
     * raises still finds the tree disabled and is ignored.
     */
    private void signalEnd()
    {
        treeList.redraw(treeList.getGraphics());
        treeList.setSelectedNode(selNode);
        treeList.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        treeList.requestFocus();
        treeList.setEnabled(true);
    }

    /**
     * Expects at least one element, because pathList[0] becomes the root. For ["/", "usr",
     * "local"] the root is "/", "usr" is its child and "local" is the child of "usr"; each parent
     * is expanded, and selNode ends on "local".
     */
    private void addDirectoryPath(String pathList[])
    {
        TreeNode newNode;
        int pIndex;

        //
        //	clear the tree, then rebuild it from the path elements, leaving
        //	selNode on the last element of the path.
        //
        if (treeList.getRootNode() != null)
            treeList.setTreeStructure(null);
        selNode = new TreeNode(Directory.genericDirectoryName(pathList[0]),
                        driveOpenImg, driveOpenImg);
        treeList.append(selNode);

        for (pIndex = 1; pIndex < pathList.length; pIndex++)
        {
            newNode = new TreeNode(Directory.genericDirectoryName(pathList[pIndex]),
                    folderOpenImg, folderOpenImg);
            treeList.addChild(newNode, selNode);
            selNode.expand();
            selNode = newNode;
        }
    }

    /**
     * dir.list returns null when the directory can't be listed, so null and empty both leave the
     * current node without children. The names are sorted first; the first becomes the child of
     * selNode, and each later one is added as the sibling of the one before it.
     */
    private void addSubDirectories(String subDirList[])
    {
        TreeNode newNode, lastNode;
        int dIndex;

        if ((subDirList == null) || (subDirList.length <= 0))
            return;
        QSort.sort(subDirList);
        newNode = new TreeNode(Directory.genericDirectoryName(subDirList[0]), 
                folderImg, folderImg);
        treeList.addChild(newNode, selNode);
        lastNode = newNode;

        for (dIndex = 1; dIndex < subDirList.length; dIndex++)
        {
            newNode = new TreeNode(Directory.genericDirectoryName(subDirList[dIndex]), 
                        folderImg, folderImg);
            treeList.addSibling(newNode, lastNode);
            lastNode = newNode;
        }
        selNode.expand();
    }

    /**
     * Does the same busy-state steps as signalStart, then builds the path chain before listing,
     * because addSubDirectories hangs the subdirectories under the selNode that addDirectoryPath
     * leaves.
     */
    private void readContents(String directory)
    {
        File dir;
        DirectoryFilter filter = new DirectoryFilter();

        treeList.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        treeList.setEnabled(false);

        addDirectoryPath(Directory.getPathList(directory));

        try
        {
            // new File(null) throws NullPointerException; in that case the tree keeps only the
            // path chain and is restored through signalEnd.
            dir = new File(directory);
        }
        catch(NullPointerException npe) 
        {
            signalEnd();
            return;
        }
        addSubDirectories(dir.list(filter));
        signalEnd();
    }

    /**
     * Joining the child "." and taking the canonical path puts outDirectory in the generic form
     * with a trailing separator before it is shown and read.
     */
    public void updateFields()
    {
        outDirectory = Directory.getFullPathName(outDirectory, ".");
        directoryInfo.setText(outDirectory);
        readContents(outDirectory);
    }

    /**
     * Climbs from the node to the root and collects each node's text, then emits them in reverse,
     * root first, with a separator after each. For the chain "usr" under "/", the result is
     * "//usr/"; every caller passes it through getFullPathName, directly or through updateFields,
     * which makes it canonical.
     */
    private String getSelPath(TreeNode pathBase)
    {
        Vector selSlash = new Vector();
        StringBuffer selPath = new StringBuffer();

        while (pathBase != null)
        {
            selSlash.addElement(pathBase.getText());
            pathBase = pathBase.getParent();
        }
        while (selSlash.isEmpty() == false)
        {
            selPath.append((String)selSlash.lastElement());
            selPath.append(File.separator);
            selSlash.removeElementAt(selSlash.size() - 1);
        }
        return(selPath.toString());
    }

    /**
     * Prints each entry of the tree structure to standard output, one line per index.
     */
    private void dumpTree(TreeView dTree)
    {
        String treeL[];
        int tdIndex;

        treeL = dTree.getTreeStructure();
        for (tdIndex = 0; tdIndex < treeL.length; tdIndex++)
            System.out.println("DirectoryDialog [DumpTree] treeL["+
                        tdIndex+"]="+treeL[tdIndex]);
    }

    /**
     * Called by updateTimer when it fires; it reloads the current directory.
     */
    public void timeup()
    {
        updateFields();
    }
    
    /**
     * Builds the layout with fixed pixel bounds: the logo at the top, a bevelled main panel
     * holding a labelled directory panel with the path label and the tree, and the two buttons
     * below it.
     */
    public DirectoryDialog(WindowSettings windowParms, String directory, 
                                boolean modal)
    {
        super(windowParms.parent, modal);
        winSettings = windowParms;
        cancelled = false;
        outDirectory = directory;
        setLayout(null);
        setVisible(false);
        setSize(398,370);
        setBackground(new Color(0xc0c0c0));
        logoPanel = new ImagePanel();
        try {
            java.net.URL imageURL = new java.net.URL("file:///d:/projects/belrivia/awt/mplxlogo.gif");
            logoPanel.setImageURL(imageURL);
        } catch (MalformedURLException e) {
        } catch (PropertyVetoException e) { }
        try { logoPanel.setStyle(1); } catch (PropertyVetoException e) { }
        logoPanel.setLayout(null);
        logoPanel.setBounds(139,2,250,34);
        add(logoPanel);
        mainPanel = new BorderPanel();
        try { mainPanel.setBevelStyle(1); } catch (PropertyVetoException e) { }
        try { mainPanel.setIPadBottom(1); } catch (PropertyVetoException e) { }
        try { mainPanel.setIPadSides(1); } catch (PropertyVetoException e) { }
        try { mainPanel.setPaddingRight(0); } catch (PropertyVetoException e) { }
        try { mainPanel.setPaddingBottom(0); } catch (PropertyVetoException e) { }
        try { mainPanel.setPaddingTop(15); } catch (PropertyVetoException e) { }
        try { mainPanel.setIPadTop(1); } catch (PropertyVetoException e) { }
        try { mainPanel.setPaddingLeft(0); } catch (PropertyVetoException e) { }
        mainPanel.setLayout(null);
        mainPanel.setBounds(0,4,398,366);
        add(mainPanel);
        dirPanel = new BorderPanel();
        try { dirPanel.setBevelStyle(0); } catch (PropertyVetoException e) { }
        try { dirPanel.setIPadBottom(2); } catch (PropertyVetoException e) { }
        try { dirPanel.setLabel("Directory Contents:"); } catch (PropertyVetoException e) { }
        try { dirPanel.setBorderColor(new Color(0x808080)); } catch (PropertyVetoException e) { }
        try { dirPanel.setIPadSides(6); } catch (PropertyVetoException e) { }
        try { dirPanel.setPaddingRight(4); } catch (PropertyVetoException e) { }
        try { dirPanel.setPaddingTop(0); } catch (PropertyVetoException e) { }
        try { dirPanel.setIPadTop(0); } catch (PropertyVetoException e) { }
        try { dirPanel.setPaddingLeft(4); } catch (PropertyVetoException e) { }
        try { dirPanel.setAlignStyle(0); } catch (PropertyVetoException e) { }
        dirPanel.setLayout(null);
        dirPanel.setBounds(1,11,394,311);
        dirPanel.setFont(new Font("Dialog", Font.BOLD, 12));
        mainPanel.add(dirPanel);
        directoryInfo = new java.awt.Label("directory");
        directoryInfo.setBounds(4,2,368,16);
        directoryInfo.setFont(new Font("Dialog", Font.PLAIN, 12));
        dirPanel.add(directoryInfo);
        treeList = new TreeView();
        treeList.setBounds(1,20,372,260);
        treeList.setBackground(new Color(0xffffff));
        dirPanel.add(treeList);
        selectButton = new java.awt.Button();
        selectButton.setActionCommand("button");
        selectButton.setLabel("Select");
        selectButton.setBounds(72,322,80,22);
        mainPanel.add(selectButton);
        cancelButton = new java.awt.Button();
        cancelButton.setActionCommand("button");
        cancelButton.setLabel("Cancel");
        cancelButton.setBounds(236,322,80,22);
        mainPanel.add(cancelButton);
        setTitle("Choose Directory...");

        // Clicks and selection changes in the tree move to another directory. The key listener is
        // shared by the buttons and the tree, so Enter works wherever the focus is.
        SymAction lSymAction = new SymAction();
        selectButton.addActionListener(lSymAction);
        cancelButton.addActionListener(lSymAction);
        treeList.addActionListener(lSymAction);
        SymItem lSymItem = new SymItem();
        treeList.addItemListener(lSymItem);
        addWindowListener(new SymWindow(this));
        SymKey lSymKey = new SymKey(this);
        selectButton.addKeyListener(lSymKey);
        cancelButton.addKeyListener(lSymKey);
        treeList.addKeyListener(lSymKey);

        try 
        {
            // A logo URL in the settings replaces the logo set above; without one, the logo panel
            // is hidden.
            if (winSettings.logoURL != null)
                logoPanel.setImageURL(winSettings.logoURL);
            else
                logoPanel.setVisible(false);
        } catch (PropertyVetoException e) { }

        setBackground(SystemColor.menu);
        mainPanel.setBackground(SystemColor.menu);
        logoPanel.setBackground(SystemColor.menu);
        // The images are looked up as resources through the parent window's class, from the
        // class path root.
        folderImg = Toolkit.getDefaultToolkit().getImage(
            winSettings.parent.getClass().getResource(FOLDER_IMAGE));
        folderOpenImg = Toolkit.getDefaultToolkit().getImage(
            winSettings.parent.getClass().getResource(FOLDEROPEN_IMAGE));
        driveOpenImg = Toolkit.getDefaultToolkit().getImage(
            winSettings.parent.getClass().getResource(DRIVEOPEN_IMAGE));
        selNode = null;
    }

    /**
     * The size is recorded before super.addNotify because the insets are only known once the peer
     * exists. With insets of 4, 23, 4 and 4 (left, top, right, bottom), 398x370 becomes 406x397
     * and the logo at (139,2) moves to (143,25). The flag stops a second adjustment when
     * setVisible calls addNotify again.
     */
    public void addNotify()
    {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        super.addNotify();

        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        setSize(insets().left + insets().right + d.width, insets().top
                + insets().bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point p = components[i].getLocation();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    public void setVisible(boolean b)
    {
        if (b)
        {
            // Centres the dialog on its parent: a 800-wide parent at x 100 and a 398-wide dialog
            // give x = 100 + (800 - 398) / 2 = 301.
            Rectangle parentBounds = getParent().bounds();
            Rectangle dialogBounds = bounds();
            
            move(parentBounds.x + (parentBounds.width - dialogBounds.width) / 2, parentBounds.y + (parentBounds.height - dialogBounds.height)
                    / 2);
            // addNotify is called here so that the peer and the inset adjustment are in place
            // before the tree is filled.
            this.addNotify();

            updateFields();
            // The timer fires once: 100 ms later timeup reloads the current directory a second
            // time, and then the timer thread ends.
            updateTimer.start();
        }
        super.setVisible(b);
    }

    /**
    * The Directory class facilitates manipulation of generic pathnames.
    */
    public static class Directory
    {
        /**
         * Returns the canonical working directory in generic form, or "." when it can't be
         * resolved.
         */
        public static String getDefaultDirectory()
        {
            String dirName;
            File doFile = new File(".");

            try
            {
                dirName = genericPathName(doFile.getCanonicalPath());
            } catch(Exception err) {
                dirName = ".";
            }

            return(dirName);
        }

        /**
         * Resolves childPath against parentPath and returns the generic form of the canonical
         * result. Any failure gives ".".
         */
        public static String getFullPathName(String parentPath, 
                                    String childPath)
        {
            String fullDir;
            File doFile = new File(parentPath, childPath);

            try
            {
                fullDir = genericPathName(doFile.getCanonicalPath());
            } catch(Exception err) {
                fullDir = ".";
            }

            return(fullDir);
        }

        /**
         * Outside Macintosh the name is returned unchanged. On Macintosh each "%" followed by two
         * hex digits is replaced by that character code, so "My%20Disk" becomes "My Disk". If the
         * two characters are not hex, or the name ends first, no character is added and the scan
         * resumes after them.
         */
        public static String genericDirectoryName(String oldName)
        {
            if (OS.isMacintosh() == false)
                return(oldName);
            String hexNum;
            StringBuffer newName;
            int eIndex, sIndex = 0;

            newName = new StringBuffer();
            eIndex = oldName.indexOf("%", sIndex);
            while (eIndex >= 0)
            {
                if (eIndex >= sIndex)
                {
                    newName.append(oldName.substring(sIndex, eIndex));
                    eIndex++;
                    try
                    {
                        hexNum = oldName.substring(eIndex, eIndex+2);
                        newName.append((char)Integer.parseInt(hexNum, 16));
                    } catch(Exception e) {}
                    eIndex += 2;
                }
                // The next search starts after the escape but is clamped to the length, so the
                // final substring stays in range when "%" is near the end.
                sIndex = Math.min(eIndex, oldName.length());
                eIndex = oldName.indexOf("%", sIndex);
            }
            newName.append(oldName.substring(sIndex));
            return(newName.toString());
        }

        /**
         * A separator is added after every element except one that is itself the separator.
         * "/usr/local" becomes "/" + "usr/" + "local/", which is "/usr/local/", so results always
         * end in a separator.
         */
        public static String genericPathName(String inPath)
        {
            String[] pathList = getPathList(inPath);
            StringBuffer newPath = new StringBuffer();
        
            for (int pIndex = 0; pIndex < pathList.length; pIndex++)
            {
                pathList[pIndex] = genericDirectoryName(pathList[pIndex]);
                newPath.append(pathList[pIndex]);
                if (!pathList[pIndex].equals(File.separator))
                    newPath.append(File.separator);
            }
            return(newPath.toString());
        }

        /**
         * An absolute path keeps the separator itself as its first element; otherwise the first
         * token, such as a drive, comes first. "/usr/./local" gives ["/", "usr", "local"], because
         * "." elements are dropped while ".." is kept. A relative empty path makes nextToken throw
         * NoSuchElementException.
         */
        public static String[] getPathList(String path)
        {
            Vector subDirs = new Vector();
            StringTokenizer fileTokens = new StringTokenizer(path, File.separator);

            if (path.startsWith(File.separator))
                subDirs.addElement(File.separator);
            else
                subDirs.addElement(fileTokens.nextToken());

            //
            //  use fileTokens to populate subDirs with tokens from path
            //
            String newToken;
            while (fileTokens.hasMoreTokens())
            {
                newToken = fileTokens.nextToken();
                if (newToken.equals(".") == false)
                    subDirs.addElement(newToken);
            }

            String outPath[] = new String[subDirs.size()];
            int index = 0;
            while (subDirs.isEmpty() == false)
            {
                // The elements are moved out in order; removing the first element is what advances
                // the loop.
                outPath[index++] = (String)subDirs.firstElement();
                subDirs.removeElement(subDirs.firstElement());
            }
            return(outPath);
        }
    }

    /**
    * DirectoryFilter accepts readable directories only.
    */
    public static class DirectoryFilter implements FilenameFilter 
    {
        /**
         * A name passes only if it resolves under dir to an existing directory that this process
         * can read.
         */
        public boolean accept(File dir, String name)
        {
            File f = new File(dir, name);
            if (f.isDirectory() && f.canRead()) 
                return true;
            return false;
        }
    }

    /**
     * Sends each action event to a handler chosen by which component raised it.
     */
    class SymAction implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            Object object = event.getSource();
            if (object == selectButton)
                selectButton_Action(event);
            else if (object == cancelButton)
                cancelButton_Action(event);
            else if (object == treeList)
                treeList_actionPerformed(event);
        }
    }

    class SymItem implements java.awt.event.ItemListener
    {
        public void itemStateChanged(java.awt.event.ItemEvent event) 
        {
			Object object = event.getSource();
            if (object == treeList)
                treeList_itemStateChanged(event);
        }
    }

    /**
     * Closing the window through the window manager counts as Cancel.
     */
    static class SymWindow extends java.awt.event.WindowAdapter
    {
        private DirectoryDialog adaptee;
        public void windowClosing(java.awt.event.WindowEvent event)
        {
			if (event.getSource() == adaptee)
                adaptee.DirectoryDialog_WindowClosing(event);
        }

        SymWindow(DirectoryDialog adaptee) 
        {
            this.adaptee = adaptee;
        }
    }

    /**
     * Enter on the Cancel button cancels; Enter on the Select button or on the tree selects.
     */
    static class SymKey extends java.awt.event.KeyAdapter
    {
        private DirectoryDialog adaptee;

        public void keyPressed(java.awt.event.KeyEvent event)
        {
            if (event.getKeyCode() == event.VK_ENTER)
            {
                if (event.getSource() == adaptee.cancelButton)
                    adaptee.cancelButton_Action(null);
                else
                    adaptee.selectButton_Action(null);
            }
        }

        SymKey(DirectoryDialog adaptee) 
        {
            this.adaptee = adaptee;
        }
    }

    /**
     * By default the result is the shown directory. If a node other than the root is selected, its
     * path is used instead. Either way the result is made canonical before it is stored and the
     * dialog is disposed.
     */
    void selectButton_Action(java.awt.event.ActionEvent event)
    {
        String newDir = directoryInfo.getText();

        if (treeList.getSelectedNode() != treeList.getRootNode())
            newDir = getSelPath(treeList.getSelectedNode());
        if (newDir != null)
        {
            outDirectory = Directory.getFullPathName(newDir, ".");
            directoryInfo.setText(outDirectory);
        }
        dispose();
    }

    void cancelButton_Action(java.awt.event.ActionEvent event)
    {
        cancelled = true;
        dispose();
    }

    /**
     * Returns without action while a rebuild has the tree disabled, when nothing is selected, or
     * when the current directory node is chosen again.
     */
    void treeList_update(TreeNode node)
    {
        String selPath;
        TreeNode rootNode;

        if (treeList.isEnabled() == false)
            return;
        if (node == null)
        {
            node = treeList.getSelectedNode();
            if (node == null)
                return;
        }
        if (node == selNode)
            return;
        // Walks down from the root through each node's first child. The first node found that can
        // expand but is collapsed, and is not the chosen node, is expanded and becomes the target.
        // The target's path then becomes outDirectory, and the tree is rebuilt for it.
        rootNode = treeList.getRootNode();
        while (rootNode != null)
        {
            if ((rootNode.isExpandable() == true) && 
					(rootNode.isExpanded() == false))
            {
				if (node != rootNode)
				{
					node = rootNode;
					node.expand();
					break;
				}
            }
            rootNode = rootNode.getChild();
        }
        selPath = getSelPath(node);
        if (selPath != null)
        {
            outDirectory = selPath;
            updateFields();
        }
    }

    void treeList_actionPerformed(java.awt.event.ActionEvent event)
    {
        treeList_update(null);
    }

    /**
     * Only selection raises an update; a deselection would otherwise trigger a second rebuild for
     * the same click.
     */
    void treeList_itemStateChanged(java.awt.event.ItemEvent event) 
    {
        if (event.getStateChange() == java.awt.event.ItemEvent.DESELECTED)
            return;
        treeList_update(null);
    }

    void DirectoryDialog_WindowClosing(java.awt.event.WindowEvent event)
    {
        cancelButton_Action(null);
    }
}
