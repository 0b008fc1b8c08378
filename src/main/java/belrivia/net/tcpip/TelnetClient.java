/*
 * Runs a small telnet session on its own thread. startSession opens a TCP connection to port 23
 * with a read timeout and starts the thread. run then steps through a state field that login and
 * execCmds set from the caller's thread before waking it with notifyAll. readData pulls bytes one
 * at a time, answers option negotiation inline, and passes plain characters to readDataAppend,
 * which collects them in inBuffer and watches for a wanted pattern and an error pattern. After
 * login reaches the shell prompt, each command is sent and the text up to the next prompt becomes
 * its reply; results and failures go to the TelnetStatusHandler.
 */
package belrivia.net.tcpip;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.StringTokenizer;

import belrivia.error.MicroplexException;

/**
 * Telnet Client Class
 */
public class TelnetClient extends Thread {

    /**
     * Prefix for the failures raised by readByte, sendTelnetIAC and endSession, followed by the
     * host and the I/O message.
     */
    private static final String CONNECTION_CLOSED_ERROR = "The target closed the connection.";
    /**
     * Set in startSession and reset to null once closed, so later close attempts are skipped.
     */
    private TCPSocket.TCPConnection tcpConnection;
    /**
     * Wraps the timed stream from the connection; readByte reports an InterruptedIOException from
     * it as a timeout.
     */
    DataInputStream inputStream;
    private String host;
    private static final int TELNETD_PORT = 23;
    private static final byte TELNET_IAC = (byte) 0xff;
    private static final byte TELNET_DONT = (byte) 0xfe;
    private static final byte TELNET_DO = (byte) 0xfd;
    private static final byte TELNET_WONT = (byte) 0xfc;
    private static final byte TELNET_WILL = (byte) 0xfb;
    private static final byte TELNET_SB = (byte) 0xfa;  //Sub negotiation
    private static final byte TELNET_SE = (byte) 0xf0;
    private static final byte TELNET_CR = (byte) 0x0D;
    private static final byte TELNET_DATA = (byte) 0x00;
    private static final byte TELOPT_ECHO = (byte) 0x01;
    private static final byte TELOPT_SGA = (byte) 0x03;
    private static final int STATE_IDLE = 1;
    private static final int STATE_LOGIN = 2;
    private static final int STATE_CMDEXEC = 3;
    private static final int STATE_CMDWAIT = 4;
    /**
     * Current step of the run loop; login and execCmds write it under the monitor, and run writes
     * it as it moves between steps.
     */
    private int state;
    /**
     * Decoder state for readData: TELNET_DATA for plain text, otherwise the last special byte
     * (IAC, a negotiation verb, SB or CR) whose follow-up byte is still awaited.
     */
    private byte rxMode;
    /**
     * Set at start, on WONT ECHO and on DO ECHO; cleared after a WILL or DONT ECHO is answered,
     * and while set those answers also send DO ECHO.
     */
    private boolean echoMode;
    /**
     * Characters received since the last clearInBuffer; a command's reply is cut from this text.
     */
    private StringBuffer inBuffer;
    private StringBuffer readPattern;
    /**
     * Count of leading readPattern characters matched so far; kept below the pattern length.
     */
    int readPatternIndx;
    private StringBuffer readErrorPattern;
    /**
     * Same count for readErrorPattern.
     */
    int readErrorPatternIndx;
    private static final String CREATE_SOCKET_FAIL =
            "Failure to create a Telnet Socket Connection with ";
    private static final String CLOSE_SOCKET_FAIL =
            "Failure to close Telnet Socket Connection with ";
    /**
     * Receives the outcome of the login step and of each command run, including failures raised on
     * the session thread.
     */
    private TelnetStatusHandler statusHandler;
    private byte[][] curCmds;
    /**
     * Index in curCmds of the first command to run.
     */
    private int curCmdsOffset;
    /**
     * Commands finished so far, counted from curCmdsOffset; it also indexes curCmdReplies.
     */
    private int curCmdIndex;
    private String loginName;
    private String loginPassword;
    private boolean validateServer = false;
    /**
     * One reply per command from the offset onward, filled in order by the wait step.
     */
    private byte[][] curCmdReplies;
    /**
     * Ends the run loop; set by endSession and abortSession.
     */
    private boolean exit = false;
    private static final String READTIMEOUT_ERROR = "The target is not responding, connection timed out.";
    private static final int READ_TIMEOUT = 4000;//wait for up to 4 seconds for a reply

