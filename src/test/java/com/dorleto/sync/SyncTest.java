package com.dorleto.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorleto.data.DataStore;
import com.dorleto.data.TodoRepository;
import com.dorleto.pomo.Pomo;
import com.dorleto.setting.AppSettings;
import com.dorleto.sync.request.SyncRequest;
import com.dorleto.sync.response.dorleto.SyncResponse;
import com.dorleto.todo.Todo;
import com.google.gson.Gson;
import com.timeformat.util.TimeFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private final TodoRepository todos = TodoRepository.getInstance();
    private final Gson gson = new Gson();

    /**
     * Joins the titles in list order with one space each and trims the result, so a list holding
     * "a" and "b" gives "a b" and an empty list gives an empty string.
     */
    private static String titles(List<Todo> list) {
        StringBuilder titles = new StringBuilder();
        for (Todo todo : list) {
            titles.append(todo.getTitle()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void aSyncSendsLocalChangesAndMergesTheServersWithoutLosingThem() {
        // Only stale has resetSync called on it, and the request assertion below expects stale to
        // be left out while edited is sent.
        Todo edited = new Todo("edited here", false);
        Todo stale = new Todo("stale", false);
        stale.resetSync();
        todos.addTodo(edited);
        todos.addTodo(stale);
        DataStore.getInstance().savePomo(new Pomo("#work report"));
        // Makes the request look like one that follows an earlier sync.
        AppSettings.setLastSync(TimeFormatUtils.formatTime(0));
        AppSettings.setSynced(true);

        // Builds the request from the current local state and serialises it, so the checks below
        // only test which titles and descriptions appear in the JSON text.
        String sent = gson.toJson(SyncRequest.getLocalJSONObject());
        assertTrue(sent.contains("edited here") && sent.contains("#work report"));
        assertTrue(!sent.contains("stale"));

        String later = TimeFormatUtils.formatTime(System.currentTimeMillis() + 60000);
        String response = "{\"last_sync\":\"" + later + "\",\"objects\":{"
                + "\"todos\":{"
                + "\"n\":{\"uuid\":\"new\",\"title\":\"from server\",\"updated_at\":\"" + later + "\"},"
                + "\"e\":{\"uuid\":\"" + edited.getUuid() + "\",\"title\":\"server copy\",\"updated_at\":\"" + later + "\"},"
                + "\"s\":{\"uuid\":\"" + stale.getUuid() + "\",\"title\":\"renamed\",\"updated_at\":\"" + later + "\"}},"
                + "\"pomos\":{\"p\":{\"uuid\":\"p\",\"description\":\"gave up\",\"started_at\":\"" + later
                + "\",\"interrupted\":true}},"
                + "\"todo_order\":{\"updated_at\":\"" + later + "\",\"order\":[\"" + stale.getUuid() + "\",\"new\"]}}}";
        gson.fromJson(response, SyncResponse.class).doIfNotError();

        assertEquals("renamed from server edited here", titles(todos.getTodos()));
        assertEquals("p", DataStore.getInstance().getInterruptedPomos().get(0).getUuid());
        // After the merge nothing is left waiting to be sent.
        assertTrue(todos.getDirtyTodos().isEmpty() && DataStore.getInstance().getDirtyPomos().isEmpty());
        // The stored stamp is taken from the reply's last_sync.
        assertEquals(later, AppSettings.getLastSync());
    }

    @Test
    public void aResponseMissingPartsIsStillMergedToTheEnd() {
        // No objects at all.
        gson.fromJson("{\"last_sync\":\"" + TimeFormatUtils.formatTime(1000) + "\"}", SyncResponse.class).doIfNotError();
        // Even a reply with no objects stores its last_sync.
        assertEquals(TimeFormatUtils.formatTime(1000), AppSettings.getLastSync());

        // A todo order whose list is null.
        String later = TimeFormatUtils.formatTime(System.currentTimeMillis() + 60000);
        gson.fromJson("{\"last_sync\":\"" + later + "\",\"objects\":{\"todo_order\":{\"updated_at\":\""
                + later + "\",\"order\":null}}}", SyncResponse.class).doIfNotError();
        assertEquals(later, AppSettings.getLastSync());

        // A pomo pending deletion here that was never stored here.
        com.dorleto.utils.GlobalContext.getPendingDeleteIds().add("gone");
        // GlobalContext's pending-delete set belongs to the process, so the finally block empties
        // it even when the merge throws, and later tests don't see the id.
        try {
            gson.fromJson("{\"last_sync\":\"" + TimeFormatUtils.formatTime(2000) + "\",\"objects\":{\"pomos\":{\"g\":{\"uuid\":\"gone\","
                    + "\"description\":\"x\",\"started_at\":\"" + later + "\"}}}}", SyncResponse.class).doIfNotError();
        } finally {
            com.dorleto.utils.GlobalContext.getPendingDeleteIds().clear();
        }
        // A reply naming a pomo that is only pending deletion here is still merged through to the
        // stamp.
        assertEquals(TimeFormatUtils.formatTime(2000), AppSettings.getLastSync());
    }

    @Test
    public void aDestroyedSyncServiceLeavesNoTimerThreadRunning() throws InterruptedException {
        // Threads alive before the service is built are recorded, so only threads the service
        // started are checked.
        java.util.Set<Thread> before = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        org.robolectric.Robolectric.buildService(com.dorleto.service.SyncService.class).create().bind().destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number by default, which is
            // how the service's timer threads are found.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                // Waits up to two seconds for the timer thread to end after destroy, then fails
                // with the thread's name if it is still alive.
                thread.join(2000);
                assertTrue(thread.getName(), !thread.isAlive());
            }
        }
    }
}
