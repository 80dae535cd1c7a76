/*
 * Checks one tap on a FileAdapter row inside a RecyclerView. It must reach both the
 * RecyclerItemClickListener, added as an item touch listener, and the adapter's own
 * onItemSelected, with the same position and in that order.
 */
package com.lanritec.scanner.pdfeditor.android.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanritec.scanner.pdfeditor.android.adapter.FileAdapter;
import com.lanritec.scanner.pdfeditor.android.model.FileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerItemClickListenerTest {

    @Test
    public void aTapReachesBothTheRowsOwnClickAndTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String dir = Environment.getExternalStorageDirectory().getPath();
        List<FileModel> files = new ArrayList<>();
        // Two rows whose files lie in the external storage folder; only the second is touched.
        files.add(new FileModel(1, 0, 1, dir, "a.pdf", 0));
        files.add(new FileModel(2, 0, 1, dir, "b.pdf", 0));
        final List<String> events = new ArrayList<>();
        // The listener records only onItemSelected, so any other adapter callback would go
        // unnoticed.
        FileAdapter adapter = new FileAdapter(activity, files, new ArrayList<FileModel>(), new FileAdapter.FileAdapterListener() {
            public void onItemSelected(int position) { events.add("row " + position); }
            public void onRenameSelected(int position) { }
            public void onDeleteSelected(int position) { }
            public void setProtection(int position) { }
            public void onShareSelected(int position, Uri fileuri) { }
            public void onMoveSelected(int position) { }
        }, 1);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) { events.add("tap " + position); }
            // A long-press event would add a "long" entry, and the expected list has none.
            public void onItemLongClick(View view, int position) { events.add("long " + position); }
        }));
        // setContentView followed by the drain lays out the rows, so getChildAt finds them.
        activity.setContentView(recyclerView);
        shadowOf(Looper.getMainLooper()).idle();

        View second = recyclerView.getChildAt(1);
        // The point is 20 px in from the second row's left edge at its vertical centre, so it
        // lands inside the row.
        float x = second.getLeft() + 20, y = second.getTop() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up come 50 ms apart at the same point, a short tap with no movement, so it
        // should not count as a long press.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The listener's "tap 1" comes before the row's own "row 1", and both name position 1.
        assertEquals("[tap 1, row 1]", events.toString());
    }
}