    /**
     * Blocks for one byte; any failure closes the connection before throwing, so the exception
     * ends the run loop.
     */
    private byte readByte() throws MicroplexException {
        try {
            // A missing stream is handled like a closed connection, through the IOException branch
            // below.
            if (inputStream == null) {
                throw new IOException();
            }
            return inputStream.readByte();
        } catch (InterruptedIOException e) {
            abortSession();
            throw new MicroplexException(READTIMEOUT_ERROR);
        } catch (IOException e) {
            abortSession();
            throw new MicroplexException(CONNECTION_CLOSED_ERROR + host + ". " + e.getMessage());
        }
    }

    /**
     * Sends IAC, the verb and the option as a single three-byte write.
     */
    private void sendTelnetIAC(byte request, byte option) throws MicroplexException {
        byte bytes[] = new byte[3];
        bytes[0] = TELNET_IAC;
        bytes[1] = request;
        bytes[2] = option;

        try {
            tcpConnection.send(bytes, 0, 3);
        } catch (IOException e) {
            abortSession();
            throw new MicroplexException(CONNECTION_CLOSED_ERROR + host + ". " + e.getMessage());
        }
    }

    /**
     * Both match counts are reset with the buffer so a partial match from old text cannot complete
     * against new text.
     */
    private void clearInBuffer() {
        readPatternIndx = 0;
        readErrorPatternIndx = 0;
        try {
            inBuffer.setLength(0);
        } catch (StringIndexOutOfBoundsException e) {
        }
    }

    /**
     * A null pattern leaves it empty, which turns matching off in readDataAppend.
     */
    private void setReadPattern(String pattern) {
        readPatternIndx = 0;
        try {
            readPattern.setLength(0);
        } catch (StringIndexOutOfBoundsException e) {
        }
        if (pattern != null) {
            readPattern.append(pattern);
        }
    }

    private void setReadErrorPattern(String pattern) {
        readErrorPatternIndx = 0;
        try {
            readErrorPattern.setLength(0);
        } catch (StringIndexOutOfBoundsException e) {
        }
        if (pattern != null) {
            readErrorPattern.append(pattern);
        }
    }

    /**
     * Accepts the server only if the text received before the login prompt holds one of two banner
     * strings.
     */
    private void checkIfOurServer() throws MicroplexException {
        String inBufferString = inBuffer.toString();
        boolean invalid = true;
        invalid = inBufferString.indexOf("Network Printer Server Version") >= 0 ? false : true;
        if (invalid) {
            invalid = inBufferString.indexOf("NetworkEye Version") >= 0 ? false : true;
        }
        if (invalid) {
            throw new MicroplexException("Server " + host + " is not ours");
        }
    }

    /**
     * Appends one character and advances two independent matchers; on a mismatch a matcher
     * restarts at 1 if the character equals the pattern's first one. For pattern "ab" and input
     * "aab": 1, still 1, then 2, so it matches.
     */
    private void readDataAppend(char data) throws PatternFoundException, MicroplexException {
        inBuffer.append(data);

        if (readErrorPattern.length() > 0) {
            // The error pattern is checked first, so if both complete on the same character the
            // error wins.
            if (readErrorPattern.charAt(readErrorPatternIndx) == data) {
                readErrorPatternIndx++;
                if (readErrorPatternIndx >= readErrorPattern.length()) {
                    readErrorPatternIndx = 0;
                    String errMesg = "Command request error";
                    // Only the login step gets the credential message; every other state reports a
                    // generic command error.
                    switch (state) {
                        case STATE_LOGIN:
                            errMesg = "Invalid user name or password";
                            break;
                    }
                    throw new MicroplexException(errMesg);
                }
            } else {
                readErrorPatternIndx = (readErrorPattern.charAt(0) == data) ? 1 : 0;
            }
        }

        if (readPattern.length() > 0) {
            if (readPattern.charAt(readPatternIndx) == data) {
                readPatternIndx++;
                if (readPatternIndx >= readPattern.length()) {
                    readPatternIndx = 0;
                    // Drops the matched text from the end of the buffer so a prompt never appears
                    // in a command's reply; "out\r\nhost> " leaves "out\r\n".
                    inBuffer.setLength(inBuffer.length() - readPattern.length()); // remove the search pattern
                    // A match is signalled by throwing, which is how callers leave readData's
                    // endless loop.
                    throw new PatternFoundException(this);
                }
            } else {
                readPatternIndx = (readPattern.charAt(0) == data) ? 1 : 0;
            }
        }
    }

