/*
 * Defines the data shapes and contracts for talking to a device, with no behaviour of its own
 * beyond field defaults. The nested settings classes are plain public-field holders for three
 * groups: status text, configuration values with their length limits and mode codes, and
 * about-device details. Implementor's request methods return nothing, so results reach the caller
 * only through the listener objects passed to startSession; per its Javadoc, a session must be
 * started before requests are made and ended afterwards. Interpreter is the codec layer, turning
 * each request into a byte[][] message and parsing byte[][] replies read from a given offset back
 * into these settings objects.
 */
package belrivia.devices;

import belrivia.error.MicroplexException;
import belrivia.net.EthernetAddress;
import belrivia.net.tcpip.IPAddress;
import belrivia.net.tcpip.SubnetInfoList;

/**
 * Groups the settings structures exchanged with a device together with the
 * interfaces used to request them, to build and parse the messages, and to
 * receive the replies.
 */
public class CommandSet {
	
    
    /*
     *  Status Settings and its sub-settings
     */
    public static class StatusSettings {
        /**
         * Holds the network status as separate TCP/IP and Novell groups plus a standalone nif
         * string. Each nested object stays null until a parser or caller assigns it.
         */
        public static class NetworkStatusSettings {
            /**
             * Every TCP/IP status entry is kept as a String, so formatting is left to whoever
             * fills the object in.
             */
            public static class TCPIPStatusSettings{
                public String arp;
                public String dhcp;
                public String tcp;
                public String ip;
                public String ftpd;
            }
            public static class NovellStatusSettings {
                public String pserver;
                public String fserver;
                public String sap;
                public String rprinter;
                public String ipx;
                public String odi;
                public String lsl;
                public String logs;
            }
            /**
             * Left null by default; a NetworkStatusSettings built without assigning these must be
             * null-checked before its sub-settings are read.
             */
            public TCPIPStatusSettings tcpipStatus;
            public NovellStatusSettings novellStatus;
            public String nif;
        }
        public static class MemStatusSettings{
            public String  mem; 
            public String  eeprom;
        }
        public static class IOPortStatusSettings {
            public String status;
            public String portInterface;
            public String control;
            public String printerLCD;
            public String activeJob;
            /**
             * Starts as an empty array rather than null, so a port with no queued jobs can be
             * iterated safely unless something assigns null here.
             */
            public String[] queuedJobs = new String[0];
        }
        /**
         * Unlike queuedJobs, this array and the other fields here have no initializer and are null
         * until set.
         */
        public IOPortStatusSettings[] ioPortStatus;
        public NetworkStatusSettings  networkStatus;
        public MemStatusSettings memStatus;
        /**
         * C-style array declaration; it is the same type as String[].
         */
        public String camStatus[]; 
    }


