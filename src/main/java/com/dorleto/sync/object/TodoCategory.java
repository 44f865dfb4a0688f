package com.dorleto.sync.object;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.dorleto.todo.TodoItem;

import java.util.ArrayList;
import java.util.Arrays;

public class TodoCategory extends AbstractExpandableItem<TodoItem>
        implements MultiItemEntity {

    public static final String CAT_PIN_UUID = "00000000-0000-0000-0000-000000000001";
    public static final String CAT_INBOX_UUID = "00000000-0000-0000-0000-000000000002";

    private String updated_at;
    private String description;
    private ArrayList<String> todoUuidOrder;
    private String uuid;

    /**
     * Starts at -1 until a caller records a position through setIndexInAdapter.
     */
    private int indexInAdapter = -1;//在adapter中时所在的position

    public TodoCategory(String uuid, String description) {
        this.uuid = uuid;
        this.description = description;
    }

    public TodoCategory(String uuid, String updated_at, String description
            , String[] todoUuidOrder) {
        this.uuid = uuid;
        this.updated_at = updated_at;
        this.description = description;
        // Copies the array into a new ArrayList, so later edits to the list do not write through
        // to the caller's array; a null array throws NullPointerException here.
        this.todoUuidOrder = new ArrayList<>(Arrays.asList(todoUuidOrder));
    }

    public String getUuid() {
        return uuid;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getTodoUuidOrder() {
        return todoUuidOrder;
    }

    /**
     * Both category checks throw NullPointerException if uuid is null.
     */
    public boolean isPinCat() {
        return uuid.equals(CAT_PIN_UUID);
    }

    public boolean isInboxCat() {
        return uuid.equals(CAT_INBOX_UUID);
    }

    public int getIndexInAdapter() {
        return indexInAdapter;
    }

    public TodoCategory setIndexInAdapter(int indexInAdapter) {
        this.indexInAdapter = indexInAdapter;
        return this;
    }

    /**
     * Type 1 lets the multi-type adapter tell category headers apart from the other item types it
     * shows.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Level 0 places categories at the top level of the expandable list.
     */
    public int getLevel() {
        return 0;
    }
}
