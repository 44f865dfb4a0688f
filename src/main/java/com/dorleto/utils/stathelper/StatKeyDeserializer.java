/*
 * Reads back the parts of a key built by StatKeySerializer, splitting on its divider anew in each
 * getter: index 0 is the prefix, 1 the tag, 2 the time zone, 3 the year and 4 the month. Recent
 * keys have only three parts, so getYear and getMonth apply to month keys only.
 */
package com.dorleto.utils.stathelper;

import com.dorleto.tag.Tag;

public class StatKeyDeserializer {

    private String key;

    public static StatKeyDeserializer getInstance(String key) {
        return new StatKeyDeserializer(key);
    }


    public StatKeyDeserializer(String key) {
        this.key = key;
    }

    public String[] splitStatObjectKey() {
        return key.split(StatKeySerializer.STAT_KEY_DIVIDER);
    }


    // 判断是否为最近28天的数据
    public boolean isRecentKey(){
        return splitStatObjectKey()[0].equals(StatKeySerializer.STAT_OBJECT_RECENT_28);
    }

    public boolean isRecentTodoKey(){
        return splitStatObjectKey()[0].equals(StatKeySerializer.STAT_TODO_OBJECT_RECENT_28);
    }

    public Tag getTag(){
        String tagName=splitStatObjectKey()[1];
        // The null tag marker maps back to null, meaning all tags, and the other marker to
        // Tag.getOtherTag().
        if(tagName.equals(StatKeySerializer.TAG_KEY_FOR_NULL)){
            return null;
        }

        if(tagName.equals(StatKeySerializer.TAG_KEY_FOR_OTHER)){
            return Tag.getOtherTag();
        }
        return Tag.fromKey(tagName);
    }

    public String getTimeZone(){
        return splitStatObjectKey()[2];

    }

    public int getYear(){
        return Integer.parseInt(splitStatObjectKey()[3]);
    }

    public int getMonth(){
        return Integer.parseInt(splitStatObjectKey()[4]);
    }
}