    /*
     *  Configuration Settings & its sub-settings
     */
    public static class ConfigurationSettings {
        public static class NetworkConfigurationSettings{
            /**
             * Holds the addressing values plus, for each of RARP, BOOTP and DHCP, a pair of
             * supports/enable flags that both default to false.
             */
            public static class TCPIPNetworkConfigurationSettings    { 
                public IPAddress ipAddress;
                public IPAddress subnetMask;
                public IPAddress defaultGateway;
                public boolean supportsRARP = false; public boolean enableRARP = false;
                public boolean supportsBOOTP = false; public boolean enableBOOTP = false;
                public boolean supportsDHCP = false; public boolean enableDHCP = false;
                /**
                 * Two separate gateway lists are held; nothing in this class keeps them in step.
                 */
                public SubnetInfoList gateways;
                public SubnetInfoList currentGateways;
                /**
                 * Defaults to false; nothing in this file sets it, so any change tracking depends
                 * on the code that edits these settings.
                 */
                public boolean settingsModified = false;
            }	
            public static class NetbiosNetworkConfigurationSettings { 
                public boolean isEnabled = false; 
                public String  workgroup;
                /**
                 * Declared static, so the limit belongs to the class rather than to each instance;
                 * assigning workgroup does not check it.
                 */
                public static final int WORKGROUP_LEN = 14;
                public boolean settingsModified = false;
            }
            public static class NovellNetworkConfigurationSettings   { 
                /**
                 * Holds one remote printer entry; its printerNumber has no initializer and starts
                 * at 0.
                 */
                public static class RPrinterSettings {
                    public String pserver;
                    public String dest;
                    public int printerNumber;
                    /**
                     * Only a declared limit; the pserver field itself is not checked against it
                     * here.
                     */
                    public static final int PSERVER_LEN = 47;
                }
                public static class AdditionalSettings {
                    public boolean spxkeepalive    = false;
                    /**
                     * polltime has no initializer and starts at 0, and spxkeepalive is explicitly
                     * false.
                     */
                    public int polltime;
                }
                public static class NDSSettings {	
                    public static final int MODE_NDS = 0;
                    public static final int MODE_BINDERY = 1;
                    public static final int MODE_AUTO = 2;
                    /**
                     * Valid codes are MODE_NDS (0), MODE_BINDERY (1) and MODE_AUTO (2); a new
                     * instance starts in MODE_AUTO.
                     */
                    public int mode = MODE_AUTO;
                    public String context;
                    public static final int CONTEXT_LEN = 63;
                }	
                public static final int FRAMETYPE_ETHERNET_2  = 0;
                public static final int FRAMETYPE_ETHERNET_8022  = 1;
                public static final int FRAMETYPE_ETHERNET_8023 = 2;
                public static final int FRAMETYPE_ETHERNET_SNAP= 3;
                public static final int FRAMETYPE_AUTO= 4;
                /**
                 * Valid codes run from FRAMETYPE_ETHERNET_2 (0) to FRAMETYPE_AUTO (4); a new
                 * instance starts at 4, auto.
                 */
                public int frameType = FRAMETYPE_AUTO;
                /**
                 * The file server names and password should fit FSERVER_LEN (31) and PASSWORD_LEN
                 * (31), but assignment does not enforce either limit.
                 */
                public String[] fileServers;
                public String password;
                /**
                 * ndsSettings and additional are not created with the outer object, so both are
                 * null until assigned.
                 */
                public NDSSettings ndsSettings;
                public AdditionalSettings additional;
                public boolean settingsModified = false;
                public static final int FSERVER_LEN = 31;
                public static final int PASSWORD_LEN = 31;
            }
            public static class AppleNetworkConfigurationSettings    { 
                /**
                 * Package-private, unlike the public settingsModified flags in the TCP/IP,
                 * NetBIOS, Novell and administration classes, so code outside belrivia.devices
                 * cannot read or set it.
                 */
                boolean settingsModified = false;
            }
            public TCPIPNetworkConfigurationSettings   tcpipConfiguration;
            public NetbiosNetworkConfigurationSettings netbiosConfiguration;
            public NovellNetworkConfigurationSettings  novellConfiguration;
            public AppleNetworkConfigurationSettings   appleConfiguration;
        }		
        public static class PrintPathConfigurationSettings       { 
            public String name;
            /**
             * Only name is stored here, yet NAME_LEN, MODEL_LEN and LOGPATH_LEN are all 9.
             */
            public static final int NAME_LEN = 9;
            public static final int MODEL_LEN = 9;
            public static final int LOGPATH_LEN = 9;
            /**
             * Package-private like the Apple flag, so only classes in this package can see it.
             */
            boolean settingsModified = false;
        }		
        public static class IOPortConfigurationSettings {

            public static class PrnSettings {

