package com.dorleto.sync.request;

import com.dorleto.data.DataStore;
import com.dorleto.data.TodoRepository;
import com.dorleto.pomo.Pomo;
import com.dorleto.todo.Todo;
import com.dorleto.setting.AppSettings;
import com.dorleto.setting.GoalPreferences;
import com.dorleto.sync.object.PreferenceObject;
import com.dorleto.sync.object.SyncObject;
import com.dorleto.sync.object.TodoOrder;
import com.timeformat.util.TimeFormatUtils;

import java.util.HashMap;
import java.util.List;

public class SyncRequest {
    private String last_sync;
    private SyncObject objects;

    public SyncRequest() {
    }

    public SyncRequest(String last_sync, SyncObject objects, TodoOrder todoOrder) {
        this.last_sync = last_sync;
        this.objects = objects;
        this.objects.setTodo_order(todoOrder);
    }

    public void setLastSync(String lastSync) {
        last_sync = lastSync;
    }

    public void setObjects(SyncObject objects) {
        this.objects = objects;
    }

    /**
     * Requires objects to be set first, either through the constructor or through setObjects.
     */
    public void setTodoOrder(TodoOrder todoOrder) {
        objects.setTodo_order(todoOrder);
    }


    /**
     * 1.获取上次同步时间
     * 2.获取dirty的数据
     * 3.获取待办顺序
     * 4.设置新的json对象到request
     */
    public static SyncRequest getLocalJSONObject() {
        //准备数据
        HashMap<String, Pomo> pomoHashMap = new HashMap<>();
        HashMap<String, Todo> subTodoHashMap = new HashMap<>();
        HashMap<String, Todo> todoHashMap = new HashMap<>();

        TodoRepository todoRepository = TodoRepository.getInstance();
        DataStore dataStore = DataStore.getInstance();
        // Called before the dirty lists are read, so any dirty marking it does happens before
        // getDirtyPomos and getDirtyTodos run.
        checkDirty(todoRepository, dataStore);

        AppSettings.setSyncing(false);
        //获取上次同步时间
        String lastSync = AppSettings.getLastSync();

        //检查更改了的pomo和todo
        List<Pomo> pomoList = dataStore.getDirtyPomos();
        List<Todo> todoList = todoRepository.getDirtyTodos();

        //检查todo更改
        for (Todo dirtyTodo : todoList) {
            timber.log.Timber.d("dirtyTodo: %s %s", dirtyTodo.getTitle(), dirtyTodo.getUuid());
            AppSettings.setDirtyUuid(dirtyTodo.getUuid());
            if (dirtyTodo.hasLinkedTodo()) {
                subTodoHashMap.put(dirtyTodo.getUuid(), dirtyTodo);
            } else {
                todoHashMap.put(dirtyTodo.getUuid(), dirtyTodo);
            }
        }

        //检查pomo更改
        for (Pomo dirtyPomo : pomoList) {
            AppSettings.setDirtyUuid(dirtyPomo.getUuid());
            pomoHashMap.put(dirtyPomo.getUuid(), dirtyPomo);
        }

        // Stays null, leaving the request without an order, unless the local order is newer than
        // the last sync.
        TodoOrder todoOrder = null;
        //本地todo顺序
        String localOrderTime = AppSettings.getTodoOrderUpdatedAt();
        //如果本地的todo顺序时间大于上次同步时间，表示本次要修改todo order。
        if (TimeFormatUtils.toMillis(localOrderTime) > TimeFormatUtils.toMillis(lastSync)) {
            todoOrder = new TodoOrder();
            //设置order时间
            todoOrder.setUpdated_at(localOrderTime);
            List<String> orderUuids = todoRepository.getOrder();
            if (orderUuids.size() > 0) {
                todoOrder.setOrder(orderUuids);
            }
        }

        SyncObject syncObject = new SyncObject(pomoHashMap, subTodoHashMap, todoHashMap);
        syncObject.setPreferences(getPreferenceArray(lastSync));


        return new SyncRequest(lastSync, syncObject, todoOrder);
    }

    /**
     * Checks four preferences, each with its own update time, and puts only those changed after
     * lastSync into the map, so the map can be empty.
     */
    private static HashMap<String, PreferenceObject> getPreferenceArray(String lastSync) {
        HashMap<String, PreferenceObject> preferenceArray = new HashMap<String, PreferenceObject>();
        addPrefIfNeed("goal_day", lastSync, preferenceArray, GoalPreferences.getGoalDayUpdatedAt(),
                      GoalPreferences.getDailyGoal());

        addPrefIfNeed("goal_week", lastSync, preferenceArray, GoalPreferences.getGoalWeekUpdatedAt(),
                      GoalPreferences.getWeeklyGoal());

        addPrefIfNeed("goal_month", lastSync, preferenceArray, GoalPreferences.getGoalMonthUpdatedAt(),
                      GoalPreferences.getMonthlyGoal());

        addPrefIfNeed("last_empty_trash_at", lastSync, preferenceArray,
                      GoalPreferences.getLastEmptyTrashAtUpdatedAt(),
                      GoalPreferences.getLastEmptyTrashAt());

        return preferenceArray;
    }

    /**
     * Generic so that each preference keeps its own value type inside PreferenceObject; the map
     * key is the preference key, so a repeated key replaces the earlier entry.
     */
    private static <T> void addPrefIfNeed(String key, String lastSync,
            HashMap<String, PreferenceObject> preferenceArray, String updatedAt, T value) {
        if (shouldUpdate(lastSync, updatedAt)) {
            PreferenceObject<T> preferenceObject = new PreferenceObject<T>(key, value,
                                                                           updatedAt);
            preferenceArray.put(preferenceObject.getKey(), preferenceObject);
        }
    }

    private static boolean shouldUpdate(String lastSync, String updatedAt) {
        return TimeFormatUtils.toMillis(lastSync) < TimeFormatUtils.toMillis(updatedAt);
    }

    private static void checkDirty(TodoRepository todoRepository, DataStore dataStore) {
        if (AppSettings.isDirtyChecked()) {
            return;
        }
        todoRepository.setDirty(true);
        dataStore.setDirty(true);
    }
}
