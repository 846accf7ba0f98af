package com.luck.picture.lib.z;

import com.luck.picture.lib.w.b_2;

import java.util.ArrayList;
import java.util.List;

public class a {
    private List<b_2> a = new ArrayList<>();
    private a(){}

    private static volatile a b = null;
    /**
     * Lazily creates the one shared instance; the lock is taken only while it is still unset.
     */
    public static a c(){
        if(b==null){
            synchronized (a.class){
                if(b==null) b = new a();
            }
        }
        return b;
    }

    public void a(List<b_2> data){
        this.a = data;
    }

    public List<b_2> b(){
        // A null list stored through a(List) is replaced by an empty one here.
        if(this.a==null) this.a = new ArrayList<>();
        return this.a;
    }

    public void a(){
        if(a!=null) a.clear();
    }
}
