package com.dorleto.category;

import com.dorleto.data.TodoRepository;
import com.dorleto.tag.Tag;
import com.dorleto.todo.Todo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The tags in use: those written in the stored todos.
 */
public class CategoryManager {

    private static final CategoryManager instance = new CategoryManager();

    public static CategoryManager getInstance() {
        return instance;
    }

    /**
     * Every tag once, by name.
     */
    public List<Tag> getTags() {
        // TreeSet sorts by natural, case-sensitive String order, so "B" comes before "a".
        TreeSet<String> names = new TreeSet<>();
        for (Todo todo : TodoRepository.getInstance().getAllTodos()) {
            names.addAll(todo.getTagKeys());
        }
        List<Tag> tags = new ArrayList<>();
        for (String name : names) {
            tags.add(Tag.fromKey(name));
        }
        return tags;
    }
}
