// Stand-in for symantec.itools.util.GeneralUtils: only the null-safe equality the project uses.
package symantec.itools.util;

import java.util.Objects;

public class GeneralUtils {
	private GeneralUtils() {}

	/** True when both are null or a.equals(b). */
	public static boolean objectsEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}
}
