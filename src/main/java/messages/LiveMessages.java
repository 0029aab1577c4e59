/*
 * One shared holder. Observers get only the latest Message, and a newly attached observer receives
 * the current one at once.
 */
package messages;

import android.os.Message;

import androidx.lifecycle.MutableLiveData;

/**
 * The last bus message as LiveData, observed by every BaseActivity.
 */
public final class LiveMessages {
    public static final MutableLiveData<Message> liveData = new MutableLiveData<>();

    private LiveMessages() {
    }
}
