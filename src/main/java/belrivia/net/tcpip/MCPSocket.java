package belrivia.net.tcpip;

import java.io.IOException;

import belrivia.devices.CommandSet;
import belrivia.devices.DeviceInfo;
import belrivia.devices.DeviceInfoList;
import belrivia.devices.DeviceStatus;
import belrivia.devices.NPSHCommandInterpreter;
import belrivia.error.MicroplexException;
import belrivia.net.MCPDataInterpreter;

/**
 * <CODE>MCPSocket</CODE> is a class that provides support for obtaining and setting
 * information about MCP compliant devices (print servers and frame grabbers).
 * 
 * The requests and replies to those requests are handled asynchronously.
 * Replies are passed to the listeners given to <CODE>startSession</CODE>.
 */
public class MCPSocket implements TCPSocket.TCPDataHandler, CommandSet.Implementor {
	private static final int INPUT_BUFFER_SIZE = 1024;
	private static final String CONNECTION_CLOSED_ERROR  = "The device closed the connection.";
	private static final String READTIMEOUT_ERROR        = "The device is not responding, connection timed out.";
	
	// sessionState values
	private int sessionState = SESSION_STOPPED;
	private static final int SESSION_STOPPED           = 0;
	private static final int GET_ABOUT_SETTINGS        = 1;
	private static final int GET_STATUS_SETTINGS       = 2;
	private static final int GET_IO_PORTS_STATUS_SETTINGS  = 3;
	private static final int GET_CONFIGURATION_SETTINGS = 4;
	private static final int SET_CONFIGURATION_SETTINGS = 5;
	private static final int DO_CURRENT_AND_STORED_DIFFER = 6;
	private static final int SET_PASSWORD = 7;
	private static final int VALIDATE_PASSWORD  = 8;
	
	private byte[] inputBuffer;
	private int dataReceived;

	
	private static final int READ_TIMEOUT = 0; // (milliseconds)

	private TCPSocket.TCPConnection tcpConnection;
	private DeviceInfo device;
	
	private CommandSet.Interpreter commandInterpreter;
	private CommandSet.AboutSettingsEventListener aboutListener;
	private CommandSet.StatusEventListener statusListener;
	private CommandSet.PasswordEventListener passwordListener;
	private CommandSet.ConfigurationEventListener configurationListener;
	
	//-----------------
	// replies functions
	//-----------------
	
