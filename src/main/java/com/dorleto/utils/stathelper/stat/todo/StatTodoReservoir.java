package com.dorleto.utils.stathelper.stat.todo;

import com.anupcowkur.reservoir.Reservoir;
import com.dorleto.data.TodoRepository;
import com.dorleto.setting.AppSettings;
import com.dorleto.tag.Tag;
import com.dorleto.todo.Todo;
import com.dorleto.utils.CalendarDate;
import com.dorleto.utils.rx.EmptySubscriber;
import com.dorleto.utils.stathelper.BaseReservoir;
import com.dorleto.utils.stathelper.StatKeyDeserializer;
import com.dorleto.utils.stathelper.StatKeySerializer;
import com.dorleto.utils.stathelper.stat.BaseStatObject;
import com.dorleto.utils.stathelper.stat.StatReservoir;
import com.dorleto.views.statistics.PieHelper;
import com.errorreport.handler.ErrorHandler;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * All members are static, so state lives only in Reservoir entries and in the per-key last-stat
 * time kept by AppSettings.
 */
public class StatTodoReservoir extends BaseReservoir {

  /**
   * When recent is true, year and month are ignored and the rolling recent window is used instead
   * of one calendar month.
   */
  public static void getTodoObject(boolean recent, int year, int month, Tag tag, BaseStatObject
      .GetStatObjectListener
      getStatObjectListener) {
    if (recent) {
      getRecentStatTodoObject(tag, getStatObjectListener);
    } else {
      getStatTodoObject(year, month, tag, getStatObjectListener);
    }
  }

  /**
   * The recent key depends on the tag alone, so each tag has one rolling entry.
   */
  private static void getRecentStatTodoObject(Tag tag, final BaseStatObject.GetStatObjectListener
      getStatObjectListener) {
    String key = StatKeySerializer.getRecentStatTodoObjectKey(tag);
    getStatTodoObject(key, getStatObjectListener);
  }

  /**
   * The key encodes year, month and tag, so each combination is cached and regenerated
   * independently.
   */
  private static void getStatTodoObject(int year, int month, Tag tag, final
  BaseStatObject.GetStatObjectListener
      getStatObjectListener) {
    String key = StatKeySerializer.getStatTodoObjectKey(year, month, tag);
    getStatTodoObject(key, getStatObjectListener);
  }

  /**
   * A month key is regenerated only when nothing is stored. A recent key is also regenerated once
   * its last generation was not today, because its 28-day window moves daily. If the existence
   * check throws, isExists stays false and the object is regenerated.
   */
  public static void getStatTodoObject(final String key, final BaseStatObject
      .GetStatObjectListener
      getStatObjectListener) {
    boolean isExists = false;
    try {
      isExists = Reservoir.contains(key);
    } catch (Exception e) {
      timber.log.Timber.d("objectExists error: " + e.getMessage());
      ErrorHandler.handle(e);
    }

    Calendar calendar = Calendar.getInstance();
    int currentYear = calendar.get(Calendar.YEAR);
    int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
    // Comparing year as well as day-of-year keeps the same day number in different years from
    // counting as today.
    calendar.setTimeInMillis(AppSettings.getLastStatTime(key));
    boolean isToday = currentYear == calendar.get(Calendar.YEAR) && currentDayOfYear ==
        calendar.get
            (Calendar.DAY_OF_YEAR);

    boolean isRecentKey = StatKeyDeserializer.getInstance(key).isRecentTodoKey();
    if (!isExists || (!isToday && isRecentKey)) {
      doIfNotExist(key, getStatObjectListener);
    } else {
      doIfExist(key, getStatObjectListener);
    }

  }

  /**
   * The read runs on the io scheduler and the callback runs on the main thread; on error only
   * ErrorHandler runs and the listener is never called.
   */
  private static void doIfExist(final String key, final BaseStatObject
      .GetStatObjectListener getStatObjectListener) {
    Observable<BaseStatObject> ob = Reservoir.getAsync(key, BaseStatObject.class);
    ob.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<BaseStatObject>() {
          @Override
          public void call(BaseStatObject baseStatObject) {
            if (getStatObjectListener != null) {
              getStatObjectListener.onGetStatObject(baseStatObject);
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            ErrorHandler.handle(throwable);
          }
        });
  }

