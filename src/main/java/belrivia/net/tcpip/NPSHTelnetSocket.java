/*
 * Runs a device's command set over a telnet session, one request at a time. Each request method
 * records the pending request in sessionState, builds the command bytes with the interpreter and
 * hands them to the telnet client. The client later calls telnetCmdsComplete, which reads
 * sessionState to pick the reply parser and the listener that gets the result or the error.
 * startSession must run before any request, because it stores the listeners and creates the
 * interpreter and client; endSession clears all of them. Because sessionState holds a single
 * value, each request should wait for the previous reply before it is sent.
 */
package belrivia.net.tcpip;

import belrivia.devices.CommandSet;
import belrivia.devices.DeviceInfo;
import belrivia.devices.NPSHCommandInterpreter;
import belrivia.error.MicroplexException;

public class NPSHTelnetSocket
  implements CommandSet.Implementor, TelnetClient.TelnetStatusHandler
{
  /**
   * Names the request whose reply is awaited. IDLE matches no case in telnetCmdsComplete, so a
   * completion that arrives while idle falls to the empty default branch and reaches no listener.
   */
  private int sessionState = IDLE_SESSIONSTATE;

  private String target;

  /**
   * This first interpreter is replaced by a fresh one in every startSession call.
   */
  private CommandSet.Interpreter commandInterpreter = new NPSHCommandInterpreter();

  private CommandSet.AboutSettingsEventListener aboutListener;

  private CommandSet.StatusEventListener statusListener;

  private CommandSet.PasswordEventListener passwordListener;

  private CommandSet.ConfigurationEventListener configurationListener;

  private TelnetClient telnetClient;

  /**
   * Completion callback from the telnet client. Any MicroplexException raised in the try lands in
   * the catch, including the one passed in. The catch then prefixes a message chosen by
   * sessionState and sends the matching listener a null result with the exception.
   */
  public void telnetCmdsComplete(byte[][] cmdReplies, int status, MicroplexException microplexException) {
    try {
      // Rethrowing the transport error sends it through the same per-state failure switch as a
      // parse error, so each listener gets exactly one reply.
      if (microplexException != null)
        throw microplexException;
      switch (sessionState) {
      case GETABOUTSETTINGS_SESSIONSTATE:
        aboutListener.getAboutDeviceSettingsReply(
            commandInterpreter.parseGetAboutDeviceSettingsReply(cmdReplies, status),
            null);
        break;
      case GETSTATUS_SESSIONSTATE:
        statusListener.getStatusSettingsReply(
            commandInterpreter.parseGetStatusSettingsReply(cmdReplies, status), null);
        break;
      case GETIOPORTSTATUS_SESSIONSTATE:
        statusListener.getIOPortsStatusSettingsReply(
            commandInterpreter.parseGetIOPortsStatusSettingsReply(cmdReplies, status),
            null);
        break;
      case GETCONFIGURATION_SESSIONSTATE:
        // true marks a successful read; the failure path at 86 passes false with a null result.
        configurationListener.getConfigurationSettingsReply(true,
            commandInterpreter.parseGetConfigurationSettingsReply(cmdReplies, status),
            null);
        break;
      case SETCONFIGURATION_SESSIONSTATE:
        // The parser runs before the listener is told of success. If it throws a
        // MicroplexException, the catch reports a failure instead.
        commandInterpreter.parseSetConfigurationSettingsReply(cmdReplies, status);
        configurationListener.setConfigurationSettingsReply(null);
        break;
      case DOCURRENTANDSTOREDDIFFER_SESSIONSTATE:
        configurationListener.doCurrentAndStoredDifferReply(
            commandInterpreter.parseDoCurrentAndStoredDifferReply(cmdReplies, status),
            null);
        break;
      case SETPASSWORD_SESSIONSTATE:
        commandInterpreter.parseSetPasswordReply(cmdReplies, status);
        passwordListener.setPasswordReply(null);
        break;
      case VALIDATEPASSWORD_SESSIONSTATE:
        // No reply is parsed here: finishing the login without an exception counts as a valid
        // password.
        passwordListener.validatePasswordReply(null);
        break;
      default:
      }
    } catch (MicroplexException e) {
      switch (sessionState) {
      case GETABOUTSETTINGS_SESSIONSTATE:
        // The request-specific text goes in front of the exception's details before the listener
        // sees it.
        e.prependMoreDetails(GETABOUTSETTINGS_FAIL);
        aboutListener.getAboutDeviceSettingsReply(null, e);
        break;
      case GETSTATUS_SESSIONSTATE:
        e.prependMoreDetails(GETSTATUS_FAIL);
        statusListener.getStatusSettingsReply(null, e);
        break;
      case GETIOPORTSTATUS_SESSIONSTATE:
        e.prependMoreDetails(GETIOPORTSTATUS_FAIL);
        statusListener.getIOPortsStatusSettingsReply(null, e);
        break;
      case GETCONFIGURATION_SESSIONSTATE:
        e.prependMoreDetails(GETCONFIGURATION_FAIL);
        configurationListener.getConfigurationSettingsReply(false, null, e);
        break;
      case SETCONFIGURATION_SESSIONSTATE:
        e.prependMoreDetails(SETCONFIGURATION_FAIL);
        configurationListener.setConfigurationSettingsReply(e);
        break;
      case DOCURRENTANDSTOREDDIFFER_SESSIONSTATE:
        e.prependMoreDetails(DOCURRENTANDSTOREDDIFFER_FAIL);
        // On failure the listener gets false as the answer along with the exception.
        configurationListener.doCurrentAndStoredDifferReply(false, e);
        break;
      case SETPASSWORD_SESSIONSTATE:
        e.prependMoreDetails(SETPASSWORD_FAIL);
        passwordListener.setPasswordReply(e);
        break;
      case VALIDATEPASSWORD_SESSIONSTATE:
        e.prependMoreDetails(VALIDATEPASSWORD_FAIL);
        passwordListener.validatePasswordReply(e);
        break;
      default:
      }
    }
  }

  /**
   * Resolves the device to its IP address text and delegates, so both overloads share one setup
   * path.
   */
  public void startSession(DeviceInfo deviceInfo,
      CommandSet.AboutSettingsEventListener aboutListener,
      CommandSet.StatusEventListener statusListener,
      CommandSet.ConfigurationEventListener configListener,
      CommandSet.PasswordEventListener passwordListener)
      throws MicroplexException {
    if (deviceInfo == null) {
      throw new MicroplexException("Programming error");
    }

    startSession(deviceInfo.ipAddress.toString(), aboutListener,
        statusListener, configListener, passwordListener);
  }

  /**
   * Keeps the listeners that telnetCmdsComplete will call, then replaces the interpreter and the
   * telnet client. A second call therefore drops the earlier client object rather than reusing it.
   */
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

    // Resets any state left from an earlier session, so a late completion matches no request.
    sessionState = IDLE_SESSIONSTATE;
    commandInterpreter = new NPSHCommandInterpreter();
    telnetClient = new TelnetClient();
    // Passes this object as the status handler, so command completions come back to
    // telnetCmdsComplete.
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
    sessionState = IDLE_SESSIONSTATE;
    aboutListener = null;
    statusListener = null;
    configurationListener = null;
    passwordListener = null;
    target = null;
    // A behavior value outside the four cases sends no command. It still reaches the guarded
    // endSession below, because it is not NORMAL_END.
    switch (behavior) {
    case NORMAL_END:
      telnetClient.endSession();
      break;
    case RESET_END:
      telnetClient.execCmds(commandInterpreter.createRebootRequest(), 0);
      break;
    case RESETWITHDEFAULTS_END:
      telnetClient.execCmds(
          commandInterpreter.createRebootWithDefaultsRequest(), 0);
      break;
    case UPGRADE_END:
      telnetClient.execCmds(commandInterpreter.createUpgradeRequest(), 0);
    }

    // After a reboot or upgrade command, an error while ending the session is swallowed, so the
    // interpreter and client below are still nulled. A failure in the NORMAL_END branch propagates
    // instead and skips that nulling.
    if (behavior != NORMAL_END) {
      try {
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
    // The state is set before the commands go out, so the completion is parsed as an
    // about-settings reply.
    sessionState = GETABOUTSETTINGS_SESSIONSTATE;
    telnetClient.execCmds(commandInterpreter
        .createGetAboutDeviceSettingsRequest(), 0);
  }

  public void getStatusSettings() {
    sessionState = GETSTATUS_SESSIONSTATE;
    telnetClient
        .execCmds(commandInterpreter.createGetStatusSettingsRequest(), 0);
  }

  public void getIOPortsStatusSettings() {
    sessionState = GETIOPORTSTATUS_SESSIONSTATE;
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
    // Nothing is sent for the user name or password; the command list comes only from the
    // interpreter.
    sessionState = GETCONFIGURATION_SESSIONSTATE;
    telnetClient.execCmds(commandInterpreter
        .createGetConfigurationSettingsRequest(), 0);
  }

  public void setConfigurationSettings(String userName, String pw,
      CommandSet.ConfigurationSettings settings) {
    byte[][] cmds;
    cmds = commandInterpreter
        .createSetConfigurationSettingsRequest(settings);
    // An empty command list means there is nothing to change. The listener is told of success at
    // once, no command is sent and sessionState is left unchanged.
    if (cmds.length == 0) {
      configurationListener.setConfigurationSettingsReply(null);
    } else {
      sessionState = SETCONFIGURATION_SESSIONSTATE;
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
    // Password validation uses the client's login instead of a command list. Setting this state
    // makes its completion go to the password listener without parsing.
    sessionState = VALIDATEPASSWORD_SESSIONSTATE;
    telnetClient.login(userName, pw, true);
  }

  public void setPassword(String userName, String pw, String userToChange, String newPassword) {
    byte[][] cmds;
    // The commands are built before the state changes, so an exception from the interpreter leaves
    // the previous state in place.
    cmds = commandInterpreter.createSetPasswordRequest(userToChange, newPassword);
    sessionState = SETPASSWORD_SESSIONSTATE;
    telnetClient.execCmds(cmds, 0);
  }

  public void doCurrentAndStoredDiffer(String userName, String pw) {
    // Its reply is parsed into the boolean that the configuration listener receives.
    sessionState = DOCURRENTANDSTOREDDIFFER_SESSIONSTATE;
    telnetClient.execCmds(commandInterpreter
        .createDoCurrentAndStoredDifferRequest(), 0);
  }

  public void save(String userName, String pw) {
  }
}