	/**
	 * The TCPSocket object calls this method to notify
	 * the MCPSocket object of data received by a device.
	 *
	 * @param data
	 *		data received
	 * @param dataReceived
	 *		number of bytes received
	 */
	public void tcpDataReceived(byte[] data, int dataReceived) {
		// Data that arrives while no request is pending is dropped. This covers the time before
		// the first request and after endSession.
		if (sessionState != SESSION_STOPPED) {
			try {
				// a negative dataReceived == -1 indicates a read time-out
				if (dataReceived == READTIMEOUT_VALUE) {
					this.dataReceived = 0;
					throw new MicroplexException(READTIMEOUT_ERROR);
				}
				
				// a dataRecevied == 0 indicates the other side closed the connection
				if (dataReceived == 0) {
					this.dataReceived = 0;
					throw new MicroplexException(CONNECTION_CLOSED_ERROR);
				}
				
				byte[][] dataReplies, authenticatedReplies;
				
				// When the new chunk does not fit in the space left, the buffer is replaced by one
				// sized exactly to the buffered bytes plus the chunk, keeping the bytes already
				// buffered. For example, 1000 bytes buffered plus 100 new gives an 1100-byte array
				// with the first 1000 copied over. Once the buffer has grown, it keeps that size
				// until the next session allocates a fresh 1024-byte buffer.
				if (dataReceived > (INPUT_BUFFER_SIZE - this.dataReceived)) {
					// allocate extra room for incoming data
					byte[] tempBuffer = inputBuffer;
					inputBuffer = new byte[this.dataReceived + dataReceived];
					System.arraycopy(tempBuffer, 0, inputBuffer, 0, this.dataReceived);
				}
				
				if (this.dataReceived == 0) {
					System.arraycopy(data, 0, inputBuffer, 0, dataReceived);
					this.dataReceived = dataReceived;
				}
				else {
					System.arraycopy(data, 0, inputBuffer, this.dataReceived, dataReceived);
					this.dataReceived += dataReceived;
				}
				
				switch (sessionState) {
					case GET_ABOUT_SETTINGS:
						// A null result means the buffered bytes do not yet hold a complete reply.
						// The method returns with the buffer untouched so the next chunk is
						// appended to it.
						if ((dataReplies = MCPDataInterpreter.parseDataReply(device.opVersion.opType, inputBuffer, 0, this.dataReceived)) == null) return;

						// The count is cleared before the listener runs, so a request the listener
						// makes from inside the callback starts with an empty buffer.
						this.dataReceived = 0;

						aboutListener.getAboutDeviceSettingsReply(commandInterpreter.parseGetAboutDeviceSettingsReply(dataReplies, 0), null);

						break;
					case GET_STATUS_SETTINGS:
						if ((dataReplies = MCPDataInterpreter.parseDataReply(device.opVersion.opType, inputBuffer, 0, this.dataReceived)) == null) return;

						this.dataReceived = 0;

						statusListener.getStatusSettingsReply(commandInterpreter.parseGetStatusSettingsReply(dataReplies, 0), null);

						break;
					case GET_IO_PORTS_STATUS_SETTINGS:
						if ((dataReplies = MCPDataInterpreter.parseDataReply(device.opVersion.opType, inputBuffer, 0, this.dataReceived)) == null) return;

						this.dataReceived = 0;

						statusListener.getIOPortsStatusSettingsReply(commandInterpreter.parseGetIOPortsStatusSettingsReply(dataReplies, 0), null);

						break;
					case GET_CONFIGURATION_SETTINGS:
						if ((authenticatedReplies = MCPDataInterpreter.parseAuthenticatedDataReply(device.opVersion.opType, inputBuffer, 0, this.dataReceived)) == null) return;

						// This reads the buffered reply, so it must run before the count is
						// cleared on the next line.
						boolean rootUser = MCPDataInterpreter.isRootUser(inputBuffer, 0, this.dataReceived);

						this.dataReceived = 0;

						configurationListener.getConfigurationSettingsReply(rootUser, commandInterpreter.parseGetConfigurationSettingsReply(authenticatedReplies, 0), null);

						break;
					case SET_CONFIGURATION_SETTINGS:
						if ((authenticatedReplies = MCPDataInterpreter.parseAuthenticatedDataReply(device.opVersion.opType, inputBuffer, 0, this.dataReceived)) == null) return;

						this.dataReceived = 0;
						
						// The parsed result is discarded. A MicroplexException thrown while
						// parsing still reaches the catch below and is reported to the listener as
						// a failure.
						commandInterpreter.parseSetConfigurationSettingsReply(authenticatedReplies, 0);

						configurationListener.setConfigurationSettingsReply(null);

						break;
					case DO_CURRENT_AND_STORED_DIFFER:
						if ((authenticatedReplies = MCPDataInterpreter.parseAuthenticatedDataReply(device.opVersion.opType, inputBuffer, 0, this.dataReceived)) == null) return;

						this.dataReceived = 0;

						configurationListener.doCurrentAndStoredDifferReply(commandInterpreter.parseDoCurrentAndStoredDifferReply(authenticatedReplies, 0), null);
						break;
					case SET_PASSWORD:
						if ((authenticatedReplies = MCPDataInterpreter.parseAuthenticatedDataReply(device.opVersion.opType, inputBuffer, 0, this.dataReceived)) == null) return;
						
						this.dataReceived = 0;

						commandInterpreter.parseSetPasswordReply(authenticatedReplies, 0);
						
						passwordListener.setPasswordReply(null);
						
						break;
					case VALIDATE_PASSWORD:
						// No command data is parsed here. A reply that parses as complete is
						// reported as success, and a MicroplexException is reported as failure.
						if ((authenticatedReplies = MCPDataInterpreter.parseAuthenticatedDataReply(device.opVersion.opType, inputBuffer, 0, this.dataReceived)) == null) return;
						
						this.dataReceived = 0;

						// success
						passwordListener.validatePasswordReply(null);
						
						break;
				} // end-switch
			} // end-try
			catch (MicroplexException exception) {
				// Any partial reply is dropped, so the next request does not append to bytes from
				// the failed one.
				this.dataReceived = 0;
	
				// this is an error
				switch (sessionState) {
					case GET_ABOUT_SETTINGS:
						exception.prependMoreDetails("Failure to find out about device.");
						aboutListener.getAboutDeviceSettingsReply(null, exception);
						break;
					case GET_STATUS_SETTINGS:
						exception.prependMoreDetails("Failure to get status settings.");
						statusListener.getStatusSettingsReply(null, exception);
						break;
					case GET_IO_PORTS_STATUS_SETTINGS:
						exception.prependMoreDetails("Failure to get io port status settings.");
						statusListener.getIOPortsStatusSettingsReply(null, exception);
						break;
					case GET_CONFIGURATION_SETTINGS:
						exception.prependMoreDetails("Failure to get configuration settings.");
						configurationListener.getConfigurationSettingsReply(false, null, exception);
						break;
					case SET_CONFIGURATION_SETTINGS:
						exception.prependMoreDetails("Failure to set configuration settings.");
						configurationListener.setConfigurationSettingsReply(exception);
						break;
					case DO_CURRENT_AND_STORED_DIFFER:
						exception.prependMoreDetails("Failure to check for differences between current and stored values.");
						configurationListener.doCurrentAndStoredDifferReply(false, exception);
						break;
					case SET_PASSWORD:
						exception.prependMoreDetails("Failure to set the password.");
						passwordListener.setPasswordReply(exception);
						break;
					case VALIDATE_PASSWORD:
						exception.prependMoreDetails("An error occured while validating the password.");
						passwordListener.validatePasswordReply(exception);
						break;
				} // end-switch
				return;
			} // end-catch
		} // end-if
		else {
			// no session running, discard any buffered data
			this.dataReceived = 0;
		}
		return;
	} // end-tcpDataReceived



