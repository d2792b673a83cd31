// Stand-in for the Umeng push/analytics SDK (com.umeng), the members the app calls: not the real SDK.
// Tags are kept in memory; both calls answer with success on the main looper, as the SDK calls back asynchronously.
package com.umeng.message.tag;

import android.os.Handler;
import android.os.Looper;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {
    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> result);
    }

    private final Set<String> tags = new LinkedHashSet<String>();

    public void addTags(final TCallBack callBack, String... newTags) {
        tags.addAll(Arrays.asList(newTags));
        final ITagManager.Result result = new ITagManager.Result();
        result.remain = 1024 - tags.size();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessage(true, result);
            }
        });
    }

    public void getTags(final TagListCallBack callBack) {
        final List<String> list = new ArrayList<String>(tags);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessage(true, list);
            }
        });
    }
}