                public static final int MODE_SLOW = 0;
                public static final int MODE_CENTRONICS = 1;
                public static final int MODE_PC  = 2;
                public static final int MODE_FAST = 3;
                public static final int MODE_BITBUCKET = 4;
                /**
                 * No initializer, so a new PrnSettings starts at 0, which is MODE_SLOW.
                 */
                public int mode;
                boolean settingsModified = false;
            }
            public static class ComSettings {
                /**
                 * A long in bits per second; cs and stopBits are plain ints with no initializer
                 * and start at 0.
                 */
                public    long baud;                          /* bps */
                public    int    cs;
                public static final int PARITY_ODD = 0;
                public static final int PARITY_EVEN = 1;	
                public static final int PARITY_NONE = 2;
                /**
                 * PARITY_ODD is 0, so this explicit default matches what Java would give the field
                 * anyway.
                 */
                public    int parity = PARITY_ODD;
                public    int stopBits;
                public static final  int FLOWCONTROL_SOFTWARE = 0;
                public static final int FLOWCONTROL_HARDWARE = 1;
                public static final int FLOWCONTROL_NONE = 2;
                /**
                 * Unlike parity, this default is not the int zero value: FLOWCONTROL_NONE is 2, so
                 * a new instance has no flow control rather than software flow control (0).
                 */
                public    int flowControl = FLOWCONTROL_NONE;
                public    boolean ignBrk = false;
                public    boolean ignDCD = false;
                /**
                 * Package-private, like the flags in the print path, printer port, HTTP and camera
                 * settings.
                 */
                boolean settingsModified = false;
            }
            /**
             * One settings object per serial or printer port; both arrays are null until filled,
             * and nothing links their lengths.
             */
            public ComSettings[] comSettingsList;
            public PrnSettings[] prnSettingsList;
        }	
        public static class HTTPConfigurationSettings {
            /**
             * The HTTP and camera holders below carry only a package-private modified flag and no
             * values.
             */
            boolean settingsModified = false;
        }	
        public static class CameraConfigurationSettings {
            boolean settingsModified = false;
        }	
        public static class AdministrationConfigurationSettings {
            /**
             * These lengths match the four string fields below in order; assignment does not
             * enforce them.
             */
            public static final int NAME_LEN = 15;
            public static final int DESCRIPTION_LEN = 29;
            public static final int LOCATION_LEN = 29;
            public static final int CONTACT_LEN = 29;
            public String name;
            public String description;
            public String location;
            public String contact;
            public boolean settingsModified = false;
        }	
        /**
         * All six sub-settings are null in a new ConfigurationSettings, so a caller building a
         * partial configuration leaves the rest null.
         */
        public NetworkConfigurationSettings networkConfiguration;
        public PrintPathConfigurationSettings printPathConfiguration;
        public IOPortConfigurationSettings ioPortConfiguration;
        public HTTPConfigurationSettings httpConfiguration;
        public CameraConfigurationSettings cameraConfiguration;
        public AdministrationConfigurationSettings administrationConfiguration;
    }	

    /*  
     * About Device Settings 
     */
    public static class AboutDeviceSettings {
        /**
         * Plain holder for the identity details reported by a device; none of the String or
         * address fields is initialized.
         */
        public String model;            /**<< Model of print server */
            public static final int VERSION_LEN = 29;               /**<< Length of a version string */
            public static final int COMPILEDDATE_LEN = 29;               /**<< Length of a compiled date string */
            /**
             * VERSION_LEN, COMPILEDDATE_LEN and CHECKSUM_LEN limit the version, compiledDate and
             * checksum strings below; nothing here enforces them.
             */
            public static final int CHECKSUM_LEN = 4;

        public String version;          /**<< Software version */
            public String compiledDate; /**<< When the software was compiled */
        public String checksum;         /**<< Checksum of the software */
        public String description;      /**<< Description of the print server */
        public String location;         /**<< Location of the print server */
        public String contact; 			/**<< Contact person for the print server */
        /**
         * Stays null until the reply parser or a caller sets it.
         */
        public EthernetAddress hwAddress;
    }

    /**
     * Receives the replies to the status requests; each reply carries either
     * the settings or the exception that occurred.
     */
    public interface StatusEventListener {
        /**
         * Each callback pairs a result with a MicroplexException, so an implementation should
         * check the exception before using the result.
         */
        void getStatusSettingsReply(StatusSettings cps, MicroplexException e);
        void getIOPortsStatusSettingsReply(StatusSettings.IOPortStatusSettings[] ioPorts, MicroplexException e);
        void getNetworkStatusSettingsReply(StatusSettings.NetworkStatusSettings ns, MicroplexException e);
        void getTCPIPNetworkStatusSettingsReply(StatusSettings.NetworkStatusSettings.TCPIPStatusSettings ns, MicroplexException e);
        void getNovellNetworkStatusSettingsReply(StatusSettings.NetworkStatusSettings.NovellStatusSettings ns, MicroplexException e);
        /**
         * The NIF status and camera port replies carry a single String, not a settings object.
         */
        void getNIFNetworkStatusSettingsReply(String nif, MicroplexException e);
        void getMemStatusSettingsReply(StatusSettings.MemStatusSettings ms, MicroplexException e);
        void getCamPortsStatusSettingsReply(String camPort, MicroplexException e);
    }

