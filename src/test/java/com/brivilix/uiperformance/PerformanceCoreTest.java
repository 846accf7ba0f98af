package com.brivilix.uiperformance;

import com.brivilix.uiperformance.core.PerformanceCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The monitor started with the app's Application over its main screen, as PerformanceExample runs it. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceCoreTest {
    @Test
    public void overlayShowsEveryMetricAtTheTickAndStopClosesIt() throws Exception {
        PerformanceCore core = new PerformanceCore(PerformanceExample.openApp());
        core.start();
        PerformanceExample.pump(200);
        assertEquals("[]", String.valueOf(PerformanceExample.overlayRows())); // open, nothing sampled yet
        PerformanceExample.pump(5500);
        List<String> rows = PerformanceExample.overlayRows();
        assertEquals(5, rows.size());
        assertTrue(rows.toString(), String.join(",", rows).matches("FPS: \\d+,USED: \\d+KB,MAX: \\d+M,VIEWS: \\d+,DEPTH: \\d+"));
        assertTrue(rows.get(3), Integer.parseInt(rows.get(3).substring(7)) > 1); // the main screen's views
        core.stop();
        PerformanceExample.pump(5500); // past the tick the ticker still gives after halt()
        assertNull(PerformanceExample.overlayRows());
        ShadowLog.clear();
        PerformanceExample.pump(500);
        assertTrue(ShadowLog.getLogsForTag("fps").isEmpty()); // no frame is counted once stopped
    }
}
