/*
 * Exercises DataStore's pomo queries through its shared instance: day counts and day lists, the
 * separate list of interrupted pomos, and how deleting and restoring affect those lists and sync's
 * dirty set. Finished pomos get a start-time string from TimeFormatUtils. Interrupted ones come
 * from JSON parsed by Gson with the interrupted flag set to true.
 */
package com.dorleto.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorleto.pomo.Pomo;
import com.dorleto.utils.CalendarDate;
import com.google.gson.Gson;
import com.timeformat.util.TimeFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    private final DataStore store = DataStore.getInstance();

    private static Pomo pomoAt(String description, Calendar start) {
        Pomo pomo = new Pomo(description);
        pomo.setStartTime(TimeFormatUtils.formatTime(start));
        return pomo;
    }

    /**
     * Gson fills the fields by their JSON names, so the uuid, start time and interrupted flag are
     * set without calling setters.
     */
    private static Pomo interruptedAt(String uuid, Calendar start) {
        return new Gson().fromJson("{\"uuid\":\"" + uuid + "\",\"description\":\"gave up\","
                + "\"started_at\":\"" + TimeFormatUtils.formatTime(start) + "\",\"interrupted\":true}", Pomo.class);
    }

    @Test
    public void aDaysCountHoldsItsFinishedPomosOnly() {
        Calendar today = Calendar.getInstance();
        // Fixing the hour at 10 keeps the pomo one hour earlier, at 9:00, on the same day as the
        // 10:00 one.
        today.set(Calendar.HOUR_OF_DAY, 10);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The 10:00 pomo is saved from a copy, and the same calendar is then moved back to 9:00
        // for the second pomo and the interrupted one.
        store.savePomo(pomoAt("#work later", (Calendar) today.clone()));
        today.add(Calendar.HOUR_OF_DAY, -1);
        store.savePomo(pomoAt("earlier", today));
        store.savePomo(pomoAt("yesterday", yesterday));
        store.savePomo(interruptedAt("i1", today));

        CalendarDate day = new CalendarDate(Calendar.getInstance());
        // Today holds the 9:00 and 10:00 pomos; the interrupted one at 9:00 is not counted. The
        // list comes oldest first, so "earlier" precedes "#work later".
        assertEquals(2, store.getDayPomoCount(day));
        List<Pomo> pomos = store.getPomos(day);
        assertEquals("earlier", pomos.get(0).getDescription());
        assertEquals("#work later", pomos.get(1).getDescription());
        assertEquals(1, store.getDayPomoCount(new CalendarDate(yesterday)));
    }

    @Test
    public void interruptedPomosAreListedApartNewestFirst() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -3);
        store.savePomo(interruptedAt("old", start));
        // Three days back plus two is yesterday, so the newer interrupted pomo and the finished
        // one share that day.
        start.add(Calendar.DAY_OF_MONTH, 2);
        store.savePomo(interruptedAt("new", start));
        store.savePomo(pomoAt("finished", start));

        List<Pomo> interrupted = store.getInterruptedPomos();
        assertEquals(2, interrupted.size());
        assertEquals("new", interrupted.get(0).getUuid());
        assertEquals("old", interrupted.get(1).getUuid());
        // Only the finished pomo is among the recent ones; both interrupted pomos stay out.
        assertEquals(1, store.getRecentPomos(5).size());
    }

    @Test
    public void aDeletedPomoLeavesTheListsUntilRestoredAndIsSentBySync() {
        Pomo pomo = interruptedAt("p1", Calendar.getInstance());
        store.savePomo(pomo);
        // A freshly saved pomo is not dirty. Deleting it marks it dirty, so getDirtyPomos hands it
        // to the next sync.
        assertFalse(store.isDirty(pomo));

        store.deletePomo(pomo);
        assertTrue(store.getInterruptedPomos().isEmpty());
        assertTrue(store.isDirty(pomo));
        assertEquals("p1", store.getDirtyPomos().get(0).getUuid());

        // Restoring puts it back in the interrupted list.
        store.restorePomo(pomo);
        assertEquals(1, store.getInterruptedPomos().size());
    }
}