  /**
   * subscribeOn(io) below also moves the OnSubscribe body there, so the repository queries in
   * generateStatTodoObject run off the main thread.
   */
  private static void doIfNotExist(final String key, final BaseStatObject
      .GetStatObjectListener getStatObjectListener) {
    Observable<BaseStatObject> ob = Observable.create(new Observable
        .OnSubscribe<BaseStatObject>() {
      @Override
      public void call(Subscriber<? super BaseStatObject> subscriber) {
        // The listener is handed the object here, before it is stored, and runs on the main thread
        // as in doIfExist.
        BaseStatObject baseStatObject = generateStatTodoObject(key);
        if (getStatObjectListener != null) {
          Observable.just(baseStatObject).observeOn(AndroidSchedulers.mainThread())
              .subscribe(getStatObjectListener::onGetStatObject, ErrorHandler::handle);
        }
        subscriber.onNext(baseStatObject);
        subscriber.onCompleted();
      }
    });
    // Writing the generated object back under the same key means the next request with a fresh
    // timestamp takes the doIfExist path.
    ob.flatMap(new Func1<BaseStatObject, Observable<?>>() {
      @Override
      public Observable<?> call(BaseStatObject baseStatObject) {
        return Reservoir.putAsync(key, baseStatObject);
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new EmptySubscriber());
  }

  private static BaseStatObject generateStatTodoObject(final String key) {
    List<Todo> todos;
    List<Todo> lastTodos;
    // These stay 0 for recent keys and are read only in the month branches.
    int year = 0;
    int month = 0;
    BaseStatObject baseStatObject = new BaseStatObject();
    TodoRepository repository = TodoRepository.getInstance();
    StatKeyDeserializer keyDeserializer = StatKeyDeserializer.getInstance(key);
    boolean isRecentKey = keyDeserializer.isRecentTodoKey();
    if (isRecentKey) {
      todos = repository.getRecentTodos();
    } else {
      year = keyDeserializer.getYear();
      month = keyDeserializer.getMonth();
      todos = repository.getTodosOf(year, month);
    }
    Tag tag = keyDeserializer.getTag();
    if (isRecentKey) {
      lastTodos = repository.getPreviousRecentTodos();
    } else {
      lastTodos = repository.getPreviousTodosOf(year, month);
    }

    //饼图 tag
    //按tag为key保存todo数量
    HashMap<String, Integer> tagsMap = new HashMap<String, Integer>();
    //把todo列表的tag名字统计到map中
    for (Todo todo : todos) {
      for (String tagOfTodo : todo.getTagKeys()) {
        if (tagsMap.containsKey(tagOfTodo)) {
          tagsMap.put(tagOfTodo, tagsMap.get(tagOfTodo) + 1);
        } else {
          tagsMap.put(tagOfTodo, 1);
        }
      }
    }
    //对所有tag进行排序
    tagsMap = sortByValue(tagsMap);
    //选用至多6项用于饼图展示，超过6个标签时其余归入Other
    LinkedHashMap<Tag, Integer> sortedLinkedMap = new LinkedHashMap<>();

    boolean haveOther = false;//是否展示Other标签
    // With more than six tags, the first five are kept and the rest are summed into one Other
    // slice at position 5. Example: counts 9,7,5,4,3,2,1 give five slices plus Other = 3.
    if (tagsMap.size() > 6) {
      // Index starts at 1, so "index < 6" keeps exactly the five highest counts after sorting.
      int index = 1;
      int totalNumOfOtherTag = 0;
      for (Entry<String, Integer> entry : tagsMap.entrySet()) {
        if (index < 6) {
          sortedLinkedMap.put(Tag.fromKey(entry.getKey()), entry.getValue());
        } else {
          totalNumOfOtherTag += entry.getValue();
        }
        index++;
      }
      // Other is inserted last, so it lands at position 5, where the slice loop and the code below
      // look for it.
      sortedLinkedMap.put(Tag.getOtherTag(), totalNumOfOtherTag);
      haveOther = true;
    } else {
      for (Entry<String, Integer> entry : tagsMap.entrySet()) {
        sortedLinkedMap.put(Tag.fromKey(entry.getKey()), entry.getValue());
      }
    }
    final ArrayList<PieHelper> pieHelperArrayList = new ArrayList<>();
    final ArrayList<Integer> mPieNumbers = new ArrayList<>();
    // At most six, because the branch above keeps five tags plus Other or all of at most six.
    int pieCount = sortedLinkedMap.size();
    ArrayList<Tag> tagsArrayList = new ArrayList<>();
    int sum = 0;
    for (Map.Entry<Tag, Integer> entry : sortedLinkedMap.entrySet()) {
      mPieNumbers.add(entry.getValue());
      sum += entry.getValue();
      tagsArrayList.add(entry.getKey());
    }

    List<Tag> namedTags = new ArrayList<>();
    for (int i = 0; i < pieCount; i++) {
      Tag tag1 = tagsArrayList.get(i);
      // Percentages are of the pie sum. Example: counts 9,7,5,4,3 and Other 3 give a sum of 31, so
      // the first slice is 9*100/31 ≈ 29.03. With no tags, pieCount is 0 and the division never
      // runs.
      if (i == 5 && haveOther) {
        pieHelperArrayList.add(new PieHelper(mPieNumbers.get(i) * 100 / (float)
            sum, Tag.getOtherTag()));
      } else {
        Tag aTag = Tag.fromKey(tag1.getName());
        namedTags.add(aTag);
        pieHelperArrayList.add(new PieHelper(mPieNumbers.get(i) * 100 / (float) sum, aTag));
      }
    }
    if (haveOther) {

      // The names of the five shown tags are stored on the Other slice's tag. When the requested
      // tag is Other, it is swapped for that instance, so the filter below uses the tag carrying
      // those names.
      List<String> tagsNames = new ArrayList<>();
      for (Tag tag1 : namedTags) {
        tagsNames.add(tag1.getName());
      }
      pieHelperArrayList.get(5).getTag().setTagNames(tagsNames);
      if (tag != null && tag.isOther()) {
        tag = pieHelperArrayList.get(5).getTag();
      }
    }
    baseStatObject.pieHelperList = pieHelperArrayList;
    baseStatObject.tagList = tagsArrayList;

    // Both periods are filtered with the same, possibly replaced, tag so that the changes computed
    // below compare like with like.
    List<Todo> lastFilteredTodos = getFilteredTodos(lastTodos, tag);
    List<Todo> filteredTodos = getFilteredTodos(todos, tag);

    Calendar calendar = Calendar.getInstance();
    int lastDayOfThisMonth;
    int lastDayOfLastMonth;
    // For recent keys, both the current and the previous window last STAT_RECENT_DAYS_NUM days.
    if (isRecentKey) {
      lastDayOfThisMonth = StatReservoir.STAT_RECENT_DAYS_NUM;
      lastDayOfLastMonth = StatReservoir.STAT_RECENT_DAYS_NUM;
    } else {
      // month is compared directly with Calendar.MONTH, so it is zero-based here. The current
      // month divides by the days elapsed including today, and a past month divides by its full
      // length.
      if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month) {
        lastDayOfThisMonth = calendar.get(Calendar.DATE);
      } else {
        calendar.set(year, month, 1);
        lastDayOfThisMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
      }

      // calendar now holds either today or the 1st of the requested month, so stepping back one
      // month gives the previous month's length, e.g. 31 March becomes February with 28 or 29
      // days.
      calendar.add(Calendar.MONTH, -1);

      lastDayOfLastMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    int finishedCount = filteredTodos.size();
    float dailyAverage = (float) filteredTodos.size() / lastDayOfThisMonth;
    baseStatObject.finishedNum = finishedCount;
    baseStatObject.avgNum = formatFloat(dailyAverage);
    baseStatObject.finishedNumChanged = filteredTodos.size() - lastFilteredTodos.size();
    // This is the difference of the two daily averages. Example: 14/28 minus 7/28 gives 0.25.
    baseStatObject.avgNumChanged = ((float) filteredTodos.size()) / lastDayOfThisMonth - ((float)
        lastFilteredTodos.size()) / lastDayOfLastMonth;

    //生成line图
    ArrayList<Integer> lineData = new ArrayList<>();
    ArrayList<CalendarDate> lineDate = new ArrayList<>();

    if (isRecentKey) {
      Calendar calendarStart = Calendar.getInstance();
      // The window starts STAT_RECENT_DAYS_NUM - 1 days back, so its last slot is today.
      calendarStart.add(Calendar.DAY_OF_YEAR, -(StatReservoir.STAT_RECENT_DAYS_NUM - 1));
      for (int i = 0; i < StatReservoir.STAT_RECENT_DAYS_NUM; i++) {
        lineDate.add(new CalendarDate(calendarStart));
        lineData.add(0);
        calendarStart.add(Calendar.DAY_OF_YEAR, 1);
      }

      for (Todo todo : filteredTodos) {
        int i = 0;
        for (CalendarDate calendarDate : getRecentDaysDateList()) {
          if (new CalendarDate(todo.getFinishedCalendar()).isSameDay(calendarDate)) {
            lineData.set(i, lineData.get(i) + 1);
          }
          i++;
        }
      }
    } else {

      CalendarDate mCalendarDate = new CalendarDate(year, month, 1);
      for (int i = 0; i < mCalendarDate.getDaysInMonth(); i++) {
        lineData.add(0);
      }

      //折线图

      for (Todo todo : filteredTodos) {
        int index = todo.getFinishedCalendar().get(Calendar.DAY_OF_MONTH) - 1;
        lineData.set(index, lineData.get(index) + 1);
      }
      CalendarDate todayCal = new CalendarDate(Calendar.getInstance());

      boolean isThisMonth = todayCal.getYear() == year && todayCal.getMonth() == month;
      if (isThisMonth) {
        // For the current month, slots after today are dropped, so the series ends at today's day
        // of the month.
        while (lineData.size() > todayCal.getDay()) {
          lineData.remove(lineData.size() - 1);
        }
      }

      lineDate = mCalendarDate.getDateList();
    }
    baseStatObject.lineViewBottom = lineDate;
    baseStatObject.lineViewData = lineData;


    //最喜欢的工作日
    ArrayList<Integer> summary = new ArrayList<>();

    // The seven slots are counted from the configured first day of the week, not from
    // Calendar.SUNDAY.
    for (int i = 0; i < 7; i++) {
      summary.add(0);
    }

    int firstDayOfWeek = AppSettings.getFirstDayOfWeek();
    for (Todo todo : filteredTodos) {
      // Example: with firstDayOfWeek 2, a Sunday (1) gives -1, which wraps to 6, the last slot.
      int index = todo.getFinishedCalendar().get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
      if (index < 0) {
        index += 7;
      }
      summary.set(index, summary.get(index) + 1);
    }
    int bestWorkDay = 1;
    int bestNumOfWhichDay = 0;
    float summaryNumber = 0;

    for (int i = 0; i < summary.size(); i++) {
      int value = summary.get(i);
      if (value > bestNumOfWhichDay) {
        // This maps the slot back to a Calendar day: slot 6 + 2 = 8 wraps to 1, Sunday.
        bestWorkDay = i + firstDayOfWeek;
        while (bestWorkDay > 7) {
          bestWorkDay -= 7;
        }
        bestNumOfWhichDay = value;
      }
      summaryNumber += value;
    }
    float average = summaryNumber / 7;
    float percent = (bestNumOfWhichDay - average) / average * 100;
    String num = roundingFloat(percent) + "%";
    baseStatObject.bestWorkDayDataPercent = summary;
    baseStatObject.bestWorkDayValue = bestNumOfWhichDay;
    baseStatObject.bestWorkDay = bestWorkDay;
    baseStatObject.bestWorkDayAboveAvg = num;


    //最喜欢的工作时段
    ArrayList<Integer> bestWorkTime = new ArrayList<>();
    ArrayList<Integer> durationCounts = new ArrayList<>();

    for (int j = 0; j < 6; j++) {
      durationCounts.add(0);
    }

    for (int i = 0; i < 24; i++) {
      bestWorkTime.add(0);
    }

    for (Todo todo : filteredTodos) {
      // HOUR_OF_DAY is 0..23 and matches the 24 slots one to one.
      int index = todo.getFinishedCalendar().get(Calendar.HOUR_OF_DAY);
      bestWorkTime.set(index, bestWorkTime.get(index) + 1);
      int duration = todo.getTimeSlot();
      durationCounts.set(duration, durationCounts.get(duration) + 1);
    }

    float max = 0;
    int bestWorkDuration = 0;
    for (int j = 0; j < durationCounts.size(); j++) {
      float value = durationCounts.get(j);
      // Ties keep the lowest slot, and all-zero counts leave bestWorkDuration at 0.
      if (value > max) {
        max = value;
        bestWorkDuration = j;
      }
    }

    baseStatObject.bestWorkDurationDataPercent = bestWorkTime;
    baseStatObject.bestWorkDuration = bestWorkDuration;

    // Recorded per key, so a monthly or another tag's generation leaves a recent stat's time alone.
    AppSettings.setLastStatTime(key, Calendar.getInstance().getTimeInMillis());

    return baseStatObject;
  }

  /**
   * 获取最近28天的date列表
   */
  private static ArrayList<CalendarDate> getRecentDaysDateList() {
    ArrayList<CalendarDate> dateList = new ArrayList<>();
    Calendar calendarStart = Calendar.getInstance();
    calendarStart.add(Calendar.DAY_OF_YEAR, -(StatReservoir.STAT_RECENT_DAYS_NUM - 1));
    for (int i = 0; i < StatReservoir.STAT_RECENT_DAYS_NUM; i++) {
      dateList.add(new CalendarDate(calendarStart));
      calendarStart.add(Calendar.DAY_OF_YEAR, 1);
    }
    return dateList;
  }

  /**
   * Sorts entries by descending count and copies them into a LinkedHashMap so that iteration
   * follows that order. Collections.sort is stable, so equal counts keep the input HashMap's
   * iteration order.
   */
  private static LinkedHashMap<String, Integer> sortByValue(Map<String,
      Integer> map) {
    List<Entry<String, Integer>> list = new LinkedList<>(map
        .entrySet());
    Collections.sort(list, new Comparator<Entry<String, Integer>>() {
      @Override
      public int compare(Entry<String, Integer>
                             o1,
                         Entry<String, Integer> o2) {
        return (o2.getValue()).compareTo(o1.getValue());
      }
    });

    LinkedHashMap<String, Integer> result = new LinkedHashMap<>();
    for (Entry<String, Integer> entry : list) {
      result.put(entry.getKey(), entry.getValue());
    }
    return result;
  }

  public static List<Todo> getFilteredTodos(List<Todo> todos, Tag tag) {
    if (tag == null) {
      return todos;
    }
    HashSet<Todo> todoHashSet = new HashSet<>();
    for (Todo todo : todos) {
      if (tag.matches(todo)) {
        todoHashSet.add(todo);
      }
    }
    return new ArrayList<>(todoHashSet);
  }

  /**
   * Adds 0.5 and truncates toward zero: 2.5 becomes 3 and 2.4 becomes 2, but -2.7 becomes -2.2 and
   * then -2.
   */
  public static int roundingFloat(float value) {//四舍五入
    return (int) (value + 0.5);
  }

  /**
   * The Reservoir delete runs on io, and the listener receives its boolean result on the main
   * thread. On error only ErrorHandler runs, and the AppSettings last-stat time is left unchanged.
   */
  public static void deleteStatTodoObject(String key, final OnDeletedListener onDeletedListener) {
    Observable<Boolean> ob = Reservoir.deleteAsync(key);
    ob.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Boolean>() {
          @Override
          public void call(Boolean aBoolean) {
            if (onDeletedListener != null) {
              onDeletedListener.onDeleted(aBoolean);
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            ErrorHandler.handle(throwable);
          }
        });
  }


  public interface OnDeletedListener {
    void onDeleted(boolean successful);
  }
}
