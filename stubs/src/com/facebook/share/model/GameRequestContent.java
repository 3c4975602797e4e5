package com.facebook.share.model;

/**
 * Stand-in for Facebook's game request content.
 */
public final class GameRequestContent {
    /**
     * Only a message; Facebook's adds recipients, title, data.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public static final class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setMessage(String message) {
            content.message = message;
            return this;
        }

        public GameRequestContent build() {
            return content;
        }
    }
}
