/*
 * Stand-in for core's accessibility view command, merged under a renamed interface.
 */
package command;

import android.view.View;

/** An accessibility action on a view. */
public interface ViewCommand {
    boolean perform(View view);
}
