/*
 * Callbacks the TFTP server makes to report requests, transfer start, progress, retransmits,
 * errors and completion.
 */
package belrivia.net.tcpip;

public interface TFTPEventListener {
    public void tftpTransferStart(String hostName, int port, String fileName, int fileSize);
    public void tftpTransferUpdate(int progressAmount);
    public void tftpTransferEnd();
    public void tftpRetransmit(String msg);
    public void tftpTransferError(String errorMsg);
    public void tftpError();
    public void tftpRequest();
}
