/*
 * Immutable item: a content string and a focus flag, both fixed at construction and exposed
 * through getters.
 */
package com.ralredor.newlive.entity;

public class TimeShiftIndexVipVideoEntity {
    private final String content;
    private final boolean focuse;

    public TimeShiftIndexVipVideoEntity(String content, boolean focuse) {
        this.content = content;
        this.focuse = focuse;
    }

    public String getContent() {
        return content;
    }

    public boolean isFocuse() {
        return focuse;
    }
}