	//-----------------
	// request functions
	//-----------------
	
	/**
	 * Creates a TCP socket connection with the device specified by the
	 * <CODE>DeviceInfo</CODE> argument.
	 * You must create a TCP socket connection with the device before
	 * you communicate with the device.
	 *
	 * @param         device Specifies the information about the target
	 *                device.
	 * @param aboutListener <CODE>CommandSet.AboutSettingsEventListener</CODE>
	 *                implementor to be notified when the
	 *                <CODE>getAboutDeviceSettings</CODE> reply is received.
	 * @param statusListener <CODE>CommandSet.StatusEventListener</CODE>
	 *                implementor to be notified when a
	 *                <CODE>getStatusSettings</CODE> or a
	 *                <CODE>getIOPortsStatusSettings</CODE> reply is received.
	 * @param configurationListener <CODE>CommandSet.ConfigurationEventListener</CODE>
	 *                implementor to be notified when a <CODE>getConfigurationSettings</CODE>,
	 *                <CODE>setConfigurationSettings</CODE>, or
	 *                <CODE>doCurrentAndStoredDiffer</CODE> reply is received.
	 * @param passwordListener <CODE>CommandSet.PasswordEventListener</CODE>
	 *                implementor to be notified when a <CODE>setPassword</CODE>
	 *                or <CODE>validatePassword</CODE> reply is received.
	 * @throws MicroplexException
	 */
	public void startSession(DeviceInfo device,CommandSet.AboutSettingsEventListener aboutListener, CommandSet.StatusEventListener statusListener,CommandSet.ConfigurationEventListener configurationListener,CommandSet.PasswordEventListener passwordListener) throws MicroplexException {
		try {
			// The catch below reads this.device, so a null device must be rejected before anything
			// else.
			if (device == null) throw new MicroplexException("Programming error");
			
			this.device = device; // set the device

			// If this throws an IOException, tcpConnection may still hold the previous session's
			// connection, and the catch closes whatever it holds.
			tcpConnection = (new TCPSocket(this.device.ipAddress.toString(), this.device.mcpPort)).createClientConnection();

			// create a read buffer
			inputBuffer = new byte[INPUT_BUFFER_SIZE];
			
			// set socket's data handler
			tcpConnection.setDataHandler(this, INPUT_BUFFER_SIZE, READ_TIMEOUT);

			// Only opType 3 has an interpreter. Any other value closes the connection just opened and
			// throws a MicroplexException, which the IOException handler here does not catch.
			switch (this.device.opVersion.opType) {
				case 3:
					commandInterpreter = new NPSHCommandInterpreter();
					break;
				default:
					tcpConnection.close();
					throw new MicroplexException(UNKNOWN_OPTYPE_USED);
			}

			this.aboutListener = aboutListener;
			this.statusListener = statusListener;
			this.configurationListener = configurationListener;
			this.passwordListener = passwordListener;
			
			dataReceived = 0;
			// The session stays stopped after connecting. Incoming data is discarded until one of
			// the request methods sets a state.
			sessionState = SESSION_STOPPED;
		}
		catch (IOException exception) {
			try {
				if (tcpConnection != null) tcpConnection.close();
			}
			catch (IOException e) {
			}
			
			tcpConnection = null;
			
			String ipAddress = this.device.ipAddress.toString();
			this.device = null;
			
			throw new MicroplexException(CREATE_SOCKET_FAIL + ipAddress + ". " + exception.getMessage());
		}
	} // end-startSession


	/**
	 * Sessions can only be started from a DeviceInfo. This overload always throws.
	 */
	public void startSession(String address, CommandSet.AboutSettingsEventListener aboutListener, CommandSet.StatusEventListener statusListener,
			CommandSet.ConfigurationEventListener configurationListener, CommandSet.PasswordEventListener passwordListener) throws MicroplexException {
		throw new MicroplexException("This constructor is not supported");
	}


	/**
	 * Terminates the TCP socket connection that was created by calling the
	 * <CODE>startSession</CODE> method.
	 * 
	 * @param user
	 * @param password
	 * @param endHow 0 closes the connection, 1 requests a reboot,
	 *               2 requests a reboot with defaults, 3 requests an upgrade
	 * @throws MicroplexException
	 */
	public void endSession(String user, String password, int endHow) throws MicroplexException {
		try {
			// First stop processing any incoming data
			sessionState = SESSION_STOPPED;
			aboutListener = null;
			statusListener = null;
			configurationListener = null;
			passwordListener = null;
			dataReceived = 0;
			
			// Next request that the device stop communications
			switch (endHow) {
			case NORMAL_END:
				if (tcpConnection != null) tcpConnection.close();
				break;
			case RESET_END:
				tcpConnection.send(MCPDataInterpreter.createAuthenticatedDataRequest(user, password, device.opVersion.opType, commandInterpreter.createRebootRequest(), 0, true));
				break;
			case RESETWITHDEFAULTS_END:
				tcpConnection.send(MCPDataInterpreter.createAuthenticatedDataRequest(user, password, device.opVersion.opType, commandInterpreter.createRebootWithDefaultsRequest(), 0, true));
				break;
			case UPGRADE_END:
				tcpConnection.send(MCPDataInterpreter.createAuthenticatedDataRequest(user, password, device.opVersion.opType, commandInterpreter.createUpgradeRequest(), 0, true));
				break;
			default:
				break;
			}
			
			// The next thing to do is close the TCPSocket
			try {
				// Case 0 has already closed the connection above, so it is not closed a second
				// time here. An IOException from this close is ignored.
				if (endHow != NORMAL_END) {
					if (tcpConnection != null) tcpConnection.close();
				}
			}
			catch (IOException e) {
			}
			
			tcpConnection = null;
			commandInterpreter = null;
			device = null;
		}
		catch (IOException exception) {
			// Only IOExceptions from the close in case 0 or from a send reach this handler; the
			// connection is closed here too. Device is read before it is cleared so the message can
			// name the address.
			try {
				if (tcpConnection != null) tcpConnection.close();
			}
			catch (IOException e) {
			}
			tcpConnection = null;
			commandInterpreter = null;
			String ipAddress = device.ipAddress.toString();
			device = null;
			
			throw new MicroplexException(CLOSE_SOCKET_FAIL + ipAddress + ". " + exception.getMessage());
		}
	} // end-endSession


