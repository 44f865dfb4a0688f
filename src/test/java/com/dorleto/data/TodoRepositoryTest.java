package com.dorleto.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorleto.tag.Tag;
import com.dorleto.todo.Todo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TodoRepositoryTest {

    private final TodoRepository repository = TodoRepository.getInstance();

    private static String titles(List<Todo> todos) {
        StringBuilder titles = new StringBuilder();
        for (Todo todo : todos) {
            titles.append(todo.getTitle()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void todosComePinnedFirstThenInTheStoredOrder() {
        Todo a = new Todo("a", false);
        Todo b = new Todo("b", false);
        Todo c = new Todo("c", false, true);
        Todo sub = new Todo("sub", false);
        sub.setParentUuid(a.getUuid());
        for (Todo todo : new Todo[]{a, b, c, sub}) {
            repository.addTodo(todo);
        }
        repository.setOrder(Arrays.asList(b.getUuid(), a.getUuid()));
        // Pinned c comes first, then b and a in the stored order. sub has a parent and is left out
        // of the top-level list.
        assertEquals("c b a", titles(repository.getTodos()));
        assertEquals(Arrays.asList(b.getUuid(), a.getUuid()), repository.getOrder());

        repository.markDeleted(b, true);
        assertEquals("c a", titles(repository.getTodos()));
        repository.markDeleted(b, false);
        repository.clearOrder();
        // With no stored order, a and b fall back to the order they were added in, after the
        // pinned c.
        assertEquals("c a b", titles(repository.getTodos()));

        a.setSubTodoIds(new java.util.ArrayList<>(Arrays.asList(sub.getUuid())));
        a.prepareForEdit();
        assertEquals("sub", titles(a.getSubTodos()));
    }

    @Test
    public void finishingATodoStampsItForTheMonthStatsAndTheNextSync() {
        Todo todo = new Todo("#home tidy up", false);
        repository.addTodo(todo);
        repository.setDirty(false);

        repository.setFinished(todo.getUuid(), true);
        Todo stored = repository.getTodo(todo.getUuid());
        assertTrue(stored.isCompleted());
        assertTrue(repository.isDirty(stored));
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        // The #home tag in the title counts once for the current year and month, and #work counts
        // nothing. After reopening, the count with a null tag is zero.
        assertEquals(1, repository.countTodos(year, month, Tag.fromKey("#home")));
        assertEquals(0, repository.countTodos(year, month, Tag.fromKey("#work")));
        assertEquals(1, repository.getRecentTodos().size());

        repository.setFinished(todo.getUuid(), false);
        assertFalse(repository.getTodo(todo.getUuid()).isCompleted());
        assertEquals(0, repository.countTodos(year, month, null));
    }
}
