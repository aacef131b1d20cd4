/*
 * Renders an emoji's text into a square bitmap on one shared background thread and hands the
 * bitmap back to its view. renderEmoji tags the view with the text before queueing the job. The
 * job checks that tag first, so a view reused for another emoji is skipped. It then draws, stores
 * the bitmap, asks for a redraw and clears the tag if it still matches.
 */
package com.belvitor.inputmethod.keyboard.emoji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EmojiBitmapRenderer {

    private static volatile EmojiBitmapRenderer instance;
    private ExecutorService executor;

    /**
     * One worker thread with an unbounded queue, so jobs run strictly one after another in the
     * order they were submitted.
     */
    private EmojiBitmapRenderer() {
        // 创建一个单线程的线程池，将耗时操作放到子线程中
        this.executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static EmojiBitmapRenderer getInstance() {
        if (instance == null) {
            synchronized (EmojiBitmapRenderer.class) {
                if (instance == null) {
                    instance = new EmojiBitmapRenderer();
                }
            }
        }
        return instance;
    }

    public void renderEmoji(final EmojiTextView view) {
        final String text = view.text;
        view.setTag(text);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // 检查一下当前View是否已经被复用
                String currentText = (String) view.getTag();
                if (!text.equals(currentText)) return;

                int size = view.getSide();
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = view.getPaint();
                float desc = paint.descent();
                float asc = paint.ascent();
                float height = (-asc + desc);
                // Centres the glyph box vertically: with size 100, ascent -40 and descent 10,
                // height is 50, realY is 50 + 25 = 75 and the baseline sits at 65. size / 2 is
                // integer division.
                float realY = size / 2 + height / 2;
                float offset = realY - desc;
                float offsetX = (size - StaticLayout.getDesiredWidth(text, view.getPaint())) / 2;
                canvas.drawText(text, offsetX, offset, view.getPaint());
                view.setBitMap(bitmap);
                view.postInvalidate();
                if (text.equals(view.getTag())) view.setTag(null);
            }
        });
    }
}
