package belrivia.net.tcpip;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import belrivia.util.Timer;

/**
 * Either a listening server thread, built by the first constructor, or a plain client socket.
 * close and the getters pick the branch by which socket is non-null.
 */
public class TCPSocket extends Thread
{
  private ServerSocket      serverSocket;
  private Socket            clientSocket;
  private TCPConnectionHandler tcpConnectionHandler;
  
  /**
   * Call this constructor to create a TCP Server socket.
   * 
   * @param tcpConnectionHandler  The appplication event handler for when this socket
   *                              receives a connection request from a client.
   * @param port            The port to bind to.
   * @param timeout         Specify how long the server will wait for a client connection.
   *                        Use zero to specify no timeout.
   * @throws IOException
   * @throws SocketException
   */
  public TCPSocket(TCPConnectionHandler tcpConnectionHandler,
                   int port,
                   int timeout)
         throws IOException, SocketException
  {
    super("TCP Server");
    serverSocket = new ServerSocket(port);
    // A timeout of 0 makes accept wait with no limit. Otherwise, an accept timeout raises an
    // IOException, which ends run.
    serverSocket.setSoTimeout(timeout);
    this.tcpConnectionHandler = tcpConnectionHandler; 
    // Starts the accept loop in run; the handler must be set before this.
    start();
  }
     
  /**
   * Call this constructor to create a TCP client socket.
   * @param host  The hostname of the TCP server to connect to.
   * @param port  The port to connect to.
   */
  public TCPSocket(String host, int port) 
         throws UnknownHostException, IOException
  {
    super();
    clientSocket = new Socket(host, port);    
  }
  
  /**
   * Call this constructor to create a TCP client socket.  This constructor
   * will wait till host is found or has timed out.  If no connection was
   * made, an UnknownHostException is thrown.
   * 
   * @param host  The hostname of the TCP server to connect to.
   * @param port  The port to connect to.
   * @param timeout Amount of time to wait for a connection before giving up.
   */
  public TCPSocket(String host, int port, int timeout) 
         throws UnknownHostException
  {
    // Blocks the caller until the connector thread connects or the timer fires. A timeout or a
    // connect failure both surface as UnknownHostException.
    super();
    SocketConnector connector = new SocketConnector(host, port, timeout);
    clientSocket = connector.getSocket();
    if( clientSocket == null)
       throw new UnknownHostException();
  }  

  public TCPConnection createClientConnection()
  {
    return new TCPConnection(clientSocket);
  }
  
  /**
   * Returns the remote port this is connected to, if a client.  It returns the port
   * that this is listening to, if a server.
   * 
   * @return The port number.
   */
  public int getPort()
  {
    if(clientSocket != null)
      return clientSocket.getPort();  
    return serverSocket.getLocalPort(); 
  }
  
  /**
   * Returns the remote address this is connected to, if a client.  It returns the address
   * that this is listening to, if a server.
   * 
   * @return The InetAddress object.
   */
  public InetAddress getAddress()
  {
    if(clientSocket != null)
      return clientSocket.getInetAddress();
    return serverSocket.getInetAddress();
  }
  
  public void close() throws IOException
  {
    if(serverSocket != null)
    {
      // Thread.stop is deprecated, and the listening thread may be blocked in accept; closing the
      // socket also unblocks it.
      stop();
      serverSocket.close();
      return;
    }
    clientSocket.close();
  }
  
  public void run()
  {
    try
    {
      // Loops until accept throws, handing each client to the handler on this thread.
      while(true)
        tcpConnectionHandler.tcpConnectionAccepted(new TCPConnection(serverSocket.accept()));
    }
    catch(IOException e)
    {
      e.printStackTrace();
      stop();
    }
  }
  
  //This will not ping a host unless that host accepts connections on the telnet port.
  public static void pingHost(String host, int timeout, PingListener pingListener)
  {
    new PingImplementor(host,timeout,pingListener);
  }
  
  public interface PingListener
  {
    public void pingStatus(boolean pingSucceeded);
  }
  
  //EVENT LISTENER INTERFACES
  public static interface TCPConnectionHandler
  {
    public void tcpConnectionAccepted(TCPConnection tc);
  }
  
  public static interface TCPDataHandler
  {
    /**
     * Equals -1, sent as the count when a read times out, so handlers can tell it apart from a 0
     * end-of-stream.
     */
    public static final int READTIMEOUT_VALUE = 0xFFFFFFFF;
    
    public void tcpDataReceived(byte[] received, int numRecvd);
  }
  
  //WRAPPER OBJECT
  public static class TCPConnection extends Thread
  {
    /**
     * Static, unsynchronized count shared by all connections; used only in thread names and
     * decremented on close.
     */
    private static int numTCPConnections;              //number of clients connected
        
    private byte [] inputBuffer;
    
    protected Socket  clientSocket;
    
    private TCPDataHandler    dataHandler;

    private boolean connectionClosed = true;
    
    public TCPConnection(Socket clientSocket)
    {
      super("TCP Connection # " + ++numTCPConnections);
      this.clientSocket = clientSocket;
      connectionClosed = false;
    }
    
    public Socket getSocket()
    {
      return clientSocket;
    }
    
