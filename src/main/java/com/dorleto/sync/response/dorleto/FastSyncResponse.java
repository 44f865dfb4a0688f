package com.dorleto.sync.response.dorleto;

import com.common.util.Utils;
import com.dorleto.data.DataStore;
import com.dorleto.data.TodoRepository;
import com.dorleto.pomo.Pomo;
import com.dorleto.todo.Todo;
import com.dorleto.setting.AppSettings;
import com.dorleto.setting.GoalPreferences;
import com.dorleto.sync.object.PreferenceObject;
import com.dorleto.sync.object.SyncObject;
import com.dorleto.sync.object.TodoOrder;
import com.dorleto.sync.response.BaseResponse;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.stathelper.CacheClearHelper;
import com.dorleto.utils.AlarmHelper;

import java.util.Collection;
import java.util.HashMap;

/**
 * 解析同步返回的 objects 和 last_sync，并更新到本地
 */
public class FastSyncResponse extends BaseResponse {

  /**
   * Sync payload; every update step below returns early when it is null.
   */
  private SyncObject objects;
  private String last_sync;

  public String getLast_sync() {
    return last_sync;
  }

  public SyncObject getObjects() {
    return objects;
  }

  /**
   * Returns null when the payload is absent, which updateTodoOrder treats as nothing to apply.
   */
  public TodoOrder getTodo_order() {
    return objects == null ? null : objects.getTodoOrder();
  }


  @Override
  public void doIfNotError() {
    cancelAllTodoAlarmOf();
    updateTodo();
    updatePomo();
    updateTodoOrder();
    updatePreference();
    // Marks the whole repository clean after all merges; updateTodo already did this before the
    // order was applied.
    TodoRepository.getInstance().setDirty(false);
    AppSettings.setSynced(true);
    AppSettings.clearSyncFlags();

    GlobalContext.refresh();

    // Caches are deleted only when the stored cache version equals the current app version string.
    if (AppSettings.getCacheVersion().equals(Utils.appVersion())) {
      CacheClearHelper.deleteAllCache();
    }
  }

  private void cancelAllTodoAlarmOf() {
    if (objects == null) {
      return;
    }

    HashMap<String, Todo> todos = objects.getTodos();
    if (todos == null) {
      return;
    }

    TodoRepository todoRepository = TodoRepository.getInstance();
    for (Todo todo : todos.values()) {

      if (todoRepository.isDirty(todo) && todo.hasReminder()) {
        AlarmHelper.cancelAlarm(GlobalContext.getInstance(), todo);
      }

    }

  }

  private void updateTodo() {
    if (objects == null) {
      return;
    }
    HashMap<String, Todo> todoObjectHashMap = objects.getTodos();
    HashMap<String, Todo> subTodoObjectHashMap = objects.getSubTodos();

    TodoRepository todoRepository = TodoRepository.getInstance();
    dealWithTodo(todoObjectHashMap == null ? null : todoObjectHashMap.values(), todoRepository);
    dealWithTodo(subTodoObjectHashMap == null ? null : subTodoObjectHashMap.values(),
        todoRepository);

    todoRepository.setDirty(false);
  }

  private void dealWithTodo(
      Collection<Todo> todos,
      TodoRepository todoRepository) {

    if (todos == null) {
      return;
    }

    for (Todo todo : todos) {

      // For pending deletes the server copy is ignored: the local copy has its sync state reset
      // and is saved, and no alarm is refreshed.
      if (GlobalContext.hasPendingDeletes()
          && GlobalContext.getPendingDeleteIds().contains(todo.getUuid())) {

        Todo o = todoRepository.getTodo(todo.getUuid());
        if (o != null) {
          o.resetSync();
          todoRepository.updateTodo(o);
        }
        continue; // 看接下来的todo要不要删除

      }

      //  本地已存在同样的Todo 或 有改了尚未提交的todo。两种情况下都不需要update了
      if (!todoRepository.exists(todo) &&
          !todoRepository.isDirty(todo)) {
        todoRepository.addTodo(todo);
      }

      AlarmHelper.refreshAlarm(GlobalContext.getInstance(), todo);
    }
  }

  private void updatePomo() {
    if (objects == null || objects.getPomos() == null) {
      return;
    }
    DataStore dataStore = DataStore.getInstance();
    for (Pomo pomo : objects.getPomos().values()) {
      if (GlobalContext.hasPendingDeletes()
          && GlobalContext.getPendingDeleteIds().contains(pomo.getUuid())) {

        Pomo o = dataStore.get(pomo.getUuid());
        if (o != null) {
          o.resetSync();
          dataStore.updatePomo(o);
        }
        continue; // 看接下来的pomo要不要删除

      }
      // Saves only new, non-dirty pomos; pomos have no alarm step.
      if (!dataStore.exists(pomo) && !dataStore.isDirty(pomo)) {
        dataStore.savePomo(pomo);
      }
    }
    dataStore.setDirty(false);
  }

