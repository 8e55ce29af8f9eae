/*
 * Runs on the handler's thread after an IconLoadTask finishes, and draws the decoded icon and the
 * label into the request's views.
 */
package com.cyroza.engine.imageloader;

import android.widget.ImageView;

class ViewUpdateRunnable implements Runnable {
    final IconLoadTask task;
    final String key;

    ViewUpdateRunnable(IconLoadTask task, String currentKey) {
        this.task = task;
        this.key = currentKey;
    }

    @Override
    public void run() {
        ImageView imageView = (ImageView) task.imageRef.get();
        // 视图可能已被回收
        if (imageView == null) {
            return;
        }
        // A missing or different tag means the view now shows another app, so the result is
        // dropped.
        if ((imageView.getTag() == null) || (!imageView.getTag().equals(key))) {
            return;
        }
        imageView.setBackgroundDrawable(task.loaderEngine
                .getIconLoader().decodeDrawable(task.appInfo.getIcon()));
        if (task.textView != null) {
            task.textView.setText(task.appInfo.getLabel());
        }
    }
}
