/*
 * Keeps one list of LocalMedia in a lazily created, process-wide instance, so one part of the code
 * can save the list and another can read or clear it later.
 */
package com.luck.picture.lib.observable;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ImagesObservable {
    private List<LocalMedia> localMedias = new ArrayList<>();
    private ImagesObservable(){}

    /**
     * Volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile ImagesObservable instance = null;
    public static ImagesObservable getInstance(){
        if(instance==null){
            synchronized (ImagesObservable.class){
                if(instance==null) instance = new ImagesObservable();
            }
        }
        return instance;
    }

    public void saveLocalMedia(List<LocalMedia> data){
        // Stores the caller's list itself, so clearLocalMedia later empties that same list.
        this.localMedias = data;
    }

    public List<LocalMedia> readLocalMedias(){
        // A null list stored through saveLocalMedia is replaced by an empty one here.
        if(this.localMedias==null) this.localMedias = new ArrayList<>();
        return this.localMedias;
    }

    public void clearLocalMedia(){
        if(localMedias!=null) localMedias.clear();
    }
}
