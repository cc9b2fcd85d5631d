// Stand-in for the Facebook SDK's GameRequestContent (not available here).
package com.facebook.share.model;

public final class GameRequestContent {
    private final String to;

    private GameRequestContent(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public enum ActionType {
        SEND
    }

    public static class Builder {
        private String to;

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        /**
         * Only the recipients are kept; title, message, action type and object id are dropped.
         */
        public Builder setTitle(String title) {
            return this;
        }

        public Builder setMessage(String message) {
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            return this;
        }

        public Builder setObjectId(String objectId) {
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(to);
        }
    }
}
