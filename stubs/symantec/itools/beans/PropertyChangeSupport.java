// Stand-in for symantec.itools.beans.PropertyChangeSupport: the JDK class does the work.
package symantec.itools.beans;

public class PropertyChangeSupport extends java.beans.PropertyChangeSupport {
	public PropertyChangeSupport(Object source) {
		super(source);
	}
}
