package belrivia.net.tcpip;

import belrivia.devices.CommandSet;
import belrivia.devices.DeviceInfo;
import belrivia.devices.NPSHCommandInterpreter;
import belrivia.error.MicroplexException;

/**
 * Adapts the command-set calls to a telnet session: each request records which reply it expects in
 * sessionState, and telnetCmdsComplete routes the parsed reply to the listener for that state.
 */
public class NPSHTelnetSocket
  implements CommandSet.Implementor, TelnetClient.TelnetStatusHandler
{
  /**
   * 0 means no request outstanding; 1 to 8 name the pending request. Only one request can be
   * pending at a time, because a new call overwrites this before the previous reply arrives.
   */
  private int sessionState = 0;

  private String target;

  private CommandSet.Interpreter commandInterpreter = new NPSHCommandInterpreter();

  private CommandSet.AboutSettingsEventListener aboutListener;

  private CommandSet.StatusEventListener statusListener;

  private CommandSet.PasswordEventListener passwordListener;

  private CommandSet.ConfigurationEventListener configurationListener;

  private TelnetClient telnetClient;

  /**
   * Called by the telnet client when a command batch finishes. A non-null exception, or a parse
   * failure, lands in the catch below, which adds a context message for the pending request and
   * reports it to the same listener with a null result.
   */
  public void telnetCmdsComplete(byte[][] byteArray1, int i, MicroplexException microplexException) {
    try {
      // Rethrown so transport errors and parse errors share one reporting path.
      if (microplexException != null)
        throw microplexException;
      switch (sessionState) {
      case 1:
        aboutListener.getAboutDeviceSettingsReply(
            commandInterpreter.parseGetAboutDeviceSettingsReply(byteArray1, i),
            null);
        break;
      case 2:
        statusListener.getStatusSettingsReply(
            commandInterpreter.parseGetStatusSettingsReply(byteArray1, i), null);
        break;
      case 3:
        statusListener.getIOPortsStatusSettingsReply(
            commandInterpreter.parseGetIOPortsStatusSettingsReply(byteArray1, i),
            null);
        break;
      case 4:
        configurationListener.getConfigurationSettingsReply(true,
            commandInterpreter.parseGetConfigurationSettingsReply(byteArray1, i),
            null);
        break;
      case 5:
        commandInterpreter.parseSetConfigurationSettingsReply(byteArray1, i);
        configurationListener.setConfigurationSettingsReply(null);
        break;
      case 6:
        configurationListener.doCurrentAndStoredDifferReply(
            commandInterpreter.parseDoCurrentAndStoredDifferReply(byteArray1, i),
            null);
        break;
      case 7:
        commandInterpreter.parseSetPasswordReply(byteArray1, i);
        passwordListener.setPasswordReply(null);
        break;
      case 8:
        // Password validation is answered by the login itself, so there is nothing to parse here.
        passwordListener.validatePasswordReply(null);
        break;
      // State 0, or any other value, has no listener waiting, so the reply is dropped.
      default:
      }
    } catch (MicroplexException e) {
      switch (sessionState) {
      case 1:
        e.prependMoreDetails("Failure to find out about device.");
        aboutListener.getAboutDeviceSettingsReply(null, e);
        break;
      case 2:
        e.prependMoreDetails("Failure to get status settings.");
        statusListener.getStatusSettingsReply(null, e);
        break;
      case 3:
        e.prependMoreDetails("Failure to get io port status settings.");
        statusListener.getIOPortsStatusSettingsReply(null, e);
        break;
      case 4:
        e.prependMoreDetails("Failure to get configuration settings.");
        // The leading false flags the reply as failed, matching the true passed on success.
        configurationListener.getConfigurationSettingsReply(false, null, e);
        break;
      case 5:
        e.prependMoreDetails("Failure to set configuration settings.");
        configurationListener.setConfigurationSettingsReply(e);
        break;
      case 6:
        e.prependMoreDetails("Failure to check for differences between current and stored values.");
        configurationListener.doCurrentAndStoredDifferReply(false, e);
        break;
      case 7:
        e.prependMoreDetails("Failure to set the password.");
        passwordListener.setPasswordReply(e);
        break;
      case 8:
        e.prependMoreDetails("An error occured while validating the password.");
        passwordListener.validatePasswordReply(e);
        break;
      default:
      }
    }
  }

  public void startSession(DeviceInfo deviceInfo,
      CommandSet.AboutSettingsEventListener aboutListener,
      CommandSet.StatusEventListener statusListener,
      CommandSet.ConfigurationEventListener configListener,
      CommandSet.PasswordEventListener passwordListener)
      throws MicroplexException {
    // deviceInfo is only used for its IP address, which is turned into the target string.
    if (deviceInfo == null) {
      throw new MicroplexException("Programming error");
    }

    startSession(deviceInfo.ipAddress.toString(), aboutListener,
        statusListener, configListener, passwordListener);
  }

  public void startSession(String target,
      CommandSet.AboutSettingsEventListener aboutListener,
      CommandSet.StatusEventListener statusListener,
      CommandSet.ConfigurationEventListener configListener,
      CommandSet.PasswordEventListener passwordListener)
      throws MicroplexException {

    if (target == null) {
      throw new MicroplexException("Programming error");
    }
    this.target = target;
    this.aboutListener = aboutListener;
    this.statusListener = statusListener;
    this.configurationListener = configListener;
    this.passwordListener = passwordListener;

    // Cleared before connecting, so a completion arriving now is not routed as a reply to an
    // earlier session's request.
    sessionState = 0;
    commandInterpreter = new NPSHCommandInterpreter();
    telnetClient = new TelnetClient();
    telnetClient.startSession(this, this.target);
  }

  /**
   * behavior 0 just disconnects; 1 reboots, 2 reboots with defaults and 3 upgrades before
   * disconnecting. Listeners are cleared first, so replies to these final commands reach no one.
   * After this call the object can't be used until startSession is called again, because the
   * interpreter is nulled; startSession makes a new one.
   */
  public void endSession(String userName, String pw, int behavior)
      throws MicroplexException {
    sessionState = 0;
    aboutListener = null;
    statusListener = null;
    configurationListener = null;
    passwordListener = null;
    target = null;
    switch (behavior) {
    case 0:
      telnetClient.endSession();
      break;
    case 1:
      telnetClient.execCmds(commandInterpreter.createRebootRequest(), 0);
      break;
    case 2:
      telnetClient.execCmds(
          commandInterpreter.createRebootWithDefaultsRequest(), 0);
      break;
    case 3:
      telnetClient.execCmds(commandInterpreter.createUpgradeRequest(), 0);
    }

    if (behavior != 0) {
      try {
        // The device may drop the link itself after a reboot or upgrade, so a failure while
        // closing is ignored.
        telnetClient.endSession();
      } catch (MicroplexException mplxEx) {
      }
    }
    commandInterpreter = null;
    telnetClient = null;
  }

  public void getDeviceOptions() {
  }

  public void getAboutDeviceSettings() {
    sessionState = 1;
    telnetClient.execCmds(commandInterpreter
        .createGetAboutDeviceSettingsRequest(), 0);
  }

  public void getStatusSettings() {
    sessionState = 2;
    telnetClient
        .execCmds(commandInterpreter.createGetStatusSettingsRequest(), 0);
  }

  public void getIOPortsStatusSettings() {
    sessionState = 3;
    telnetClient.execCmds(commandInterpreter
        .createGetIOPortsStatusSettingsRequest(), 0);
  }

  public void getNetworkStatusSettings() {
  }

  public void getTCPIPNetworkStatusSettings() {
  }

  public void getNovellNetworkStatusSettings() {
  }

  public void getNIFNetworkStatusSettings() {
  }

  public void getMemStatusSettings() {
  }

  public void getCamPortsStatusSettings() {
  }

  public void getConfigurationSettings(String userName, String pw) {
    sessionState = 4;
    telnetClient.execCmds(commandInterpreter
        .createGetConfigurationSettingsRequest(), 0);
  }

  public void setConfigurationSettings(String userName, String pw,
      CommandSet.ConfigurationSettings settings) {
    byte[][] cmds;
    cmds = commandInterpreter
        .createSetConfigurationSettingsRequest(settings);
    // An empty batch means there is nothing to change, so success is reported at once and no
    // telnet traffic is sent.
    if (cmds.length == 0) {
      configurationListener.setConfigurationSettingsReply(null);
    } else {
      sessionState = 5;
      telnetClient.execCmds(cmds, 0);
    }
  }

  public void getNetworkConfigurationSettings(String userName, String pw) {
  }

  public void setNetworkConfigurationSettings(String userName, String pw,
      CommandSet.ConfigurationSettings.NetworkConfigurationSettings settings) {
  }

  public void getPrintPathConfigurationSettings(String userName, String pw) {
  }

  public void setPrintPathConfigurationSettings(String userName, String pw,
      CommandSet.ConfigurationSettings.PrintPathConfigurationSettings settings) {
  }

  public void getIOPortConfigurationSettings(String userName, String pw) {
  }

  public void setIOPortConfigurationSettings(String userName, String pw,
      CommandSet.ConfigurationSettings.IOPortConfigurationSettings settings) {
  }

  public void getHTTPConfigurationSettings(String userName, String pw) {
  }

  public void setHTTPConfigurationSettings(String userName, String pw,
      CommandSet.ConfigurationSettings.HTTPConfigurationSettings settings) {
  }

  public void getCameraConfigurationSettings(String userName, String pw) {
  }

  public void setCameraConfigurationSettings(String userName, String pw,
      CommandSet.ConfigurationSettings.CameraConfigurationSettings settings) {
  }

  public void getAdministrationConfigurationSettings(String userName, String pw) {
  }

  public void setAdministrationConfigurationSettings(String userName,
      String pw,
      CommandSet.ConfigurationSettings.AdministrationConfigurationSettings settings) {
  }

  public void validatePassword(String userName, String pw) {
    sessionState = 8;
    // The final true argument is passed straight to the telnet client's login; the result comes
    // back as state 8.
    telnetClient.login(userName, pw, true);
  }

  public void setPassword(String pw1, String pw2, String pw3, String pw4) {
    byte[][] cmds;
    // Only the third and fourth arguments are used to build the request.
    cmds = commandInterpreter.createSetPasswordRequest(pw3, pw4);
    sessionState = 7;
    telnetClient.execCmds(cmds, 0);
  }

  public void doCurrentAndStoredDiffer(String pw1, String pw2) {
    sessionState = 6;
    telnetClient.execCmds(commandInterpreter
        .createDoCurrentAndStoredDifferRequest(), 0);
  }

  public void save(String pw1, String pw2) {
  }
}
