/*
 * Replaces 16-character device-style identifiers in log text with "redacted", unless SIM-module
 * debugging is on or an explicit debug flag is passed. Each match is accepted only when it is
 * marked by a preceding "@" or enclosed by a matching pair of delimiters. Every occurrence of an
 * accepted token is then replaced throughout the message.
 */
package amazon.speech.util;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogUtils {
	private static final boolean DEBUG = DebugUtil.getShouldDebug(DebugUtil.Module.SIM);
    /**
     * Group 1 is the single non-space character before the token, group 2 is the token, and group
     * 3 is an optional non-space character after it. A matching token is "A12345123456ABCD": one
     * character from 0-9/A-G, five alphanumerics, six digits, then four alphanumerics.
     */
    private static final Pattern ENCLOSED_DSN_PATTERN = Pattern.compile("([^\\s])([0-9A-Ga-g][0-9A-Za-z]{5}[0-9]{6}[0-9A-Za-z]{4})([^\\s]?)");


    public static String redactDsns(String msg) {
    	return redactDsns(msg, DEBUG);
    }
    
    public static String redactDsns(String msg, boolean debug) {
        // Empty or null input, or debug mode, returns the message unchanged.
        if (TextUtils.isEmpty(msg) || debug) {
            return msg;
        }
        Set<String> enclosed = null;
        Matcher m = ENCLOSED_DSN_PATTERN.matcher(msg);
        while (m.find()) {
        	String prefix = m.group(1);
            // We always replace any DSN that is preceded by an @
            // We replace any DSN followed by a terminator from the same enclosure
            if (!"@".equals(prefix)) {
            	String terminator = m.group(3);
            	if (terminator == null) {
            		continue;
            	} else if (!"\"'|\\/]}>".startsWith(terminator, "\"'|\\/[{<".indexOf(prefix))) {
            		continue;
            	}
            }
            String dsn = m.group(2);
            
            if (enclosed == null) {
            	enclosed = new HashSet<String>();
            } else if (enclosed.contains(dsn)) {
            	continue;
            }
            enclosed.add(dsn);
            // replaceAll also removes unenclosed copies of the token elsewhere in the message. The
            // set skips tokens already handled. The matcher keeps scanning the original text, so
            // reassigning msg does not disturb the loop.
            msg = msg.replaceAll(dsn, "redacted");
        }
        return msg;
    }
}
