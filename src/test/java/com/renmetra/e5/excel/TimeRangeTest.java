/*
 * Checks FileCommon's start-before-end test on plain values, with no activity or server. The
 * four-argument form takes two dates and two times in the unpadded form the search screen writes.
 * On one day the times must compare as numbers part by part, so "9:5:59" comes before "10:0:00"
 * and equal times pass. On different days only the dates count, including across month and year
 * ends. The two-argument form compares dates alone.
 */
package com.renmetra.e5.excel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renmetra.e5.component.FileCommon;

import org.junit.Test;

public class TimeRangeTest {
    private final FileCommon common = FileCommon.Instance();

    @Test
    public void onOneDayTheTimesDecidePartByPart() {
        // "18:0:00" is refused against "8:0:00" even though it sorts first as text. When hours and
        // minutes match, the seconds decide.
        assertFalse(common.checkIsStartTimeSimallerThanEndTime("2026-12-12", "2026-12-12", "18:0:00", "8:0:00"));
        assertFalse(common.checkIsStartTimeSimallerThanEndTime("2026-12-12", "2026-12-12", "8:30:10", "8:30:05"));
        assertTrue(common.checkIsStartTimeSimallerThanEndTime("2026-12-12", "2026-12-12", "8:0:00", "18:0:00"));
        assertTrue(common.checkIsStartTimeSimallerThanEndTime("2026-12-12", "2026-12-12", "9:5:59", "10:0:00"));
        assertTrue(common.checkIsStartTimeSimallerThanEndTime("2026-12-12", "2026-12-12", "8:0:00", "8:0:00"));
    }

    @Test
    public void onDifferentDaysTheDatesDecideWhateverTheTimes() {
        // 30 November at 23:00 comes before 1 December at 1:00, because the times are ignored once
        // the dates differ.
        assertTrue(common.checkIsStartTimeSimallerThanEndTime("2026-11-30", "2026-12-1", "23:0:00", "1:0:00"));
        assertFalse(common.checkIsStartTimeSimallerThanEndTime("2026-12-2", "2026-12-1", "1:0:00", "23:0:00"));
        assertTrue(common.checkIsStartTimeSimallerThanEndTime("2025-12-31", "2026-1-1"));
        assertFalse(common.checkIsStartTimeSimallerThanEndTime("2026-3-1", "2026-2-28"));
    }
}
