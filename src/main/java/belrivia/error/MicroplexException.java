/*
 * Checked exception that keeps its own description, built by joining text pieces, and hands that
 * description to a caller-supplied handler through reportError rather than through getMessage.
 */
package belrivia.error;

public class MicroplexException extends Exception {

    private String description;


    public MicroplexException(String routine, String message) {

        // getMessage returns only the routine, while description joins routine and message with ".
        // " unless the routine already ends in a period, so "open" and "failed" give "open.
        // failed".
        super(routine);
        if (!routine.endsWith(".")) {
            description = routine + ". " + message;
        } else {
            description = routine + " " + message;
        }

    }

    public MicroplexException(String message) {

        super(message);
        description = message;

    }

    public void appendMoreDetails(String moreDetails) {

        if (description.endsWith(".")) {
            description = description + " " + moreDetails;
        } else {
            description = description + ". " + moreDetails;
        }
    }

    public void prependMoreDetails(String moreDetails) {

        // The separator depends on whether the prepended text ends in a period, so "Init." gives
        // "Init. " before the old description.
        if (moreDetails.endsWith(".")) {
            description = moreDetails + " " + description;
        } else {
            description = moreDetails + ". " + description;
        }
    }

    public void reportError(ErrorMessageHandler handler) {

        handler.processError(description);

    }

    public interface ErrorMessageHandler {
        public void processError(String message);
    }

}
