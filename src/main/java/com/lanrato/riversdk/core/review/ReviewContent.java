/*
 * Plain data holder that GameReviewManager.getReviewConfig fills from the stored config JSON with
 * Gson. There are no serialization annotations, so Gson matches JSON keys to these field names
 * exactly, and any key that is absent leaves its field null. eventName and eventValue decide in
 * isNeedShow whether a reported event qualifies. checkShowReviewDialog passes the whole object,
 * together with showInfo, to the dialog.
 */
package com.lanrato.riversdk.core.review;

import java.util.List;

public class ReviewContent {
    private String goodUrl;
    private String badUrl;
    private String eventName;
    private String eventNameCN;
    /**
     * Kept as a string: isNeedShow parses it with Integer.valueOf. A non-numeric value therefore
     * means no show, and an empty one lets any matching event qualify.
     */
    private String eventValue;
    private List<String> badWord;
    private String badType;
    /**
     * Must be non-null for checkShowReviewDialog to open a dialog; a config without it never
     * shows.
     */
    private ShowInfoBean showInfo;

    public String getBadType() {
        return badType;
    }

    public String getBadUrl() {
        return badUrl;
    }

    public List<String> getBadWord() {
        return badWord;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventNameCN() {
        return eventNameCN;
    }

    public String getEventValue() {
        return eventValue;
    }

    public String getGoodUrl() {
        return goodUrl;
    }

    public ShowInfoBean getShowInfo() {
        return showInfo;
    }

    public void setBadType(String badType) {
        this.badType = badType;
    }

    public void setBadUrl(String badUrl) {
        this.badUrl = badUrl;
    }

    public void setBadWord(List<String> badWord) {
        this.badWord = badWord;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventNameCN(String eventNameCN) {
        this.eventNameCN = eventNameCN;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public void setGoodUrl(String goodUrl) {
        this.goodUrl = goodUrl;
    }

    public void setShowInfo(ShowInfoBean showInfo) {
        this.showInfo = showInfo;
    }

    /**
     * Nested object that Gson fills from the showInfo key. The field names are the JSON keys as
     * they stand, so renaming any field, including smbmit, stops Gson from filling it and leaves
     * it null.
     */
    public static class ShowInfoBean {
        private String encourage;
        private String how_to_evaluate;
        private String input_suggest;
        private String need_bad;
        private String not_yet;
        private String smbmit;
        private String suggest_grow;
        private String thanks;

        public String getEncourage() {
            return encourage;
        }

        public String getHow_to_evaluate() {
            return how_to_evaluate;
        }

        public String getInput_suggest() {
            return input_suggest;
        }

        public String getNeed_bad() {
            return need_bad;
        }

        public String getNot_yet() {
            return not_yet;
        }

        public String getSmbmit() {
            return smbmit;
        }

        public String getSuggest_grow() {
            return suggest_grow;
        }

        public String getThanks() {
            return thanks;
        }

        public void setEncourage(String encourage) {
            this.encourage = encourage;
        }

        public void setHow_to_evaluate(String how_to_evaluate) {
            this.how_to_evaluate = how_to_evaluate;
        }

        public void setInput_suggest(String input_suggest) {
            this.input_suggest = input_suggest;
        }

        public void setNeed_bad(String need_bad) {
            this.need_bad = need_bad;
        }

        public void setNot_yet(String not_yet) {
            this.not_yet = not_yet;
        }

        public void setSmbmit(String smbmit) {
            this.smbmit = smbmit;
        }

        public void setSuggest_grow(String suggest_grow) {
            this.suggest_grow = suggest_grow;
        }

        public void setThanks(String thanks) {
            this.thanks = thanks;
        }
    }
}
