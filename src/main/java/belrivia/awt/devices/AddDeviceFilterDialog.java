/*
 * Builds a modal or modeless AWT dialog in which the user assembles a device display filter from
 * five tabs: models, subnets, IP addresses, locations and product labels. The private constructor
 * places every widget at fixed coordinates and connects them to small adapter classes, which route
 * each event by its source to one handler method. The two public constructors fill the lists from
 * the shared ModelInfoList and SubnetInfoList, and the second also preloads an existing filter.
 * Many handlers end with validateEntries, which enables OK only when the name and every restricted
 * tab have content. OK turns the widget state into a DeviceInfoDisplayFilter through
 * getAddedFilter and stores it in the shared filter list, and the subnet buttons change the shared
 * subnet list directly.
 */
package belrivia.awt.devices;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.net.MalformedURLException;

import belrivia.awt.WindowSettings;
import belrivia.awt.YesNoDialog;
import belrivia.awt.net.AddSubnetDialog;
import belrivia.awt.net.IPAddressTextField;
import belrivia.devices.ModelInfo;
import belrivia.devices.ModelInfoList;
import belrivia.error.MicroplexException;
import belrivia.net.tcpip.IPAddress;
import belrivia.net.tcpip.SubnetInfo;
import belrivia.net.tcpip.SubnetInfoList;
import belrivia.util.DynamicList;
import belrivia.util.DynamicList_deviceType;

import symantec.itools.awt.BorderPanel;
import symantec.itools.awt.ImageListBox;
import symantec.itools.awt.ImagePanel;
import symantec.itools.awt.TabPanel;

/**
 * Dialog box used to add device display filters
 */
public class AddDeviceFilterDialog extends Dialog
{ public static final byte UNKNOWN_SERVER_FLAG = 0;
  /**
   * Type flag values passed to models.searchList in getAddedFilter. Together with
   * UNKNOWN_SERVER_FLAG they give the four lookups tried for each selected model name.
   */
  public static final byte PRINT_SERVER_FLAG = 0x01;
  public static final byte FRAME_SERVER_FLAG = 0x02;
  public static final byte SNIFFER_FLAG = 0x40;
	/**
	 * Page name handed to winSettings.browser.launch when Help is pressed.
	 */
	private static final String HELPFILE = "help.htm";
	/**
	 * Provides the parent window, the optional logo URL and the browser launcher. It is also
	 * passed to the nested YesNoDialog and AddSubnetDialog and to reportError calls.
	 */
	private WindowSettings winSettings;
	/**
	 * Confirmation text shown both before a subnet is deleted and before an edited subnet replaces
	 * the old one.
	 */
	private static final String DELETE_SUBNET_WARNING =
  	"This will remove all devices associated with this " +
    	"subnet, and change any filters that refer to this subnet. " +
      "Do you want to continue?";
  /**
   * Confirmation text shown by okButton_Action when filterList already holds a filter under the
   * trimmed name.
   */
  private static final String FILTER_ALREADY_EXISTS =
  	"A filter already exists by this name. Do you want to replace it?";

	/**
	 * The public constructors fill the available models list from this list. getAddedFilter and
	 * the edit constructor use it to convert between names and model indexes.
	 */
	private ModelInfoList models;
	/**
	 * Shared subnet list. The Add, Edit and Delete subnet handlers change it immediately, even if
	 * the dialog is later cancelled.
	 */
	private SubnetInfoList subnets;
	/**
	 * Destination of the finished filter. okButton_Action searches it for a name clash, can remove
	 * the clashing filter, and then adds the new one.
	 */
	private DeviceInfoDisplayFilterList filterList;
  /**
   * Set to true by Cancel and by closing the window, and reset by OK just before building the
   * filter. While true, getAddedFilter returns null, which is how a caller tells a cancelled
   * dialog from an accepted one.
   */
  private boolean cancelPressed = false;

	/**
	 * Makes the inset adjustment in addNotify run once, so a second peer creation does not grow
	 * the dialog or shift the children again.
	 */
	boolean fComponentsAdjusted = false;
	ImagePanel logoPanel;
	BorderPanel mainPanel;
	TextField filterNameTextField;
	Label filterLabel;
	TabPanel filtersPanel;
	BorderPanel modelFilterPanel;
	Checkbox showAllModelsRadio;
	CheckboxGroup modelGroup;
	Checkbox showSelModelsRadio;
	BorderPanel modelListPanel;
	/**
	 * Model lists that never become truly empty. When they run out of models they get a single ""
	 * row and are disabled, and the model handlers and isModelsTabValid test for that placeholder
	 * row.
	 */
	ImageListBox availableModelsList;
	Button addModelButton;
	Button removeModelButton;
	Label selectedModelsLabel;
	Label availableModelsLabel;
	ImageListBox selectedModelsList;
	BorderPanel subnetFilterPanel;
	Checkbox showAllSubnetsRadio;
	CheckboxGroup subnetGroup;
	Checkbox showSelSubnetsRadio;
	BorderPanel subnetListPanel;
	/**
	 * Row 0 is the fixed "local" entry. Row r above 0 stands for subnets.getSubnet(r-1), and
	 * getAddedFilter and the edit constructor both depend on that offset of one.
	 */
	ImageListBox subnetList;
	Button addSubnetButton;
	Button deleteSubnetButton;
	Button selectAllSubnetsButton;
	Label subnetHeadingLabel;
	Button editSubnetButton;
	BorderPanel ipFilterPanel;
	Checkbox showAllIPRadio;
	CheckboxGroup ipGroup;
	Checkbox showSelIPRadio;
	BorderPanel ipPanel;
	/**
	 * Exists only to fix the position of the IP entry box. The constructor copies its bounds to
	 * newIPTextField, removes it and sets it to null, so nothing may use it after construction.
	 */
	TextField ipPositioningTextField;
	Button addIPButton;
	Button removeIPButton;
	Label selectedIPLabel;
  /**
   * Holds address strings that getAddedFilter parses back into IPAddress objects. Rows come from
   * addIPButton_Action, which is enabled only after newIPTextField parses, or from the toString of
   * a loaded filter's addresses.
   */
  List selectedIPList;
	BorderPanel locationFilterPanel;
	Checkbox showAllLocationsRadio;
	CheckboxGroup locationGroup;
	Checkbox showSelLocationsRadio;
	BorderPanel locationsListPanel;
	TextField locationTextField;
	Button addLocationButton;
	Button removeLocationButton;
	Label selectedLocationsLabel;
	List selectedLocationsList;
	BorderPanel nameFilterPanel;
	Checkbox showAllproductlabelRadio;
	CheckboxGroup productlabelGroup;
	Checkbox showSelproductlabelRadio;
	BorderPanel productlabelListPanel;
	TextField productlabelTextField;
	Button addproductlabelButton;
	Button removeproductlabelButton;
	Label selectedproductlabelLabel;
	List selectedproductlabelList;
	Button okButton;
	Button cancelButton;
	Button helpButton;
  /**
   * Replaces the plain text field in the IP tab. It is created at the end of the private
   * constructor, so its text and focus listeners are attached there and not in the main wiring
   * block.
   */
  IPAddressTextField newIPTextField;

  /**
   * Converts the current widget state into a filter, or returns null after Cancel. For each
   * category, a null array means the "Show All" radio was chosen, and a filled array lists the
   * chosen values. OK calls it after resetting cancelPressed, and outside callers can call it
   * after the dialog closes.
   */
  public DeviceInfoDisplayFilter getAddedFilter()
  { DeviceInfoDisplayFilter filter = null;
    if(cancelPressed)
      return filter;

    // The name is trimmed the same way okButton_Action trims it before searching filterList, so
    // the stored name matches the name that was checked for clashes.
    filter = new DeviceInfoDisplayFilter(filterNameTextField.getText().trim());
    int i;
    DynamicList_deviceType.DynamicListElement_deviceType thisModel = null;
    // The model cursor i restarts for each selected entry, so the selected list may be in any
    // order. Each candidate is compared against a lookup of the name under every type flag, so a
    // model of any type can match.
    if(!showAllModelsRadio.getState())
    { String[] selModels = selectedModelsList.getListItems();
      // The array has one slot per row of selectedModelsList. A name that no model matches prints
      // the programming-error trace and leaves the while loop for that slot through the break.
      filter.selectedModels = new int[selModels.length];
      for(int j=0;j<selModels.length;j++)
      { boolean found = false;
        i = 0;
        while(!found)
        { if(i==models.getNumElements())
          { new MicroplexException("Programming Error - a selected model is not in the model list").printStackTrace();
            break;
          }
          else
          { thisModel = models.getModel(i);
            i++;
            // The stored value is the matched model's own index field, not the loop counter i. For
            // example, if the third selected name resolves to the model at position 5, the loop
            // steps through positions 0 to 5 and writes that model's index into slot 2.
            if(thisModel == models.searchList(selModels[j],PRINT_SERVER_FLAG))
            { filter.selectedModels[j] = thisModel.index;
              found = true;
            }
            else if(thisModel == models.searchList(selModels[j],FRAME_SERVER_FLAG))
            { filter.selectedModels[j] = thisModel.index;
              found = true;
            }
            else if(thisModel == models.searchList(selModels[j],SNIFFER_FLAG))
            { filter.selectedModels[j] = thisModel.index;
              found = true;
            }
            else if(thisModel == models.searchList(selModels[j],UNKNOWN_SERVER_FLAG))
            { filter.selectedModels[j] = thisModel.index;
              found = true;
            }
          }
        }
      }
    }
    else
      filter.selectedModels = null;

    // Locations and product labels are copied as the raw strings in their lists, in list order.
    // Their case is kept, even though the location duplicate check ignores case.
    if(showAllLocationsRadio.getState())
    { filter.selectedLocations = null;
    }
    else
    { filter.selectedLocations = selectedLocationsList.getItems();
    }

    // Product labels follow the same rule as locations: null when "Show All" is chosen, otherwise
    // the list's strings, which are capped at 15 characters by the label text handler.
    if(showAllproductlabelRadio.getState())
    { filter.selectedproductlabel = null;
    }
    else
    { filter.selectedproductlabel = selectedproductlabelList.getItems();
    }

    // Selected list rows become stored subnet values. Row 0 ("local") becomes -1, and row r
    // becomes subnets.getSubnet(r-1).index. For example, selected rows {0, 2} give {-1, index of
    // getSubnet(1)}.
    if(!showAllSubnetsRadio.getState())
    { int[] selSubs = subnetList.getSelectedIndexes();
      filter.selectedSubnets = new int[selSubs.length];
      DynamicList.DynamicListElement thisSubnet = null;
      // The counter i is reused here from the model loop; only the selected row indexes from
      // getSelectedIndexes drive this loop.
      for(i = 0;i<selSubs.length;i++)
      { if(selSubs[i] == 0)
        { filter.selectedSubnets[i] = -1;
        }
        else
        { thisSubnet = subnets.getSubnet(selSubs[i]-1);
          if(thisSubnet != null)
          { filter.selectedSubnets[i] = thisSubnet.index;
          }
          else
          { new MicroplexException("Programming Error - a selected subnet is not in the subnet list").printStackTrace();
          }
        }
      }
    }
    else
    { filter.selectedSubnets = null;
    }

    // The result array has the same length as the visible list, and the rows are parsed in order,
    // so the addresses keep the order in which they were added.
    if(!showAllIPRadio.getState())
    { filter.selectedIPAddresses = new IPAddress[selectedIPList.getItemCount()];
      IPAddress thisIPAddr = null;
      // A failed parse only prints a trace. Rows normally parse, because only field text that
      // already passed getIPAddress, or text from a loaded filter, reaches the list.
      for(i=0;i<selectedIPList.getItemCount();i++)
      { try
        { thisIPAddr = new IPAddress(selectedIPList.getItem(i));
        }
        catch(MicroplexException e)
        { e.prependMoreDetails("Programming Error - ");
          e.printStackTrace();
        }
        filter.selectedIPAddresses[i] = thisIPAddr;
      }
    }
    else
    { filter.selectedIPAddresses = null;
    }
    return filter;
  }

