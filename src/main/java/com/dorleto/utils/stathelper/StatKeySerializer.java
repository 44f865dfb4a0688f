package com.dorleto.utils.stathelper;

import com.dorleto.tag.Tag;
import com.dorleto.utils.GlobalContext;

public class StatKeySerializer {


    static final String STAT_OBJECT = "stat_object";
    static final String STAT_OBJECT_RECENT_28 = "stat_object_recent_28";
    static final String STAT_TODO_OBJECT = "stat_todo_object";
    static final String STAT_TODO_OBJECT_RECENT_28 = "stat_todo_object_recent_28";



    /**
     * StatKeyDeserializer passes this to String.split as a regex; it holds no regex
     * metacharacters, so it splits literally.
     */
    static final String STAT_KEY_DIVIDER = "//";
    // 全部标签
    public static final String TAG_KEY_FOR_NULL = "null";
    public static final String TAG_KEY_FOR_OTHER = "other";

    /**
     * Pomo
     * 最近28天的key
     */
    public static String getRecentStatObjectKey(String tagName) {
        // Each String overload first turns the tag key into a Tag via Tag.fromKey, then builds the
        // key exactly as its Tag overload does.
        return getRecentStatObjectKey(Tag.fromKey(tagName));
    }

    public static String getRecentStatObjectKey(Tag tag) {
        String key = STAT_OBJECT_RECENT_28 + STAT_KEY_DIVIDER;
        key = key + appendTag(tag);
        // Because the time zone id is part of the key, entries cached under another zone id don't
        // match and are not found.
        key = key + STAT_KEY_DIVIDER + GlobalContext.getTimeZoneId();
        return key;
    }


    /**
     * Pomo
     * Calendar.MONTH 0-11
     */
    public static String getStatObjectKey(int year, int month, String tagName) {
        return getStatObjectKey(year, month, Tag.fromKey(tagName));
    }

    /**
     * Month is expected as Calendar.MONTH, so March is stored as 2.
     */
    public static String getStatObjectKey(int year, int month, Tag tag) {
        String key = STAT_OBJECT + STAT_KEY_DIVIDER;
        key = key + appendTag(tag);
        key = key + STAT_KEY_DIVIDER + GlobalContext.getTimeZoneId();
        key = key + STAT_KEY_DIVIDER + year;
        key = key + STAT_KEY_DIVIDER + month;
        return key;
    }


    /**
     * Todo
     * 最近28天的key
     */
    public static String getRecentStatTodoObjectKey(String tagName) {
        return getRecentStatTodoObjectKey(Tag.fromKey(tagName));
    }

    public static String getRecentStatTodoObjectKey(Tag tag) {
        String key = STAT_TODO_OBJECT_RECENT_28 + STAT_KEY_DIVIDER;
        key = key + appendTag(tag);
        key = key + STAT_KEY_DIVIDER + GlobalContext.getTimeZoneId();
        return key;
    }


    /**
     * todo
     *
     * @param month Calendar.MONTH 0-11
     */
    public static String getStatTodoObjectKey(int year, int month, String tagName) {
        return getStatTodoObjectKey(year, month, Tag.fromKey(tagName));
    }

    public static String getStatTodoObjectKey(int year, int month, Tag tag) {
        String key = STAT_TODO_OBJECT + STAT_KEY_DIVIDER;
        key = key + appendTag(tag);
        key = key + STAT_KEY_DIVIDER + GlobalContext.getTimeZoneId();
        key = key + STAT_KEY_DIVIDER + year;
        key = key + STAT_KEY_DIVIDER + month;
        return key;
    }


    /**
     * 拼接标签
     */
    private static String appendTag(Tag tag) {
        // The tag part is the null marker for a null Tag, the other marker for the other tag, and
        // otherwise tag.getName().
        String tagKey = "";
        if (tag == null) {
            tagKey = tagKey + TAG_KEY_FOR_NULL;

        } else {

            if(tag.isOther()){
                tagKey = tagKey + TAG_KEY_FOR_OTHER;
            }else {

                tagKey = tagKey + tag.getName();
            }
        }
        return tagKey;
    }

}
