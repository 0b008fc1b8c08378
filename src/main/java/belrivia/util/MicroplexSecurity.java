/*
 * Extends SecurityManager and overrides each check method listed here with an empty body, or with
 * a plain true result, so none of these checks throws SecurityException; checks not overridden
 * here keep the inherited behaviour.
 */
package belrivia.util;

import java.io.FileDescriptor;
import java.net.InetAddress;

/**
 * MicroplexSecurity is an implementation of SecurityManager which allows
 * all operations.
 */

public class MicroplexSecurity extends SecurityManager {
    public void checkAccept(String host, int port) {
    }

    public void checkWrite(FileDescriptor fd) {
    }

    public void checkWrite(String s) {
    }

    /**
     * Returning true lets any top-level window open without a warning, whatever window object is
     * passed.
     */
    public boolean checkTopLevelWindow(Object window) {
        return true;
    }

    public void checkSystemClipboardAccess() {
    }

    public void checkSetFactory() {
    }

    public void checkSecurityAccess(String target) {
    }

    public void checkRead(FileDescriptor fd) {
    }

    public void checkRead(String file, Object context) {
    }

    public void checkRead(String s) {
    }

    public void checkPropertyAccess(String key) {
    }

    public void checkPropertiesAccess() {
    }

    public void checkPrintJobAccess() {
    }

    public void checkPackageDefinition(String pkg) {
    }

    public void checkPackageAccess(String pkg) {
    }

    public void checkMulticast(InetAddress address) {
    }

    public void checkMulticast(InetAddress address,byte ttl) {
    }

    public void checkMemberAccess(Class clazz,int which) {
    }

    public void checkListen(int port) {
    }

    public void checkLink(String s) {
    }

    /**
     * With an empty body, System.exit calls pass this check for any status.
     */
    public void checkExit(int status) {
    }

    /**
     * A process start, such as the Runtime.exec call in HTMLBrowser.launch, is not refused by this
     * check for any command.
     */
    public void checkExec(String cmd) {
    }

    public void checkDelete(String file) {
    }

    public void checkCreateClassLoader() {
    }

    public void checkConnect(String host, int port) {
    }

    public void checkConnect(String host,int port,Object context) {
    }

    public void checkAwtEventQueueAccess() {
    }

    public void checkAccess(ThreadGroup g) {
    }

    public void checkAccess(Thread t) {
    }
}
