package com.dorleto.tag;

import android.text.TextUtils;

import com.dorleto.R;
import com.dorleto.pomo.Pomo;
import com.dorleto.todo.Todo;
import com.dorleto.utils.GlobalContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A tag: a "#word" written in a todo's title or a pomo's description. Its name is also its key in
 * the stat caches. The other tag stands for every tag outside the names given by setTagNames.
 */
public class Tag {

    private final String name;
    private final boolean other;
    /**
     * Used only by the other tag; it is empty until setTagNames is called.
     */
    private List<String> tagNames = new ArrayList<>();

    private Tag(String name, boolean other) {
        this.name = name;
        this.other = other;
    }

    public static Tag fromKey(String key) {
        return new Tag(key, false);
    }

    public static Tag getOtherTag() {
        // A new instance on each call, with no tag names, so until setTagNames it matches any
        // record that has at least one tag.
        return new Tag("", true);
    }

    public String getName() {
        // The other tag's stored name is "", so it shows a localized label instead.
        return other ? GlobalContext.getStr(R.string.data_other_tag) : name;
    }

    public boolean isOther() {
        return other;
    }

    /**
     * The tag of untagged records.
     */
    public boolean isNoTag() {
        // fromKey("") yields this tag; the other tag also has an empty name but is excluded by the
        // flag.
        return !other && TextUtils.isEmpty(name);
    }

    /**
     * For the other tag: the named tags that it leaves out.
     */
    public void setTagNames(List<String> tagNames) {
        // Copies the list, so later changes to the caller's list do not affect matching.
        this.tagNames = new ArrayList<>(tagNames);
    }

    public boolean matches(Todo todo) {
        return matches(todo.getTagKeys());
    }

    public boolean matches(Pomo pomo) {
        return matches(pomo.getTagKeys());
    }

    private boolean matches(Collection<String> tags) {
        if (!other) {
            // A named tag "#work" matches keys ["#home", "#work"]; the no-tag matches only a
            // record with no keys at all.
            return isNoTag() ? tags.isEmpty() : tags.contains(name);
        }
        // Matches when any key is outside tagNames: with tagNames ["#a"], keys ["#a", "#b"] match,
        // ["#a"] does not, and an untagged record never does.
        for (String tag : tags) {
            if (!tagNames.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The "#word"s of a text, in order and without repeats.
     */
    public static ArrayList<String> parse(String text) {
        ArrayList<String> tags = new ArrayList<>();
        if (text == null) {
            return tags;
        }
        // Splits on whitespace runs. A lone "#" is skipped by the length test. Punctuation stays
        // attached, so "#work," differs from "#work", and "a#b" is not a tag.
        for (String word : text.split("\\s+")) {
            if (word.length() > 1 && word.startsWith("#") && !tags.contains(word)) {
                tags.add(word);
            }
        }
        return tags;
    }

    @Override
    public boolean equals(Object o) {
        // Any two other tags are equal whatever their tagNames; a named tag never equals the other
        // tag, and the no-tag differs from the other tag through the flag.
        return o instanceof Tag && ((Tag) o).other == other && TextUtils.equals(((Tag) o).name, name);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal tags share the flag and name, so they get the same hash; the
        // flag adds 31.
        return (other ? 31 : 0) + (name == null ? 0 : name.hashCode());
    }
}
