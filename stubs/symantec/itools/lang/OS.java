// Stand-in for symantec.itools.lang.OS: platform checks read from the os.name system property.
package symantec.itools.lang;

public class OS {
	private static final String NAME = System.getProperty("os.name", "").toLowerCase();

	private OS() {}

	public static boolean isWindows() {
		return NAME.startsWith("windows");
	}

	public static boolean isMacintosh() {
		return NAME.startsWith("mac");
	}

	public static boolean isSolaris() {
		return NAME.startsWith("sunos") || NAME.startsWith("solaris");
	}
}
