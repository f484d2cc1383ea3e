/*
 * Describes an action as one of three kinds and runs it against a Context: INTENT starts an
 * activity from an action string and a Uri, COMMAND acts on the hosting Activity, and LIST fires a
 * nested array of further descriptions in order. The convenience constructors each fill only the
 * fields their kind uses and leave the rest null, all passing through the full constructor. equals
 * and hashCode cover every field, including the child array element by element, so two
 * descriptions built from the same values compare equal and hash alike.
 */
package com.amazon.gloria.property;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.Locale;

public class AndroidIntent {
    public enum ActionType {
        INTENT,
        COMMAND,
        LIST
    }

    public final String action;
    public final String command;
    public final Uri uri;
    public final ActionType type;
    public final AndroidIntent[] childIntents;

    /**
     * Parses the string into a Uri and pairs it with ACTION_VIEW, producing an INTENT.
     */
    public AndroidIntent(String uri) {
        this(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    public AndroidIntent(String action, Uri uri) {
        this(ActionType.INTENT, action, null, uri, null);
    }

    /**
     * The second argument lands in command, but fire only ever inspects action for this kind.
     */
    public AndroidIntent(String action, String command) {
        this(ActionType.COMMAND, action, command, null, null);
    }

    public AndroidIntent(AndroidIntent[] androidIntents) {
        this(ActionType.LIST, null, null, null, androidIntents);
    }

    public AndroidIntent(ActionType type,
                         String action,
                         String command,
                         Uri uri,
                         AndroidIntent[] childIntents) {
        this.action = action;
        this.command = command;
        this.uri = uri;
        this.type = type;
        this.childIntents = childIntents;
    }

    public void fire(Context context) {
        switch (type) {
            case INTENT:
                context.startActivity(new Intent(action, uri));
                break;
            case COMMAND:
                // A COMMAND does nothing unless the context is an Activity; the only recognized
                // action is "back", which finishes that Activity, and any other action is silently
                // ignored.
                if (context instanceof Activity) {
                    if ("back".equals(action)) {
                        ((Activity) context).finish();
                    }
                }
                break;
            case LIST:
                // Children fire in array order, and a child that is itself a LIST runs all of its
                // own children before the next sibling starts.
                for (AndroidIntent intent : childIntents) {
                    intent.fire(context);
                }
                break;
        }
    }

    @Override
    public String toString() {
        switch (type) {
            case INTENT:
                return String.format(Locale.getDefault(),
                        "AndroidIntent<INTENT action=%s uri=%s>",
                        action != null ? action : "<null>",
                        uri != null ? uri : "<null>");
            case COMMAND:
                return String.format(Locale.getDefault(),
                        "AndroidIntent<COMMAND action=%s cmd=%s>",
                        action != null ? action : "<null>",
                        command != null ? command : "<null>");
            case LIST:
                return String.format(Locale.getDefault(),
                        "AndroidIntent<LIST count=%d>",
                        childIntents.length);
            // Not reached for the three declared kinds, since each returns above.
            default:
                throw new RuntimeException("Unable to convert AndroidIntent to string type=" + type);
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AndroidIntent that = (AndroidIntent) o;

        if (action != null ? !action.equals(that.action) : that.action != null) return false;
        if (command != null ? !command.equals(that.command) : that.command != null) return false;
        if (uri != null ? !uri.equals(that.uri) : that.uri != null) return false;
        if (type != that.type) return false;
        // Arrays.equals calls each child's equals, so nested lists are compared all the way down.
        return Arrays.equals(childIntents, that.childIntents);
    }

    @Override
    public int hashCode() {
        int result = action != null ? action.hashCode() : 0;
        result = 31 * result + (command != null ? command.hashCode() : 0);
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(childIntents);
        return result;
    }
}
