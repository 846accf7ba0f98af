/*
 * Uses reflection on private fields to clear references that framework singletons keep to views
 * and text. fixInputMethodManagerLeak drops the InputMethodManager's hold on views of one context,
 * and fixTextLineCacheLeak empties the static TextLine cache. Each acts only on a range of SDK
 * levels and prints reflection failures instead of throwing.
 */
package top.talnevo.dokeep.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class LeakUtil {
    public static final int IMM_LEAK_MIN_SDK = 15;
    public static final int IMM_LEAK_MAX_SDK = 23;

    public static void fixInputMethodManagerLeak(Context destContext) {
        // 修复InputMethodManager内存泄露的问题的版本
        int sdk = Build.VERSION.SDK_INT;
        // Runs only on SDK 15 through 23.
        if (sdk < IMM_LEAK_MIN_SDK || sdk > IMM_LEAK_MAX_SDK) {
            return;
        }

        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] arr = new String[]{"mCurRootView", "mLastSrvView"};
        Field f;
        Object obj_get;
        // Each field is read on its own, so a missing field throws, is caught and printed, and the
        // loop goes on to the next name.
        for (String param : arr) {
            // InputMethodManager中持有当前界面View的变量，需要释放
            try {
                f = imm.getClass().getDeclaredField(param);
                if (f == null) {
                    return;
                }
                f.setAccessible(true);
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // == compares identity, so only views whose context is this exact object are
                    // released.
                    if (v_get.getContext() == destContext) {
                        // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null);
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了,不要处理，避免影响原逻辑,也就不用继续for循环了
                        return;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void fixTextLineCacheLeak() {
        // LOLLIPOP is level 21, so the cache is cleared only on 21 and below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        try {
            Class<?> textLineClass = Class.forName("android.text.TextLine");
            Field field = textLineClass.getDeclaredField("sCached");
            if (field == null){
                return;
            }
            field.setAccessible(true);

            // sCached is static, so it is read with a null receiver; each slot is then set to null
            // and the array itself stays in place.
            Object obj = field.get(null);
            if (obj == null) return;
            int arraySize = Array.getLength(obj);
            for (int i = 0; i < arraySize; i ++){
                Array.set(obj, i, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fixInputMethodManagerLeak1(Context context) {
    }
}