    /**
     * Never returns normally: it ends only by PatternFoundException or a failure from reading,
     * sending or the error pattern.
     */
    private void readData() throws MicroplexException, PatternFoundException {
        while (true) {
            byte data = readByte();
            switch (rxMode) {
                case TELNET_IAC:
                    // After IAC, a negotiation verb or SB selects the next mode; any other byte, a
                    // second IAC included, is kept as data.
                    if (data == TELNET_WILL || data == TELNET_WONT || data == TELNET_DO
                            || data == TELNET_DONT || data == TELNET_SB) {
                        rxMode = data;
                    } else {
                        rxMode = TELNET_DATA;
                        readDataAppend((char) data);
                    }
                    break;
                // WILL: SGA is accepted with DO and unknown options refused with DONT; ECHO is
                // answered by WONT, plus DO when echoMode is set.
                case TELNET_WILL:
                    rxMode = TELNET_DATA;
                    switch (data) {
                        case TELOPT_ECHO:
                            sendTelnetIAC(TELNET_WONT, TELOPT_ECHO);
                            if (echoMode) {
                                sendTelnetIAC(TELNET_DO, TELOPT_ECHO);
                            }
                            echoMode = false;
                            break;
                        case TELOPT_SGA:
                            sendTelnetIAC(TELNET_DO, TELOPT_SGA);
                            break;
                        default:
                            sendTelnetIAC(TELNET_DONT, data);
                    }
                    break;
                // WONT needs no reply; only WONT ECHO changes local state.
                case TELNET_WONT:
                    rxMode = TELNET_DATA;
                    if (data == TELOPT_ECHO) {
                        echoMode = true;
                    }
                    break;
                // DO: the client agrees to ECHO and SGA with WILL and refuses any other option
                // with WONT.
                case TELNET_DO:
                    rxMode = TELNET_DATA;
                    switch (data) {
                        case TELOPT_ECHO:
                            sendTelnetIAC(TELNET_DONT, TELOPT_ECHO);
                            sendTelnetIAC(TELNET_WILL, TELOPT_ECHO);
                            echoMode = true;
                            break;
                        case TELOPT_SGA:
                            sendTelnetIAC(TELNET_WILL, TELOPT_SGA);
                            break;
                        default:
                            sendTelnetIAC(TELNET_WONT, data);
                    }
                    break;
                // DONT ECHO gets the same answers as WILL ECHO; any other option is confirmed with
                // WONT.
                case TELNET_DONT:
                    rxMode = TELNET_DATA;
                    if (data == TELOPT_ECHO) {
                        sendTelnetIAC(TELNET_WONT, TELOPT_ECHO);
                        if (echoMode) {
                            sendTelnetIAC(TELNET_DO, TELOPT_ECHO);
                        }
                        echoMode = false;
                    } else {
                        sendTelnetIAC(TELNET_WONT, data);
                    }
                    break;
                // Subnegotiation bytes are discarded until an SE byte arrives.
                case TELNET_SB:
                    if (data == TELNET_SE) {
                        rxMode = TELNET_DATA;
                    }
                    break;
                // CR followed by NUL becomes a single CR; CR followed by anything else keeps both,
                // so CR LF yields CR then LF.
                case TELNET_CR:
                    rxMode = TELNET_DATA;
                    if (data == TELNET_DATA) {
                        data = TELNET_CR;
                    } else {
                        readDataAppend((char) TELNET_CR);
                    }
                    readDataAppend((char) data);
                    break;
                case TELNET_DATA:
                default:
                    // In plain data, IAC and CR are held back until the next byte shows how to
                    // treat them.
                    switch (data) {
                        case TELNET_IAC:
                            rxMode = TELNET_IAC;
                            break;
                        case TELNET_CR:
                            rxMode = TELNET_CR;
                            break;
                        default:
                            readDataAppend((char) data);
                    }
            }
        }
    }

