package belrivia.net.tcpip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

import belrivia.awt.ListDisplayHandler;
import belrivia.error.MicroplexException;

import symantec.itools.lang.OS;

/**
 * Single-threaded TFTP server that only serves read requests, one client at a time, moving between
 * init, idle and read states.
 */
public class TFTPD extends Thread {

	// TFTP Server values
	private static final boolean DEBUG = false;

	public static final int DEF_SERVER_PORT = 69;
	public static final int DEF_SERVER_TIMEOUT = 10;
	public static final int DEF_RETRANS_TIMEOUT = 2000;

	private static final int DEF_RETRY_TIMEOUT = 1000;

	// Buffer sizes
	private static final int INBUFSZ = 128;

	private static final int OUTBUFSZ = 600;

	private static final int BLOCKSZ = 512;

	// daemon states
	private static final int STATE_INIT = 0, STATE_IDLE = 1, STATE_READ = 2;

	// PDU opcodes
	private static final int OP_RRQ = 1, OP_WRQ = 2, OP_DATA = 3, OP_ACK = 4,
			OP_ERR = 5;

	private static final int FILE_NOT_FOUND = 1, FILE_NOT_READABLE = 2;

	private int serverPort;

	private int serverTimeout;

	private String outDirectory;

	// TFTP daemon variables
	private int tftpdState;

	private int blockNum;

	private InetAddress srcAddress;

	private int srcPort;

	// UDP buffers
	private DatagramSocket udpSocket;

	private boolean firstStartup;

	private boolean buggyReceive;

	private byte inBuffer[], outBuffer[];

	private DatagramPacket inPacket, outPacket;

	private TFTPEventListener tftpEventListener;

	private TFTPClientInfoList clientList;

	// file-related
	private int fileBytesRead;

	private int fileSz;

	private FileInputStream fileInStream;

	// to make transfer progress bar appear smoother , update progress bar
	// every 4 packets sent
	private static final int PROG_UPDATE_FREQ = 4;

	private int progressCounter;

	IPAddress verifyHost;

	String verifyFileName;

	public void setOptions(int serverPort, int serverTimeout,
			String outDirectory) {
		this.serverPort = serverPort;
		this.serverTimeout = serverTimeout;
		this.outDirectory = outDirectory;
	}

	// set up buffers and start the server thread
	public void startService(TFTPEventListener tftpEventListener,
			ListDisplayHandler displayHandler) {
		this.tftpEventListener = tftpEventListener;
		clientList = new TFTPClientInfoList(displayHandler);
		inBuffer = new byte[INBUFSZ];
		outBuffer = new byte[OUTBUFSZ];

		inPacket = new DatagramPacket(inBuffer, inBuffer.length);
		outPacket = new DatagramPacket(outBuffer, outBuffer.length);

		buggyReceive = true;

		// On other platforms receive is treated as not honouring the socket timeout, so reads poll
		// with a 1 ms timeout instead.
		if (OS.isSolaris() || OS.isMacintosh() || OS.isWindows()) {
			buggyReceive = false;
		}

		start();
	}

	public void pause(int milliSec) {
		try {
			sleep(milliSec);
		} catch (Exception e) {
		}
	}

