package com.dorleto.ui;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorleto.R;
import com.dorleto.data.TodoRepository;
import com.dorleto.sync.SyncClient;
import com.dorleto.sync.callback.ResponseCallback;
import com.dorleto.sync.object.TodoCategory;
import com.dorleto.sync.response.dorleto.SyncResponse;
import com.dorleto.tag.Tag;
import com.dorleto.todo.Todo;
import com.dorleto.todo.TodoItem;
import com.dorleto.todo.adapter.TodoCategoryAdapter;
import com.dorleto.todo.adapter.touch.TodoItemTouchCallback;
import com.dorleto.ui.helper.TodoTouchHelper;
import com.dorleto.utils.GlobalContext;
import com.dorleto.views.FakeListView;
import com.dorleto.views.listview.PullUpToRefreshView;
import com.timeformat.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.TreeMap;

public class NewTodoFragment extends Fragment {

    /**
     * Public no-argument constructor, which the platform needs to re-create the fragment.
     */
    public NewTodoFragment() {
    }


    @BindView(R.id.todo_recycler_view)
    RecyclerView todoRecyclerView;

    @BindView(R.id.new_todo_layout)
    View addNewTodoLayout;

    private TodoTouchHelper touchHelper;
    private ViewGroup rootView;
    /**
     * Overlay attached to the activity's content view rather than to rootView, so it lives outside
     * this fragment's layout; a new one is created on each onCreateView.
     */
    private FakeListView fakeListView;
    private TodoCategoryAdapter todoAdapter;
    private long lastDelay;
    private Tag currentTag;
    /**
     * Kept in a field so the insert handler can call the slowed smoothScrollToPosition directly.
     */
    private CustomLayoutManager layoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_todo_new, container, false);
        ButterKnife.bind(this, rootView);
        setupTodoList();
        // Added as the last child of the content view, so it draws above the children already
        // there.
        fakeListView = new FakeListView(getActivity());
        ((ViewGroup) getActivity().findViewById(android.R.id.content)).addView(fakeListView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView adds a new fake list, so this view's one leaves the activity.
        ((ViewGroup) fakeListView.getParent()).removeView(fakeListView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host can be absent; the notification is skipped then.
        if (GlobalContext.getHost() != null) {
            GlobalContext.getHost().onTodoFragmentCreated();
        }
    }

    @OnClick(R.id.view_for_new_todo_layout_touch)
    void onClickNewTodo() {
        /**
         * 用户点击新增Todo按钮
         */
        final int[] location = new int[2];
        // location[1] is the row's top y in screen coordinates, and that is what show receives;
        // the x value is not used.
        addNewTodoLayout.getLocationOnScreen(location);
        fakeListView.show(null, location[1], currentTag == null ? null : currentTag.getName() + " ");
        fakeListView.setOnFakeListFinishListener((ignored, todo, alsoIgnored) -> {
            lastDelay = 0L;
            if (todo == null) {
                return;
            }
            // insertTodo returns the adapter position of the new row. The scroll to it is posted
            // 500 ms later on the list's queue and uses the slower scroller defined below.
            int position = todoAdapter.insertTodo(new TodoItem(todo));
            todoRecyclerView.postDelayed(() -> layoutManager.smoothScrollToPosition(todoRecyclerView, null, position), 500);
        });
    }


    /**
     * Fills each category with the todos listed in its uuid order.
     *
     * @param todoArray
     * @param categoryList
     * @return
     */

    private ArrayList<MultiItemEntity> buildCategoryItems(ArrayList<Todo> todoArray, ArrayList<TodoCategory> categoryList) {
        // Categories keep the order of categoryList. A category whose uuid order is null has no
        // todos yet and is listed empty, like one whose order is empty.
        ArrayList<MultiItemEntity> returnList = new ArrayList<>();
        for (TodoCategory category : categoryList) {
            ArrayList<String> uuidList = category.getTodoUuidOrder();
            if (uuidList == null) {
                uuidList = new ArrayList<>();
            }
            boolean lastPinned = true;
            for (String todoUuid : uuidList) {
                for (Todo todo : todoArray) {
                    if (todo.getUuid().equals(todoUuid) && belongsToCategory(todo, category)) {
                        if (!lastPinned && todo.isPinned()) {   //如果末条非PIN而本条为PIN，则将其顶上浮到最前面,以确保PIN都在非PIN之前
                            category.addSubItem(0, new TodoItem(todo));
                        } else {    //正常加入队尾
                            category.addSubItem(new TodoItem(todo).setPinCat(category.isPinCat()));
                            lastPinned = todo.isPinned();
                        }
                        break;
                    }
                }
            }
            // Every category is returned, including those with no rows.
            returnList.add(category);
        }
        return returnList;
    }

    /**
     * 判断某Todo是否属于某Category
     *
     * @param todo
     * @param category
     * @return
     */
    private boolean belongsToCategory(Todo todo, TodoCategory category) {
        if (category.isPinCat()) {
            return todo.isPinned();
        } else {
            return category.getTodoUuidOrder() != null && category.getTodoUuidOrder().contains(todo.getUuid());
        }
    }


    /**
     * Wires the adapter, layout manager, drag helper, change listener and pull-to-refresh once per
     * created view.
     */
    private void setupTodoList() {
        //INITIALIZING ADAPTER AND SETTING IT TO THE RV
        todoAdapter = new TodoCategoryAdapter();
        layoutManager = new CustomLayoutManager(getActivity());
        todoRecyclerView.setLayoutManager(layoutManager);
        todoRecyclerView.setAdapter(todoAdapter);

        //Setup touch callback for drag and drop
        TodoItemTouchCallback callback = new TodoItemTouchCallback(todoAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        // The same helper is handed to the adapter in setupDrag below, so the adapter can start
        // drags.
        itemTouchHelper.attachToRecyclerView(todoRecyclerView);

        todoAdapter.setupDrag(itemTouchHelper,
                R.id.todo_layout_row,
                true);

        // Any change the adapter reports rebuilds every category from the repository rather than
        // patching single rows.
        todoAdapter.setOnTodosChanged(this::loadTodos);
        touchHelper = new TodoTouchHelper(getActivity(), todoRecyclerView, todoAdapter);
        PullUpToRefreshView pullView = rootView.findViewById(R.id.todos_pull_view);
        // Pulling down (when logged in) syncs, then shows the merged todos.
        pullView.setOnHeaderRefreshListener(view -> SyncClient.getInstance().sync(new ResponseCallback<SyncResponse>(
                response -> {
                    // The header is reset on both success and error, and only a successful sync
                    // reloads the list.
                    view.resetHeader();
                    loadTodos();
                }, error -> view.resetHeader(), getActivity())));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up repository changes made while the fragment was not
        // showing.
        loadTodos();
    }

    /**
     * The swipe-to-refresh above the list waits while a todo is dragged.
     */
    public boolean isSwipeRefreshBlocked() {
        // False before onCreateView has created the adapter.
        return todoAdapter != null && todoAdapter.isDragging();
    }

    /**
     * Shows the stored open todos by category: pinned, inbox (no tag), then one per tag.
     */
    private void loadTodos() {
        ArrayList<Todo> fullList = new ArrayList<>();
        ArrayList<String> pinned = new ArrayList<>();
        ArrayList<String> inbox = new ArrayList<>();
        // TreeMap keeps tag categories in String sort order; for example, tags work and home are
        // listed as home, work, and uppercase sorts before lowercase.
        TreeMap<String, ArrayList<String>> tagged = new TreeMap<>();
        for (Todo todo : TodoRepository.getInstance().getTodos()) {
            if (todo.isCompleted()) {
                continue;
            }
            fullList.add(todo);
            if (todo.isPinned()) {
                pinned.add(todo.getUuid());
            }
            if (todo.getTagKeys().isEmpty()) {
                inbox.add(todo.getUuid());
            }
            for (String tag : todo.getTagKeys()) {
                if (!tagged.containsKey(tag)) {
                    tagged.put(tag, new ArrayList<>());
                }
                tagged.get(tag).add(todo.getUuid());
            }
        }
        ArrayList<TodoCategory> categories = new ArrayList<>();
        // The pinned and inbox categories are always added, even when their lists are empty.
        categories.add(new TodoCategory(TodoCategory.CAT_PIN_UUID, TimeFormatUtils.nowTime(),
                getString(R.string.todos_pinned), pinned.toArray(new String[0])));
        categories.add(new TodoCategory(TodoCategory.CAT_INBOX_UUID, TimeFormatUtils.nowTime(),
                getString(R.string.todos_inbox), inbox.toArray(new String[0])));
        for (String tag : tagged.keySet()) {
            // The tag key serves as both the category uuid and its title.
            categories.add(new TodoCategory(tag, TimeFormatUtils.nowTime(), tag, tagged.get(tag).toArray(new String[0])));
        }
        todoAdapter.setItems(buildCategoryItems(fullList, categories));
    }


    /**
     * LinearLayoutManager whose smooth scroll runs slower than the default.
     */
    public class CustomLayoutManager extends LinearLayoutManager {
        private Context context;

        public CustomLayoutManager(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScroller =
                    new LinearSmoothScroller(context) {

                        //This controls the direction in which smoothScroll looks for your view
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            return CustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                        }

                        //This returns the milliseconds it takes to scroll one pixel.
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // The default LinearSmoothScroller uses 25 ms per inch, so 80 makes
                            // scrolling 3.2 times slower. At 480 dpi this is about 0.167 ms per
                            // pixel, so 1200 px takes about 200 ms.
                            return 80.0F / displayMetrics.densityDpi;
                        }
                    };

            // The state argument is not used; the scroll starts straight toward the target
            // position.
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

}
