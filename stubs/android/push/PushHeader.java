/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package push;

import android.content.Context;

import java.util.HashMap;

import pushsdk.AssemblePushType;

/** The headers of an assemble-token sync for one provider. */
public final class PushHeader {
    private PushHeader() {
    }

    public static HashMap assemble(Context context, AssemblePushType type) {
        HashMap<String, String> header = new HashMap<>();
        header.put("assemble_push_type", type.name());
        header.put("package_name", context.getPackageName());
        return header;
    }
}