	/**
	 * Requests the supported device options from the device
	 * you created a TCP socket connection to.
	 */
	public void getDeviceOptions(){		
		// not yet implemented
	}


	/**
	 * Requests about device settings from the device
	 * you created a TCP socket connection to.
	 */
	public void getAboutDeviceSettings() {
		try {
			// The state is set before the send, so a reply that arrives right away is routed to
			// the right listener. A send failure is reported to the listener directly and leaves
			// the state set.
			sessionState = GET_ABOUT_SETTINGS;
			
			tcpConnection.send(MCPDataInterpreter.createDataRequest(device.opVersion.opType, commandInterpreter.createGetAboutDeviceSettingsRequest(), 0, true));
		}
		catch (IOException exception) {
			aboutListener.getAboutDeviceSettingsReply(null, new MicroplexException("Failure to find out about device. " + exception.getMessage()));
		}
		
		return;
	} // end-getAboutDeviceSettings
	
	
	/**
	 * Requests status settings from the device
	 * you created a TCP socket connection to.
	 */
	public void getStatusSettings() {
		try {
			sessionState = GET_STATUS_SETTINGS;
			
			tcpConnection.send(MCPDataInterpreter.createDataRequest(device.opVersion.opType, commandInterpreter.createGetStatusSettingsRequest(), 0, true));
		}
		catch (IOException exception) {
			statusListener.getStatusSettingsReply(null, new MicroplexException("Failure to get status settings. " + exception.getMessage()));
		}
		
		return;
	} // end-getStatusSettings


	/**
	 * Requests I/O port status settings from the device
	 * you created a TCP socket connection to.
	 */
	public void getIOPortsStatusSettings() {
		try {
			sessionState = GET_IO_PORTS_STATUS_SETTINGS;
			
			tcpConnection.send(MCPDataInterpreter.createDataRequest(device.opVersion.opType, commandInterpreter.createGetIOPortsStatusSettingsRequest(), 0, true));
		}
		catch (IOException exception) {
			statusListener.getIOPortsStatusSettingsReply(null, new MicroplexException("Failure to get io port status settings. " + exception.getMessage()));
		}
		
		return;
	} // end-getIOPortsStatusSettings


	/**
	 * Requests general network status settings from the device
	 * you created a TCP socket connection to.
	 */
	public void getNetworkStatusSettings() {
		// not yet implemented	
	}


	/**
	 * Requests TCPIP network status settings from the device
	 * you created a TCP socket connection to.
	 */
	public void getTCPIPNetworkStatusSettings() {
		// not yet implemented	
	}


	/**
	 * Requests Novell network status settings from the device
	 * you created a TCP socket connection to.
	 */
	public void getNovellNetworkStatusSettings() {
		// not yet implemented	
	}


	/**
	 * Requests NIF network status settings from the device
	 * you created a TCP socket connection to.
	 */
	public void getNIFNetworkStatusSettings() {
		// not yet implemented	
	}


	/**
	 * Requests memory settings from the device
	 * you created a TCP socket connection to.
	 */
	public void getMemStatusSettings() {
		// not yet implemented	
	}


	/**
	 * Requests camera port status settings from the device
	 * you created a TCP socket connection to.
	 */
	public void getCamPortsStatusSettings() {
		// not yet implemented	
	}


	/**
	 * Requests configuration settings from the device
	 * you created a TCP socket connection to.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 */
	public void getConfigurationSettings(String user, String password) {
		try {
			sessionState = GET_CONFIGURATION_SETTINGS;
			tcpConnection.send(MCPDataInterpreter.createAuthenticatedDataRequest(user, password, device.opVersion.opType, commandInterpreter.createGetConfigurationSettingsRequest(), 0, true));
		}
		catch (IOException exception) {
			configurationListener.getConfigurationSettingsReply(false, null, new MicroplexException("Failure to get configuration settings. " + exception.getMessage()));
		}
		
		return;
	} // end-getConfigurationSettings


