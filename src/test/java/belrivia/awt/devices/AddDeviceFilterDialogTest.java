package belrivia.awt.devices;

import java.awt.Frame;
import java.awt.List;

import org.junit.Test;

import belrivia.awt.WindowSettings;
import belrivia.devices.DeviceStatus;
import belrivia.devices.ModelInfo;
import belrivia.devices.ModelInfoList;
import belrivia.net.tcpip.IPAddress;
import belrivia.net.tcpip.SubnetInfoList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

/**
 * getAddedFilter: the chosen models (in any order), subnets and locations become the filter's
 * criteria; "show all" leaves a criterion out; a cancelled dialog gives no filter. The model and
 * status images are found whatever the package of the owner window's class.
 */
public class AddDeviceFilterDialogTest
{
    @Test(timeout = 20000)
    public void chosenEntriesBecomeTheCriteria() throws Exception
    {
        ModelInfoList models = new ModelInfoList();
        SubnetInfoList subnets = new SubnetInfoList();
        subnets.addSubnet(new IPAddress("127.0.0.0"), new IPAddress("255.0.0.0"), new IPAddress("127.0.0.1"));
        WindowSettings ws = new WindowSettings();
        ws.parent = new Frame();
        // The models are added after the dialog is built. Names are matched against the list as it
        // stands when getAddedFilter runs.
        AddDeviceFilterDialog d = new AddDeviceFilterDialog(ws, false, new DeviceInfoDisplayFilterList(new List()), models, subnets);
        models.addModel(new ModelInfo("NP-2200", ModelInfo.PRINT_SERVER_FLAG));
        models.addModel(new ModelInfo("NP-1100", ModelInfo.PRINT_SERVER_FLAG));
        models.addModel(new ModelInfo("NE-200", ModelInfo.FRAME_SERVER_FLAG));

        d.filterNameTextField.setText("Front desk");
        d.showSelModelsRadio.setState(true);
        d.selectedModelsList.delItem(0);             // the blank row of an empty list
        d.selectedModelsList.addItem("NE-200");      // not in the model list's order
        d.selectedModelsList.addItem("NP-1100");
        d.showSelSubnetsRadio.setState(true);
        d.showSelSubnetsRadio_ItemStateChanged(null);
        d.subnetList.selectMultiple(0, false, true); // local
        d.subnetList.selectMultiple(1, false, true); // 127.0.0.0
        DeviceInfoDisplayFilter f = d.getAddedFilter();
        // Indexes into the model list, in the order the models were chosen: NE-200 is third (2)
        // and NP-1100 second (1).
        assertArrayEquals(new int[] {2, 1}, f.selectedModels);
        assertArrayEquals(new int[] {SubnetInfoList.LOCAL_SUBNET_INDEX, 0}, f.selectedSubnets);
        assertNull("show all locations", f.selectedLocations);

        // Only the return matters here. The 20 s timeout catches the call if it never returns.
        d.selectedModelsList.addItem("XX-9");        // a name the model list lacks ends its search
        d.getAddedFilter();

        d.cancelButton_Action(null);
        assertNull(d.getAddedFilter());
    }

    @Test(timeout = 20000)
    public void imagesFoundForAnOwnerInANamedPackage() throws Exception
    {
        ModelInfoList models = new ModelInfoList();
        models.addModel(new ModelInfo("NP-2200", ModelInfo.PRINT_SERVER_FLAG));
        WindowSettings ws = new WindowSettings();
        ws.parent = new Frame() {};                  // its class lives in this test's package
        new AddDeviceFilterDialog(ws, false, new DeviceInfoDisplayFilterList(new List()), models, new SubnetInfoList()).dispose();
        // DeviceStatus also loads its images for the owner, so it is built with the same owner.
        new DeviceStatus(ws.parent);
        ws.parent.dispose();
    }
}