	public void run() {
		boolean transferResults = true;
		TFTPClientInfo client = null;

		tftpdState = STATE_INIT;

		while (true) {
			switch (tftpdState) {
			case STATE_INIT:
				try {

					// Open up a UDP socket
					udpSocket = new DatagramSocket(serverPort);

				} catch (java.net.SocketException e) {
					System.out
							.println("TFTPD [run] error: failure to create socket ["
									+ e.getMessage() + "]");
					pause(DEF_RETRY_TIMEOUT);
					continue;
				}

				try {
					if (buggyReceive)
						udpSocket.setSoTimeout(1);
					else
						udpSocket.setSoTimeout(DEF_RETRANS_TIMEOUT);
				} catch (java.net.SocketException e) {
					System.out
							.println("TFTPD [run] error: failure to set timeout ["
									+ e.getMessage() + "]");
					pause(DEF_RETRY_TIMEOUT);
					continue;
				}

				tftpdState = STATE_IDLE;
				break;

			case STATE_IDLE:
				client = new TFTPClientInfo();
				// Blocks until some datagram arrives; a false result means it was not a usable
				// read request.
				transferResults = waitForReadReq(client);
				client.startTime = new Date();

				if (tftpEventListener != null) {
					tftpEventListener.tftpRequest();
				}

				if (transferResults == false) {

					// set status in client info list
					client.status = "Invalid Request";
					client.endTime = new Date();

				} else { // check out what file they want if the request is valid
					client.status = "Transferring";
					int fileErrorCode = locateFile(client.fileName);
					if (fileErrorCode == FILE_NOT_FOUND) {
						transferResults = false;
						client.status = "File not found";
						sendError(FILE_NOT_FOUND, client.status); // error code, string

					} else if (fileErrorCode == FILE_NOT_READABLE) {
						transferResults = false;
						client.status = "Access violation";
						sendError(FILE_NOT_READABLE, client.status); // error code, string
					}
					// A failed file lookup still falls through to the error path below because
					// transferResults is false.
					client.endTime = null;
				}

				// add client to client list
				try {
					clientList.addClient(client);
				} catch (MicroplexException me) {
					me.printStackTrace();
				}

				if (transferResults == false) {
					// inform ovtftp, to drop back to default mode
					if (tftpEventListener != null) {
						tftpEventListener.tftpError();
					}
					continue;

				} else { // file transfer will take place

					// set progress dialog parameters

					if (tftpEventListener != null) {
						tftpEventListener.tftpTransferStart(client.ipAddress
								.toString(), client.port, client.fileName,
								fileSz);
					}

					progressCounter = 0;

					tftpdState = STATE_READ;

					// fall through to STATE_READ
				}

			// Reached by fall-through from STATE_IDLE only; locateFile has already opened the
			// stream and set fileSz.
			case STATE_READ:

				transferResults = sendFileData(client);

				if (transferResults == false) {
					try {
						fileInStream.close();
					} catch (Exception e) {
					}
					if (tftpEventListener != null) {
						// inform ovtftp to drop back to default mode
						tftpEventListener.tftpError();

						// Only a transfer matching the host and file registered through
						// verifyTransfer reports a named failure, and that registration is then
						// cleared.
						if ((verifyHost != null)
								&& (verifyHost.equals(client.ipAddress))
								&& (verifyFileName.compareTo(client.fileName) == 0)) {
							if (tftpEventListener != null) {
								tftpEventListener
										.tftpTransferError("Failed transferring file "
												+ verifyFileName
												+ " to host "
												+ verifyHost
												+ " (" + client.status + ")");
							}

							verifyHost = null;
							verifyFileName = null;
						}
					}
				}
				client.endTime = new Date();

				if (tftpEventListener != null) {

					// update progress bar to 100% and close dialog
					// don't update progress if transfer failed
					if (transferResults == true) {
						tftpEventListener.tftpTransferUpdate(fileBytesRead);

						// pause thread so transfer can update progress bar to
						// 100%
						pause(100);
					}

					tftpEventListener.tftpTransferEnd();

					// replace old entry with current viewed host
					if (clientList != null) {
						try {
							clientList.clientModified(client);
						} catch (MicroplexException me) {
							me.printStackTrace();
						}
					}
				}

				tftpdState = STATE_IDLE;

				continue;
			}
		}

	}

	public void verifyTransfer(IPAddress ipAddress, String fileName) {
		verifyHost = ipAddress;
		verifyFileName = fileName;
	}

