// A small replacement of the ringtone picker library's dialog, written for this project, with the members its callers use.
package lib.ringtonepicker.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sounds of the added types (RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION,
 * TYPE_ALARM, and TYPE_MUSIC for the music in MediaStore), optionally preceded by the default and
 * silent entries, and hands the chosen title and Uri (Uri.EMPTY for silent) to the listener.
 */
public class RingtonePickerDialog extends DialogFragment {
    public static final int TYPE_MUSIC = 3746;
    public static final String TAG = "RingtonePickerDialog";

    private String title, positiveText, cancelText;
    private Uri currentUri;
    private boolean showDefault, showSilent, playSample;
    private RingtonePickerListener listener;
    private final List<Integer> types = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final List<Uri> uris = new ArrayList<>();
    private int checked = -1;
    private Ringtone playing;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = requireContext();
        names.clear();
        uris.clear();
        int firstType = RingtoneManager.TYPE_NOTIFICATION;
        for (int t : types) if (t != TYPE_MUSIC) { firstType = t; break; }
        if (showDefault) add("默认铃声", RingtoneManager.getDefaultUri(firstType));
        if (showSilent) add("静音", Uri.EMPTY);
        for (int type : types) {
            if (type == TYPE_MUSIC) {
                Cursor c = ctx.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE},
                        MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
                if (c == null) continue;
                while (c.moveToNext())
                    add(c.getString(1), Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getString(0)));
                c.close();
            } else {
                RingtoneManager rm = new RingtoneManager(ctx);
                rm.setType(type);
                Cursor c = rm.getCursor();
                if (c == null) continue;
                while (c.moveToNext())
                    add(c.getString(RingtoneManager.TITLE_COLUMN_INDEX), rm.getRingtoneUri(c.getPosition()));
            }
        }
        checked = currentUri == null ? -1 : uris.indexOf(currentUri);
        return new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setSingleChoiceItems(names.toArray(new String[0]), checked, (d, which) -> {
                    checked = which;
                    if (playSample) play(uris.get(which));
                })
                .setPositiveButton(positiveText, (d, w) -> {
                    if (checked >= 0 && listener != null) listener.onRingtoneSelected(names.get(checked), uris.get(checked));
                })
                .setNegativeButton(cancelText, null)
                .create();
    }

    private void add(String name, Uri uri) {
        names.add(name);
        uris.add(uri);
    }

    private void play(Uri uri) {
        if (playing != null) playing.stop();
        playing = Uri.EMPTY.equals(uri) ? null : RingtoneManager.getRingtone(requireContext(), uri);
        if (playing != null) playing.play();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (playing != null) playing.stop();
        playing = null;
        super.onDismiss(dialog);
    }

    public static class Builder {
        private final FragmentManager fm;
        private final RingtonePickerDialog d = new RingtonePickerDialog();

        public Builder(Context context, FragmentManager fragmentManager) {
            fm = fragmentManager;
        }

        public Builder setTitle(String title) { d.title = title; return this; }
        public Builder setCurrentRingtoneUri(Uri uri) { d.currentUri = uri; return this; }
        public Builder displayDefaultRingtone(boolean show) { d.showDefault = show; return this; }
        public Builder displaySilentRingtone(boolean show) { d.showSilent = show; return this; }
        public Builder setPositiveButtonText(String text) { d.positiveText = text; return this; }
        public Builder setCancelButtonText(String text) { d.cancelText = text; return this; }
        public Builder setPlaySampleWhileSelection(boolean play) { d.playSample = play; return this; }
        public Builder setListener(RingtonePickerListener listener) { d.listener = listener; return this; }
        public Builder addRingtoneType(int type) { if (!d.types.contains(type)) d.types.add(type); return this; }

        public void show() { d.show(fm, TAG); }
    }
}
