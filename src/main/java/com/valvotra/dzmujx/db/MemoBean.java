/*
 * One memolist row as a plain object: id, title, content and addtime. addtime is kept as text,
 * like the table column. Setters take values as given, with no checks or conversion.
 */
package com.valvotra.dzmujx.db;

public class MemoBean {
    private int id;
    private String title;
    private String content;
    private String addtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