	/**
	 * Sets configuration settings of the device
	 * you created a TCP socket connection to.
	 * If there is nothing to set, the listener is notified of success at once.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 * @param settings the configuration settings to set
	 */
	public void setConfigurationSettings(String user, String password, CommandSet.ConfigurationSettings settings) {
		try {
			// The request is built before the state changes. An empty request means there is
			// nothing to set, so success is reported at once and nothing is sent.
			byte[][] requestData = commandInterpreter.createSetConfigurationSettingsRequest(settings);

			if (requestData.length == 0) {
				configurationListener.setConfigurationSettingsReply(null);
				return;
			}
			else {
				sessionState = SET_CONFIGURATION_SETTINGS;
				tcpConnection.send(MCPDataInterpreter.createAuthenticatedDataRequest(user, password, device.opVersion.opType, requestData, 0, true));
			}
		}
		catch (IOException exception) {
			configurationListener.setConfigurationSettingsReply(new MicroplexException("Failure to set configuration settings. " + exception.getMessage()));
		}
		
		return;

	} // end-setConfigurationSettings


	/**
	 * Requests network configuration settings from the device
	 * you created a TCP socket connection to.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 */
	public void getNetworkConfigurationSettings(String user, String password) {
		// not yet implemented	
	}


	/**
	 * Sets network configuration settings on the device
	 * you created a TCP socket connection with.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 * @param networkConfigurationSettings the network configuration settings to set
	 */
	public void setNetworkConfigurationSettings(String user, String password, CommandSet.ConfigurationSettings.NetworkConfigurationSettings networkConfigurationSettings) {
		// not yet implemented	
	}


	/**
	 * Requests print path configuration settings from the device
	 * you created a TCP socket connection to.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 */
	public void getPrintPathConfigurationSettings(String user, String password) {
		// not yet implemented	
	}


	/**
	 * Sets printer path configuration settings on the device
	 * you created a TCP socket connection with.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 * @param printPathConfigurationSettings the print path configuration settings to set
	 */
	public void setPrintPathConfigurationSettings(String user, String password, CommandSet.ConfigurationSettings.PrintPathConfigurationSettings printPathConfigurationSettings) {
		// not yet implemented	
	}


	/**
	 * Requests i/o port configuration settings from the device
	 * you created a TCP socket connection to.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 */
	public void getIOPortConfigurationSettings(String user, String password) {
		// not yet implemented
	}


	/**
	 * Sets I/O port configuration settings on the device
	 * you created a TCP socket connection with.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 * @param ioPortConfigurationSettings the I/O port configuration settings to set
	 */
	public void setIOPortConfigurationSettings(String user, String password, CommandSet.ConfigurationSettings.IOPortConfigurationSettings ioPortConfigurationSettings) {
		// not yet implemented
	}


	/**
	 * Requests HTTP configuration settings from the device
	 * you created a TCP socket connection to.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 */
	public void getHTTPConfigurationSettings(String user, String password) {
		// not yet implemented
	}


	/**
	 * Sets HTTP configuration settings on the device
	 * you created a TCP socket connection with.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 * @param httpConfigurationSettings the HTTP configuration settings to set
	 */
	public void setHTTPConfigurationSettings(String user, String password, CommandSet.ConfigurationSettings.HTTPConfigurationSettings httpConfigurationSettings) {
		// not yet implemented	
	}


	/**
	 * Requests camera configuration settings from the device
	 * you created a TCP socket connection to.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 */
	public void getCameraConfigurationSettings(String user, String password) {
		// not yet implemented	
	}


	/**
	 * Sets camera configuration settings on the device
	 * you created a TCP socket connection with.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 * @param cameraConfigurationSettings the camera configuration settings to set
	 */
	public void setCameraConfigurationSettings(String user,	String password, CommandSet.ConfigurationSettings.CameraConfigurationSettings cameraConfigurationSettings) {
		// not yet implemented	
	}


	/**
	 * Requests administration configuration settings from the device
	 * you created a TCP socket connection to.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 */
	public void getAdministrationConfigurationSettings(String user, String password) {
		// not yet implemented	
	}


	/**
	 * Sets administration configuration settings on the device
	 * you created a TCP socket connection with.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 * @param administrationConfigurationSettings the administration configuration settings to set
	 */
	public void setAdministrationConfigurationSettings(String user, String password, CommandSet.ConfigurationSettings.AdministrationConfigurationSettings administrationConfigurationSettings) {
		// not yet implemented	
	}


	/**
	 * Checks if a user and password combination is valid on
	 * the device you created a TCP socket connection to.
	 *
	 * @param user name of the user to check
	 * @param password
	 */
	public void validatePassword(String user, String password) {
		try {
			sessionState = VALIDATE_PASSWORD;
			// This sends an authentication request with no command data and uses no command
			// interpreter.
			tcpConnection.send(MCPDataInterpreter.createAuthenticationRequest(user, password, true));
		}
		catch (IOException exception) {
			passwordListener.validatePasswordReply(new MicroplexException("An error occured while validating the password. " + exception.getMessage()));
		}

		return;	
	} // end-validatePassword


