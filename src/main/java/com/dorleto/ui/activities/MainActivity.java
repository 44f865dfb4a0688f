package com.dorleto.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.dorleto.R;
import com.dorleto.data.TodoRepository;
import com.dorleto.todo.Todo;
import com.dorleto.ui.NewTodoFragment;
import com.dorleto.utils.AlarmHelper;

/**
 * The phone app's main screen: the process bar on top, the pages in the view pager and the bottom
 * bar beneath them.
 */
public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_phone);
        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new NewTodoFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        deleteTodo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deleteTodo(intent);
    }

    /**
     * The todo page is ready.
     */
    public void onTodoFragmentCreated() {
    }

    /**
     * Moves the todo named by the "delete_todo_uuid" extra (from the edit screen) to the trash.
     */
    private void deleteTodo(Intent intent) {
        String uuid = intent.getStringExtra("delete_todo_uuid");
        Todo todo = uuid == null ? null : TodoRepository.getInstance().getTodo(uuid);
        if (todo != null) {
            AlarmHelper.cancelAlarm(this, todo);
            TodoRepository.getInstance().markDeleted(todo, true);
        }
    }
}
