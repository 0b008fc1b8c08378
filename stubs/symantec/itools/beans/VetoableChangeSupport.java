// Stand-in for symantec.itools.beans.VetoableChangeSupport: the JDK class does the work.
package symantec.itools.beans;

public class VetoableChangeSupport extends java.beans.VetoableChangeSupport {
	public VetoableChangeSupport(Object source) {
		super(source);
	}
}