  private void updateTodoOrder() {

    TodoOrder todo_order = getTodo_order();
    if (todo_order == null) {
      return;
    }

    //如果本地的order比服务器的order还要新，那么就放弃这次更新
    String localUpdatedAt = AppSettings.getTodoOrderUpdatedAt();
    String updated_at = todo_order.getUpdated_at();
    // Skips only when local is strictly newer: local 2000 ms against server 1000 ms skips, while
    // 1000 against 1000 still applies.
    if (Utils.toMillis(localUpdatedAt) > Utils.toMillis(updated_at)) {
      return;
    }

    // The order is cleared before the emptiness check, so an empty server order leaves no local
    // order and keeps the old timestamp.
    TodoRepository.getInstance().clearOrder();


    if (!isEmpty(todo_order)) {

      TodoRepository.getInstance().setOrder(todo_order.getOrder());
      AppSettings.setTodoOrderUpdatedAt(updated_at);

    }

  }

  private void updatePreference() {

    if (objects == null || objects.getPreferences() == null) {
      return;
    }

    PreferenceObject goalDay = objects.getPreferences().get("goal_day");
    PreferenceObject goalWeek = objects.getPreferences().get("goal_week");
    PreferenceObject goalMonth = objects.getPreferences().get("goal_month");
    PreferenceObject lastEmptyTrashAt = objects.getPreferences()
        .get("last_empty_trash_at");

    if (shouldUpdate(GoalPreferences.getGoalDayUpdatedAt(), goalDay, Double.class)) {
      // Goal values arrive as Double and are truncated, so 4.9 becomes 4.
      GoalPreferences.setGoalDay(((Double) goalDay.getValue()).intValue());
      GoalPreferences.setGoalDayUpdatedAt(goalDay.getUpdated_at());
    }

    if (shouldUpdate(GoalPreferences.getGoalWeekUpdatedAt(), goalWeek, Double.class)) {
      GoalPreferences.setGoalWeek(((Double) goalWeek.getValue()).intValue());
      GoalPreferences.setGoalWeekUpdatedAt(goalWeek.getUpdated_at());
    }

    if (shouldUpdate(GoalPreferences.getGoalMonthUpdatedAt(), goalMonth, Double.class)) {
      GoalPreferences.setGoalMonth(((Double) goalMonth.getValue()).intValue());
      GoalPreferences.setGoalMonthUpdatedAt(goalMonth.getUpdated_at());
    }

    if (shouldUpdate(GoalPreferences.getLastEmptyTrashAtUpdatedAt(), lastEmptyTrashAt,
        String.class)) {
      GoalPreferences.setLastEmptyTrashAt((String) lastEmptyTrashAt.getValue());
      GoalPreferences.setLastEmptyTrashAtUpdatedAt(lastEmptyTrashAt.getUpdated_at());
    }

  }

  private boolean shouldUpdate(
      String localUpdatedAt,
      PreferenceObject object,
      Class<?> type) {
    // True only for a present object whose timestamp is strictly newer than local and whose value
    // has the expected type; a null value fails isInstance, so the casts in updatePreference
    // cannot fail.
    return object != null

        && Utils.toMillis(localUpdatedAt)
        < Utils.toMillis(object.getUpdated_at())

        && type.isInstance(object.getValue());

  }

  /**
   * 如果内容中有todo或todo顺序被更改，就需要刷新 todo 列表
   */
  public boolean needRefreshTodoView() {

    // Expects objects to be non-null; null maps or a null order count as empty.
    return !isEmpty(objects.getTodos())
        || !isEmpty(objects.getSubTodos())
        || !isEmpty(objects.getTodoOrder());
  }

  /**
   * 如果内容中有 pomo 被更改，就需要刷新 history
   */
  public boolean needRefreshHistoryView() {

    return !isEmpty(objects.getPomos());
  }

  public boolean needRefreshStatView() {
    return needRefreshHistoryView() || !isEmpty(objects.getTodos()) || !isEmpty(
        objects.getSubTodos());
  }

  private boolean isEmpty(HashMap hashMap) {
    return hashMap == null || hashMap.isEmpty();
  }

  private boolean isEmpty(TodoOrder todoOrder) {
    return todoOrder == null || todoOrder.getOrder() == null || todoOrder.getOrder().isEmpty();
  }
}
