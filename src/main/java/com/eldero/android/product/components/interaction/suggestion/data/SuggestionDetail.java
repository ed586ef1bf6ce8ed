/*
 * Holds the title and content of one suggestion-collection item's detail. Both fields start as
 * empty strings, so a detail whose response lacked them still reads as "".
 */
package com.eldero.android.product.components.interaction.suggestion.data;

import java.io.Serializable;

/**
 * 意见征集详情实体对象
 */
public class SuggestionDetail implements Serializable {
    private String title = "";
    private String content = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
