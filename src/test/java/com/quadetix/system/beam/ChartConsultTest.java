/*
 * Robolectric tests of SegmentChartFragment hosted in a bare FragmentActivity, inspecting its
 * MPAndroidChart line data, and of ConsultOnLineActivity's copy and dial actions. The chart test
 * checks that string values are parsed into one data set, coloured against a limit, and fitted to
 * a symmetric y axis. The consultation test compares the clipboard and the dial intent with the
 * texts the screen shows.
 */
package com.quadetix.system.beam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.ui.home.ConsultOnLineActivity;
import com.quadetix.system.ui.home.SegmentChartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The segment chart in a host activity, online consultation. */
public class ChartConsultTest extends AppTestBase {

    /** One line of the values; points at or beyond the limit are red; the axis spans the values plus 2. */
    @Test
    public void segmentChartHoldsOneLineWithTheLimits() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Values are passed as strings, with a limit of 1.0 that decides each point's colour.
        SegmentChartFragment fragment = SegmentChartFragment.newInstance(new ArrayList<>(Arrays.asList("1", "-3.5", "0.5")), 1.0);
        // commitNow attaches the fragment synchronously, so requireView works on the next line; a
        // plain commit would defer it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LineChart chart = fragment.requireView().findViewById(R.id.chart);

        assertEquals(1, chart.getData().getDataSetCount());
        LineDataSet line = chart.getData().getDataSetByIndex(0);
        List<Float> ys = new ArrayList<>();
        for (Entry e : line.getValues()) ys.add(e.getY());
        assertEquals(Arrays.asList(1f, -3.5f, 0.5f), ys);
        // With a limit of 1.0, 1 and -3.5 reach or exceed it in magnitude and turn red, while 0.5
        // stays black.
        assertEquals(Arrays.asList(Color.RED, Color.RED, Color.BLACK), line.getCircleColors());
        assertEquals("-3.5", line.getValueFormatter().getFormattedValue(-3.5f, line.getValues().get(1), 0, null));
        // The axis is symmetric: the largest magnitude, 3.5, plus 2 gives -5.5 and 5.5, even
        // though the largest value is only 1.
        assertEquals(-5.5f, chart.getAxisLeft().getAxisMinimum(), 0f);
        assertEquals(5.5f, chart.getAxisLeft().getAxisMaximum(), 0f);
        assertEquals(0f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0f);
        // The x axis formatter turns position 0 into the label "3模" rather than the number itself.
        assertEquals("3模", chart.getXAxis().getValueFormatter().getFormattedValue(0f, chart.getXAxis()));
    }

    /** The WeChat id goes to the clipboard with a toast; the hotline opens the dialer. */
    @Test
    public void consultCopiesWeChatIdAndDialsHotline() {
        ConsultOnLineActivity consult = start(ConsultOnLineActivity.class);
        consult.findViewById(R.id.tv_copy_wx).performClick();
        ClipboardManager clipboard = (ClipboardManager) consult.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the text shown on the copy view.
        assertEquals(text(consult, R.id.tv_copy_wx), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        waitForToast("复制成功");
        consult.findViewById(R.id.tv_hotline).performClick();
        // ACTION_DIAL with a tel: URI opens the dialer prefilled with the number without placing
        // the call.
        Intent dial = shadowOf(consult).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + text(consult, R.id.tv_hotline), dial.getDataString());
    }
}