	/**
	 * Returns 0 on success and leaves fileInStream open and fileSz set for sendFileData.
	 */
	private int locateFile(String fileName) {
		File file;

		if (fileName == null) {
			return FILE_NOT_FOUND;
		}

		file = resolveFile(fileName);

		if (file == null) {
			return FILE_NOT_READABLE;
		}
		if (!file.exists()) {
			return FILE_NOT_FOUND;
		}
		if (!file.canRead()) {
			return FILE_NOT_READABLE;
		}

		// grab file size
		fileSz = (int) file.length();

		fileBytesRead = 0;

		try {
			fileInStream = new FileInputStream(file);

		} catch (Exception e) {
			return FILE_NOT_READABLE;
		}
		return 0;
	}

	/**
	 * Returns the file only when its canonical path lies inside outDirectory, so names using ".."
	 * or absolute paths resolve to null.
	 */
	private File resolveFile(String fileName) {
		try {
			String basePath = new File(outDirectory, "").getCanonicalPath();
			File file = new File(outDirectory, fileName).getCanonicalFile();
			// The trailing separator keeps a sibling such as "out2" from matching the base "out".
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			if (file.getPath().startsWith(basePath)) {
				return file;
			}
		} catch (IOException e) {
		}
		return null;
	}

	private boolean sendUdpData(int len) {
		outPacket.setAddress(srcAddress);
		outPacket.setPort(srcPort);
		outPacket.setData(outBuffer);
		outPacket.setLength(len);

		try {
			udpSocket.send(outPacket);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private int readUdpData() {
		int len;
		byte temp[];
		long startTime;

		// Wait for a UDP data packet.
		// Where receive doesn't honour the socket timeout, poll with a short
		// timeout until the retransmit window has run out
		inPacket.setData(inBuffer);
		inPacket.setLength(inBuffer.length);

		len = 0;
		
		startTime = System.currentTimeMillis();
		while (true) {
			try {
				udpSocket.receive(inPacket);
				// during a transfer, datagrams from other senders are dropped
				if ((tftpdState == STATE_READ) && (!inPacket.getAddress().equals(srcAddress)
						|| (inPacket.getPort() != srcPort))) {
					continue;
				}
				break;

			} catch (Exception e) {
				if ((buggyReceive == false) 
						|| (Math.abs(System.currentTimeMillis() - startTime) >= DEF_RETRANS_TIMEOUT)) {
					
					Thread.yield();
					return -1;
				}

				pause(100);
				Thread.yield();
			}
		}

		srcAddress = inPacket.getAddress();
		srcPort = inPacket.getPort();
		len = inPacket.getLength();

		// some implementations hand back the datagram in a different buffer
		temp = inPacket.getData();

		// Copies into inBuffer only when receive returned the data in another array, so callers
		// can always parse inBuffer.
		if (temp == inBuffer) { // datagram is in the buffer
			return len;
		}

		// datagram was put in a different buffer
		for (int j = 0; j < len; j++) {
			inBuffer[j] = temp[j];
		}

		return len;
	}

	private boolean waitForAck() {
		int len, gotOp;
		int gotBlock;
		
		while (true) {
			len = readUdpData();

			if (len < 4) {
				return false;
			}
			// Only the low opcode byte is checked; the high byte is assumed zero.
			gotOp = inBuffer[1];

			if (gotOp != OP_ACK) { // not an ACK
				return false;
			}

			// received an ACK, make sure correct block is being ACKed
			gotBlock = 0x0ff & inBuffer[2];
			gotBlock = gotBlock << 8;
			
			gotBlock = gotBlock | (0x0ff & inBuffer[3]);
	

			if (gotBlock < (blockNum & 0x0ffff)) {
				// received a duplicate ACK, discard and try again
				// A TFTP client implementation should re-ack for duplicate blocks after 
				// the original ack was send and lost. Advancing the block number count
				// requires a full timeout, short-circuit this by re-acking duplicate 
				// (or re-transmitted blocks)
				continue;
			}
			break;
		}

		// An ACK for a block beyond the one just sent counts as a failure.
		if (gotBlock != (blockNum & 0x0ffff)) {
			return false;
		}

		return true;
	}

	private boolean sendDataBlock(byte inBuf[], int bytes) {
		int j;

		outBuffer[0] = 0;
		outBuffer[1] = OP_DATA;
		// Block numbers are sent as 16 bits, so they wrap after 65535 blocks.
		outBuffer[2] = (byte) ((blockNum >> 8) & 0x0ff);
		outBuffer[3] = (byte) ((blockNum) & 0x00ff);

		for (j = 0; j < bytes; j++) {
			outBuffer[4 + j] = inBuf[j];
		}

		if (sendUdpData(4 + bytes) == false) {
			return false;

		} else {
			return true;
		}
	}

	private boolean checkTimer(long startTime) {
		long endTime;

		// get current time and verify timeout hasn't expired
		endTime = System.currentTimeMillis();
		// Measured in whole seconds since the last successful block, so with a 10 second timeout a
		// stall of 10 seconds or more ends the transfer.
		if (serverTimeout <= (Math.abs(endTime - startTime) / 1000)) {
			return false;
		}

		return true;
	}

	private boolean sendFileData(TFTPClientInfo client) {
		byte inBuf[] = new byte[BLOCKSZ];
		long startTime;
		boolean badBlock;
		int bytes;

		blockNum = 1;
		badBlock = false;
		fileBytesRead = 0;

		startTime = System.currentTimeMillis();

		while (true) {
			if ((blockNum - 1) * BLOCKSZ > fileSz) { // check for EOF: the last block sent was short
				break;
			}
			// Any failure reopens the file and skips to fileBytesRead so the same block is resent
			// from disk.
			if (badBlock) { // re-opens the file and position to block we want
				if (checkTimer(startTime) == false) {
					client.status = "File Read Error";
					return false;
				}

				try {
					if (fileInStream != null) {
						fileInStream.close();
					}

					fileInStream = new FileInputStream(resolveFile(client.fileName));
					fileInStream.skip(fileBytesRead);
				} catch (Exception e) {
					// A failed reopen retries until the timer runs out.
					continue;
				}
			}

			// fill input buffer with file data
			bytes = BLOCKSZ;
			if ((fileBytesRead + bytes) > fileSz) {
				bytes = fileSz - fileBytesRead;
			}
			try {

				int numRead;
				numRead = fileInStream.read(inBuf, 0, bytes);
				// Only the remaining count is read; the final block may be shorter, or empty when
				// the file ends on a block boundary.
				if (numRead < bytes) { // couldn't read as much as expected...
					// try reopening file
					badBlock = true;
					continue;
				}

			} catch (Exception e) {
				client.status = "File Read Error";
				if (clientList != null) {
					try {
						clientList.clientModified(client);
					} catch (MicroplexException me) {
						me.printStackTrace();
					}
				}

				// file read failed, replace bad block
				badBlock = true;
				continue;
			}

			// send data block
			if (sendDataBlock(inBuf, bytes) == false) {
				client.status = "Send Error";
				if (clientList != null) {
					try {
						clientList.clientModified(client);
					} catch (MicroplexException me) {
						me.printStackTrace();
					}
				}

				if (checkTimer(startTime) == false) {
					return false;
				}

				// reopen the file and resend the block
				badBlock = true;
				continue;
			}

			// wait for an ACK
			if (waitForAck() == false) {
				client.status = "Retransmitting Block #" + blockNum;

				if (tftpEventListener != null) {
					tftpEventListener.tftpRetransmit(client.status);
				}

				if (clientList != null) {
					try {
						clientList.clientModified(client);
					} catch (MicroplexException me) {
						me.printStackTrace();
					}
				}

				// check timer parameters
				if (checkTimer(startTime) == false) {
					client.status = "ACK Timeout";
					if (clientList != null) {
						try {
							clientList.clientModified(client);
						} catch (MicroplexException me) {
							me.printStackTrace();
						}
					}
					return false;
				}

				// Another transfer needs to reopen the file and
				// seek to the block that we are missing an ACK for.
				badBlock = true;
				continue;
			}

			// No errors occured so update the file counter
			// and increment the data block count
			fileBytesRead += bytes;
			blockNum++;

			// bad block now goods
			badBlock = false;

			// update progress bar
			// don't update the progress bar for EVERY packet, it will cause the app to "jump"
			if (tftpEventListener != null) {
				// The listener is told on every fourth block and on the short final block, e.g.
				// blocks 1, 5, 9.
				if ((progressCounter == 0) || (bytes < BLOCKSZ)) {
					tftpEventListener.tftpTransferUpdate(fileBytesRead);
				}
			}
			progressCounter++;

			if (progressCounter >= PROG_UPDATE_FREQ) {
				progressCounter = 0;
			}

			// The timeout counts from the last acknowledged block, not from the start of the
			// transfer.
			startTime = System.currentTimeMillis();
		}

		try {
			fileInStream.close();
		} catch (Exception e) {
			client.status = "File Close Error";
			if (clientList != null) {
				try {
					clientList.clientModified(client);
				} catch (MicroplexException me) {
					me.printStackTrace();
				}
			}
			return false;
		}

		fileInStream = null;

		client.status = "Transfer Complete";
		if (clientList != null) {
			try {
				clientList.clientModified(client);
			} catch (MicroplexException me) {
				me.printStackTrace();
			}
		}

		return true;
	}

	private void sendError(int errorCode, String errString) {
		outBuffer[0] = 0;
		outBuffer[1] = OP_ERR;

		outBuffer[2] = 0;
		outBuffer[3] = (byte) errorCode;

		// Uses the deprecated byte copy, keeping only the low byte of each char; a message longer
		// than 595 characters would overrun outBuffer.
		errString.getBytes(0, errString.length(), outBuffer, 4);
		outBuffer[4 + errString.length()] = 0;
		sendUdpData(4 + errString.length() + 1);
	}

	private String dumpPacket(byte dataBuf[], int bytesIn) {
		StringBuffer strBuf = new StringBuffer(128);
		strBuf.setLength(0);

		for (int j = 0; j < bytesIn; j++) {
			if ((dataBuf[j] <= 32) || (dataBuf[j] > 126)) {
				strBuf.append("0x" + Integer.toHexString(dataBuf[j]) + " ");
			} else {
				strBuf.append(String.valueOf((char) dataBuf[j]) + " ");
			}
		}

		return strBuf.toString();
	}

	private boolean waitForReadReq(TFTPClientInfo client) {
		int gotOp, bytesIn;

		int j, k;

		while (true) {
			bytesIn = readUdpData();

			if (bytesIn > 0) {
				break;
			}
		}

		// The client list is keyed by the requesting host's address.
		client.ipAddress = new IPAddress(srcAddress.getAddress());
		client.port = srcPort;

		// A read request needs at least the two opcode bytes, a name and a terminator, so four
		// bytes or fewer is rejected.
		if (bytesIn <= 4) { // ignore
			client.request = "Unkown (N/A)";
			return false;
		}

		gotOp = inBuffer[1];

		switch (gotOp) {
		case OP_RRQ:
			client.request = "Read Req";

			// extract filename -- stop at one of the delimiters
			for (j = 2; j < bytesIn; j++) {
				if (inBuffer[j] == 0) {
					break;
				}
			}

			// The filename runs from offset 2 up to the first zero byte, or to the end of the
			// packet.
			client.fileName = new String(inBuffer, 0, 2, j - 2);

			// extract the transfer mode string
			for (k = j = Math.min(j + 1, bytesIn); j < bytesIn; j++) {
				if (inBuffer[j] == 0) {
					break;
				}

			}

			client.request += " (" + new String(inBuffer, 0, k, j - k) + ")";
			return true;
		default:
			client.request = "Invalid (N/A)";
			return false;
		}
	}

}