	/**
	 * Sets the password you want to use for the user
	 * on the device you created a TCP socket connection to.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 * @param userToChange name of the user that you want to set the password for.
	 * @param newPassword
	 */
	public void setPassword(String user, String password, String userToChange, String newPassword) {
		try {
			// The user to change and the new password go into the request data. The user and
			// password are used only to authenticate the request.
			byte[][] requestData = commandInterpreter.createSetPasswordRequest(userToChange, newPassword);
			
			sessionState = SET_PASSWORD;
			
			tcpConnection.send(MCPDataInterpreter.createAuthenticatedDataRequest(user, password, device.opVersion.opType, requestData, 0, true));
		}
		catch (IOException exception) {
			passwordListener.setPasswordReply(new MicroplexException("Failure to set the password. " + exception.getMessage()));
		}
		
		return;
	} // end-setPassword

	
	/**
	 * Checks if the current configuration settings
	 * and the configuration settings in storage are
	 * different on the device you created a TCP socket
	 * connection to.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 */
	public void doCurrentAndStoredDiffer(String user, String password) {
		try {
			sessionState = DO_CURRENT_AND_STORED_DIFFER;
			
			tcpConnection.send(MCPDataInterpreter.createAuthenticatedDataRequest(user, password, device.opVersion.opType, commandInterpreter.createDoCurrentAndStoredDifferRequest(), 0, true));
		}
		catch (IOException exception) {
			configurationListener.doCurrentAndStoredDifferReply(false, new MicroplexException("Failure to check for differences between current and stored values. " + exception.getMessage()));
		}
		
		return;
	} // end-doCurrentAndStoredDiffer


	/**
	 * Copies current configuration settings to storage on
	 * the device you created a TCP socket connection to.
	 *
	 * @param user name of the user to authenticate as
	 * @param password
	 */
	public void save(String user, String password) {
		// not yet implemented	
	}


	//-----------------
	//	Monitoring
	//-----------------

	/**
	 * Starts a thread that polls the status of the given devices.
	 */
	public void startMonitoring(boolean allPortsMustWork, DeviceInfo[] devicesToMonitor, int pollTime, DeviceInfoList deviceList) throws MicroplexException {
		// An empty device array returns without starting a thread and leaves isMonitoring false.
		if (devicesToMonitor.length == 0) return;
		
		// Only one monitor thread may run per MCPSocket at a time.
		if (isMonitoring)
			throw new MicroplexException(MONITOR_FAIL, ALREADY_RUNNING);

		this.devicesToMonitor = devicesToMonitor;
		this.deviceList = deviceList;

		isMonitoring = true;

		// The MCPStatusThread constructor starts the thread itself, so monitoring begins here.
		monitorThread = new MCPStatusThread(this.devicesToMonitor, pollTime, this.deviceList, allPortsMustWork);

		return;
	} // end-startMonitoring


	/**
	* Stops monitoring the devices on a TCP/IP network.
	*/
	public void stopMonitoring() {
		monitorThread.shutDown();

		// reset the statuses of the monitored devices
		for (int i=0;i<devicesToMonitor.length;i++) {
			synchronized (devicesToMonitor[i]) {
				if (devicesToMonitor[i].ipAddress.isNullAddr()) {
					devicesToMonitor[i].status = DeviceStatus.UNCONFIGURED_STATE;
				}
				else {
					devicesToMonitor[i].status = DeviceStatus.CONFIGURED_NET_UNKNOWN_STATE;
				}
			}

			// notify the list of the change
			try {
				deviceList.deviceModified(devicesToMonitor[i]);
			}
			catch (MicroplexException e) {
				// A failed notification is printed and the loop goes on, so the remaining devices
				// are still reset.
				e.printStackTrace();
			}
		}

		monitorThread = null;
		deviceList = null;
		devicesToMonitor = null;
		isMonitoring = false;

	} // end-stopMonitoring


	/**
	* @return   <CODE>true</CODE> if the device(s) have started monitoring,
	*         <CODE>false</CODE> otherwise
	*/
	public boolean isMonitoring() {
		return (isMonitoring);
	}



	private boolean isMonitoring = false;
	private static final String MONITOR_FAIL = "Unable to monitor units.";
	private static final String ALREADY_RUNNING = "Another operation is already running.";

	private static final String CREATE_SOCKET_FAIL = "Failure to create a TCP Socket Connection with ";
	private static final String CLOSE_SOCKET_FAIL = "Failure to close TCP Socket Connection with ";

	private static final String SEND_FAIL = "Failure to send packet: ";

	// Private properties

	private static final String UNKNOWN_OPTYPE_USED = "Error - Device is using an unkown MCP opType";

	private MCPStatusThread monitorThread;

	private DeviceInfo[] devicesToMonitor;

	private DeviceInfoList deviceList;

	/**
	 * <CODE>MCPStatusThread</CODE> is the thread in <CODE>MCPSocket</CODE> that
	 * does all the asynchronous monitoring activity for the <CODE>MCPSocket</CODE> class.<p>
	 */
	public static class MCPStatusThread extends Thread implements TCPSocket.TCPDataHandler {
		