    /**
     * Starts the reader thread, so it must be called at most once per connection and never
     * together with setupManualReading. A timeout of 0 means reads never time out.
     */
    public void setDataHandler(TCPDataHandler dataHandler, int bufferSize, int timeout)
               throws SocketException
    {
      this.dataHandler = dataHandler;
      inputBuffer = new byte [bufferSize];      
      clientSocket.setSoTimeout(timeout);            
      this.start();
    }
    
    public InputStream setupManualReading(int timeout) throws IOException
    {
      clientSocket.setSoTimeout(timeout);            
      return clientSocket.getInputStream();
    }
    
    public void send(byte[] buf, int start, int len) throws IOException
    {
      if(connectionClosed==false)
        clientSocket.getOutputStream().write(buf,start,len);
    }
    
    public void send(byte[] buf) throws IOException
    {
      if(connectionClosed==false)
        clientSocket.getOutputStream().write(buf,0,buf.length);
    }
    
    public void close() throws IOException
    {
      // Calling close twice decrements the count twice.
      numTCPConnections--;
      clientSocket.close();
      connectionClosed = true;
    }
    
    public void run()
    {
      int bytesRead;
      InputStream dataStream = null;
      
      try
      {
        dataStream = clientSocket.getInputStream();
        try
        {
          while(dataStream != null && connectionClosed == false)
          {
            bytesRead = dataStream.read(inputBuffer);
            // End of stream is reported as (null, 0) once, then the loop ends.
            if(bytesRead == -1)
            {
              dataHandler.tcpDataReceived(null,0);
              break;
            }
            else if(connectionClosed == true)
              break;
            dataHandler.tcpDataReceived(inputBuffer,bytesRead);
          }
        }
        catch(InterruptedIOException e)
        {
          // A read timeout closes the connection, then reports READTIMEOUT_VALUE.
          close();
          dataHandler.tcpDataReceived(inputBuffer, TCPDataHandler.READTIMEOUT_VALUE);
        }
      }
      catch(IOException e)
      {
        //Call the data handler only if the close() method was not previously called
        if(connectionClosed == false)
          dataHandler.tcpDataReceived(null,0);          
      }
      try
      {
        if(dataStream==null)
          return;
        dataStream.close();
      }
      catch (IOException e)
      {
        // ignore
      }
    }    
  }

  private static class PingImplementor implements Timer.TimerEventListener
  {
    private static final int TELNET_PORT = 23;
    private PingListener pingListener;
    private boolean pingListenerNotified = false;
    private TCPSocket socket;

    public PingImplementor(String host, int timeout, PingListener pingListener)
    {
      this.pingListener = pingListener;
      try
      {
        // This local shadows the field, so the catch block and timeup only ever see a null socket.
        TCPSocket socket=null;
        Timer timer=null;
        // Without a timeout, connect waits for the platform's own connect timeout.
        if(timeout > 0)
        {
          timer = new Timer(this,timeout);
          timer.start();
          socket = new TCPSocket(host,TELNET_PORT);
          timer.cancel();
        }
        else
          socket = new TCPSocket(host,TELNET_PORT);
        
        try{socket.close();}catch(Exception e){}       
        // The timer may already have reported failure; this flag makes sure the listener is
        // notified only once.
        if(pingListenerNotified)
          return;
        pingListenerNotified = true;
        this.pingListener.pingStatus(true);
      }
      catch(IOException e)
      {
        //the host is probably not responding.
        if(socket != null)
          socket.stop();
        socket = null;
        if(pingListenerNotified)
          return;
        pingListenerNotified = true;
        this.pingListener.pingStatus(false);
      }
    }
    
    public void timeup()
    {
      if(socket!=null)
        socket.stop();
      socket=null;
      if(pingListenerNotified)
        return;
      pingListenerNotified=true;
      pingListener.pingStatus(false);
    }
  }

  /**
   * Connects on its own thread while the caller waits; whichever of connect or timer finishes
   * first wakes the caller.
   */
  private static class SocketConnector extends Thread implements Timer.TimerEventListener
  {
    private String  host;
    private int     port;
    private Socket  socket;
    private boolean resumed = false;
    private Timer   timer;

    public SocketConnector(String host, int port, int timeout)
    {
      this.host = host;
      this.port = port;
      this.timer = new Timer (this,timeout);
      timer.start();
      this.start();
      // resumed is set and notified under this object's monitor, so an early connect or timer is
      // not missed.
      synchronized(this)
      {
        while(!resumed)
          try{wait();}catch(InterruptedException e){}
      }
    }
    
    public Socket getSocket()
    {
      return socket;
    }
            
    public synchronized void timeup()
    {
      if(!resumed)
      {
        resumed = true;
        notify();
      }
    }
    
    public void run()
    {
      Socket connected;
      try
      {
        connected = new Socket(host, port);
      }
      catch (UnknownHostException e)
      {
        connected =  null;
      }
      catch (IOException e)
      {
        connected =  null;
      }
      // A socket connected after the timer fired is closed, since the caller has gone on without it.
      synchronized(this)
      {
        if(!resumed)
        {
          socket = connected;
          resumed = true;
          notify();
          timer.cancel();
        }
        else if(connected != null)
          try{connected.close();}catch(IOException e){}
      }
    }    
  }
}
