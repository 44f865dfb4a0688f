package com.dorleto.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorleto.data.TodoRepository;
import com.dorleto.todo.Todo;
import com.dorleto.views.listview.OverScrollLinearLayoutManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The completed todos, latest first.
 */
public class FinishedListFragment extends Fragment {

    /**
     * Shared with subclasses and read by the adapter on every bind, so change it only together
     * with a notify call on the adapter.
     */
    protected final List<Todo> todos = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
            // row is inflated unattached because the RecyclerView adds it itself.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Todo todo = todos.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(todo.getTitle());
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(subtitleOf(todo));
        }

        @Override
        public int getItemCount() {
            return todos.size();
        }
    };
    private OverScrollLinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        // Kept in a field so getLayoutManager can hand it out; a new one replaces it each time the
        // view is created.
        layoutManager = new OverScrollLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public void refresh() {
        // Clearing first keeps repeated refreshes from stacking duplicates; notifyDataSetChanged
        // then rebinds every row.
        todos.clear();
        todos.addAll(loadTodos());
        adapter.notifyDataSetChanged();
    }

    protected List<Todo> loadTodos() {
        List<Todo> finished = new ArrayList<>();
        for (Todo todo : TodoRepository.getInstance().getAllTodos()) {
            if (todo.isCompleted()) {
                finished.add(0, todo);
            }
        }
        return finished;
    }

    protected String subtitleOf(Todo todo) {
        return todo.getFinishedCalendar() == null ? "" : DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                DateFormat.SHORT).format(todo.getFinishedCalendar().getTime());
    }

    /**
     * Empties only the shown list, not the repository; the next refresh fills it again.
     */
    public void clearItems() {
        todos.clear();
        adapter.notifyDataSetChanged();
    }

    public boolean isListEmpty() {
        return todos.isEmpty();
    }

    public OverScrollLinearLayoutManager getLayoutManager() {
        return layoutManager;
    }
}