    /**
     * Receives the replies to the configuration requests; each reply carries
     * the result and the exception that occurred, if any.
     */
    public interface ConfigurationEventListener {
        /**
         * Only this getter reply adds an isSetup flag next to the settings and exception.
         */
        void getConfigurationSettingsReply(boolean isSetup, ConfigurationSettings cps, MicroplexException e);
        /**
         * Set replies carry only the exception, so a null argument is the only sign of success
         * these callbacks receive.
         */
        void setConfigurationSettingsReply(MicroplexException e);
        void getNetworkConfigurationSettingsReply(ConfigurationSettings.NetworkConfigurationSettings cps, MicroplexException e);
        void setNetworkConfigurationSettingsReply(MicroplexException e);
        void getPrintPathConfigurationSettingsReply(ConfigurationSettings.PrintPathConfigurationSettings cps, MicroplexException e);
        void setPrintPathConfigurationSettingsReply(MicroplexException e);
        void getIOPortConfigurationSettingsReply(ConfigurationSettings.IOPortConfigurationSettings cps, MicroplexException e);
        void setIOPortConfigurationSettingsReply(MicroplexException e);
        void getHTTPConfigurationSettingsReply(ConfigurationSettings.HTTPConfigurationSettings cps, MicroplexException e);
        void setHTTPConfigurationSettingsReply(MicroplexException e);
        void getCameraConfigurationSettingsReply(ConfigurationSettings.CameraConfigurationSettings cps, MicroplexException e);
        void setCameraConfigurationSettingsReply(MicroplexException e);
        void getAdministrationConfigurationSettingsReply(ConfigurationSettings.AdministrationConfigurationSettings cps, MicroplexException e);
        void setAdministrationConfigurationSettingsReply(MicroplexException e);
        /**
         * hasChanged carries the result of the current-versus-stored comparison that
         * Implementor.doCurrentAndStoredDiffer requests.
         */
        void doCurrentAndStoredDifferReply(boolean hasChanged, MicroplexException e);
        void saveReply(MicroplexException e);
    }

    /**
     * Receives the replies to the password requests.
     */
    public interface PasswordEventListener {
        /**
         * Both password replies report only an exception, not a result value.
         */
        void validatePasswordReply(MicroplexException e);
        void setPasswordReply(MicroplexException e);
    }

    /**
     * Receives the reply to the about device request.
     */
    public interface AboutSettingsEventListener {
        /**
         * Single callback delivering the AboutDeviceSettings built by
         * Interpreter.parseGetAboutDeviceSettingsReply, or the error instead.
         */
        void getAboutDeviceSettingsReply(AboutDeviceSettings cps, MicroplexException e);
    }
	

    /**
     * Issues requests to a single device within a session opened with
     * {@link #startSession} and closed with {@link #endSession}.
     */
    public interface Implementor {
        // SESSION END MODES
        int NORMAL_END 		                      = 0;
        /**
         * The *_END codes are the values for endMode in endSession; 0 ends normally and the rest
         * reset, reset with defaults or enter upgrade mode.
         */
        int RESET_END 		                      = 1;
        int RESETWITHDEFAULTS_END 	          = 2;
        int UPGRADE_END		                      = 3;
        // SESSION STATES AND THEIR FAILURE MESSAGES
        int IDLE_SESSIONSTATE                	= 0;
        /**
         * Interface fields are implicitly public static final, so the explicit static final on the
         * message strings changes nothing.
         */
        int GETABOUTSETTINGS_SESSIONSTATE    	= 1;
        static final String GETABOUTSETTINGS_FAIL     = "Failure to find out about device.";
        /**
         * Each session state from 1 to 8 is paired with a *_FAIL message that describes it.
         */
        int GETSTATUS_SESSIONSTATE  	        = 2;
        static final String GETSTATUS_FAIL            = "Failure to get status settings.";
        int GETIOPORTSTATUS_SESSIONSTATE    	= 3;
        static final String GETIOPORTSTATUS_FAIL      = "Failure to get io port status settings.";
        int GETCONFIGURATION_SESSIONSTATE    	= 4;
        static final String GETCONFIGURATION_FAIL     = "Failure to get configuration settings.";
        int SETCONFIGURATION_SESSIONSTATE    	= 5;
        static final String SETCONFIGURATION_FAIL     = "Failure to set configuration settings.";
        int DOCURRENTANDSTOREDDIFFER_SESSIONSTATE   = 6;
        static final String DOCURRENTANDSTOREDDIFFER_FAIL = "Failure to check for differences between current and stored values.";
        int SETPASSWORD_SESSIONSTATE                        = 7;
        static final String SETPASSWORD_FAIL =                        "Failure to set the password.";
        int VALIDATEPASSWORD_SESSIONSTATE                        = 8;
        static final String VALIDATEPASSWORD_FAIL =                        "An error occured while validating the password.";
        /**
         * The reboot, upgrade and reboot-with-defaults messages have no matching session-state
         * constant.
         */
        static final String REBOOT_FAIL =              "Failure to reset the device.";
        static final String UPGRADE_FAIL =              "Failure to put the device into upgrade mode.";
        static final String REBOOTWITHDEFAULTS_FAIL = "Failure to reset the device with default values.";

