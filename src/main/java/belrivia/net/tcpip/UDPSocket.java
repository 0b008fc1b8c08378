package belrivia.net.tcpip;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Creates a Datagram socket for sending and receiving packets.
 */
public class UDPSocket extends Thread
{
  /**
   * Called on the listener thread, once per received packet.
   */
  public interface UDPPacketHandler
  {
    void addPacket(DatagramPacket packet);
  }
  
  private DatagramSocket listenSocket;
  private byte buffer[];
  private UDPPacketHandler packetHandler;
  private int totalRecieved;
  
 
  /**
   * Immediate send of a datagram
   */
  static public void send(byte[] data, int length, InetAddress destination, int port) throws IOException
  {
    // A new socket for each call, closed in finally even when send throws.
    DatagramSocket theSocket = new DatagramSocket();
    try
    {
      DatagramPacket packet = new DatagramPacket(data, length, destination, port);
      theSocket.send(packet);
    }
    finally
    {
      theSocket.close();
    }
  }
  
  /**
   * Create a socket to receive packets on a port
   */
  public UDPSocket(UDPPacketHandler handler, int port, int size) throws SocketException
  {
    super("UDP Socket");
    listenSocket = new DatagramSocket(port);
    // size caps each datagram; DatagramSocket truncates longer ones to this length.
    buffer = new byte[size];
    packetHandler = handler;
    // Receiving starts before the constructor returns, so the handler must already be usable.
    start();
  }
  
  /**
   * Create a socket bound to any free local port.
   */
  public UDPSocket(UDPPacketHandler handler, int size) throws SocketException
  {
    super("UDP Socket");
    // Bound to any free port; getLocalPort reports which one.
    listenSocket = new DatagramSocket();
    buffer = new byte[size];
    packetHandler = handler;
    start();
  }
  
  /**
   * Reset the number of packets that have been received
   */
  public synchronized void clearNumPacketsRead()
  {
    totalRecieved = 0;
  }
  
  /**
   * Get the total number of packets that have been received
   */
  public synchronized int getNumPacketsRead()
  {
    return totalRecieved;
  }
  
  /**
   * Stop receiving and free the port
   */
  public void close()
  {
    listenSocket.close();
  }
  
  public int getLocalPort()
  {
    return listenSocket.getLocalPort();
  }
  
  public InetAddress getLocalAddress()
  {
    return listenSocket.getLocalAddress();
  }
  
  public void run()
  {    
    while(true)
    {
      DatagramPacket in=null;
      try
      {
        in = new DatagramPacket(buffer, buffer.length);

        listenSocket.receive(in);
        synchronized(this)
        {
          // Under the lock because other threads read and reset the count.
          totalRecieved++;
        }
      }
      catch(IOException ioe)
      {
        // close() ends the listener this way
        if(listenSocket.isClosed())
          return;
        // Other receive errors are logged and skipped; that packet is neither counted nor handed
        // on.
        ioe.printStackTrace();
        continue;
      }
      
      packetHandler.addPacket(in);
    }
  }
}