		// Private constants
		private static final int STATUS_READ_TIMEOUT = 2000; // (milliseconds)
		private static final int STATUS_CONNECT_TIMEOUT = 2000; // (milliseconds)

		private static final String UNKNOWN_OPTYPE_USED = "Device being monitored is using an unkown op type for interpereting the status settings";
		
		// TCP read buffer
		private static final int STATUS_BUFFER_SIZE = 1024;
		
		private byte[] inputBuffer;
		private int dataReceived;
		
		// Private properties
		TCPSocket socket;
		private boolean allPortsMustWork = false;
		public DeviceInfo device = null;
		public DeviceInfo[] devicesToMonitor;
		private int pollTime;
		TCPSocket.TCPConnection connection;
		private DeviceInfoList deviceList;
		private CommandSet.Interpreter commandInterpreter;
		private boolean stopped = false;
		
		/**
		 * Use this method to construct an <CODE>MCPStatusThread</CODE> object
		 * for monitoring a TCP/IP network. The thread is started at once.
		 * 
		 * @param devicesToMonitor
		 * @param pollTime
		 * @param deviceList
		 * @param allPortsMustWork
		 * @throws MicroplexException
		 */
		public MCPStatusThread(DeviceInfo[] devicesToMonitor, int pollTime, DeviceInfoList deviceList, boolean allPortsMustWork ) throws MicroplexException {
			super("MCP Status Thread");
			this.devicesToMonitor = devicesToMonitor;
			this.pollTime = pollTime;
			this.deviceList = deviceList;
			this.allPortsMustWork = allPortsMustWork;

			inputBuffer = new byte[STATUS_BUFFER_SIZE];
			// The thread starts before the constructor returns, so every field that run uses is
			// assigned above this call.
			start();
		}


		/**
		 * The connection is closed first. The stopped flag is checked only at the start of each
		 * device in run, so the device being polled is finished before the thread ends.
		 */
		public void shutDown() {
			try {
				if (connection != null) connection.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}

			stopped = true;
		}