    /**
     * Signals that the awaited pattern has arrived; run catches it as the normal end of a read.
     */
    public static class PatternFoundException extends Exception {

        private TelnetClient telnetClient;

        public PatternFoundException(TelnetClient telnetClient) {
            this.telnetClient = telnetClient;
        }

        public PatternFoundException(TelnetClient telnetClient, String message) {
            super(message);
            this.telnetClient = telnetClient;
        }

    }

    public interface TelnetStatusHandler {

        /**
         * Every call in run passes status 0; a non-null exception marks a failure, and a
         * successful login passes null replies.
         */
        void telnetCmdsComplete(byte[][] cmdReplies, int status, MicroplexException e);
    }

    public void pause(int millis) {
        try {
            // sleep is static, so this pauses the calling thread; interruption is ignored.
            sleep(millis);
        } catch (Exception e) {
        }
    }

    /**
     * Must be called before login or execCmds; the session thread then waits idle. A Thread can be
     * started only once, so a second call fails at start.
     */
    public void startSession(TelnetClient.TelnetStatusHandler handler, String host) throws MicroplexException {
        statusHandler = handler;
        this.host = host;
        try { //Create the socket

            tcpConnection = new TCPSocket(this.host, TELNETD_PORT).createClientConnection();
            InputStream is = tcpConnection.setupManualReading(READ_TIMEOUT);
            if (is == null) {
                throw new IOException();
            }
            inputStream = new DataInputStream(is);
        } catch (IOException e) {
            // On setup failure the partial connection is closed, tcpConnection is left null and
            // the thread is not started.
            try {
                if (tcpConnection != null) {
                    tcpConnection.close();
                }
            } catch (IOException ee) {
            }
            tcpConnection = null;
            throw new MicroplexException(CREATE_SOCKET_FAIL + this.host + ". " + e.getMessage());
        }
        inBuffer = new StringBuffer();
        readPattern = new StringBuffer();
        readPatternIndx = 0;

        readErrorPattern = new StringBuffer();
        readErrorPatternIndx = 0;
        state = STATE_IDLE;
        exit = false;
        clearInBuffer();
        setReadPattern(null);
        setReadErrorPattern(null);
        // Decoding starts in plain data mode with echoMode set, before the thread can read.
        rxMode = TELNET_DATA;
        echoMode = true;
        this.start();
    }

    /**
     * The credentials are written before the synchronized state change, so the session thread
     * reads them after leaving its wait.
     */
    public void login(String loginName, String loginPassword, boolean validateServer) {
        this.loginName = loginName;
        this.loginPassword = loginPassword;
        this.validateServer = validateServer;
        synchronized (this) {
            state = STATE_LOGIN;
            notifyAll();
        }
    }

    public void endSession() throws MicroplexException {
        // exit is set under the monitor so an idle session thread wakes and leaves run.
        synchronized (this) {
            exit = true;
            notifyAll();
        }
        try {
            if (tcpConnection != null) {
                tcpConnection.close();
            }
        } catch (IOException e) {
            throw new MicroplexException(CONNECTION_CLOSED_ERROR + host + ". " + e.getMessage());
        }
        tcpConnection = null;
    }

    /**
     * Closes the connection without waking waiters or reporting close errors; the session thread
     * reaches it through failures and the run catches.
     */
    private void abortSession() {
        exit = true;
        try {
            if (tcpConnection != null) {
                tcpConnection.close();
            }
        } catch (IOException e) {
        }

        tcpConnection = null;
    }

    /**
     * Commands from offset onward run in order; with five commands and offset 2, cmds[2] to
     * cmds[4] are sent and three replies are kept.
     */
    public void execCmds(byte[][] cmds, int offset) {

        curCmds = cmds;
        curCmdsOffset = offset;
        // index relative to the offset
        curCmdIndex = 0;
        curCmdReplies = new byte[cmds.length - curCmdsOffset][];
        synchronized (this) {
            state = STATE_CMDEXEC;
            notifyAll();
        }
    }