        // SESSION METHODS
        public void startSession(DeviceInfo device, AboutSettingsEventListener aboutListener, StatusEventListener statusListener, ConfigurationEventListener configurationListener, PasswordEventListener passwordListener) throws MicroplexException;
        /**
         * Same as the DeviceInfo overload but names the device by an id string; both register the
         * four listeners that later receive replies.
         */
        public void startSession(String deviceId, AboutSettingsEventListener aboutListener, StatusEventListener statusListener, ConfigurationEventListener configurationListener, PasswordEventListener passwordListener) throws MicroplexException;
        /**
         * Needs credentials because ending can reset the device or switch it to upgrade mode
         * according to endMode.
         */
        public void endSession(String username, String password, int endMode)  throws MicroplexException;

        // GENERAL SETTINGS METHODS
        public void getDeviceOptions();
        /**
         * Its result arrives through AboutSettingsEventListener.getAboutDeviceSettingsReply rather
         * than as a return value.
         */
        public void getAboutDeviceSettings();

        // STATUS METHODS
        public void getStatusSettings();
        /**
         * Each status getter below has a matching StatusEventListener callback that receives its
         * result.
         */
        public void getIOPortsStatusSettings();
        public void getNetworkStatusSettings();
        public void getTCPIPNetworkStatusSettings();
        public void getNovellNetworkStatusSettings();
        public void getNIFNetworkStatusSettings();
        public void getMemStatusSettings();
        /**
         * Delivered through getCamPortsStatusSettingsReply, which takes a single String even
         * though the camera port parser returns a String array.
         */
        public void getCamPortsStatusSettings();

        // CONFIGURATION METHODS
        public void getConfigurationSettings(String username, String password);
        /**
         * Takes the whole ConfigurationSettings tree; the narrower setters below send one branch
         * each.
         */
        public void setConfigurationSettings(String username, String password, CommandSet.ConfigurationSettings cps);
        public void getNetworkConfigurationSettings(String username, String password);
        public void setNetworkConfigurationSettings(String username, String password, CommandSet.ConfigurationSettings.NetworkConfigurationSettings cps);
        public void getPrintPathConfigurationSettings(String username, String password);
        public void setPrintPathConfigurationSettings(String username, String password, CommandSet.ConfigurationSettings.PrintPathConfigurationSettings cps);
        public void getIOPortConfigurationSettings(String username, String password);
        public void setIOPortConfigurationSettings(String username, String password, CommandSet.ConfigurationSettings.IOPortConfigurationSettings cps);
        public void getHTTPConfigurationSettings(String username, String password);
        public void setHTTPConfigurationSettings(String username, String password, CommandSet.ConfigurationSettings.HTTPConfigurationSettings cps);
        public void getCameraConfigurationSettings(String username, String password);
        public void setCameraConfigurationSettings(String username, String password, CommandSet.ConfigurationSettings.CameraConfigurationSettings cps);
        public void getAdministrationConfigurationSettings(String username, String password);
        public void setAdministrationConfigurationSettings(String username, String password, CommandSet.ConfigurationSettings.AdministrationConfigurationSettings cps);
        /**
         * Unlike the status methods, every configuration and password call takes a username and
         * password.
         */
        public void validatePassword(String username, String password);
        /**
         * username and password authenticate the caller, while userToChange and newPassword name
         * the account to alter and its new value.
         */
        public void setPassword(String username, String password, String userToChange, String newPassword);
        /**
         * Paired with save: this one asks whether current and stored values differ and reports
         * through doCurrentAndStoredDifferReply.
         */
        public void doCurrentAndStoredDiffer(String username, String password);
        /**
         * The outcome arrives through ConfigurationEventListener.saveReply.
         */
        public void save(String username, String password);
    }

    /**
     * Builds the request messages sent to a device and parses the replies it
     * sends back.
     */
    public interface Interpreter {
        /** Builds the request asking the device for its about settings. */
        public byte[][] createGetAboutDeviceSettingsRequest();
        /**
         * The reply is handled as an array of byte blocks, one per command, read from index
         * replyOffset on. A reply that cannot be parsed raises MicroplexException.
         */
        public AboutDeviceSettings parseGetAboutDeviceSettingsReply(byte[][] reply, int replyOffset) throws MicroplexException;