		/**
		 * @param data		status data received from the device
		 * @param dataReceived	the number of bytes in the <CODE>byte[] data</CODE> array
		 */
		public void tcpDataReceived(byte[] data, int dataReceived) {
			byte[][] dataReplies;

			// a negative dataReceived == -1 indicates a read time-out
			// a dataRecevied == 0 indicates the other side closed the connection
			if (dataReceived == 0 || dataReceived == READTIMEOUT_VALUE) {
				try {
					connection.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				socket = null;
				
				synchronized (device) {
					if (device.ipAddress.isNullAddr()) {
						device.status = DeviceStatus.UNCONFIGURED_STATE;
					}
					else {
						device.status = DeviceStatus.CONFIGURED_NET_ERROR_STATE;
					}
				}

				// notify the list of the change
				try {
					deviceList.deviceModified(device);
				}
				catch (MicroplexException e) {
					e.printStackTrace();
				}

				synchronized (this) {
					notify();
				}
				return;
			}

			try {
				if (dataReceived > (STATUS_BUFFER_SIZE - this.dataReceived)) {
					// allocate extra room for incoming data
					byte[] tempBuffer = inputBuffer;
					inputBuffer = new byte[this.dataReceived + dataReceived];
					System.arraycopy(tempBuffer, 0, inputBuffer, 0, this.dataReceived);
				}

				if (this.dataReceived == 0) {
					System.arraycopy(data, 0, inputBuffer, 0, dataReceived);
					this.dataReceived = dataReceived;
				}
				else {
					System.arraycopy(data, 0, inputBuffer, this.dataReceived, dataReceived);
					this.dataReceived += dataReceived;
				}

				// A null result means the reply is incomplete. The method returns without
				// notifying, so run keeps waiting until more data arrives or the read times out.
				if ((dataReplies = MCPDataInterpreter.parseDataReply(device.opVersion.opType, inputBuffer, 0, this.dataReceived)) == null) return;

				this.dataReceived = 0;

				boolean working = false;

				// A device that is both a print server and a frame server replies to the I/O port
				// request first and the camera port request second. When all ports must work, both
				// checks must pass; otherwise either is enough. The camera port check is used only
				// when the I/O check leaves the result open.
				if (device.modelInfo.isPrintServer() && device.modelInfo.isFrameServer()) {
					if (allPortsMustWork) {
						working = commandInterpreter.areAllIOPortsWorking(dataReplies, 0); // are all i/o ports working
					} else {
						working = commandInterpreter.isAtLeastOneIOPortWorking(dataReplies, 0);
					}

					if (working == allPortsMustWork) {
						if (allPortsMustWork) {
							working = commandInterpreter.areAllCamPortsWorking(dataReplies, 1); // are all cam ports working
						}
						else {
							working = commandInterpreter.isAtLeastOneCamPortWorking(dataReplies, 1);
						}
					}
				}
				else if (device.modelInfo.isPrintServer()) {
					if (allPortsMustWork) {
						working = commandInterpreter.areAllIOPortsWorking(dataReplies, 0); // are all i/o ports working
					}
					else {
						working = commandInterpreter.isAtLeastOneIOPortWorking(dataReplies, 0);
					}
				}
				else if (device.modelInfo.isFrameServer()) {
					if (allPortsMustWork) {
						working = commandInterpreter.areAllCamPortsWorking(dataReplies, 0); // are all cam ports working
					}
					else {
						working = commandInterpreter.isAtLeastOneCamPortWorking(dataReplies, 0);
					}
				}
				else if (device.modelInfo.isSniffer()) {
					working = true;
				}

				// A complete reply sets status 4 when working and 5 otherwise, while holding the
				// device's lock, as other threads read it.
				synchronized (device) {
					if (working) {
						device.status = DeviceStatus.CONFIGURED_PORT_OK_STATE;
					}
					else {
						device.status = DeviceStatus.CONFIGURED_PORT_ERROR_STATE;
					}
				}

				// notify the list of the change
				try {
					deviceList.deviceModified(device);
				}
				catch (MicroplexException e) {
					e.printStackTrace();
				}

				// The connection is closed after every poll. A new one is opened for the next
				// device in run.
				try {
					connection.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				socket = null;
			}
			catch (MicroplexException exception) {
				exception.printStackTrace();
				// A reply that does not parse counts as no reply: the connection is closed, the
				// status updated and monitoring continued as above.
				tcpDataReceived(null, 0);
				return;
			}

			synchronized (this) {
				notify(); // continue monitoring
			}
		}
		


		/**
		 * run holds this thread's monitor for its whole life. wait() releases it while a reply is
		 * awaited, and wait(pollTime) between rounds, and that lets the loop sleep.
		 */
		public synchronized void run() {
			for (;;) {
				for (int i=0;i<devicesToMonitor.length;i++) {
					if (stopped) return;

					device = devicesToMonitor[i];

					// Construct the command interpreter
					switch (device.opVersion.opType) {
						case 3:
							// One interpreter is created and reused for every opType 3 device.
							if (commandInterpreter == null) {
								commandInterpreter = new NPSHCommandInterpreter();
							}
							break;
						default:
							(new MicroplexException(UNKNOWN_OPTYPE_USED)).printStackTrace();
							// A device with an unknown opType has no interpreter for its requests,
							// so it is skipped and its status left as it is.
							continue;
					} // end-switch

					// Create a TCP socket connection with the device
					try {
						// Connecting uses a 2000 ms time-out, and reads use the 2000 ms
						// STATUS_READ_TIMEOUT, so an unreachable device holds up the loop for a
						// bounded time.
						socket = new TCPSocket(device.ipAddress.toString(), device.mcpPort, STATUS_CONNECT_TIMEOUT);
					
						connection = socket.createClientConnection();

						connection.setDataHandler(this, STATUS_BUFFER_SIZE, STATUS_READ_TIMEOUT);

						// The I/O port request is sent with false and the camera port request with
						// true. Only the last request sent to a device passes true.
						if (device.modelInfo.isPrintServer() && device.modelInfo.isFrameServer()) {
							// request the I/O port status, then the camera port status
							connection.send(
								MCPDataInterpreter.createDataRequest(
								device.opVersion.opType,
								commandInterpreter.createGetIOPortsStatusSettingsRequest(),
								0,
								false
								));

							connection.send(
								MCPDataInterpreter.createDataRequest(
								device.opVersion.opType,
								commandInterpreter.createGetCamPortsStatusSettingsRequest(),
								0,
								true
								));
						}
						else if (device.modelInfo.isPrintServer()) {
							connection.send(
								MCPDataInterpreter.createDataRequest(
								device.opVersion.opType,
								commandInterpreter.createGetIOPortsStatusSettingsRequest(),
								0,
								true
								));
						}
						else if (device.modelInfo.isFrameServer()) {
							connection.send(
								MCPDataInterpreter.createDataRequest(
								device.opVersion.opType,
								commandInterpreter.createGetCamPortsStatusSettingsRequest(),
								0,
								true
								));
						}

						// wait until tcpDataReceived notifies this thread; it takes this thread's
						// monitor to do so, so it cannot notify before this wait releases it
						wait();
					}
					catch (InterruptedException exception) {
					}
					catch (IOException exception) {
						try {
							if (socket != null) socket.close();
						}
						catch (IOException e) {
						}
						
						socket = null;
						
						synchronized (device) {
							if (device.ipAddress.isNullAddr()) {
								device.status = DeviceStatus.UNCONFIGURED_STATE;
							}
							else {
								device.status = DeviceStatus.CONFIGURED_NET_ERROR_STATE;
							}
						}

						// notify the list of the change
						try {
							deviceList.deviceModified(device);
						}
						catch (MicroplexException e) {
							e.printStackTrace();
						}
					} // end-catch

					// The reply buffer is cleared between devices so one device's bytes are never
					// parsed as part of the next device's reply.
					dataReceived = 0;

				} // end-for

				// Sleep a while
				try {
					// After every device has been polled, the thread waits pollTime milliseconds
					// before starting the next round.
					wait(pollTime);
				}
				catch (InterruptedException e) {
				}
			} // end-for
		} // end-run

	} // end-MCPStatusThread
} // end-MCPSocket
