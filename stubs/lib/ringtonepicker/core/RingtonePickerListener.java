// A small replacement of the ringtone picker library's listener, written for this project, with the members its callers use.
package lib.ringtonepicker.core;

import android.net.Uri;

public interface RingtonePickerListener {
    void onRingtoneSelected(String ringtoneName, Uri uri);
}
