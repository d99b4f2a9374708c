/*
 * Builds a questionnaire from JSON: an id, a title, a subtitle, a question count, and a list of
 * Question objects. Each Question parses its own OptionItem list. Each question also has an int
 * score that starts at 0 and can be changed later through setScore. This means the parsed tree
 * also holds mutable state alongside the server data.
 */
package com.obnonex.vlog.message.model;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.http.api.IJson;
import com.galrafen.you.libs.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class TestVo implements IJson {

    private int id;
    private String title;
    private String subTitle;
    private int total;
    private List<Question> list;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getTotal() {
        return total;
    }

    public List<Question> getList() {
        return list;
    }

    @Override
    public void parse(JSONObject obj) {
        id=obj.getIntValue("id");
        title=obj.getString("title");
        subTitle=obj.getString("subtitle");
        // total comes from "question_num" separately, so it can differ from list.size().
        total=obj.getIntValue("question_num");
        list= JSONUtil.getList(obj.getJSONArray("questions"),Question.class);
        // Guarantees getList() never returns null after parse, even when "questions" is missing.
        if (list == null) list = new ArrayList<>();
    }

    public static class Question implements IJson {

        private int id;
        private int index;
        private String question;
        private List<OptionItem> options;

        /**
         * Not read from JSON. It is reset to 0 on every parse, so reparsing discards any score set
         * through setScore.
         */
        private int score=0;

        public int getIndex() {
            return index;
        }

        public int getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }

        public List<OptionItem> getOptions() {
            return options;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        @Override
        public void parse(JSONObject obj) {
            index=obj.getIntValue("question_index");
            id=obj.getIntValue("question_id");
            question=obj.getString("question");
            // Unlike TestVo.list, options gets no empty-list fallback. If getList returns null, it
            // stays null.
            options= JSONUtil.getList(obj.getJSONArray("options"),OptionItem.class);
            score=0;
        }
    }

    public static class OptionItem implements IJson {
        private String content;
        private int score;

        public String getContent() {
            return content;
        }

        public int getScore() {
            return score;
        }

        @Override
        public void parse(JSONObject obj) {
            content=obj.getString("content");
            score=obj.getIntValue("score");
        }
    }
}