	/**
	 * Showing the dialog first centres it over its parent. For example, a parent at (100,100)
	 * sized 800x600 and a 506x334 dialog give the location (100+147, 100+133) = (247,233).
	 */
	public void setVisible(boolean show)
	{
		if (show)
		{
			Rectangle rectParent = getParent().getBounds();
			Rectangle rectDialog = getBounds();
			// Integer division rounds down, and a dialog larger than its parent gets a location
			// above or left of the parent's origin.
			setLocation(rectParent.x + (rectParent.width - rectDialog.width)/2, rectParent.y + (rectParent.height - rectDialog.height)/2);
		}
		super.setVisible(show);
	}

	/**
	 * Creating the peer makes the window insets known. The stored design size is then treated as
	 * the client area: the window grows by the insets, and each direct child moves by the left and
	 * top insets.
	 */
	public void addNotify()
	{
		// The size is read before super.addNotify so that the later growth starts from the 506x334
		// set in the constructor and not from a size the peer may report.
		Dimension size = getSize();
		super.addNotify();
		if (fComponentsAdjusted)
			return;
		// For example, insets of left 4, right 4, top 23 and bottom 4 give a 514x361 window, and
		// mainPanel moves from (0,0) to (4,23).
		setSize( insets().left + insets().right + size.width, insets().top + insets().bottom + size.height);
		Component components[] = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Point p = components[i].getLocation();
			p.translate(insets().left, insets().top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}

  /**
   * Builds the full widget tree with null layouts and absolute bounds. Every "Show All" radio
   * starts checked and most tab controls start disabled, and then the one shared instance of each
   * adapter is wired up. Both public constructors call this first and then fill the lists. The
   * PropertyVetoExceptions from the bean setters are all swallowed.
   */
  private AddDeviceFilterDialog(WindowSettings winSettings, boolean modal)
	{
		super(winSettings.parent, modal);
    this.winSettings = winSettings;
		// With a null layout, each setBounds call below is the final position. addNotify later
		// adds the insets, so these coordinates are relative to the client area.
		setLayout(null);
		// Goes through the overridden setVisible. With false it skips the centring code and only
		// passes the call on to Dialog.
		setVisible(false);
		setSize(506, 334);
		logoPanel = new symantec.itools.awt.ImagePanel();
		try
		{
			// This built-in logo is replaced by winSettings.logoURL near the end of the
			// constructor, or the panel is hidden when that URL is null.
			logoPanel.setImageURL(symantec.itools.net.RelativeURL.getURL("images/logo.gif"));
		}
		catch(MalformedURLException | PropertyVetoException e) { }
		try
		{
			logoPanel.setStyle(1);
		}
		catch (java.beans.PropertyVetoException e) { }
		logoPanel.setLayout(null);
		logoPanel.setBounds(245, 0, 250, 34);
		logoPanel.setBackground(new Color(12632256));
		add(logoPanel);
		mainPanel = new symantec.itools.awt.BorderPanel();
		try
		{
			mainPanel.setBevelStyle(1);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		try
		{
			mainPanel.setIPadBottom(1);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		try
		{
			mainPanel.setIPadSides(1);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		try
		{
			mainPanel.setPaddingRight(0);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		try
		{
			mainPanel.setPaddingBottom(0);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		try
		{
			mainPanel.setPaddingTop(15);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		try
		{
			mainPanel.setIPadTop(1);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		try
		{
			mainPanel.setPaddingLeft(0);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		mainPanel.setLayout(null);
		mainPanel.setBounds(0, 0, 506, 334);
		mainPanel.setBackground(new Color(12632256));
		add(mainPanel);
		filterNameTextField = new TextField();
		filterNameTextField.setBounds(82, 18, 414, 20);
		filterNameTextField.setBackground(new Color(16777215));
		mainPanel.add(filterNameTextField);
		filterLabel = new Label("Filter Name:");
		filterLabel.setBounds(8, 18, 72, 20);
		mainPanel.add(filterLabel);
		filtersPanel = new symantec.itools.awt.TabPanel();
		try
		{
			// The label order sets the tab indexes 0 to 4. The panels are added to filtersPanel
			// further down in the same order (models, subnets, IP, locations, labels), so each
			// label sits over its panel.
			String labels[] = new String[5];
			labels[0] = new String("Models");
			labels[1] = new String("Subnets");
			labels[2] = new String("IP Addresses");
			labels[3] = new String("Locations");
			labels[4] = new String("Label");
			filtersPanel.setPanelLabels(labels);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		try
		{
			filtersPanel.setTabsOnBottom(true);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		try
		{
			// This is a temporary choice during construction. The constructor switches to tab 0
			// after all five panels have been added.
			filtersPanel.setCurrentPanelNdx(3);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		filtersPanel.setBounds(-4, 32, 513, 258);
		mainPanel.add(filtersPanel);
		modelFilterPanel = new symantec.itools.awt.BorderPanel();
		try
		{
			modelFilterPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		try
		{
			modelFilterPanel.setBorderColor(new Color(12632256));
		}
		catch (java.beans.PropertyVetoException e)
    { }
		modelFilterPanel.setLayout(null);
		modelFilterPanel.setVisible(false);
		modelFilterPanel.setBounds(12, 16, 489, 214);
		filtersPanel.add(modelFilterPanel);
		modelGroup = new CheckboxGroup();
		showAllModelsRadio = new Checkbox("Show All Models",modelGroup,true);
		showAllModelsRadio.setBounds(6, 2, 152, 14);
		modelFilterPanel.add(showAllModelsRadio);
		showSelModelsRadio = new Checkbox("Show Only Selected Models",modelGroup,false);
		showSelModelsRadio.setBounds(6, 22, 190, 14);
		modelFilterPanel.add(showSelModelsRadio);
		modelListPanel = new symantec.itools.awt.BorderPanel();
		try
		{
			modelListPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		modelListPanel.setLayout(null);
		modelListPanel.setBounds(-2, 28, 470, 166);
		modelFilterPanel.add(modelListPanel);
		availableModelsList = new symantec.itools.awt.ImageListBox();
		try
		{
			availableModelsList.setMultipleSelections(true);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		try
		{
			availableModelsList.setColumns(1);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		availableModelsList.setBounds(4, 8, 166, 118);
		availableModelsList.setFont(new Font("Courier", Font.PLAIN, 12));
		availableModelsList.setBackground(new Color(16777215));
		modelListPanel.add(availableModelsList);
		// The list starts disabled to match the checked "Show All Models" radio.
		// showSelModelsRadio_ItemStateChanged or the edit constructor enables it.
		availableModelsList.setEnabled(false);
		addModelButton = new Button();
		addModelButton.setLabel("Add >>");
		addModelButton.setBounds(186, 34, 80, 22);
		modelListPanel.add(addModelButton);
		addModelButton.setEnabled(false);
		removeModelButton = new Button();
		removeModelButton.setLabel("Remove <<");
		removeModelButton.setBounds(186, 84, 80, 22);
		modelListPanel.add(removeModelButton);
		removeModelButton.setEnabled(false);
		selectedModelsLabel = new Label("Selected Models", Label.CENTER);
		selectedModelsLabel.setBounds(282, 128, 162, 16);
		modelListPanel.add(selectedModelsLabel);
		selectedModelsLabel.setEnabled(false);
		availableModelsLabel = new Label("Available Models", Label.CENTER);
		availableModelsLabel.setBounds(6, 128, 162, 16);
		modelListPanel.add(availableModelsLabel);
		availableModelsLabel.setEnabled(false);
		selectedModelsList = new symantec.itools.awt.ImageListBox();
		try
		{
			selectedModelsList.setMultipleSelections(true);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		try
		{
			selectedModelsList.setColumns(1);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		selectedModelsList.setBounds(280, 8, 166, 118);
		selectedModelsList.setFont(new Font("Courier", Font.PLAIN, 12));
		selectedModelsList.setBackground(new Color(16777215));
		modelListPanel.add(selectedModelsList);
		selectedModelsList.setEnabled(false);
		subnetFilterPanel = new symantec.itools.awt.BorderPanel();
		try
		{
			subnetFilterPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		subnetFilterPanel.setLayout(null);
		subnetFilterPanel.setVisible(false);
		subnetFilterPanel.setBounds(12, 16, 489, 214);
		filtersPanel.add(subnetFilterPanel);
		subnetGroup = new CheckboxGroup();
		showAllSubnetsRadio = new Checkbox("Show All Subnets",subnetGroup,true);
		showAllSubnetsRadio.setBounds(6, 2, 152, 14);
		subnetFilterPanel.add(showAllSubnetsRadio);
		showSelSubnetsRadio = new Checkbox("Show Only Selected Subnets",subnetGroup,false);
		showSelSubnetsRadio.setBounds(6, 22, 190, 14);
		subnetFilterPanel.add(showSelSubnetsRadio);
		subnetListPanel = new symantec.itools.awt.BorderPanel();
		try
		{
			subnetListPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		subnetListPanel.setLayout(null);
		subnetListPanel.setBounds(-2, 28, 470, 166);
		subnetFilterPanel.add(subnetListPanel);
		subnetList = new symantec.itools.awt.ImageListBox();
		try
		{
			subnetList.setMultipleSelections(true);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		try
		{
			subnetList.setColumns(1);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		subnetList.setBounds(0, 18, 353, 124);
		subnetList.setFont(new Font("Courier", Font.PLAIN, 12));
		subnetList.setBackground(new Color(16777215));
		subnetListPanel.add(subnetList);
		subnetList.setEnabled(false);
		addSubnetButton = new Button();
		addSubnetButton.setLabel("Add Subnet...");
		addSubnetButton.setBounds(356, 30, 92, 20);
		subnetListPanel.add(addSubnetButton);
		addSubnetButton.setEnabled(false);
		deleteSubnetButton = new Button();
		deleteSubnetButton.setLabel("Delete Subnet...");
		deleteSubnetButton.setBounds(356, 58, 92, 20);
		subnetListPanel.add(deleteSubnetButton);
		deleteSubnetButton.setEnabled(false);
		selectAllSubnetsButton = new Button();
		selectAllSubnetsButton.setLabel("Select All");
		selectAllSubnetsButton.setBounds(356, 114, 92, 20);
		subnetListPanel.add(selectAllSubnetsButton);
		selectAllSubnetsButton.setEnabled(false);
		subnetHeadingLabel = new Label("NetId                            Subnet Mask             Default Gateway");
		subnetHeadingLabel.setBounds(4, -4, 328, 28);
		subnetListPanel.add(subnetHeadingLabel);
		subnetHeadingLabel.setEnabled(false);
		editSubnetButton = new Button();
		editSubnetButton.setLabel("Edit Subnet...");
		editSubnetButton.setBounds(356, 86, 92, 20);
		subnetListPanel.add(editSubnetButton);
		editSubnetButton.setEnabled(false);
		ipFilterPanel = new symantec.itools.awt.BorderPanel();
		try
		{
			ipFilterPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		try
		{
			ipFilterPanel.setBorderColor(new Color(12632256));
		}
		catch (java.beans.PropertyVetoException e)
    { }
		ipFilterPanel.setLayout(null);
		ipFilterPanel.setVisible(false);
		ipFilterPanel.setBounds(12, 16, 489, 214);
		filtersPanel.add(ipFilterPanel);
		ipGroup = new CheckboxGroup();
		showAllIPRadio = new Checkbox("Show All IP Addresses",ipGroup,true);
		showAllIPRadio.setBounds(6, 2, 152, 14);
		ipFilterPanel.add(showAllIPRadio);
		showSelIPRadio = new Checkbox("Show Only Selected IP Addresses",ipGroup,false);
		showSelIPRadio.setBounds(6, 22, 218, 14);
		ipFilterPanel.add(showSelIPRadio);
		ipPanel = new symantec.itools.awt.BorderPanel();
		try
		{
			ipPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		ipPanel.setLayout(null);
		ipPanel.setBounds(-2, 28, 470, 166);
		ipFilterPanel.add(ipPanel);
		ipPositioningTextField = new TextField();
		ipPositioningTextField.setText("0.0.0.0");
		ipPositioningTextField.setBounds(22, 58, 125, 23);
		ipPositioningTextField.setFont(new Font("Courier", Font.PLAIN, 12));
		ipPanel.add(ipPositioningTextField);
		ipPositioningTextField.setEnabled(false);
		addIPButton = new Button();
		addIPButton.setLabel("Add >>");
		addIPButton.setBounds(176, 34, 80, 22);
		ipPanel.add(addIPButton);
		addIPButton.setEnabled(false);
		removeIPButton = new Button();
		removeIPButton.setLabel("Remove <<");
		removeIPButton.setBounds(176, 84, 80, 22);
		ipPanel.add(removeIPButton);
		removeIPButton.setEnabled(false);
		selectedIPLabel = new Label("Selected IP Addresses", Label.CENTER);
		selectedIPLabel.setBounds(282, 128, 162, 16);
		ipPanel.add(selectedIPLabel);
		selectedIPLabel.setEnabled(false);
		selectedIPList = new List(4);
		ipPanel.add(selectedIPList);
		selectedIPList.setBounds(280, 8, 166, 118);
		selectedIPList.setFont(new Font("Courier", Font.PLAIN, 12));
		selectedIPList.setBackground(new Color(16777215));
		locationFilterPanel = new symantec.itools.awt.BorderPanel();
		try
		{
			locationFilterPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		locationFilterPanel.setLayout(null);
		locationFilterPanel.setVisible(false);
		locationFilterPanel.setBounds(12, 16, 489, 214);
		filtersPanel.add(locationFilterPanel);
		locationGroup = new CheckboxGroup();
		showAllLocationsRadio = new Checkbox("Show All Locations",locationGroup,true);
		showAllLocationsRadio.setBounds(6, 2, 152, 14);
		locationFilterPanel.add(showAllLocationsRadio);
		showSelLocationsRadio = new Checkbox("Show Only Selected Locations",locationGroup,false);
		showSelLocationsRadio.setBounds(6, 22, 190, 14);
		locationFilterPanel.add(showSelLocationsRadio);
		locationsListPanel = new symantec.itools.awt.BorderPanel();
		try
		{
			locationsListPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		locationsListPanel.setLayout(null);
		locationsListPanel.setBounds(-2, 28, 470, 166);
		locationFilterPanel.add(locationsListPanel);
		locationTextField = new TextField();
		locationTextField.setBounds(6, 58, 166, 23);
		locationTextField.setFont(new Font("Courier", Font.PLAIN, 12));
		locationTextField.setBackground(new Color(16777215));
		locationsListPanel.add(locationTextField);
		locationTextField.setEnabled(false);
		addLocationButton = new Button();
		addLocationButton.setLabel("Add >>");
		addLocationButton.setBounds(186, 34, 80, 22);
		locationsListPanel.add(addLocationButton);
		addLocationButton.setEnabled(false);
		removeLocationButton = new Button();
		removeLocationButton.setLabel("Remove <<");
		removeLocationButton.setBounds(186, 84, 80, 22);
		locationsListPanel.add(removeLocationButton);
		removeLocationButton.setEnabled(false);
		selectedLocationsLabel = new Label("Selected Locations", Label.CENTER);
		selectedLocationsLabel.setBounds(282, 128, 164, 16);
		locationsListPanel.add(selectedLocationsLabel);
		selectedLocationsLabel.setEnabled(false);
		selectedLocationsList = new List(4);
		locationsListPanel.add(selectedLocationsList);
		selectedLocationsList.setBounds(280, 8, 166, 118);
		selectedLocationsList.setBackground(new Color(16777215));
		nameFilterPanel = new symantec.itools.awt.BorderPanel();
		try
		{
			nameFilterPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		nameFilterPanel.setLayout(null);
		nameFilterPanel.setVisible(false);
		nameFilterPanel.setBounds(12, 16, 489, 214);
		filtersPanel.add(nameFilterPanel);
		productlabelGroup = new CheckboxGroup();
		showAllproductlabelRadio = new Checkbox("Show All Product Labels",productlabelGroup,true);
		showAllproductlabelRadio.setBounds(6, 2, 152, 14);
		nameFilterPanel.add(showAllproductlabelRadio);
		showSelproductlabelRadio = new Checkbox("Show Only Selected Product Labels",productlabelGroup,false);
		showSelproductlabelRadio.setBounds(6, 22, 224, 14);
		nameFilterPanel.add(showSelproductlabelRadio);
		productlabelListPanel = new symantec.itools.awt.BorderPanel();
		try
		{
			productlabelListPanel.setBevelStyle(0);
		}
		catch (java.beans.PropertyVetoException e)
    { }
		productlabelListPanel.setLayout(null);
		productlabelListPanel.setBounds(-2, 28, 470, 166);
		nameFilterPanel.add(productlabelListPanel);
		productlabelTextField = new TextField();
		productlabelTextField.setBounds(6, 58, 166, 23);
		productlabelTextField.setFont(new Font("Courier", Font.PLAIN, 12));
		productlabelTextField.setBackground(new Color(16777215));
		productlabelListPanel.add(productlabelTextField);
		productlabelTextField.setEnabled(false);
		addproductlabelButton = new Button();
		addproductlabelButton.setLabel("Add >>");
		addproductlabelButton.setBounds(186, 34, 80, 22);
		productlabelListPanel.add(addproductlabelButton);
		addproductlabelButton.setEnabled(false);
		removeproductlabelButton = new Button();
		removeproductlabelButton.setLabel("Remove <<");
		removeproductlabelButton.setBounds(186, 84, 80, 22);
		productlabelListPanel.add(removeproductlabelButton);
		removeproductlabelButton.setEnabled(false);
		selectedproductlabelLabel = new Label("Selected Product Label", Label.CENTER);
		selectedproductlabelLabel.setBounds(282, 128, 164, 16);
		productlabelListPanel.add(selectedproductlabelLabel);
		selectedproductlabelLabel.setEnabled(false);
		selectedproductlabelList = new List(4);
		productlabelListPanel.add(selectedproductlabelList);
		selectedproductlabelList.setBounds(280, 8, 166, 118);
		selectedproductlabelList.setBackground(new Color(16777215));
		// OK starts disabled. validateEntries enables it once the inputs pass, and the edit
		// constructor enables it directly after loading a filter.
		okButton = new Button();
		okButton.setLabel("OK");
		okButton.setBounds(40, 290, 80, 22);
		mainPanel.add(okButton);
		okButton.setEnabled(false);
		cancelButton = new Button();
		cancelButton.setLabel("Cancel");
		cancelButton.setBounds(206, 290, 80, 22);
		mainPanel.add(cancelButton);
		helpButton = new Button();
		helpButton.setActionCommand("button");
		helpButton.setLabel("Help...");
		helpButton.setBounds(372, 290, 80, 22);
		mainPanel.add(helpButton);
		setTitle("Add Device Filter");
		setResizable(false);

	 	// Window closing is routed to the cancel path, so closing the window has the same effect
	 	// on cancelPressed as pressing Cancel.
	 	addWindowListener(new SymWindow(this));

		// One SymItem instance serves every radio and list. It finds the handler by comparing the
		// event source with the fields, so a new widget needs both a registration here and a
		// branch in SymItem.
		SymItem lSymItem = new SymItem();
		availableModelsList.addItemListener(lSymItem);
		selectedModelsList.addItemListener(lSymItem);
		showAllModelsRadio.addItemListener(lSymItem);
		showSelModelsRadio.addItemListener(lSymItem);
		showAllSubnetsRadio.addItemListener(lSymItem);
		showSelSubnetsRadio.addItemListener(lSymItem);
		showAllLocationsRadio.addItemListener(lSymItem);
		showSelLocationsRadio.addItemListener(lSymItem);
		subnetList.addItemListener(lSymItem);
		selectedLocationsList.addItemListener(lSymItem);

	 	// Buttons and the two model ImageListBoxes share one SymAction. The list registrations
	 	// deliver the "DoubleClicked" command that moves models between the lists.
	 	SymAction lSymAction = new SymAction();
		addModelButton.addActionListener(lSymAction);
		removeModelButton.addActionListener(lSymAction);
	 	okButton.addActionListener(lSymAction);
		cancelButton.addActionListener(lSymAction);
		addLocationButton.addActionListener(lSymAction);
		removeLocationButton.addActionListener(lSymAction);
		availableModelsList.addActionListener(lSymAction);
		selectedModelsList.addActionListener(lSymAction);
		selectedLocationsList.addActionListener(lSymAction);
		addSubnetButton.addActionListener(lSymAction);
		deleteSubnetButton.addActionListener(lSymAction);
		selectAllSubnetsButton.addActionListener(lSymAction);

		// Text listeners keep the add buttons and OK in step with typing. newIPTextField is
		// registered later because it does not exist yet at this point.
		SymText aSymText = new SymText();
		filterNameTextField.addTextListener(aSymText);
		locationTextField.addTextListener(aSymText);
		productlabelTextField.addTextListener(aSymText);
		addIPButton.addActionListener(lSymAction);
		removeIPButton.addActionListener(lSymAction);
		showAllIPRadio.addItemListener(lSymItem);
		showSelIPRadio.addItemListener(lSymItem);
		selectedIPList.addItemListener(lSymItem);
		addproductlabelButton.addActionListener(lSymAction);
		removeproductlabelButton.addActionListener(lSymAction);
		showAllproductlabelRadio.addItemListener(lSymItem);
		showSelproductlabelRadio.addItemListener(lSymItem);
		selectedproductlabelList.addItemListener(lSymItem);
		helpButton.addActionListener(lSymAction);

		// Enter on a focused button runs that button's action. Registering the dialog itself means
		// Enter anywhere else falls through to the OK branch of SymKey when OK is enabled.
		SymKey aSymKey = new SymKey(this);
		addModelButton.addKeyListener(aSymKey);
		removeModelButton.addKeyListener(aSymKey);
		addSubnetButton.addKeyListener(aSymKey);
		deleteSubnetButton.addKeyListener(aSymKey);
		selectAllSubnetsButton.addKeyListener(aSymKey);
		addLocationButton.addKeyListener(aSymKey);
		removeLocationButton.addKeyListener(aSymKey);
		addproductlabelButton.addKeyListener(aSymKey);
		removeproductlabelButton.addKeyListener(aSymKey);
		addIPButton.addKeyListener(aSymKey);
		removeIPButton.addKeyListener(aSymKey);
		okButton.addKeyListener(aSymKey);
		cancelButton.addKeyListener(aSymKey);
		helpButton.addKeyListener(aSymKey);
		// The dialog's own key listener is what lets Enter act as OK from places that have no
		// listener of their own.
		addKeyListener(aSymKey);

		// Focus handling selects the whole text when a field gains focus permanently and clears
		// the selection when it loses focus.
		SymFocus aSymFocus = new SymFocus(this);
		filterNameTextField.addFocusListener(aSymFocus);
		locationTextField.addFocusListener(aSymFocus);
		productlabelTextField.addFocusListener(aSymFocus);

		editSubnetButton.addActionListener(lSymAction);
		// A double click in the subnet list opens the edit dialog when the edit button is enabled.
		SymMouse aSymMouse = new SymMouse(this);
		subnetList.addMouseListener(aSymMouse);

		try
		{
			// Switches back to the models tab after construction, so the dialog opens on tab 0
			// whatever tab was current while the panels were added.
			filtersPanel.setCurrentPanelNdx(0);
		}
		catch (java.beans.PropertyVetoException e) { }
		try
		{
			// A null logo URL hides the panel. Otherwise the image loaded earlier is replaced.
			if(winSettings.logoURL == null)
			{
				logoPanel.setVisible(false);
			}
			else
			{ logoPanel.setImageURL(winSettings.logoURL);
			}
		}
		catch(java.beans.PropertyVetoException e) { }

		//Replace TextField ip address input with IPAddressTextField ipAddres input
		ipPanel.remove(ipPositioningTextField);
		// The new field takes the placeholder's bounds, so moving the IP entry box means changing
		// ipPositioningTextField.setBounds above.
		newIPTextField = new IPAddressTextField();
		newIPTextField.setText("0.0.0.0");
		newIPTextField.setBounds(ipPositioningTextField.getBounds());
		// From here on, ipPositioningTextField is null. A later reference to it would throw a
		// NullPointerException.
		ipPositioningTextField = null;
		newIPTextField.setFont(new Font("Courier", Font.PLAIN, 12));
		ipPanel.add(newIPTextField);
		newIPTextField.setEnabled(false);
		newIPTextField.setBackground(Color.white);
		// These listeners are attached here because the main wiring block ran before this field
		// existed. Without them, addIPButton would never react to typing.
		newIPTextField.addTextListener(aSymText);
		newIPTextField.addFocusListener(aSymFocus);

		// These calls replace the fixed background colours set above with the platform menu colour
		// for the dialog and the listed panels and labels.
		this.setBackground(SystemColor.menu);
		mainPanel.setBackground(SystemColor.menu);
		logoPanel.setBackground(SystemColor.menu);
		modelFilterPanel.setBackground(SystemColor.menu);
		locationFilterPanel.setBackground(SystemColor.menu);
		ipFilterPanel.setBackground(SystemColor.menu);
		subnetFilterPanel.setBackground(SystemColor.menu);
		filterLabel.setBackground(SystemColor.menu);
		subnetHeadingLabel.setBackground(SystemColor.menu);
	}

	/**
	 * Opens the dialog for a new filter. Every model goes into the available list, the selected
	 * list holds just the placeholder, and the subnet list is filled with "local" followed by the
	 * shared subnets.
	 */
	public AddDeviceFilterDialog(WindowSettings winSettings, boolean modal, DeviceInfoDisplayFilterList filterList, ModelInfoList models, SubnetInfoList subnets)
	{
		this(winSettings, modal);

		this.filterList = filterList;
		this.models = models;
		this.subnets = subnets;
		ModelInfo thisModel = null;

		// Each model's icon comes from its type flags in order of precedence. A model that is a
		// print server, frame server and sniffer all at once gets the combined icon. Otherwise the
		// first matching type wins, and a model with none of the three gets the unknown icon.
		for(int i=0;i<this.models.getNumElements();i++)
		{ thisModel = this.models.getModel(i);
			try
			{
				// Images here are found through the parent window's class with absolute resource
				// paths. The edit constructor loads the same file names with getToolkit().getImage
				// instead.
				if(thisModel.isPrintServer() && thisModel.isFrameServer() && thisModel.isSniffer())
					availableModelsList.addItem(Toolkit.getDefaultToolkit().getImage(winSettings.parent.getClass().getResource("/belrivia/awt/images/pfsserver.gif")),thisModel.toString(),false);
				else if(thisModel.isPrintServer())
					availableModelsList.addItem(Toolkit.getDefaultToolkit().getImage(winSettings.parent.getClass().getResource("/belrivia/awt/images/pserver.gif")),thisModel.toString(),false);
				else if(thisModel.isFrameServer())
					availableModelsList.addItem(Toolkit.getDefaultToolkit().getImage(winSettings.parent.getClass().getResource("/belrivia/awt/images/fserver.gif")),thisModel.toString(),false);
				else if(thisModel.isSniffer())
					availableModelsList.addItem(Toolkit.getDefaultToolkit().getImage(winSettings.parent.getClass().getResource("/belrivia/awt/images/sniffer.gif")),thisModel.toString(),false);
				else
					availableModelsList.addItem(Toolkit.getDefaultToolkit().getImage(winSettings.parent.getClass().getResource("/belrivia/awt/images/unknown.gif")),thisModel.toString(),false);
			}
			catch (java.beans.PropertyVetoException e)
			{ }
		}
		try
		{
			// An empty model list gets the "" placeholder, keeping the rule that a disabled model
			// list holds only the placeholder.
			if(availableModelsList.countItems() == 0)
			{ availableModelsList.addItem("");
				availableModelsList.setEnabled(false);
			}
			// The selected list starts with the placeholder, and addModelButton_Action removes it
			// when the first model is added.
			selectedModelsList.addItem("");
			selectedModelsList.setEnabled(false);
		}
		catch(java.beans.PropertyVetoException e)
		{ }

		// "local" goes in first so that row r above 0 lines up with subnets.getSubnet(r-1), the
		// offset getAddedFilter undoes.
		try
		{ subnetList.addItem("local",false);
			for(int i=0;i<this.subnets.getNumElements();i++)
			{ subnetList.addItem(this.subnets.getSubnet(i).toString(),false);
			}
		}
		catch(java.beans.PropertyVetoException e)
		{ }
	}

	/**
	 * Opens the dialog with an existing filter's values. Each category with a null array is shown
	 * as "Show All", and each filled array checks the selective radio and is loaded into the
	 * matching list. Unlike the new-filter constructor, it enables the tab controls itself.
	 */
	public AddDeviceFilterDialog(WindowSettings winSettings, boolean modal, DeviceInfoDisplayFilter filter, DeviceInfoDisplayFilterList filterList, ModelInfoList models, SubnetInfoList subnets)
	{
		this(winSettings, modal);
		this.filterList = filterList;
		this.models = models;
		this.subnets = subnets;
		// The name is copied as it is. If the user keeps it, okButton_Action finds the name in
		// filterList and asks before replacing the filter.
		filterNameTextField.setText(filter.filterName);

		ModelInfo thisModel = null;
		try
		{
			// Programmatic setState on an AWT Checkbox raises no ItemEvent, so the radio handlers
			// do not run. Each branch below therefore enables or disables its controls directly.
			if(filter.selectedModels == null)
			{ showAllModelsRadio.setState(true);
				for(int i=0;i<this.models.getNumElements();i++)
				{ thisModel = this.models.getModel(i);
					if(thisModel.isPrintServer() && thisModel.isFrameServer() && thisModel.isSniffer())
						availableModelsList.addItem(getToolkit().getImage("belrivia/awt/images/pfsserver.gif"),thisModel.toString(),false);
					else if(thisModel.isPrintServer())
						availableModelsList.addItem(getToolkit().getImage("belrivia/awt/images/pserver.gif"),thisModel.toString(),false);
					else if(thisModel.isFrameServer())
						availableModelsList.addItem(getToolkit().getImage("belrivia/awt/images/fserver.gif"),thisModel.toString(),false);
					else if(thisModel.isSniffer())
						availableModelsList.addItem(getToolkit().getImage("belrivia/awt/images/sniffer.gif"),thisModel.toString(),false);
					else
						availableModelsList.addItem(getToolkit().getImage("belrivia/awt/images/unknown.gif"),thisModel.toString(),false);
				}
				if(availableModelsList.countItems() == 0)
				{ availableModelsList.addItem("");
					availableModelsList.setEnabled(false);
				}
				selectedModelsList.addItem("");
				selectedModelsList.setEnabled(false);
			}
			else
			{ showSelModelsRadio.setState(true);
				// The lists and labels are enabled here by hand because the radio handler that
				// would normally do it is not triggered by setState.
				selectedModelsList.setEnabled(true);
				availableModelsLabel.setEnabled(true);
				selectedModelsLabel.setEnabled(true);
				// Each stored model value is passed to models.getModel as a list position, giving
				// the row shown in the selected list.
				for(int i=0;i<filter.selectedModels.length;i++)
				{ thisModel = this.models.getModel(filter.selectedModels[i]);
					if(thisModel.isPrintServer() && thisModel.isFrameServer() && thisModel.isSniffer())
						selectedModelsList.addItem(getToolkit().getImage("belrivia/awt/images/pfsserver.gif"),thisModel.toString());
					else if(thisModel.isPrintServer())
						selectedModelsList.addItem(getToolkit().getImage("belrivia/awt/images/pserver.gif"),thisModel.toString());
					else if(thisModel.isFrameServer())
						selectedModelsList.addItem(getToolkit().getImage("belrivia/awt/images/fserver.gif"),thisModel.toString());
					else if(thisModel.isSniffer())
						selectedModelsList.addItem(getToolkit().getImage("belrivia/awt/images/sniffer.gif"),thisModel.toString());
					else
						selectedModelsList.addItem(getToolkit().getImage("belrivia/awt/images/unknown.gif"),thisModel.toString());
				}
				// A model is offered as available only if its position appears nowhere in
				// selectedModels. For example, with models at positions 0 to 3 and selectedModels
				// {1, 3}, positions 0 and 2 are added to the available list.
				for(int i=0;i<this.models.getNumElements();i++)
				{ boolean sel = false;
					for(int j=0;j<filter.selectedModels.length;j++)
					{ if(i == filter.selectedModels[j])
						{ sel = true;
							break;
						}
					}
					if(!sel)
					{ thisModel = this.models.getModel(i);
						if(thisModel.isPrintServer() && thisModel.isFrameServer() && thisModel.isSniffer())
							availableModelsList.addItem(getToolkit().getImage("belrivia/awt/images/pfsserver.gif"),thisModel.toString());
						else if(thisModel.isPrintServer())
							availableModelsList.addItem(getToolkit().getImage("belrivia/awt/images/pserver.gif"),thisModel.toString(),true);
						else if(thisModel.isFrameServer())
							availableModelsList.addItem(getToolkit().getImage("belrivia/awt/images/fserver.gif"),thisModel.toString(),true);
						else if(thisModel.isSniffer())
							availableModelsList.addItem(getToolkit().getImage("belrivia/awt/images/sniffer.gif"),thisModel.toString());
						else
							availableModelsList.addItem(getToolkit().getImage("belrivia/awt/images/unknown.gif"),thisModel.toString(),true);
					}
				}
				// If every model is already selected, the available list gets the placeholder and
				// stays disabled. Otherwise it is enabled, because it holds real rows.
				if(availableModelsList.countItems() == 0)
				{ availableModelsList.addItem("");
					availableModelsList.setEnabled(false);
				}
				else
				{ availableModelsList.setEnabled(true);
				}
			}

			// Stored locations are listed again. The add and remove buttons stay off until text is
			// typed or a row is selected, which their own handlers detect.
			if(filter.selectedLocations != null)
			{ showSelLocationsRadio.setState(true);
				selectedLocationsList.setEnabled(true);
				// Add waits for locationTextField_TextValueChanged, and Remove waits for a
				// selection in selectedLocationsList.
				addLocationButton.setEnabled(false);
				removeLocationButton.setEnabled(false);
				locationTextField.setEnabled(true);
				selectedLocationsLabel.setEnabled(true);
				for(int i=0;i<filter.selectedLocations.length;i++)
				{ selectedLocationsList.addItem(filter.selectedLocations[i].toString());
				}
			}
			else
			{ showAllLocationsRadio.setState(true);
			}

			if(filter.selectedproductlabel != null)
			{ showSelproductlabelRadio.setState(true);
				selectedproductlabelList.setEnabled(true);
				addproductlabelButton.setEnabled(false);
				removeproductlabelButton.setEnabled(false);
				productlabelTextField.setEnabled(true);
				selectedproductlabelLabel.setEnabled(true);
				for(int i=0;i<filter.selectedproductlabel.length;i++)
				{ selectedproductlabelList.addItem(filter.selectedproductlabel[i].toString());
				}
			}
			else
			{ showAllproductlabelRadio.setState(true);
			}

			// Both subnet branches rebuild the list with "local" at row 0, keeping the offset of
			// one that the selection step below relies on.
			if(filter.selectedSubnets == null)
			{ showAllSubnetsRadio.setState(true);
				subnetList.addItem("local",false);
				for(int i=0;i<this.subnets.getNumElements();i++)
				{ subnetList.addItem(this.subnets.getSubnet(i).toString(),false);
				}
			}
			else
			{ subnetHeadingLabel.setEnabled(true);
				// The subnet tab controls are enabled here directly, because the setState call
				// below does not run showSelSubnetsRadio_ItemStateChanged.
				subnetList.setEnabled(true);
				addSubnetButton.setEnabled(true);
				selectAllSubnetsButton.setEnabled(true);
				showSelSubnetsRadio.setState(true);
				deleteSubnetButton.setEnabled(true);
				editSubnetButton.setEnabled(true);
				subnetList.addItem("local",true);
				for(int i=0;i<this.subnets.getNumElements();i++)
				{ subnetList.addItem(this.subnets.getSubnet(i).toString(),true);
				}
				// A stored -1 selects row 0 ("local"), and any other stored value s selects row
				// s+1. For example, {-1, 2} selects rows 0 and 3.
				for(int i=0;i<filter.selectedSubnets.length;i++)
				{
					// The "local" entry cannot be edited or deleted, so selecting it turns both
					// buttons off.
					if(filter.selectedSubnets[i] == -1)
					{ subnetList.selectMultiple(0,false,true);
						deleteSubnetButton.setEnabled(false);
						editSubnetButton.setEnabled(false);
					}
					else
					{ subnetList.selectMultiple(filter.selectedSubnets[i]+1,false,true);
					}
				}
			}
		}
		catch(java.beans.PropertyVetoException e)
		{ }

		if(filter.selectedIPAddresses != null)
		{ showSelIPRadio.setState(true);
			selectedIPList.setEnabled(true);
			// Remove stays off until a row is selected, which selectedIPList_ItemStateChanged
			// detects.
			addIPButton.setEnabled(true);
			removeIPButton.setEnabled(false);
			newIPTextField.setEnabled(true);
			selectedIPLabel.setEnabled(true);
			for(int i=0;i<filter.selectedIPAddresses.length;i++)
			{ selectedIPList.addItem(filter.selectedIPAddresses[i].toString());
			}
		}
		else
		{ showAllIPRadio.setState(true);
		}

		// OK is enabled without running validateEntries, so a loaded filter can be saved again
		// without changes.
		okButton.setEnabled(true);
	}

	/**
	 * Closing the window counts as Cancel, leaving filterList untouched and making getAddedFilter
	 * return null.
	 */
	void Dialog1_WindowClosing(WindowEvent e)
	{
		cancelButton_Action(null);
	}

	/**
	 * Cancel leaves filterList untouched. Subnet changes already made through this dialog stay in
	 * the shared subnet list.
	 */
	void cancelButton_Action(ActionEvent e)
	{
		// The flag is set before dispose so that a caller reading getAddedFilter after the modal
		// call returns gets null.
		cancelPressed = true;
		dispose();
	}

	/**
	 * Checks for a name clash, asks before replacing, removes the old filter, builds the new one
	 * through getAddedFilter and adds it. The dialog closes only when the add succeeds or
	 * getAddedFilter returns null.
	 */
	void okButton_Action(ActionEvent e)
	{
    DeviceInfoDisplayFilter replaceFilter = null;
    // OK stays disabled for the rest of this method unless one of the early-return paths below
    // turns it back on.
    okButton.setEnabled(false);
    boolean isNewName = true;
    // The name is trimmed to match the trimming getAddedFilter applies, so "abc " and "abc" count
    // as the same filter.
    replaceFilter = filterList.searchList(filterNameTextField.getText().trim());
    if(replaceFilter != null)
    { YesNoDialog msgWin = new YesNoDialog(winSettings, true, "Warning!!", FILTER_ALREADY_EXISTS);
      msgWin.setVisible(true);
      // If the user chooses No, the dialog stays open with OK enabled again so the user can rename
      // the filter.
      if(msgWin.yesPressed())
      { isNewName = false;
        // isNewName becomes false and goes to addFilter, which tells the filter list that this add
        // replaces a filter.
        try
        { filterList.removeFilter(replaceFilter.filterName,false);
        }
        catch(MicroplexException ee)
        { ee.printStackTrace();
        }
      }
      else
      { okButton.setEnabled(true);
        return;
      }
    }
    // Clears any earlier cancel flag so that getAddedFilter builds a filter from the widgets.
    cancelPressed = false;
    // getAddedFilter returns null only when cancelPressed is true, and it was cleared just above.
    DeviceInfoDisplayFilter filter = getAddedFilter();
    // If addFilter throws, the error is reported, OK is enabled again and the dialog stays open
    // for another attempt.
    try
    { if(filter != null)
        filterList.addFilter(filter,isNewName);
    }
    catch(MicroplexException ee)
    { ee.reportError(winSettings);
      okButton.setEnabled(true);
      return;
    }
		// The dialog closes only after the filter has been added.
		dispose();
	}

	/**
	 * Moves the highlighted available models, with their icons, into the selected list and then
	 * removes them from the available list. The Add button stays disabled until
	 * availableModelsList_itemStateChanged sees a new selection.
	 */
	void addModelButton_Action(ActionEvent e)
	{
		// Add is turned off first because the moved rows leave the available list with no
		// selection.
		addModelButton.setEnabled(false);
		try
		{
			int[] selItems = availableModelsList.getSelectedIndexes();
      for(int i=0;i<selItems.length;i++)
      { selectedModelsList.addItem(availableModelsList.getImage(selItems[i]),availableModelsList.getText(selItems[i]));
        // A disabled selected list holds only the "" placeholder, so the first model moved in
        // deletes row 0 and enables the list.
        if(!selectedModelsList.isEnabled())
        { selectedModelsList.delItem(0);
          selectedModelsList.setEnabled(true);
        }
      }
			// The moved rows are deleted only after all of them have been copied, so the indexes
			// from getSelectedIndexes stay valid inside the loop.
			availableModelsList.delSelectedItems();
			if(availableModelsList.countItems() == 0)
			{ availableModelsList.addItem("");
				availableModelsList.setEnabled(false);
			}
		}
		catch(java.beans.PropertyVetoException pve)
		{ }

		validateEntries();
	}

	/**
	 * Mirror of addModelButton_Action: moves highlighted selected models back to the available
	 * list and restores the placeholder when the selected list empties.
	 */
	void removeModelButton_Action(ActionEvent e)
	{
		removeModelButton.setEnabled(false);
		try
		{
			int[] selItems = selectedModelsList.getSelectedIndexes();
    	for(int i=0;i<selItems.length;i++)
      { availableModelsList.addItem(selectedModelsList.getImage(selItems[i]),selectedModelsList.getText(selItems[i]));
        // If the available list was showing only its placeholder, that placeholder is dropped
        // before the returned models take its place.
        if(!availableModelsList.isEnabled())
        { availableModelsList.delItem(0);
          availableModelsList.setEnabled(true);
        }
      }
			selectedModelsList.delSelectedItems();
			// The placeholder added here has a null image. isModelsTabValid and
			// showSelModelsRadio_ItemStateChanged recognise it by its "" text.
			if(selectedModelsList.countItems() == 0)
			{ selectedModelsList.addItem(null,"");
				selectedModelsList.setEnabled(false);
			}
		}
		catch(java.beans.PropertyVetoException pve)
		{ }

		validateEntries();
	}

	/**
	 * Add is enabled only while at least one available model is highlighted.
	 */
	void availableModelsList_itemStateChanged(ItemEvent e)
	{
		if(availableModelsList.getSelectedIndexes().length == 0)
			addModelButton.setEnabled(false);
		else
			addModelButton.setEnabled(true);
	}

	void selectedModelsList_itemStateChanged(ItemEvent e)
	{
		if(selectedModelsList.getSelectedIndexes().length == 0)
			removeModelButton.setEnabled(false);
		else
			removeModelButton.setEnabled(true);
	}

	/**
	 * Acts only when the radio becomes checked. It disables the whole models tab and every row,
	 * but keeps the lists' contents, so switching back restores the earlier selection.
	 */
	void showAllModelsRadio_ItemStateChanged(ItemEvent e)
	{
		if(showAllModelsRadio.getState())
		{ //All Models radio button is selected
			//Disable models tab
			selectedModelsList.setEnabled(false);
			availableModelsList.setEnabled(false);
			addModelButton.setEnabled(false);
			removeModelButton.setEnabled(false);
			availableModelsLabel.setEnabled(false);
			selectedModelsLabel.setEnabled(false);
			// Rows are disabled one by one through the ImageListBox row method, in addition to
			// disabling the list as a whole.
			try
			{ for(int i =0;i<availableModelsList.countItems();i++)
				{ availableModelsList.setEnabled(i,false);
				}
				for(int i=0;i<selectedModelsList.countItems();i++)
				{ selectedModelsList.setEnabled(i,false);
				}
			}
			catch(java.beans.PropertyVetoException pve)
			{ }
			validateEntries();
		}
	}

	/**
	 * Acts only when the radio becomes checked. Each list is enabled only if it holds real models
	 * and not the "" placeholder.
	 */
	void showSelModelsRadio_ItemStateChanged(ItemEvent e)
	{
		if(showSelModelsRadio.getState())
		{ //Selected Models radio button is selected
			// Row 0 is checked against "": a placeholder sits alone in row 0, so a "" there means
			// the list has no real models.
			if(selectedModelsList.getText(0).compareTo("") == 0)
				selectedModelsList.setEnabled(false);
			else
				selectedModelsList.setEnabled(true);
			if(availableModelsList.getText(0).compareTo("") == 0)
				availableModelsList.setEnabled(false);
			else
				availableModelsList.setEnabled(true);
			availableModelsLabel.setEnabled(true);
			selectedModelsLabel.setEnabled(true);
			//enable models tab
			try
			{ for(int i=0;i<availableModelsList.countItems();i++)
				{ availableModelsList.setEnabled(i,true);
				}
				for(int i=0;i<selectedModelsList.countItems();i++)
				{ selectedModelsList.setEnabled(i,true);
				}
			}
			catch(java.beans.PropertyVetoException pve)
			{ }
			validateEntries();
		}
	}

	/**
	 * Opens the modal subnet editor, appends the returned subnet to the shared list and to
	 * subnetList, and selects it. A null result, for example from cancelling the editor, changes
	 * nothing.
	 */
	void addSubnetButton_Action(ActionEvent e)
	{
		addSubnetButton.setEnabled(false);
		// The nested dialog is modal, so setVisible blocks until it closes and getAddedSubnet can
		// then be read.
		AddSubnetDialog addSubnetWin = new AddSubnetDialog(winSettings, true);
		addSubnetWin.setVisible(true);
		SubnetInfo addedSubnet = addSubnetWin.getAddedSubnet();
    // If subnets.addSubnet throws, the error is reported and subnetList is left unchanged, so the
    // list and the shared subnets stay in step.
    try
    { if(addedSubnet != null)
       { subnets.addSubnet(addedSubnet);
         try
         { subnetList.addItem(addedSubnet.toString());
           // The new row is found by its text, which is the same toString used when it was added.
           subnetList.setSelectedItem(addedSubnet.toString(),true);
           editSubnetButton.setEnabled(true);
           deleteSubnetButton.setEnabled(true);
         }
         catch(java.beans.PropertyVetoException pve)
         { }
       }
     }
    catch (MicroplexException me) {
      me.reportError(winSettings);
    }
		addSubnetButton.setEnabled(true);
		validateEntries();
	}

	/**
	 * After confirmation, removes the selected subnet from the shared list by its text and then
	 * deletes its row. A failure in the shared list is only printed, and the row is still deleted.
	 */
	void deleteSubnetButton_Action(ActionEvent e)
	{
		deleteSubnetButton.setEnabled(false);
		YesNoDialog msgWin = new YesNoDialog(winSettings, true, "Warning!!", DELETE_SUBNET_WARNING);
		msgWin.setVisible(true);
		// Choosing No only turns the Delete button back on, leaving the list and subnets
		// unchanged.
		if(msgWin.yesPressed())
		{ //user wants to delete the subnet
			try{
                    // The subnet is found by the selected row's text, so the row text must match
                    // what the subnet list matches on.
                    subnets.removeSubnet(subnetList.getSelectedItem());
                } catch(MicroplexException me){
                      me.printStackTrace();
                }

			try
			{
				// The row goes after the shared-list removal. The delete button stays off until
				// subnetList_ItemStateChanged sees a single non-local selection.
				subnetList.delItem(subnetList.getSelectedIndex());
				editSubnetButton.setEnabled(false);
			}
			catch(java.beans.PropertyVetoException pve)
			{ }
			validateEntries();
		}
		else
		{
			deleteSubnetButton.setEnabled(true);
		}
	}

	/**
	 * Edits the one selected subnet by replacing it. The old SubnetInfo is removed and the edited
	 * one added to the shared list, and in subnetList the old row is deleted and the new text
	 * appended at the end. An edited subnet therefore moves to the last row.
	 */
	void editSubnetButton_ActionPerformed(ActionEvent e)
	{
		editSubnetButton.setEnabled(false);
		// The text and row are saved before the modal editor opens, because they are needed to
		// find and delete the old row afterwards.
		String userSelSubnet = subnetList.getSelectedItem();
		int selndx = subnetList.getSelectedIndex();
		// The SubnetInfo to edit is looked up by the row text and passed to AddSubnetDialog as its
		// starting values.
		SubnetInfo subToModify = subnets.searchList(userSelSubnet);
		AddSubnetDialog addSubnetWin = new AddSubnetDialog(winSettings, true, subToModify);
		addSubnetWin.setVisible(true);
		SubnetInfo modifiedSubnet = addSubnetWin.getAddedSubnet();
    try{
           // A null result from the editor skips the warning and leaves everything unchanged.
           if(modifiedSubnet != null)
           { YesNoDialog msgWin = new YesNoDialog(winSettings, true, "Warning!!", DELETE_SUBNET_WARNING);
             msgWin.setVisible(true);
             if(msgWin.yesPressed())
             { //user wants to modify the subnet
               // Replacing means remove then add. If either call throws, the error is reported and
               // subnetList keeps its old rows.
               subnets.removeSubnet(subToModify);
               subnets.addSubnet(modifiedSubnet);
               try{
                      subnetList.setSelectedItem(userSelSubnet,false);
                      // The old row is deleted by its saved position and the new text is appended,
                      // which shifts the rows below it up by one.
                      subnetList.delItem(selndx);
                      subnetList.addItem(modifiedSubnet.toString());
                      subnetList.setSelectedItem(modifiedSubnet.toString(),true);
                      editSubnetButton.setEnabled(true);
                      deleteSubnetButton.setEnabled(true);
                  } catch(java.beans.PropertyVetoException pve){
                  }
             }
           }
    } catch(MicroplexException ex){
        ex.reportError(winSettings);
    }
    // The edit button is re-enabled on every exit path, including No, a null result and a reported
    // error.
    editSubnetButton.setEnabled(true);
	}

	/**
	 * Selects every row. Row 0 ("local") is always present, so the selection always includes it
	 * and Delete and Edit end up disabled.
	 */
	void selectAllSubnetsButton_Action(ActionEvent e)
	{
		selectAllSubnetsButton.setEnabled(false);
		subnetList.selectAll();
		// This branch repeats subnetList_ItemStateChanged: Delete and Edit stay on only for
		// exactly one selected non-local row.
		if(subnetList.getSelectedItems().length > 0)
		{ if(subnetList.isSelected(0) || subnetList.getSelectedItems().length > 1)
			{ deleteSubnetButton.setEnabled(false);
				editSubnetButton.setEnabled(false);
			}
			else
			{ deleteSubnetButton.setEnabled(true);
				editSubnetButton.setEnabled(true);
			}
		}
		else
		{ deleteSubnetButton.setEnabled(false);
			editSubnetButton.setEnabled(false);
		}
		selectAllSubnetsButton.setEnabled(true);
		validateEntries();
	}

	/**
	 * Acts only when the radio becomes checked. It disables the tab and clears the selection, so
	 * choosing "selected subnets" again needs a fresh selection before isSubnetsTabValid passes.
	 */
	void showAllSubnetsRadio_ItemStateChanged(ItemEvent e)
	{
		if(showAllSubnetsRadio.getState())
		{ //User Selected All Subnets radio button - Disable the subnets tab
			subnetList.setEnabled(false);
			addSubnetButton.setEnabled(false);
			deleteSubnetButton.setEnabled(false);
			editSubnetButton.setEnabled(false);
			selectAllSubnetsButton.setEnabled(false);
			subnetHeadingLabel.setEnabled(false);
			try
			{ for(int i=0;i<subnetList.countItems();i++)
				{ subnetList.setEnabled(i,false);
				}
				// Deselecting here means getAddedFilter, if reached, would not see rows left over
				// from before.
				subnetList.deselectAll();
			}
			catch(java.beans.PropertyVetoException pve)
			{ }
			validateEntries();
		}
	}

	/**
	 * Acts only when the radio becomes checked. It enables the list, the rows and Add, and then
	 * sets Delete and Edit from the current selection.
	 */
	void showSelSubnetsRadio_ItemStateChanged(ItemEvent e)
	{
		if(showSelSubnetsRadio.getState())
		{ //User Selected Show Only Selected Subnets radio button - Enable the subnets tab
			subnetList.setEnabled(true);
			addSubnetButton.setEnabled(true);
			try
			{ for(int i=0;i<subnetList.countItems();i++)
				{ subnetList.setEnabled(i,true);
				}
			}
			catch(java.beans.PropertyVetoException pve)
			{ }
			// Delete and Edit are off if "local" is selected or nothing is selected. Otherwise
			// they are enabled whatever the number of selected rows.
			if(subnetList.getSelectedItems().length > 0 && subnetList.getSelectedItems()[0] != null)
			{ if(subnetList.isSelected(0))
				{ deleteSubnetButton.setEnabled(false);
					editSubnetButton.setEnabled(false);
				}
				else
				{ deleteSubnetButton.setEnabled(true);
					editSubnetButton.setEnabled(true);
				}
			}
			else
			{ deleteSubnetButton.setEnabled(false);
				editSubnetButton.setEnabled(false);
			}
			selectAllSubnetsButton.setEnabled(true);
			subnetHeadingLabel.setEnabled(true);
			validateEntries();
		}
	}

	/**
	 * Acts only when the radio becomes checked. It disables the locations tab but keeps the
	 * entered locations, so switching back shows them again.
	 */
	void showAllLocationsRadio_ItemStateChanged(ItemEvent e)
	{
		if(showAllLocationsRadio.getState())
		{ //User Selected All Locations radio button - Disable the Locations tab
			selectedLocationsList.setEnabled(false);
			addLocationButton.setEnabled(false);
			removeLocationButton.setEnabled(false);
			locationTextField.setEnabled(false);
			selectedLocationsLabel.setEnabled(false);
			validateEntries();
		}
	}

	/**
	 * Acts only when the radio becomes checked. It enables the list and the text field, and sets
	 * Remove and Add from the current selection and text.
	 */
	void showSelLocationsRadio_ItemStateChanged(ItemEvent e)
	{
		if(showSelLocationsRadio.getState())
		{ //User Selected Selected Locations radio button - Enable Locations tab
			selectedLocationsList.setEnabled(true);
			selectedLocationsLabel.setEnabled(true);
			locationTextField.setEnabled(true);
			// Remove needs a highlighted row, and Add needs text that is not blank after trimming.
			if(selectedLocationsList.getSelectedIndex() !=  -1)
				removeLocationButton.setEnabled(true);
			else
				removeLocationButton.setEnabled(false);
			if(locationTextField.getText().trim().compareTo("") != 0)
				addLocationButton.setEnabled(true);
			else
				addLocationButton.setEnabled(false);
			validateEntries();
		}
	}

	/**
	 * Adds the typed location unless the list already has it. The comparison ignores case, so
	 * "Lab" is refused when "lab" is listed, and a duplicate only beeps.
	 */
	void addLocationButton_Action(ActionEvent e)
	{
		addLocationButton.setEnabled(false);
		for(int i = 0;i < selectedLocationsList.getItemCount();i++)
		{
			// The comparison uses the untrimmed text, so "lab " and "lab" count as different
			// locations.
			if(selectedLocationsList.getItem(i).equalsIgnoreCase(locationTextField.getText()))
			{
				getToolkit().beep();
				addLocationButton.setEnabled(true);
				return;
			}
		}
		// The text field keeps its contents after the add, so the same text can't be added again:
		// the next click beeps.
		selectedLocationsList.addItem(locationTextField.getText());
		addLocationButton.setEnabled(true);
		validateEntries();
	}

	/**
	 * Deletes the highlighted location and puts its text back into the entry field so it can be
	 * corrected and added again.
	 */
	void removeLocationButton_Action(ActionEvent e)
	{
		removeLocationButton.setEnabled(false);
		if(selectedLocationsList.getSelectedIndex() == -1)
			return;
		// The text is copied before the delete because the selected row is gone once delItem runs.
		locationTextField.setText(selectedLocationsList.getSelectedItem());
		selectedLocationsList.delItem(selectedLocationsList.getSelectedIndex());
		removeLocationButton.setEnabled(true);
		validateEntries();
	}

	/**
	 * Delete and Edit are enabled only when exactly one row is selected and it is not row 0
	 * ("local"). For example, a selection of {2} enables them, while {0} or {1, 2} disables them.
	 */
	void subnetList_ItemStateChanged(ItemEvent e)
	{
		// The subnet selection feeds isSubnetsTabValid, so every change here ends by re-checking
		// OK.
		if(subnetList.getSelectedItems().length > 0)
		{ if(subnetList.isSelected(0) || subnetList.getSelectedItems().length > 1)
			{ deleteSubnetButton.setEnabled(false);
				editSubnetButton.setEnabled(false);
			}
			else
			{ deleteSubnetButton.setEnabled(true);
				editSubnetButton.setEnabled(true);
			}
		}
		else
		{ deleteSubnetButton.setEnabled(false);
			editSubnetButton.setEnabled(false);
		}
		validateEntries();
	}

	/**
	 * Remove is enabled only while a location row is highlighted.
	 */
	void selectedLocationsList_ItemStateChanged(ItemEvent e)
	{
		if(selectedLocationsList.getSelectedIndexes().length == 0)
			removeLocationButton.setEnabled(false);
		else
			removeLocationButton.setEnabled(true);
	}

	/**
	 * The ImageListBox reports a double click as an action with the command "DoubleClicked", and
	 * that double click moves the row just as the Add button would.
	 */
	void availableModelsList_actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().compareTo("DoubleClicked") == 0)
		{ //User double clicked on the availableModelsList item
			addModelButton_Action(e);
		}
	}

	void selectedModelsList_actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().compareTo("DoubleClicked") == 0)
		{ //User double clicked on the selectedModelsList item
			removeModelButton_Action(e);
		}
	}

	void selectedLocationsList_actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().compareTo("DoubleClicked") == 0)
		{ //User double clicked on the selectedLocationsList item
			removeLocationButton_Action(e);
		}
	}

	/**
	 * OK is enabled only if the name and each tab pass their checks. The checks short-circuit, so
	 * the later ones are skipped once one fails.
	 */
	void validateEntries()
	{
		if(isFilterNameValid() &&
			 isModelsTabValid() &&
			 isLocationsTabValid() &&
			 isproductlabelTabValid() &&
			 isSubnetsTabValid() &&
			 isIPAddressesTabValid())
		{
			okButton.setEnabled(true);
		}
		else
		{
			okButton.setEnabled(false);
		}
	}

	/**
	 * Returns false when only the "" placeholder is present, so choosing "selected models" without
	 * adding any keeps OK disabled.
	 */
	boolean isModelsTabValid()
	{
		//if user selected all models then return true or if user selected SelModelsRadio
		//and user has at least one model in the selected models list then return true
		if(showAllModelsRadio.getState())
			return true;
		else if(selectedModelsList.countItems() == 0)
			return false;
		else if(selectedModelsList.getText(0).compareTo("") == 0)
			return false;
		else
			return true;
	}

	/**
	 * Locations pass when "Show All" is checked or at least one location is listed.
	 */
	boolean isLocationsTabValid()
	{
		if(showAllLocationsRadio.getState())
			return true;
		else if(selectedLocationsList.countItems() == 0)
			return false;
		else
			return true;
	}

	boolean isproductlabelTabValid()
	{
		if(showAllproductlabelRadio.getState())
			return true;
		else if(selectedproductlabelList.countItems() == 0)
			return false;
		else
			return true;
	}

	/**
	 * Subnets pass when "Show All" is checked or at least one row, "local" included, is selected.
	 */
	boolean isSubnetsTabValid()
	{
		if(showAllSubnetsRadio.getState())
			return true;
		else if(subnetList.getSelectedItems().length == 0)
			return false;
		else
			return true;
	}

	/**
	 * IP addresses pass when "Show All" is checked or at least one address is listed.
	 */
	boolean isIPAddressesTabValid()
	{ if(showAllIPRadio.getState())
			return true;
		else if(selectedIPList.getItemCount()  <= 0)
			return false;
		else
			return true;

	}

	/**
	 * Checks the untrimmed length. Whitespace-only names are cleared to "" by
	 * filterNameTextField_TextValueChanged, so they fail here.
	 */
	boolean isFilterNameValid()
	{
		if(filterNameTextField.getText().length() == 0)
			return false;
		else
			return true;
	}

	/**
	 * Clears a name that is only whitespace and then re-checks OK.
	 */
	void filterNameTextField_TextValueChanged(TextEvent e)
	{
		String s = filterNameTextField.getText().trim();
		// The text is replaced only when trimming leaves nothing. For example, "   " becomes "",
		// while "  ab" is kept as typed and getAddedFilter trims it later.
		if(s.length() != filterNameTextField.getText().length() && s.length() < 1)
			filterNameTextField.setText(s);
		validateEntries();
	}

	/**
	 * Keeps Add in step with whether the text is blank, and limits locations to 29 characters.
	 */
	void locationTextField_TextValueChanged(TextEvent e)
	{
		if(locationTextField.getText().trim().compareTo("") == 0)
			addLocationButton.setEnabled(false);
		else
			addLocationButton.setEnabled(true);
		// Longer text is cut back to its first 29 characters with a beep, and the caret moves to
		// the end. For example, pasting 35 characters keeps 29.
		if(locationTextField.getText().length() > 29)
		{ locationTextField.setText(locationTextField.getText().substring(0,29));
			getToolkit().beep();
			locationTextField.setCaretPosition(locationTextField.getText().length());
		}
	}

	/**
	 * Same as the location handler, but product labels are limited to 15 characters.
	 */
	void productlabelTextField_TextValueChanged(TextEvent e)
	{
		if(productlabelTextField.getText().trim().compareTo("") == 0)
			addproductlabelButton.setEnabled(false);
		else
			addproductlabelButton.setEnabled(true);
		// For example, typing a sixteenth character cuts the text back to its first 15 and beeps.
		if(productlabelTextField.getText().length() > 15)
		{ productlabelTextField.setText(productlabelTextField.getText().substring(0,15));
			getToolkit().beep();
			productlabelTextField.setCaretPosition(productlabelTextField.getText().length());
		}
	}

	/**
	 * Add IP is enabled only while the field's text parses as an address. A parse failure turns
	 * the button off.
	 */
	void newIPTextField_TextValueChanged(TextEvent e)
	{
		try
		{
			// The result is discarded; the call is used only to see whether parsing throws.
			newIPTextField.getIPAddress();
			addIPButton.setEnabled(true);
		}
		catch(MicroplexException pe)
		{
			addIPButton.setEnabled(false);
		}
	}

	/**
	 * Adds the field text to the IP list unless an identical string is already there. The
	 * comparison is exact, so a duplicate only beeps.
	 */
	void addIPButton_Action(ActionEvent e)
	{
		addIPButton.setEnabled(false);
		for(int i = 0;i < selectedIPList.getItemCount();i++)
		{
			// The comparison is between strings, not between parsed addresses.
			if(selectedIPList.getItem(i).compareTo(newIPTextField.getText()) == 0)
			{
				getToolkit().beep();
				addIPButton.setEnabled(true);
				return;
			}
		}
		selectedIPList.addItem(newIPTextField.getText());
		addIPButton.setEnabled(true);
		validateEntries();
	}

	/**
	 * Deletes the highlighted address and puts its text back into the entry field for correction.
	 */
	void removeIPButton_Action(ActionEvent e)
	{
		removeIPButton.setEnabled(false);
		if(selectedIPList.getSelectedIndex() == -1)
			return;
		// The text is copied before the delete, because the selection is gone afterwards.
		newIPTextField.setText(selectedIPList.getSelectedItem());
		selectedIPList.delItem(selectedIPList.getSelectedIndex());
		removeIPButton.setEnabled(true);
		validateEntries();
	}

	/**
	 * Acts only when the radio becomes checked. It disables the IP tab and keeps the listed
	 * addresses.
	 */
	void showAllIPRadio_ItemStateChanged(ItemEvent e)
	{
		if(showAllIPRadio.getState())
		{ selectedIPList.setEnabled(false);
			addIPButton.setEnabled(false);
			removeIPButton.setEnabled(false);
			newIPTextField.setEnabled(false);
			selectedIPLabel.setEnabled(false);
			validateEntries();
		}
	}

	/**
	 * Acts only when the radio becomes checked. It enables the list and field, and sets Remove
	 * from the selection and Add from whether the field parses.
	 */
	void showSelIPRadio_ItemStateChanged(ItemEvent e)
	{
		if(showSelIPRadio.getState())
		{ selectedIPList.setEnabled(true);
			selectedIPLabel.setEnabled(true);
			newIPTextField.setEnabled(true);
			if(selectedIPList.getSelectedIndex() !=  -1)
				removeIPButton.setEnabled(true);
			else
				removeIPButton.setEnabled(false);
			// Add is decided the same way as in newIPTextField_TextValueChanged, so the button
			// matches the field's current text.
			try
			{
				newIPTextField.getIPAddress();
				addIPButton.setEnabled(true);
			}
			catch(MicroplexException pe)
			{
				addIPButton.setEnabled(false);
			}
			validateEntries();
		}
	}

	/**
	 * Remove IP is enabled only while an address row is highlighted.
	 */
	void selectedIPList_ItemStateChanged(ItemEvent e)
	{
		if(selectedIPList.getSelectedIndex() != -1)
			removeIPButton.setEnabled(true);
		else
			removeIPButton.setEnabled(false);
	}

	/**
	 * Adds the typed product label unless an identical string is listed. Unlike locations, this
	 * check is case-sensitive, so "abc" and "ABC" can both be listed.
	 */
	void addproductlabelButton_Action(ActionEvent e)
	{
		addproductlabelButton.setEnabled(false);
		for(int i = 0;i < selectedproductlabelList.getItemCount();i++)
		{
			// The comparison uses the untrimmed text, as the location check does.
			if(selectedproductlabelList.getItem(i).compareTo(productlabelTextField.getText()) == 0)
			{
				getToolkit().beep();
				addproductlabelButton.setEnabled(true);
				return;
			}
		}
		selectedproductlabelList.addItem(productlabelTextField.getText());
		addproductlabelButton.setEnabled(true);
		validateEntries();
	}

	/**
	 * Deletes the highlighted label and puts its text back into the entry field.
	 */
	void removeproductlabelButton_Action(ActionEvent e)
	{
		removeproductlabelButton.setEnabled(false);
		if(selectedproductlabelList.getSelectedIndex() == -1)
			return;
		// The text is copied before the delete, because the selection is gone afterwards.
		productlabelTextField.setText(selectedproductlabelList.getSelectedItem());
		selectedproductlabelList.delItem(selectedproductlabelList.getSelectedIndex());
		removeproductlabelButton.setEnabled(true);
		validateEntries();
	}

	/**
	 * Acts only when the radio becomes checked. It disables the label tab and keeps the listed
	 * labels.
	 */
	void showAllproductlabelRadio_ItemStateChanged(ItemEvent e)
	{
		if(showAllproductlabelRadio.getState())
		{ selectedproductlabelList.setEnabled(false);
			addproductlabelButton.setEnabled(false);
			removeproductlabelButton.setEnabled(false);
			productlabelTextField.setEnabled(false);
			selectedproductlabelLabel.setEnabled(false);
			validateEntries();
		}
	}

	/**
	 * Acts only when the radio becomes checked. It enables the label list and field and sets
	 * Remove and Add from the selection and from whether the text is blank.
	 */
	void showSelproductlabelRadio_ItemStateChanged(ItemEvent e)
	{
		if(showSelproductlabelRadio.getState())
		{ selectedproductlabelList.setEnabled(true);
			selectedproductlabelLabel.setEnabled(true);
			productlabelTextField.setEnabled(true);
			if(selectedproductlabelList.getSelectedIndex() !=  -1)
				removeproductlabelButton.setEnabled(true);
			else
				removeproductlabelButton.setEnabled(false);
			if(productlabelTextField.getText().trim().compareTo("") != 0)
				addproductlabelButton.setEnabled(true);
			else
				addproductlabelButton.setEnabled(false);
			validateEntries();
		}
	}

	/**
	 * Remove is enabled only while a label row is highlighted.
	 */
	void selectedproductlabelList_ItemStateChanged(ItemEvent e)
	{
		if(selectedproductlabelList.getSelectedIndex() != -1)
			removeproductlabelButton.setEnabled(true);
		else
			removeproductlabelButton.setEnabled(false);
	}

	/**
	 * Help stays disabled while the browser launcher runs and is enabled again when it returns.
	 */
	void helpButton_Action(ActionEvent e)
	{
		helpButton.setEnabled(false);

		winSettings.browser.launch(HELPFILE);

		helpButton.setEnabled(true);
	}

	void addModelButton_KeyPress(KeyEvent e)
	{
		setEnabled(false);
	}

	void removeModelButton_KeyPress(KeyEvent e)
	{
		setEnabled(false);
	}

	/**
	 * A double click opens the subnet editor only when Edit is enabled, which the item handlers
	 * allow for exactly one selected non-local subnet.
	 */
	void subnetList_mouseClicked(MouseEvent event)
	{
		if(event.getClickCount() == 2)
		{ //User has double clicked the mouse on subnetList
			// Checking Edit's state reuses the item handler's rule and keeps "local" from being
			// edited.
			if(editSubnetButton.isEnabled())
			{ //The user has selected one item in the subnet list - Allow the user to edit the selection
				editSubnetButton_ActionPerformed(null);
			}
		}
	}

	/**
	 * Static adapter holding an explicit owner reference; window closing is forwarded only when
	 * the event comes from the owning dialog.
	 */
	static class SymWindow extends WindowAdapter
	{
		private AddDeviceFilterDialog owner;

		SymWindow(AddDeviceFilterDialog adaptee)
		{
			owner = adaptee;
		}

		/**
		 * The source check ignores closing events from any other window this adapter might be
		 * attached to.
		 */
		public void windowClosing(WindowEvent e)
		{
			Object object = e.getSource();
			if (object == owner)
				owner.Dialog1_WindowClosing(e);
		}
	}

	/**
	 * Inner class, so it reads the dialog's fields directly. Each source is matched by identity,
	 * and a source with no branch is ignored.
	 */
	class SymItem implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{ Object object = e.getSource();
			if (object == availableModelsList)
				availableModelsList_itemStateChanged(e);
			else if (object == selectedModelsList)
				selectedModelsList_itemStateChanged(e);
			else if (object == showAllModelsRadio)
				showAllModelsRadio_ItemStateChanged(e);
			else if (object == showSelModelsRadio)
				showSelModelsRadio_ItemStateChanged(e);
			else if (object == showAllSubnetsRadio)
				showAllSubnetsRadio_ItemStateChanged(e);
			else if (object == showSelSubnetsRadio)
				showSelSubnetsRadio_ItemStateChanged(e);
			else if (object == showAllLocationsRadio)
				showAllLocationsRadio_ItemStateChanged(e);
			else if (object == showSelLocationsRadio)
				showSelLocationsRadio_ItemStateChanged(e);
			else if (object == subnetList)
				subnetList_ItemStateChanged(e);
			else if (object == selectedLocationsList)
				selectedLocationsList_ItemStateChanged(e);
			else if (object == showAllIPRadio)
				showAllIPRadio_ItemStateChanged(e);
			else if (object == showSelIPRadio)
				showSelIPRadio_ItemStateChanged(e);
			else if (object == selectedIPList)
				selectedIPList_ItemStateChanged(e);
			else if (object == showAllproductlabelRadio)
				showAllproductlabelRadio_ItemStateChanged(e);
			else if (object == showSelproductlabelRadio)
				showSelproductlabelRadio_ItemStateChanged(e);
			else if (object == selectedproductlabelList)
				selectedproductlabelList_ItemStateChanged(e);
		}
	}

	/**
	 * Also receives the model lists' actions, whose handlers react only to the "DoubleClicked"
	 * command.
	 */
	class SymAction implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			Object object = e.getSource();
			if (object == addModelButton)
				addModelButton_Action(e);
			else if (object == removeModelButton)
				removeModelButton_Action(e);
			else if (object == okButton)
				okButton_Action(e);
			else if (object == cancelButton)
				cancelButton_Action(e);
			else if (object == addLocationButton)
				addLocationButton_Action(e);
			else if (object == removeLocationButton)
				removeLocationButton_Action(e);
			else if (object == availableModelsList)
				availableModelsList_actionPerformed(e);
			else if (object == selectedModelsList)
				selectedModelsList_actionPerformed(e);
			else if (object == selectedLocationsList)
				selectedLocationsList_actionPerformed(e);
			else if (object == addSubnetButton)
				addSubnetButton_Action(e);
			else if (object == deleteSubnetButton)
				deleteSubnetButton_Action(e);
			else if (object == selectAllSubnetsButton)
				selectAllSubnetsButton_Action(e);
			else if (object == addIPButton)
				addIPButton_Action(e);
			else if (object == removeIPButton)
				removeIPButton_Action(e);
			else if (object == addproductlabelButton)
				addproductlabelButton_Action(e);
			else if (object == removeproductlabelButton)
				removeproductlabelButton_Action(e);
			else if (object == helpButton)
				helpButton_Action(e);
			else if (object == editSubnetButton)
				editSubnetButton_ActionPerformed(e);
		}
	}

	/**
	 * Routes text changes from the name, IP, location and label fields to their handlers. Other
	 * sources are ignored.
	 */
	class SymText implements TextListener
	{
		public void textValueChanged(TextEvent e)
		{ Object object = e.getSource();
			if (object == filterNameTextField)
				filterNameTextField_TextValueChanged(e);
			else if (object == newIPTextField)
				newIPTextField_TextValueChanged(e);
			else if (object == locationTextField)
				locationTextField_TextValueChanged(e);
			else if (object == productlabelTextField)
				productlabelTextField_TextValueChanged(e);
		}
	}

	/**
	 * Enter runs the focused button's action with a null event, which these handlers accept
	 * because none of them reads it. A source with no branch of its own, such as the dialog or OK,
	 * triggers OK when OK is enabled.
	 */
	static class SymKey extends KeyAdapter
	{
		private AddDeviceFilterDialog owner;

		SymKey(AddDeviceFilterDialog adaptee)
		{
			owner = adaptee;
		}

		public void keyPressed(KeyEvent e)
		{
			// Only Enter is handled; other keys return here without effect.
			if(e.getKeyCode() != KeyEvent.VK_ENTER)
					return;
			// The OK branch at the end checks okButton.isEnabled, so Enter cannot bypass
			// validateEntries.
			Object object = e.getSource();
			if (object == owner.addModelButton)
				owner.addModelButton_Action(null);
			else if (object == owner.removeModelButton)
				owner.removeModelButton_Action(null);
			else if (object == owner.addSubnetButton)
				owner.addSubnetButton_Action(null);
			else if (object == owner.deleteSubnetButton)
				owner.deleteSubnetButton_Action(null);
			else if (object == owner.selectAllSubnetsButton)
				owner.selectAllSubnetsButton_Action(null);
			else if (object == owner.addIPButton)
				owner.addIPButton_Action(null);
			else if (object == owner.removeIPButton)
				owner.removeIPButton_Action(null);
			else if (object == owner.addLocationButton)
				owner.addLocationButton_Action(null);
			else if (object == owner.removeLocationButton)
				owner.removeLocationButton_Action(null);
			else if (object == owner.addproductlabelButton)
				owner.addproductlabelButton_Action(null);
			else if (object == owner.removeproductlabelButton)
				owner.removeproductlabelButton_Action(null);
			else if (object == owner.cancelButton)
				owner.cancelButton_Action(null);
			else if (object == owner.helpButton)
				owner.helpButton_Action(null);
			else if (owner.okButton.isEnabled())
				owner.okButton_Action(null);
		}
	}

	/**
	 * Static focus adapter for the four text fields. A temporary focus change, such as switching
	 * windows, leaves the selection alone.
	 */
	static class SymFocus extends FocusAdapter
	{
		private AddDeviceFilterDialog owner;

		SymFocus(AddDeviceFilterDialog adaptee)
		{
			owner = adaptee;
		}

		public void focusLost(FocusEvent e)
		{ Object object = e.getSource();
			// On a permanent focus loss, select(0,0) collapses the selection so no highlighted
			// text is left behind.
			if(e.isTemporary())
				return;
			else if (object == owner.filterNameTextField)
				owner.filterNameTextField.select(0,0);
			else if (object == owner.newIPTextField)
				owner.newIPTextField.select(0,0);
			else if (object == owner.locationTextField)
				owner.locationTextField.select(0,0);
			else if (object == owner.productlabelTextField)
				owner.productlabelTextField.select(0,0);
		}

		/**
		 * On a permanent focus gain, the whole text is selected so that typing replaces it.
		 */
		public void focusGained(FocusEvent e)
		{
			Object object = e.getSource();
			if(e.isTemporary())
				return;
			else if (object == owner.filterNameTextField)
				owner.filterNameTextField.selectAll();
			else if (object == owner.newIPTextField)
				owner.newIPTextField.selectAll();
			else if (object == owner.locationTextField)
				owner.locationTextField.selectAll();
			else if (object == owner.productlabelTextField)
				owner.productlabelTextField.selectAll();
		}
	}

	/**
	 * Static mouse adapter that forwards clicks from subnetList to the double-click edit handler.
	 */
	static class SymMouse extends MouseAdapter
	{
		private AddDeviceFilterDialog owner;

		SymMouse(AddDeviceFilterDialog adaptee)
		{
			owner = adaptee;
		}

		public void mouseClicked(MouseEvent e)
		{
			Object object = e.getSource();
			if(object == owner.subnetList)
				owner.subnetList_mouseClicked(e);
		}
	}
}