    /**
     * Each pass handles one state step and then checks exit again.
     */
    public void run() {
        String prompt = "";
        MicroplexException ex;

        try {
            while (!exit) {
                switch (state) {
                    case STATE_IDLE: // Idle, waiting for next command
                        synchronized (this) {
                            // The loop re-checks both conditions after every wakeup, including
                            // spurious ones.
                            while (state == STATE_IDLE && !exit) {
                                try {
                                    wait();
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                        break;
                    case STATE_LOGIN:
                        String cmd;
                        // login:
                        setReadPattern("login: ");
                        // Reads until "login: " appears; the banner check, if requested, sees all
                        // text received before it.
                        try {
                            while (true) {
                                readData();
                            }
                        } catch (PatternFoundException e) {
                            if (validateServer) {
                                checkIfOurServer();
                            }

                            // send login name
                            cmd = loginName + "\r\0";
                            // Sent with CR NUL, the telnet form of a bare carriage return; the
                            // password below ends the same way.
                            tcpConnection.send(cmd.getBytes());
                        }

                        clearInBuffer();
                        // Password:
                        setReadPattern("Password:");
                        try {
                            while (true) {
                                readData();
                            }
                        } catch (PatternFoundException e) {
                            // send password
                            cmd = loginPassword + "\r\0";
                            tcpConnection.send(cmd.getBytes());
                        }

                        clearInBuffer();
                        setReadErrorPattern("Login incorrect");
                        // prompt
                        prompt = tcpConnection.getSocket().getInetAddress().getHostAddress() + ":" + loginName + "> ";
                        setReadPattern(prompt);
                        try {
                            while (true) {
                                readData();

                            }
                        } catch (PatternFoundException e) {
                            // Once logged in, "error:" in command output fails the run instead of
                            // "Login incorrect".
                            setReadErrorPattern("error:");
                        }
                        clearInBuffer();
                        state = STATE_IDLE;
                        statusHandler.telnetCmdsComplete(null, 0, null);
                        break;
                    case STATE_CMDEXEC:
                        // get to next command in the list
                        if (curCmds.length - curCmdsOffset <= 0) {
                            // empty list
                            state = STATE_IDLE;
                            // An empty list, offset at or past the end, reports null replies
                            // instead of an empty array.
                            statusHandler.telnetCmdsComplete(null, 0, null);
                        } else if (curCmdIndex == (curCmds.length - curCmdsOffset)) {
                            // end of list
                            state = STATE_IDLE;
                            // All commands done: the replies are delivered and the thread idles
                            // until the next request.
                            statusHandler.telnetCmdsComplete(curCmdReplies, 0, null);
                        } else {
                            // Commands are sent as given; no line ending is added here.
                            tcpConnection.send(curCmds[curCmdsOffset + curCmdIndex]);
                            clearInBuffer();
                            state = STATE_CMDWAIT;
                        }
                        break;
                    case STATE_CMDWAIT:
                        // wait for reply from command
                        // Wait for the prompt to re-appear
                        setReadPattern(prompt);
                        // Reads until the login prompt reappears; everything before it is this
                        // command's output.
                        try {
                            while (true) {
                                readData();

                            }
                        } catch (PatternFoundException e) {
                            StringBuffer curCmdReply = new StringBuffer();
                            // Splitting on CR and LF drops empty lines, and the first line, the
                            // echoed command, is skipped; "ls\r\nA\r\n\r\nB\r\n" gives "A\nB\n".
                            StringTokenizer toke = new StringTokenizer(inBuffer.toString(), "\r\n");
                            // get rid of echo
                            if (toke.hasMoreTokens()) {
                                toke.nextToken();
                            }
                            while (toke.hasMoreTokens()) {
                                curCmdReply.append(toke.nextToken() + "\n");
                            }
                            // getBytes uses the platform default charset.
                            curCmdReplies[curCmdIndex] = curCmdReply.toString().getBytes();
                            curCmdIndex++;
                            state = STATE_CMDEXEC;
                            clearInBuffer();
                        }

                        break;
                }
            }
        }
        catch (IOException e) {
            // Only a send in the run loop throws IOException here, and it is reported as an
            // unreachable host.
            ex = new MicroplexException("Server " + this.host + " is not a valid host or is not responding");
            statusHandler.telnetCmdsComplete(null, 0, ex);
            this.abortSession();
        } catch (MicroplexException e) {
            // After either report the connection is closed and run returns, ending the thread.
            statusHandler.telnetCmdsComplete(null, 0, e);
            this.abortSession();
        }

    }

}