        /**
         * Each create method returns the request as an array of byte blocks, and the matching
         * parse method reads the reply from replyOffset onward.
         */
        public byte[][] createGetStatusSettingsRequest();
        public StatusSettings parseGetStatusSettingsReply(byte[][] reply, int replyOffset) throws MicroplexException;

        public byte[][] createGetIOPortsStatusSettingsRequest();
        /**
         * These two checks and the full parse all read the same I/O port reply, so a caller can
         * test port health without building the settings array.
         */
        public boolean areAllIOPortsWorking(byte[][] reply, int replyOffset) throws MicroplexException;
        public boolean isAtLeastOneIOPortWorking(byte[][] reply, int replyOffset) throws MicroplexException;
        public StatusSettings.IOPortStatusSettings[] parseGetIOPortsStatusSettingsReply(byte[][] reply, int replyOffset) throws MicroplexException;

        public byte[][] createGetNetworkStatusSettingsRequest();
        public StatusSettings.NetworkStatusSettings parseGetNetworkStatusSettingsReply(byte[][] reply, int replyOffset) throws MicroplexException;

        public byte[][] createGetTCPIPNetworkStatusSettingsRequest();
        public StatusSettings.NetworkStatusSettings.TCPIPStatusSettings parseGetTCPIPNetworkStatusSettingsReply(byte[][] reply, int replyOffset) throws MicroplexException;

        public byte[][] createGetNovellNetworkStatusSettingsRequest();
        public StatusSettings.NetworkStatusSettings.NovellStatusSettings parseGetNovellNetworkStatusSettingsReply(byte[][] reply, int replyOffset) throws MicroplexException;

        public byte[][] createGetNIFStatusSettingsRequest();
        /**
         * Returns the NIF status as one String, matching the listener callback.
         */
        public String parseGetNIFNetworkStatusSettingsReply(byte[][] reply, int replyOffset) throws MicroplexException;

        public byte[][] createGetMemStatusSettingsRequest();
        public StatusSettings.MemStatusSettings parseGetMemStatusSettingsReply(byte[][] reply, int replyOffset) throws MicroplexException;

        public byte[][] createGetCamPortsStatusSettingsRequest();
        /**
         * Same pattern as the I/O ports: two yes-or-no checks and a full parse over one reply.
         */
        public boolean areAllCamPortsWorking(byte[][] reply, int replyOffset) throws MicroplexException;
        public boolean isAtLeastOneCamPortWorking(byte[][] reply, int replyOffset) throws MicroplexException;
        public String[] parseGetCamPortsStatusSettingsReply(byte[][] reply, int replyOffset) throws MicroplexException;

        public byte[][] createGetConfigurationSettingsRequest();
        public ConfigurationSettings parseGetConfigurationSettingsReply(byte[][] reply, int replyOffset) throws MicroplexException;
        /**
         * Builds the request from the whole settings tree; its reply parser returns nothing and
         * reports failure only by throwing.
         */
        public byte[][] createSetConfigurationSettingsRequest(ConfigurationSettings cps);
        public void parseSetConfigurationSettingsReply(byte[][] reply, int replyOffset) throws MicroplexException;
        /**
         * Takes only the target user and new password; the caller's own credentials are not part
         * of this request.
         */
        public byte[][] createSetPasswordRequest(String username, String newPassword);
        public void parseSetPasswordReply(byte[][] reply, int replyOffset) throws MicroplexException;
        /**
         * The reboot, upgrade and reboot-with-defaults requests have no reply parser in this
         * interface.
         */
        public byte[][] createRebootRequest();
        public byte[][] createUpgradeRequest();
        public byte[][] createRebootWithDefaultsRequest();

        public byte[][] createDoCurrentAndStoredDifferRequest();
        /**
         * The boolean result is what doCurrentAndStoredDifferReply receives as hasChanged.
         */
        public boolean parseDoCurrentAndStoredDifferReply(byte[][] reply, int replyOffset) throws MicroplexException;
        public byte[][] createSaveRequest();
        /**
         * Returns a boolean, though ConfigurationEventListener.saveReply carries only an
         * exception.
         */
        public boolean parseSaveReply(byte[][] reply, int replyOffset) throws MicroplexException;
    }
}
